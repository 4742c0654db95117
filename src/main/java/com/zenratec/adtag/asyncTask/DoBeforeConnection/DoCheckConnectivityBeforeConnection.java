package com.zenratec.adtag.asyncTask.DoBeforeConnection;

import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.DoActionBeforeConnection;

import java.net.HttpURLConnection;

/**
 * DoBeforeConnection to check the Network Connectivity before launching the connection if necessary.
 * <p/>
 * Otherwise {@link HttpURLConnection#HTTP_UNAVAILABLE} code is send.
 * <p/>
 * The connectivity is check only when {@link com.zenratec.util.connection.ConnectorParameter#isForceToUseCacheIfNoNetwork()}
 * is {@code false}
 */
public class DoCheckConnectivityBeforeConnection<Result> implements DoActionBeforeConnection<Result> {
    public DoCheckConnectivityBeforeConnection() {
    }


    /**
     * When the caller allows falling back to the cache offline, the check is skipped so the
     * request can still be served from the cache.
     */
    public int actionBeforeConnection(ConnectorParameter<Result> parameter) {
        if (parameter.isForceToUseCacheIfNoNetwork() == false) {
            if (!CheckConnectivity.getInstance().isNetworkAvailable()) {
                return HttpURLConnection.HTTP_UNAVAILABLE;
            }
        }
        return HttpURLConnection.HTTP_OK;
    }
}
