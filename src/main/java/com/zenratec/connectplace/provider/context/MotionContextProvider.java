/*
 * Wraps Play services activity recognition. start requests periodic updates delivered as
 * broadcasts to MotionBroadcastReceiver, which feeds each ActivityRecognitionResult back through
 * update. update turns the most probable activity into a MotionContext, stores it as the last
 * context and notifies listeners, flagging a transition when the motion type changes. The
 * parameters supply the enabled flag that callers check before start or stop, and the update
 * interval. The last context can be saved to and reloaded from a DataHolder.
 */
package com.zenratec.connectplace.provider.context;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.utils.JobSchedulerUtils;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.motion.AlarmManagerUtils;
import com.zenratec.connectplace.provider.context.model.motion.MotionBroadcastReceiver;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.connectplace.provider.context.model.motion.MotionParameters;
import com.zenratec.connectplace.provider.context.model.motion.MotionProba;
import com.zenratec.connectplace.provider.context.model.motion.MotionType;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.List;

public class MotionContextProvider implements ContextProvider<MotionContext>, ParameterUpdater<MotionParameters> {

  public static final String DATA_MOTION_CONTEXT = "com.zenratec.motionContext";
  private static final String TAG = "MotionContextProvider";
  private final ActivityRecognitionClient activityRecognitionClient;
  private final List<ContextListener<MotionContext>> contextListeners;
  private Context context;
  private MotionContext lastMotionContext;
  /**
   * The constructor sets defaults of disabled with a 10000 ms interval. updateParameters replaces
   * the whole object without starting or stopping anything.
   */
  private MotionParameters motionParameters;

  public MotionContextProvider(Context _context) {
    context = _context;
    activityRecognitionClient = ActivityRecognition.getClient(_context);
    contextListeners = new ArrayList<>();
    //default parameters
    motionParameters = new MotionParameters(false, 10000);
  }

  @Override
  public boolean isEnabled() {
    return motionParameters.isEnabled();
  }

  @Override
  public void start() {
    // The interval is the update frequency in milliseconds. Each request uses the same kind of
    // PendingIntent, so stop can remove it.
    activityRecognitionClient.requestActivityUpdates(motionParameters.getUpdateFrequency(), getPendingIntent());
    Logger.d(TAG, "motionProvider is started");
  }

  @Override
  public void stop() {
    Logger.d(TAG, "motionProvider is stopped");
    // Removes updates through an equal PendingIntent. It then cancels any pending restorer job or
    // alarm, choosing the mechanism by API level, as MotionBroadcastReceiver does when scheduling.
    activityRecognitionClient.removeActivityUpdates(getPendingIntent());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      JobSchedulerUtils.cancelJobScheduler(context, MotionBroadcastReceiver.MOTION_CONTEXT_ID);
    } else {
      AlarmManagerUtils.cancelAlarmManager(context);
    }
  }

  private PendingIntent getPendingIntent() {
    Intent intent = new Intent(context, MotionBroadcastReceiver.class);
    // Every call uses the same target class, request code 0 and FLAG_UPDATE_CURRENT, so start and
    // stop build matching PendingIntents.
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @Override
  public void load(@NonNull DataHolder dataHolder) {
    // Does nothing when disabled. A context already held in memory is kept instead of the stored
    // one.
    if (motionParameters.isEnabled()) {
      if (lastMotionContext == null) {
        lastMotionContext = dataHolder.loadObject(DATA_MOTION_CONTEXT, MotionContext.class);
      }
      // Listeners are notified with isOnTransition false and whatever last context results.
      notifyListeners(false);
    }
  }

  @Override
  public void save(@NonNull DataHolder dataHolder) {
    // Writes the last context as it is, which may be null if no update or load has happened.
    dataHolder.saveObject(DATA_MOTION_CONTEXT, lastMotionContext);
  }

  public void update(ActivityRecognitionResult recentActivityRecognitionResult) {
    List<MotionProba> polledActivity = new ArrayList<>();
    for (DetectedActivity activity : recentActivityRecognitionResult.getProbableActivities()) {
      polledActivity.add(new MotionProba(MotionType.getType(activity), ((double) activity.getConfidence() / 100)));
    }
    MotionProba mostProbableMotionProbable = new MotionProba(
      MotionType.getType(recentActivityRecognitionResult.getMostProbableActivity()),
      recentActivityRecognitionResult.getMostProbableActivity().getConfidence());
    // For example, if the last type is STILL and the new one is STILL, the previous starting date
    // is kept and no transition is reported. A new WALKING, or no previous context, starts a fresh
    // context flagged as a transition.
    boolean isSameType = lastMotionContext != null && lastMotionContext.getMostProbable().getType() == mostProbableMotionProbable.getType();
    if (isSameType) {
      MotionContext motionContext = new MotionContext(mostProbableMotionProbable);
      motionContext.changeStartingDate(lastMotionContext.getStartingDate());
      update(motionContext, false);
    } else {
      update(new MotionContext(mostProbableMotionProbable), true);
    }
  }

  /**
   * Replaces the last context before notifying, so listeners that call getLastContext, as
   * GlobalContextProvider does, see the new value.
   */
  public void update(MotionContext mostProbableMotionActivity, boolean isOnTransition) {
    lastMotionContext = mostProbableMotionActivity;
    notifyListeners(isOnTransition);
  }

  private void notifyListeners(boolean isOnTransition) {
    for (ContextListener<MotionContext> contextListener : contextListeners) {
      contextListener.onContextUpdate(this, lastMotionContext, isOnTransition);
    }
  }

  @Override
  public MotionContext getLastContext() {
    return lastMotionContext;
  }

  @Override
  public void registerContextListener(ContextListener<MotionContext> contextListener) {
    contextListeners.add(contextListener);
  }

  @Override
  public void updateParameters(@NonNull MotionParameters parameters) {
    motionParameters = parameters;
  }

  public MotionParameters getMotionParameters() {
    return motionParameters;
  }
}
