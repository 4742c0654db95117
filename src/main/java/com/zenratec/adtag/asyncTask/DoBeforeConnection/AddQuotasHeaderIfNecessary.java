/*
 * Adds identification headers to Adtag URLs just before a connection opens, but only when the URL
 * has quota headers enabled. The constructor takes the application context from the
 * AdtagInitializer singleton, so that singleton must be set up first. actionBeforeConnection then
 * reads the login from the shared AdtagUserConnect and never stops the connection.
 */
package com.zenratec.adtag.asyncTask.DoBeforeConnection;

import android.content.Context;

import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.adtag.model.AdtagUserConnect;
import com.zenratec.adtag.url.UrlAdtag;
import com.zenratec.util.Utils;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.DoActionBeforeConnection;

import java.net.HttpURLConnection;

public class AddQuotasHeaderIfNecessary<Result> implements DoActionBeforeConnection<Result> {
    private Context applicationContext;
    public static final String TAG = "AddQuotasHeaderIfNecessary";

    public AddQuotasHeaderIfNecessary() {
        applicationContext = AdtagInitializer.getInstance().getApplicationContext();
    }


    public int actionBeforeConnection(ConnectorParameter<Result> parameter) {

        if (parameter.getUrl() instanceof UrlAdtag) {
            UrlAdtag url = (UrlAdtag) parameter.getUrl();
            // Other URL types, and Adtag URLs without quotas activated, pass through untouched;
            // the result is HTTP_OK either way, so this step never blocks the request.
            if (url.isQuotasHeaderActivated() == true) {
                String login = AdtagUserConnect.getInstance().getLogin();
                url.addHeader("X-SDK", login)
                        .addHeader("X-VERSION", "3.1.17")
                        .addHeader("X-DEVICE-ID", Utils.getDeviceId(applicationContext));
            }
        }
        return HttpURLConnection.HTTP_OK;
    }
}
