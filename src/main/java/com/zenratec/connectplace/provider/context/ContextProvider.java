package com.zenratec.connectplace.provider.context;

import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.provider.context.model.ContextListener;

/**
 * A source of context (e.g. the user's motion) that listeners follow. Its last context can be
 * saved and loaded again through a DataHolder.
 */
public interface ContextProvider<Context> {

    void start();

    void stop();

    boolean isEnabled();

    Context getLastContext();

    void registerContextListener(ContextListener<Context> contextListener);

    void load(@NonNull DataHolder dataHolder);

    void save(@NonNull DataHolder dataHolder);
}
