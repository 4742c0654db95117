/*
 * Bundles what one HTTP request task needs beyond the base response-handler parameter: the Url to
 * call, an optional UploadHandler, connect and read timeouts, two cache flags with the storage
 * that holds cache files, and the headers the server sent back. DoActionConnection reads these
 * values on the background side and writes the response headers back through setHeadersFromServer,
 * so one instance carries both the input and part of the output of a single request.
 */
package com.zenratec.util.connection;

import com.zenratec.util.asyncTask.AsyncParameterResponseHandler;
import com.zenratec.util.file.FileUtils;
import com.zenratec.util.handler.ResponseHandler;
import com.zenratec.util.handler.UploadHandler;

import java.util.Map;

public class ConnectorParameter<Result> extends AsyncParameterResponseHandler<Result> {


    private Url mUrl;
    private UploadHandler uploadHandler;
    /**
     * Both timeouts default to 3000 and are passed unchanged to Connector.connect by
     * DoActionConnection.
     */
    private int connectTimeOut = 3000;
    private int readTimeOut = 3000;
    /**
     * Checked by DoActionConnection: this flag tries the server first, keeps the reply as a cache
     * file and falls back to an existing file; forceToUserCache alone reads the cache file without
     * contacting the server.
     */
    private boolean forceToUseCacheIfNoNetwork;
    private boolean forceToUserCache;
    private FileUtils.Storage storage;
    /**
     * Filled only after a direct connection; the cache paths in DoActionConnection leave it
     * untouched.
     */
    private Map<String, String> headersFromServer;

    /**
     * to make a manual GET call or POST without body.
     */
    public ConnectorParameter(ResponseHandler<Result> responseHandler, String manualUrl) {
        super(responseHandler);
        // The text becomes the only root in a one-element array; Url.getUrlRoot falls back to
        // index 0 when the type's ordinal is past the end, so with UrlType PROD (ordinal 5) this
        // root is still chosen.
        mUrl = new Url(new UrlRoot[]{new UrlRoot(manualUrl)});
    }

    /**
     * to make a manual GET call or POST without body.
     */
    public ConnectorParameter(ResponseHandler<Result> responseHandler, Url url) {
        super(responseHandler);
        mUrl = url;
    }


    public ConnectorParameter(int cacheMaxAge, int fixedConnectionKey, ResponseHandler<Result> responseHandler, UploadHandler uploadHandler,
                              Url url) {
        super(cacheMaxAge, fixedConnectionKey, responseHandler);
        mUrl = url;
        this.uploadHandler = uploadHandler;

        forceToUseCacheIfNoNetwork = false;
        forceToUserCache = false;
    }

    public ConnectorParameter(int cacheMaxAge, int fixedConnectionKey, ResponseHandler<Result> responseHandler, Url url) {
        this(cacheMaxAge, fixedConnectionKey, responseHandler, null, url);
    }

    /**
     * if true we first try to load data from server.
     */
    public void setForceToUseCacheIfNoNetwork(boolean forceToUseCacheIfNoNetwork) {
        this.forceToUseCacheIfNoNetwork = forceToUseCacheIfNoNetwork;
    }


    public boolean isForceToUseCacheIfNoNetwork() {
        return forceToUseCacheIfNoNetwork;
    }


    public void setUrl(Url url) {
        mUrl = url;
    }


    public Url getUrl() {
        return mUrl;
    }


    public UploadHandler getUploadHandler() {
        return uploadHandler;
    }

    public void setUploadHandler(UploadHandler uploadHandler) {
        this.uploadHandler = uploadHandler;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public FileUtils.Storage getStorage() {
        return storage;
    }

    public void setStorage(FileUtils.Storage storage) {
        this.storage = storage;
    }

    public boolean isForceToUserCache() {
        return forceToUserCache;
    }

    public void setForceToUserCache(boolean forceToUserCache) {
        this.forceToUserCache = forceToUserCache;
    }

    public Map<String, String> getHeadersFromServer() {
        return headersFromServer;
    }

    public void setHeadersFromServer(Map<String, String> headersFromServer) {
        this.headersFromServer = headersFromServer;
    }
}
