/*
 * Runs ConnectorParameter requests through a cancelable async task, using DoActionConnection as
 * the background action unless another DoActionImpl is given, and reports each parameter
 * separately to the listener once the task finishes.
 */
package com.zenratec.util.connection.async;

import com.zenratec.util.asyncTask.AsyncTaskCancelableWithListeners;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.asyncTask.DoActionImpl;
import com.zenratec.util.connection.ConnectorParameter;

public class AsyncTaskConnector<Result> extends
        AsyncTaskCancelableWithListeners<ConnectorParameter<Result>, ConnectorParameter<Result>, ConnectorParameter<Result>> {


    /**
     * Without listeners
     */
    public AsyncTaskConnector() {
        this(null);
    }

    public AsyncTaskConnector(AsyncTaskListener<ConnectorParameter<Result>, ConnectorParameter<Result>> listener) {
        // The default action is a new DoActionConnection with no pre-connection steps registered.
        super(new DoActionConnection<Result>(), listener);
    }

    public AsyncTaskConnector(
            DoActionImpl<ConnectorParameter<Result>, ConnectorParameter<Result>, ConnectorParameter<Result>> doAction,
            AsyncTaskListener<ConnectorParameter<Result>, ConnectorParameter<Result>> listener) {
        super(doAction, listener);
    }

    @Override
    public void dispatchPostExcute(ConnectorParameter<Result>[] params) {
        // succeed only if every parameter got a result
        boolean succeed = true;
        for (ConnectorParameter<Result> parameter : params) {
            if (parameter.getResult() == null) {
                succeed = false;
            }
        }
        // build the response, we must have one response for each parameter.
        for (ConnectorParameter<Result> parameter : params) {
            if (parameter.getResult() == null) {
                mListener.onPostExecuteFailed(parameter, parameter.getTaskStatus());
            } else {
                // Example: with three parameters of which one has a null result, that one goes to
                // onPostExecuteFailed with its task status and the other two to
                // onPostExecuteSucceed with false.
                mListener.onPostExecuteSucceed(parameter, succeed);

            }
        }

    }
}
