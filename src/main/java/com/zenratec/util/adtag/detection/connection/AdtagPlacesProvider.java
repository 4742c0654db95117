/*
 * Loads geofence place locations from the SDK geofences endpoint on a background task and reports
 * them to a registered PlaceLoaderNotifier. The notifier must be registered before fetchPlaces
 * runs, because the offline branch and both task callbacks call it directly. A flag is raised when
 * a request starts and lowered by the success or failure callback. Callers read it through the
 * synchronized fetchInProgress to avoid starting overlapping loads.
 */
package com.zenratec.util.adtag.detection.connection;

import android.os.AsyncTask;

import com.zenratec.adtag.asyncTask.AdtagAsyncTaskConnectorWithUser;
import com.zenratec.adtag.asyncTask.AdtagConnectorParameter;
import com.zenratec.adtag.url.UrlMobileSdk;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceLoaderNotifier;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;

import java.util.List;

public class AdtagPlacesProvider implements PlaceProvider, AsyncTaskListener<ConnectorParameter<List<PlaceLocation>>, ConnectorParameter<List<PlaceLocation>>> {

    private static final String TAG = "AdtagPlacesProvider";

    private PlaceLoaderNotifier placeLoaderNotifier;
    /**
     * This flag is true from the moment an online fetch starts until one of the two task callbacks
     * runs.
     */
    private boolean fetchInProgress;

    @Override
    public synchronized boolean fetchInProgress() {
        return fetchInProgress;
    }

    @Override
    public void fetchPlaces(FetchInfo fetchInfo) {
        final CheckConnectivity checkConnectivity = CheckConnectivity.getInstance();
        if (checkConnectivity.isNetworkAvailable()) {
            // The flag is raised only on the online path. An offline attempt reports failure at
            // once and leaves the flag as it was.
            fetchInProgress = true;
            AdtagAsyncTaskConnectorWithUser<List<PlaceLocation>> asyncTaskExecutor =
                    new AdtagAsyncTaskConnectorWithUser<>(this);
            AdtagConnectorParameter<List<PlaceLocation>> connectorParameter =
                    new AdtagConnectorParameter<>(new ResponseHandlerPlace(), new UrlMobileSdk().findGeofences());
            // Connect and read timeouts are each 9000 ms, longer than the content request.
            connectorParameter.setConnectTimeOut(9000);
            connectorParameter.setReadTimeOut(9000);
            connectorParameter.setNeedCompany(false);
            // The fetch info travels inside the upload handler, so each callback reports against
            // the request it belongs to.
            connectorParameter.setUploadHandler(new UploadLocationParam(fetchInfo));
            if (asyncTaskExecutor.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskExecutor.execute(connectorParameter);
            }
        } else {
            placeLoaderNotifier.onPlacesLoadingFail(this, fetchInfo, new ErrorProviderInfo(
                    ProviderStatus.NETWORK_ERROR,
                    -1,
                    "the device is not connected to a network")
            );
        }
    }

    @Override
    public void registerPlaceLoaderNotifier(PlaceLoaderNotifier placeLoaderNotifier) {
        this.placeLoaderNotifier = placeLoaderNotifier;
    }

    @Override
    public synchronized void onPostExecuteSucceed(ConnectorParameter<List<PlaceLocation>> paramResult, boolean hasSucceed) {
        fetchInProgress = false;
        final UploadLocationParam params = (UploadLocationParam) paramResult.getUploadHandler();
        // The parsed list is handed to the notifier as it is, tagged with the fetch info of the
        // originating request.
        placeLoaderNotifier.updatePlaces(this, params.getFetchInfo(), paramResult.getResult());
        Log.d(TAG, paramResult.getResult().size());
    }

    @Override
    public synchronized void onPostExecuteFailed(ConnectorParameter<List<PlaceLocation>> paramResult, int numberOfTries) {
        fetchInProgress = false;
        final UploadLocationParam uploadLocationParam = (UploadLocationParam) paramResult.getUploadHandler();
        placeLoaderNotifier.onPlacesLoadingFail(
                this,
                uploadLocationParam.getFetchInfo(),
                new ErrorProviderInfo(
                        paramResult.getTaskStatus() < 500 ? ProviderStatus.NETWORK_ERROR : ProviderStatus.BACKEND_ERROR,
                        paramResult.getTaskStatus(),
                        paramResult.getMsgError()
                ));
    }

    @Override
    public void onProgressUpdate(ConnectorParameter<List<PlaceLocation>>[] paramResult) {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute() {

    }

}
