/*
 * Alarm receiver used below API 21. It restarts activity updates by stopping and then starting the
 * shared MotionContextProvider.
 */
package com.zenratec.connectplace.provider.context.model.motion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.MotionContextProvider;

public class BroadcastMotionRestorer extends BroadcastReceiver {

  private static final String TAG = "BroadcastMotionRest.";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "onReceive");
    MotionContextProvider motionContextProvider = GlobalContextProvider.getInstance().getMotionContextProvider();
    // stop also cancels any pending restorer alarm before start requests updates again.
    motionContextProvider.stop();
    motionContextProvider.start();
  }
}
