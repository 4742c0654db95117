/*
 * Performs the network work for each ConnectorParameter in turn on the background side of an async
 * task. Registered pre-connection steps run first and can stop a request by returning a status
 * other than 200. An accepted request either goes straight to Connector with the parameter's own
 * response handler, or, in the cache modes, is saved to a file named from an MD5 digest of the
 * full URL and then parsed from that file by the same handler. Outcomes are recorded on the
 * parameters themselves, and the same array is returned.
 */
package com.zenratec.util.connection.async;

import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.asyncTask.DoActionImpl;
import com.zenratec.util.asyncTask.DoActionProgress;
import com.zenratec.util.cipher.MD5;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectionResponse;
import com.zenratec.util.connection.Connector;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Url;
import com.zenratec.util.file.FileManager;
import com.zenratec.util.file.FileUtils;
import com.zenratec.util.file.ResponseHandlerFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DoActionConnection<Result>
        extends
        DoActionImpl<ConnectorParameter<Result>, ConnectorParameter<Result>, ConnectorParameter<Result>> {

    private static final String TAG = "DoActionConnection";

    /**
     * The list of all doActionBefore to execute before performing the
     * connection.
     */
    private final List<DoActionBeforeConnection<Result>> doActionBefores;

    /**
     * Without listeners
     */
    public DoActionConnection() {
        super();
        doActionBefores = new ArrayList<DoActionBeforeConnection<Result>>();
    }

    /**
     * With a global listener
     */
    public DoActionConnection(
            DoActionProgress<ConnectorParameter<Result>> progressListener) {
        super(progressListener);
        doActionBefores = new ArrayList<DoActionBeforeConnection<Result>>();
    }

    @Override
    public ConnectorParameter<Result>[] doInBackground(
            ConnectorParameter<Result>... params) {

        final Connector connector = Connector.getInstance();

        for (ConnectorParameter<Result> uniqueAsyncParamConnection : params) {
            if (isCancelled()) {
                break;
            }

            // Starting at 200 lets the request proceed when no steps are registered; the first
            // step returning anything else ends the chain and its status becomes the task status,
            // so no connection is made.
            int status = 200;
            for (DoActionBeforeConnection<Result> doActionBefore : doActionBefores) {
                status = doActionBefore.actionBeforeConnection(uniqueAsyncParamConnection);
                if (status != 200) {
                    break;
                }
            }
            if (status == 200) {
                // status before the connection sets the real one
                uniqueAsyncParamConnection.setTaskStatus(403);
                doConnect(uniqueAsyncParamConnection, connector);
                // Progress is reported only for parameters that actually went through doConnect,
                // not for those stopped by a pre-connection step.
                onProgress(uniqueAsyncParamConnection);
            } else {
                uniqueAsyncParamConnection.setTaskStatus(status);
            }
        }
        // The incoming array is returned as is; each element now carries its status, error message
        // and, for direct connections, server headers.
        return params;
    }

    /**
     * Steps run in the order they were added, once for every parameter of every execution.
     */
    protected void addDoActionBeforeConnection(DoActionBeforeConnection<Result> doActionBeforeConnection) {
        doActionBefores.add(doActionBeforeConnection);
    }

    private void doConnect(
            ConnectorParameter<Result> uniqueAsyncParamConnection,
            Connector<?> connector) {

    	Log.d(TAG, "must connect");

        if (uniqueAsyncParamConnection.isForceToUseCacheIfNoNetwork()
                || uniqueAsyncParamConnection.isForceToUserCache()) {
            // The key is built from the whole Url.toString(), query included, so the same path
            // with different GET parameters maps to a different cache file.
            final String cacheFileKey = uriToKey(uniqueAsyncParamConnection.getUrl());

            final FileUtils.Storage storage = uniqueAsyncParamConnection.getStorage();

            File cacheFile = null;

            if (uniqueAsyncParamConnection.isForceToUseCacheIfNoNetwork()) {
                cacheFile = loadDataFromServerIfNetwork(cacheFileKey, storage,
                        uniqueAsyncParamConnection, connector);
            }

            // Reached when the server was skipped, unreachable, or answered with anything but 200.
            if (cacheFile == null) { // in case of error during the load from
                // the server
                cacheFile = FileManager.getInstance().getFile(storage, cacheFileKey);

                if (cacheFile.exists()) {
                    // A cache hit overrides the earlier status: a server answer of 500 followed by
                    // an existing file ends as 200.
                    uniqueAsyncParamConnection.setTaskStatus(200);
                } else {
                    // The task status stays at what was set before: 403 from doInBackground when
                    // the server was not tried, or the server's status or 204 otherwise.
                    cacheFile = null;
                    // status is already set
                }
            }

            if (cacheFile != null) {
                treatDataFromCache(cacheFile, uniqueAsyncParamConnection);
            }
        } else {
            Log.d(TAG, "doConnect");
            final ConnectionResponse connectionResponse = connector.connect(
                    uniqueAsyncParamConnection.getUrl(), uniqueAsyncParamConnection.getReponseHandler(),
                    uniqueAsyncParamConnection.getUploadHandler(),
                    uniqueAsyncParamConnection.getConnectTimeOut(),
                    uniqueAsyncParamConnection.getReadTimeOut(), 0, this);

            uniqueAsyncParamConnection.setTaskStatus(connectionResponse
                    .getHttpStatus());
            uniqueAsyncParamConnection.setMsgError(connectionResponse
                    .getErrorMsg());
            // Headers are only copied in this direct branch; cached requests do not get them.
            uniqueAsyncParamConnection.setHeadersFromServer(connectionResponse.getHeaders());
        }
    }

    private File loadDataFromServerIfNetwork(String cacheFileKey,
                                             FileUtils.Storage storage,
                                             ConnectorParameter<Result> uniqueAsyncParamConnection,
                                             Connector<?> connector) {
        // Without network nothing is sent and null is returned, so doConnect falls back to any
        // existing cache file.
        if (CheckConnectivity.getInstance().isNetworkAvailable()) {

        	Log.d(TAG, "must wirte file");
            // This handler is given the cache key and storage instead of the parameter's own
            // handler; its result is read back below as the cache file.
            final ResponseHandlerFile cacheResponseHandler = new ResponseHandlerFile(
                    cacheFileKey, storage);

            ConnectionResponse connectionResponse = connector.connect(
                    uniqueAsyncParamConnection.getUrl(), cacheResponseHandler,
                    uniqueAsyncParamConnection.getUploadHandler(),
                    uniqueAsyncParamConnection.getConnectTimeOut(),
                    uniqueAsyncParamConnection.getReadTimeOut(), 0,
                    this);

            uniqueAsyncParamConnection.setTaskStatus(connectionResponse
                    .getHttpStatus());
            uniqueAsyncParamConnection.setMsgError(connectionResponse
                    .getErrorMsg());

            final File cacheFile = cacheResponseHandler.getResult();

            if (cacheFile == null) {
                // A missing file turns even an HTTP 200 into 204, which makes the method return
                // null.
                uniqueAsyncParamConnection.setTaskStatus(204);
            }

            // Any status other than 200, such as 304 or 404, yields null so the caller uses the
            // cache file already on disk.
            return uniqueAsyncParamConnection.getTaskStatus() != 200 ? null
                    : cacheFile;
        } else {
            return null;
        }
    }

    private void treatDataFromCache(final File cacheFile,
                                    ConnectorParameter<Result> uniqueAsyncParamConnection) {
    	Log.d(TAG, "file is load, and get data from the file");
        BufferedInputStream reader = null;
        try {
            reader = new BufferedInputStream(
                    new FileInputStream(cacheFile), 32 * 1024);
            // The parameter's own handler parses the file exactly as it would a server stream,
            // with null as the second argument.
            uniqueAsyncParamConnection.getReponseHandler().handle(reader, null);
        } catch (final FileNotFoundException e) {
        	Log.e(TAG, e, "Impossible to load cacheFile");

        } finally {
            // Runs in finally so the stream is released whether the handler returns or throws.
            IOUtilities.closeStream(reader);
        }
    }

    private String uriToKey(Url uri1) {
        try {
        	final MD5 digest = new MD5();
            // The digest is taken over the UTF-8 bytes of the full URL string.
            final byte[] digestMd5 = digest.digest(uri1.toString().getBytes(
                    "UTF-8"));
            // The digest bytes are turned into a String and URL-encoded before being used as the
            // file key.
            return URLEncoder.encode(new String(digestMd5, "UTF-8"), "UTF-8");
        } catch (final UnsupportedEncodingException e) {
        	Log.e(TAG, e, "Impossible to encode url to key");
            // If UTF-8 is unavailable the raw URL string is used as the key instead.
            return uri1.toString();
        }
    }

    @Override
    public boolean isCancelled() {
        // Always false, so the check in doInBackground never ends the loop early.
        return false;
    }
}
