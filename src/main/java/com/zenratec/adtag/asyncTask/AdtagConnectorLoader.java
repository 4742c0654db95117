/*
 * Loader that runs the given connector parameters through a new AdtagDoActionConnectionWithUser,
 * the same action the async connector uses.
 */
package com.zenratec.adtag.asyncTask;

import android.content.Context;

import com.zenratec.util.asyncTask.SimpleLoaderDoAction;
import com.zenratec.util.connection.ConnectorParameter;

public class AdtagConnectorLoader<Result> extends SimpleLoaderDoAction<ConnectorParameter<Result>> {
	private static final String TAG = "AdtagLoader";

	public AdtagConnectorLoader(Context context, ConnectorParameter<Result>... params) {
		super(context, new AdtagDoActionConnectionWithUser<Result>(), params);
	}
}
