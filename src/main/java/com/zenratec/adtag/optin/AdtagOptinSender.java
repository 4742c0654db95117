/*
 * Sends the current opt-in state to the server when a network is available, marking the manager's
 * upload status IN_PROGRESS before the request and updating it from the task callbacks.
 * sendOptins(OptinManager) is the entry point because it stores the manager that the overload and
 * the callbacks read. Success turns IN_PROGRESS into DONE, failure sets WAITING_FOR_UPLOAD, and
 * with no network the status is left as it was, so a pending upload is sent again by a later
 * synchronize.
 */
package com.zenratec.adtag.optin;

import android.util.Log;

import com.zenratec.adtag.asyncTask.AdtagAsyncTaskConnectorWithUser;
import com.zenratec.adtag.asyncTask.AdtagConnectorParameter;
import com.zenratec.adtag.url.UrlOptin;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.handler.ResponseHandlerString;

public class AdtagOptinSender implements OptinSender, AsyncTaskListener<ConnectorParameter<String>, ConnectorParameter<String>>
{
    private static final String TAG = "AdtagOptinSender";

    /**
     * Set by sendOptins(OptinManager); the overload and every callback read it, so they need that
     * call first.
     */
    OptinManager optinManager;

    @Override
    public void sendOptins(OptinManager optinManager)
    {
        this.optinManager = optinManager;
        this.sendOptins(optinManager.getState());
    }

    void sendOptins(OptinState optinState)
    {
        if (CheckConnectivity.getInstance().isNetworkAvailable())
        {
            // Set before the request starts, so a choice changed during the upload, which sets
            // WAITING_FOR_UPLOAD, can be told apart when the answer arrives.
            optinManager.setOptinWsStatus(OPTIN_WS_STATUS.IN_PROGRESS);
            UrlOptin urls = new UrlOptin();
            // The string handler reads the reply, and the upload handler writes the given state as
            // the JSON body.
            AdtagConnectorParameter<String> connectorParameter = new AdtagConnectorParameter<String>(new ResponseHandlerString(), urls.postOptinsState());
            connectorParameter.setUploadHandler(new UploadOptinsState(optinState));

            AdtagAsyncTaskConnectorWithUser task = new AdtagAsyncTaskConnectorWithUser<String>();
            task.setListener(this);
            Log.d(TAG, "optins send to server");
            // The outcome reaches this object through the listener callbacks below.
            task.execute(new ConnectorParameter[]{connectorParameter});
        }
        else
        {
            Log.w(TAG, "No network to send the optins. It will send at next synchro with server");
        }
    }

    @Override
    public void onPreExecute()
    {

    }

    @Override
    public void onProgressUpdate(ConnectorParameter<String>[] values)
    {

    }

    @Override
    public void onPostExecute()
    {

    }

    @Override
    public void onPostExecuteSucceed(ConnectorParameter<String> key, boolean fromCache)
    {
        Log.d(TAG, "The server receive the optins");
        // A change made during the upload set WAITING_FOR_UPLOAD, which stays for the next synchronize.
        if (optinManager.getOptinWsStatus() == OPTIN_WS_STATUS.IN_PROGRESS)
        {
            optinManager.setOptinWsStatus(OPTIN_WS_STATUS.DONE);
        }
    }

    @Override
    public void onPostExecuteFailed(ConnectorParameter<String> key, int responseCode)
    {
        Log.e(TAG, "The optins are not transmitted to the server");
        // Marks the state as pending, so the next synchronize sends it again.
        optinManager.setOptinWsStatus(OPTIN_WS_STATUS.WAITING_FOR_UPLOAD);
    }
}
