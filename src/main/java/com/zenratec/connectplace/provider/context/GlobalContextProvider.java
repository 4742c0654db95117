/*
 * Combines context providers behind a process-wide singleton and re-publishes their updates as a
 * single Context. Only one provider is registered, the MotionContextProvider, and the constructor
 * makes this class its listener. updateParameters must run first: it pushes parameters down,
 * reloads saved state, and starts or stops each provider. Provider updates that arrive before that
 * are ignored. After it, each update is saved to the DataHolder, a persisted flag records that
 * something was saved, and listeners receive a fresh Context built from the motion provider's last
 * value.
 */
package com.zenratec.connectplace.provider.context;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.ContextParameters;

import java.util.ArrayList;
import java.util.List;

public class GlobalContextProvider implements
  ContextProvider<Context>,
  ContextListener<Object>,
  ParameterUpdater<ContextParameters> {

  public static final String TAG = "GlobalContextProvider";

  /**
   * The single shared instance. initInstance or Builder.build creates it and getInstance reads it;
   * the motion receivers and restorers reach the provider only through getInstance.
   */
  private static GlobalContextProvider INSTANCE;

  /**
   * DataHolder key of a boolean that is set once any provider state has been saved.
   * updateParameters reads it to decide whether to load saved state and notify listeners.
   */
  private static final String IS_ONE_DATA_SAVED = "com.ct.globalContextProvider.isOneDataSave";

  private final List<ContextListener<Context>> contextListeners;
  private final List<ContextProvider<?>> contextProviders;
  private final DataHolder dataHolder;

  /**
   * False until updateParameters completes. While it is false, onContextUpdate drops provider
   * updates, so nothing is saved or forwarded before parameters are applied.
   */
  private boolean isUpdateParametersDone;

  private MotionContextProvider motionContextProvider;

  /**
   * initInstance de <code>GlobalContextProvider</code>
   *
   * @param context    permettant d'avoir accès au context système
   * @param dataHolder permettant de récupérer des données si besoin
   * @return une instance de <code>GlobalContextProvider</code>
   */
  public static GlobalContextProvider initInstance(android.content.Context context, DataHolder dataHolder) {
    // If an instance already exists it is returned unchanged, and the context and dataHolder of
    // this call are ignored.
    if (INSTANCE == null) {
      INSTANCE = new GlobalContextProvider(context, dataHolder);
    }
    return INSTANCE;
  }

  /**
   * getInstance de <code>GlobalContextProvider</code>
   *
   * @return une instance de <code>GlobalContextProvider</code>
   */
  public static GlobalContextProvider getInstance() {
    // Throws until initInstance or Builder.build has run, including when it is called from the
    // motion receivers and restorers.
    if (INSTANCE == null) {
      throw new RuntimeException("The singleton instance must be initiate using the init method");
    }
    return INSTANCE;
  }

  protected GlobalContextProvider(android.content.Context context, DataHolder dataHolder) {
    motionContextProvider = new MotionContextProvider(context);
    contextListeners = new ArrayList<>();
    contextProviders = new ArrayList<>();
    this.dataHolder = dataHolder;
    // Registration happens in the constructor, so the motion provider reports to this instance
    // from its first update on.
    registerToContexts();
    isUpdateParametersDone = false;
  }

  private void registerToContexts() {
    // The raw cast is needed because this class listens for Object while the motion provider
    // expects a listener of MotionContext, and the generic types do not convert.
    motionContextProvider.registerContextListener((ContextListener) this);
    contextProviders.add(motionContextProvider);
  }

  @VisibleForTesting
  boolean isUpdateParametersDone() {
    return isUpdateParametersDone;
  }

  @VisibleForTesting
  public void setUpdateParametersDone(boolean updateParametersDone) {
    isUpdateParametersDone = updateParametersDone;
  }

  @Override
  public void start() {
    // Providers are started and stopped only through updateParameters. start, stop, load and save
    // on the aggregate itself always throw.
    throw new RuntimeException("Must not be called at the GlobalContextProvider");
  }

  @Override
  public void stop() {
    throw new RuntimeException("Must not be called at the GlobalContextProvider");
  }

  @Override
  public Context getLastContext() {
    // Each call wraps the motion provider's last value in a new Context. That value is null before
    // any update or load.
    return new Context(motionContextProvider.getLastContext());
  }

  public MotionContextProvider getMotionContextProvider() {
    return motionContextProvider;
  }

  @Override
  public void registerContextListener(ContextListener<Context> contextListener) {
    contextListeners.add(contextListener);
  }

  @Override
  public void onContextUpdate(ContextProvider<Object> contextProvider, Object object, boolean isOnTransition) {
    // For example, an update that arrives before the first updateParameters call is neither saved
    // nor forwarded.
    if (isUpdateParametersDone) {
      // The reporting provider does its own saving. The flag is then written and applied so that a
      // later updateParameters knows saved state exists.
      contextProvider.save(dataHolder);
      dataHolder.putBoolean(IS_ONE_DATA_SAVED, true);
      dataHolder.apply();
      notifyListeners(isOnTransition);
    }
  }

  private void notifyListeners(boolean isOnTransition) {
    Context context = getLastContext();
    for (ContextListener<Context> contextListener : contextListeners) {
      contextListener.onContextUpdate(this, context, isOnTransition);
    }
  }

  @Override
  public void updateParameters(@NonNull ContextParameters contextParameters) {
    Logger.d(TAG, "update parameters");
    motionContextProvider.updateParameters(contextParameters.getMotionParameters());
    // Read once, before the loop. If it is false, no provider loads and listeners are not notified
    // here.
    boolean isOneDataSaved = dataHolder.getBoolean(IS_ONE_DATA_SAVED);
    for (ContextProvider<?> contextProvider : contextProviders) {
      if (isOneDataSaved) {
        // MotionContextProvider.load notifies this class itself. On the first call
        // isUpdateParametersDone is still false, so that notification is not saved back or
        // forwarded.
        contextProvider.load(dataHolder);
      }
      // The provider's enabled flag, just updated above for motion, decides whether activity
      // updates are requested or removed.
      if (contextProvider.isEnabled()) {
        contextProvider.start();
      } else {
        contextProvider.stop();
      }
    }
    // Set only after the loop, as explained at the load step above. From here on, provider updates
    // are saved and forwarded.
    isUpdateParametersDone = true;
    if (isOneDataSaved) {
      // A single combined notification with isOnTransition false stands in for the per-provider
      // ones that were dropped during loading.
      notifyListeners(false);
    }
  }

  @Override
  public void load(@NonNull DataHolder dataHolder) {
    throw new RuntimeException("Must not be called at the GlobalContextProvider");
  }

  @Override
  public void save(@NonNull DataHolder dataHolder) {
    throw new RuntimeException("Must not be called at the GlobalContextProvider");
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  /**
   * An alternative to initInstance that checks both inputs. It returns nothing, so callers use
   * getInstance afterwards.
   */
  public static class Builder {

    private android.content.Context context;
    private DataHolder dataHolder;

    public Builder setContext(android.content.Context context) {
      this.context = context;
      return this;
    }

    public Builder setDataHolder(DataHolder dataHolder) {
      this.dataHolder = dataHolder;
      return this;
    }

    public void build() {
      // The null checks apply only when an instance is created. If one already exists, the
      // setters' values are ignored and a warning is logged.
      if (INSTANCE == null) {
        if (context == null) {
          throw new RuntimeException("The context must be defined");
        }
        if (dataHolder == null) {
          throw new RuntimeException("The data holder must be defined");
        }
        INSTANCE = new GlobalContextProvider(context, dataHolder);
      } else {
        Logger.w(TAG, "The instance has been already initiated");
      }
    }
  }
}
