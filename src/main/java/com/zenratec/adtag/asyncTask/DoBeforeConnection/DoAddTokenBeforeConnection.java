/*
 * Makes sure an Adtag request carries a valid access token before it is sent.
 * actionBeforeConnection skips cache-only requests, requests that are offline and may fall back to
 * cache, and requests that need no token. Otherwise, when the current token is invalid, it fetches
 * a new one through a synchronous admin call and stores it into the shared AdtagUserConnect, which
 * then adds the headers. decode turns the encrypted client_secret post parameter into its clear
 * form before that admin call.
 */
package com.zenratec.adtag.asyncTask.DoBeforeConnection;

import com.zenratec.adtag.asyncTask.AdtagConnectorParameter;
import com.zenratec.adtag.model.AdtagUserConnect;
import com.zenratec.adtag.url.UrlAdmin;
import com.zenratec.util.Log;
import com.zenratec.util.cipher.CipherUtils;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.Connector;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.DoActionBeforeConnection;
import com.zenratec.util.handler.ResponseHandlerHashMap;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * DoBeforeConnection to add a Token in the connection if necessary.
 * <p/>
 * It will add the token only if necessary: the cache must not be forced and
 * {@link com.zenratec.adtag.asyncTask.AdtagConnectorParameter#isNeedToken()} must return {@code true}
 */
public class DoAddTokenBeforeConnection<Result> implements DoActionBeforeConnection<Result> {


    private static final String TAG = "DoAddTokenBeforeConnection";
    private AdtagUserConnect userConnect;
    /**
     * Reused for every token request; its result is read right after connect while the user lock
     * is still held.
     */
    private ResponseHandlerHashMap responseHandler;


    public DoAddTokenBeforeConnection(AdtagUserConnect userConnect) {
        responseHandler = new ResponseHandlerHashMap();
        this.userConnect = userConnect;
    }


    @Override
    public int actionBeforeConnection(ConnectorParameter<Result> parameter) {

        if (parameter.isForceToUserCache() == true) {
            return HttpURLConnection.HTTP_OK;
        }


        // The parameter must be an AdtagConnectorParameter here; any other ConnectorParameter that
        // gets past the cache check fails with a ClassCastException.
        AdtagConnectorParameter<Result> parameterAdtag = (AdtagConnectorParameter<Result>) parameter;
        if ((parameter.isForceToUseCacheIfNoNetwork() && !CheckConnectivity.getInstance().isNetworkAvailable())
                || !parameterAdtag.isNeedToken()) {
            return HttpURLConnection.HTTP_OK;
        }

        // Threads sharing the same user object run the validity check and the fetch one at a time,
        // so a thread waiting here checks the token again after another thread has refreshed it.
        synchronized (userConnect) {
            if (userConnect.isTokenValid() == false) {
                UrlAdmin url = new UrlAdmin().getToken(userConnect);
                url = decode(url);
                int status = Connector.getInstance().connect(url, responseHandler, null, Connector.CONNECTION_TIMEOUT, Connector.READ_TIMEOUT, 0, null).getHttpStatus();
                // A failed token request returns its HTTP status unchanged, which stops the
                // connection before any header is added.
                if (status != HttpURLConnection.HTTP_OK) {
                    return status;
                }
                Map hashMap = (Map) responseHandler.getResult();
                userConnect.setUserFromMap(hashMap);
            }
        }
        userConnect.addHeader(parameter.getUrl(), parameterAdtag.isNeedToken(), parameterAdtag.isNeedCompany());
        return HttpURLConnection.HTTP_OK;
    }


    public UrlAdmin decode(UrlAdmin url) {
        try {
            // If decryption throws one of the caught exceptions, only a log line is written and
            // the URL is returned with its client_secret parameter as it was.
            url.addPostParameter("client_secret", CipherUtils.decrypt(getKey(), getSalt(), (byte[]) url.getPostParameters("client_secret")));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e, "impossible to decode secret");
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, e, "impossible to decode secret");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e, "impossible to decode secret");
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, e, "impossible to decode secret");
        } catch (InvalidKeyException e) {
            Log.e(TAG, e, "impossible to decode secret");
        } catch (BadPaddingException e) {
            Log.e(TAG, e, "impossible to decode secret");
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, e, "impossible to decode secret");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e, "impossible to decode secret");
        }
        return url;
    }

    String getKey() {
        return "YOUR_CIPHER_KEY";
    }

    String getSalt() {
        return "YOUR_CIPHER_SALT";
    }
}
