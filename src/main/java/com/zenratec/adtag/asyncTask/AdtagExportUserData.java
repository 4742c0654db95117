/*
 * Requests an export of the user's data from the URL built by UrlOptin, but only when
 * CheckConnectivity reports a network. The request runs on an AdtagAsyncTaskConnectorWithUser with
 * this object as listener. Every listener callback has an empty body, so export gives its caller
 * no word on the outcome.
 */
package com.zenratec.adtag.asyncTask;

import android.os.AsyncTask;

import com.zenratec.adtag.handler.ResponseHandlerJsonObject;
import com.zenratec.adtag.url.UrlOptin;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;
import com.google.gson.JsonObject;

public class AdtagExportUserData implements AsyncTaskListener<ConnectorParameter<JsonObject>, ConnectorParameter<JsonObject>> {

    private static final String TAG = "AdtagExportUserData";

    public void export() {
        Logger.d(TAG, "export user data");
        UrlOptin urlOptin = new UrlOptin();
        // When no network is available, the method only logs a debug line; nothing is queued for
        // later.
        CheckConnectivity checkConnectivity = CheckConnectivity.getInstance();
        if (checkConnectivity.isNetworkAvailable()) {
            AdtagAsyncTaskConnectorWithUser task = new AdtagAsyncTaskConnectorWithUser<>(this);
            AdtagConnectorParameter<JsonObject> adtagConnectorParameter =
                    new AdtagConnectorParameter<>(new ResponseHandlerJsonObject(), urlOptin.exportUserData());
            // The connect and read timeouts are both set to 2000 before the task starts.
            adtagConnectorParameter.setConnectTimeOut(2000);
            adtagConnectorParameter.setReadTimeOut(2000);
            if (task.getStatus() != AsyncTask.Status.RUNNING) {
                // An AdtagConnectorParameter is required here, since the action's doInBackground
                // casts every parameter to that type.
                task.execute(new ConnectorParameter[]{adtagConnectorParameter});
            }
        } else {
            Logger.d(TAG, "the device is not connected to a network");
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute() {

    }

    @Override
    public void onPostExecuteSucceed(ConnectorParameter parameter, boolean processHasBeenComputingBefore) {

    }

    @Override
    public void onPostExecuteFailed(ConnectorParameter parameter, int errorCode) {

    }

    @Override
    public void onProgressUpdate(ConnectorParameter... progress) {

    }
}
