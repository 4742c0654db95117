/*
 * Requests content for a set of places from the SDK contents endpoint on a background task and
 * reports the outcome to a Receiver. fetch stores the receiver and sends the fetch data inside an
 * upload handler, with 6-second timeouts. The task callbacks read the fetch id and places back
 * from that handler. On success, only content that matches a requested place is delivered,
 * together with the places that got no match. On failure, the HTTP status is mapped to a network
 * or backend error. The receiver is a single field, so a later online fetch redirects the results
 * of earlier requests still in flight.
 */
package com.zenratec.util.adtag.detection.connection;

import android.os.AsyncTask;

import com.zenratec.adtag.asyncTask.AdtagAsyncTaskConnectorWithUser;
import com.zenratec.adtag.asyncTask.AdtagConnectorParameter;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.adtag.url.UrlMobileSdk;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.provider.Provider;
import com.zenratec.connectplace.provider.Receiver;
import com.zenratec.connectplace.provider.model.FetchData;
import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;

import java.util.ArrayList;
import java.util.List;

public class AdtagContentProvider implements Provider<AdtagContent>, AsyncTaskListener<ConnectorParameter<List<AdtagContent>>, ConnectorParameter<List<AdtagContent>>> {

    private static final String TAG = "AdtagContentProvider";

    private Receiver<AdtagContent> receiver;

    @Override
    public void fetch(FetchData fetchData, Receiver<AdtagContent> receiver) {
        // When offline, the receiver is told synchronously with code -1, and the field is not
        // updated, so callbacks of any earlier task still go to the previous receiver.
        final CheckConnectivity checkConnectivity = CheckConnectivity.getInstance();

        if (checkConnectivity.isNetworkAvailable()) {
            this.receiver = receiver;
            AdtagAsyncTaskConnectorWithUser<List<AdtagContent>> asyncTaskExecutor =
                    new AdtagAsyncTaskConnectorWithUser<>(this);
            AdtagConnectorParameter<List<AdtagContent>> connectorParameter =
                    new AdtagConnectorParameter<>(new ResponseHandlerContent(), new UrlMobileSdk().findContents());
            // Connect and read timeouts are each 6000 ms.
            connectorParameter.setConnectTimeOut(6000);
            connectorParameter.setReadTimeOut(6000);
            connectorParameter.setNeedCompany(false);
            // The handler carries fetchData through the async task so the callbacks can recover
            // the fetch id and the requested places.
            connectorParameter.setUploadHandler(new UploadPlaceHandler(fetchData));

            if(asyncTaskExecutor.getStatus() != AsyncTask.Status.RUNNING) {
                asyncTaskExecutor.execute(connectorParameter);
            }

        } else{
            receiver.receiveError(fetchData.getId(), fetchData.getPlaces(), new ErrorProviderInfo(ProviderStatus.NETWORK_ERROR, -1, "the device is not connected to a network"));

        }


    }

    @Override
    public void onPostExecuteSucceed(ConnectorParameter<List<AdtagContent>> params, boolean succeed) {
        // The receiver is null only if no fetch has ever run while online.
        if (receiver != null) {
            final UploadPlaceHandler uploadPlacesHandler = (UploadPlaceHandler) params.getUploadHandler();
            List<Place> expectedResults = uploadPlacesHandler.getPlaces();
            List<AdtagContent> result = params.getResult();
            Log.d(TAG, "result: " + result.size());
            List<AdtagContent> finalResult = new ArrayList<>();
            // The unmatched list is a copy, so removing places from it does not disturb the loop
            // over expectedResults.
            List<Place> unmatchedPlaces = new ArrayList<>(expectedResults);

            for (AdtagContent adtagContent : result) {
                // Content without information is dropped, and its place stays unmatched. For
                // example, with places p1 and p2 requested, content A for p1 and content B lacking
                // information give finalResult [A] and unmatched [p2].
                if (adtagContent.hasInformation()) {
                    for (Place place : expectedResults) {
                        // The place id is generated before each comparison, since the match is
                        // made on the generated id against Place.getId().
                        adtagContent.generatePlaceId();
                        if (adtagContent.getPlaceId().equals(place.getId())) {
                            unmatchedPlaces.remove(place);
                            finalResult.add(adtagContent);
                            // The break matches each content to at most one place. Two contents
                            // for the same place are both delivered, while that place is removed
                            // from the unmatched list once.
                            break;
                        }
                    }
                }
            }
            Log.d(TAG, "finalResult: " + finalResult.size());

            receiver.receiveUpdate(uploadPlacesHandler.getFetchId(), finalResult, unmatchedPlaces);
        }
    }

    @Override
    public void onPostExecuteFailed(ConnectorParameter<List<AdtagContent>> params, int errorCode) {
        final UploadPlaceHandler uploadPlacesHandler = (UploadPlaceHandler) params.getUploadHandler();
        final List<Place> places = uploadPlacesHandler.getPlaces();
        if (receiver != null) {
            receiver.receiveError(uploadPlacesHandler.getFetchId(),
                    places,
                    new ErrorProviderInfo(
                            params.getTaskStatus() < 500 ? ProviderStatus.NETWORK_ERROR : ProviderStatus.BACKEND_ERROR,
                            params.getTaskStatus(),
                            params.getMsgError()
                    ));
        }
    }

    @Override
    @SafeVarargs
    public final void onProgressUpdate(ConnectorParameter<List<AdtagContent>>... progress) {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute() {

    }
}
