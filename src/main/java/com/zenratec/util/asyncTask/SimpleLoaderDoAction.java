package com.zenratec.util.asyncTask;

import android.content.Context;

/**
 * Loader running a DoActionImpl on its parameters; the result is the parameters, as the action
 * returns them.
 */
public class SimpleLoaderDoAction<Params> extends SimpleLoader<Params[]> {

    private final DoActionImpl<Params, Params, Params> mDoAction;
    private final Params[] mParams;

    public SimpleLoaderDoAction(Context context, DoActionImpl<Params, Params, Params> doAction, Params... params) {
        super(context);
        mDoAction = doAction;
        mParams = params;
    }

    @Override
    public Params[] loadInBackground() {
        return mDoAction.doInBackground(mParams);
    }
}
