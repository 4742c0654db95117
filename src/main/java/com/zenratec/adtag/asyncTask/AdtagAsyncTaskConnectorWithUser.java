/*
 * Async connector that hands AsyncTaskConnector a new AdtagDoActionConnectionWithUser as the
 * action to run, with an optional listener; the no-argument constructor passes null as the
 * listener.
 */
package com.zenratec.adtag.asyncTask;

import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.AsyncTaskConnector;

public class AdtagAsyncTaskConnectorWithUser<Result> extends AsyncTaskConnector<Result> {
	private static final String TAG = "AdtagAsyncTaskConnectorWithUser";

	public AdtagAsyncTaskConnectorWithUser() {
		this(null);
	}

	public AdtagAsyncTaskConnectorWithUser(AsyncTaskListener<ConnectorParameter<Result>, ConnectorParameter<Result>> listener) {
		super(new AdtagDoActionConnectionWithUser<Result>(),listener);
	}





}
