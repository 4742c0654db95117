/*
 * Connection action that registers three steps to run before each connection: a connectivity
 * check, a token step built on the shared AdtagUserConnect instance, and a quotas header step.
 * Before handing the parameters to DoActionConnection, doInBackground calls decode on the token
 * step for each UrlAdmin parameter that needs no token.
 */
package com.zenratec.adtag.asyncTask;

import com.zenratec.adtag.asyncTask.DoBeforeConnection.AddQuotasHeaderIfNecessary;
import com.zenratec.adtag.asyncTask.DoBeforeConnection.DoAddTokenBeforeConnection;
import com.zenratec.adtag.asyncTask.DoBeforeConnection.DoCheckConnectivityBeforeConnection;
import com.zenratec.adtag.model.AdtagUserConnect;
import com.zenratec.adtag.url.UrlAdmin;
import com.zenratec.util.asyncTask.DoActionProgress;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.async.DoActionConnection;

public class AdtagDoActionConnectionWithUser<Result> extends DoActionConnection<Result> {

    private static final String TAG = "AdtagDoActionWithUser";

    /**
     * Kept as a field because doInBackground uses the same instance that init registers.
     */
    private DoAddTokenBeforeConnection checkTokenValidity;

    public AdtagDoActionConnectionWithUser() {
        init();
    }

    public AdtagDoActionConnectionWithUser(DoActionProgress<ConnectorParameter<Result>> doActionProgress) {
        super(doActionProgress);
        init();
    }

    @Override
    public ConnectorParameter<Result>[] doInBackground(ConnectorParameter<Result>... params) {
        for (ConnectorParameter<Result> param : params) {
            // Each parameter must be an AdtagConnectorParameter; any other ConnectorParameter
            // makes this cast throw ClassCastException.
            AdtagConnectorParameter<Result> parameter = (AdtagConnectorParameter<Result>) param;
            if (parameter.getUrl() instanceof UrlAdmin && !parameter.isNeedToken()) {
                checkTokenValidity.decode((UrlAdmin) parameter.getUrl());
            }
        }
        return super.doInBackground(params);
    }

    /**
     * Called by both constructors; registers the steps in the order connectivity, token, quotas.
     */
    private void init() {

        DoCheckConnectivityBeforeConnection<Result> checkConnectivity = new DoCheckConnectivityBeforeConnection<>();
        checkTokenValidity = new DoAddTokenBeforeConnection(AdtagUserConnect.getInstance());

        AddQuotasHeaderIfNecessary<Result> quotas = new AddQuotasHeaderIfNecessary<Result>();

        addDoActionBeforeConnection(checkConnectivity);
        addDoActionBeforeConnection(checkTokenValidity);
        addDoActionBeforeConnection(quotas);
    }

}
