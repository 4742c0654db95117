/*
 * Connector parameter carrying two extra flags, needToken and needCompany, both true unless a
 * setter turns them off; the constructors only forward to ConnectorParameter.
 */
package com.zenratec.adtag.asyncTask;

import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Url;
import com.zenratec.util.handler.ResponseHandler;

public class AdtagConnectorParameter<Result> extends ConnectorParameter<Result> {
    /**
     * AdtagDoActionConnectionWithUser reads this flag: with a UrlAdmin URL and the flag false, it
     * calls decode on its token step before connecting.
     */
    private boolean needToken = true;
    private boolean needCompany = true;

    public AdtagConnectorParameter(int nbRetry, int delayInMS, ResponseHandler<Result> responseHandler,
                                   Url urlToUse) {
        super(nbRetry, delayInMS, responseHandler, urlToUse);
    }

    public AdtagConnectorParameter(ResponseHandler<Result> responseHandler, Url urlToUse) {
        super(responseHandler, urlToUse);
    }

    public AdtagConnectorParameter(ResponseHandler<Result> responseHandler, String path) {
        super(responseHandler, path);
    }

    public boolean isNeedToken() {
        return needToken;
    }

    public void setNeedToken(boolean needToken) {
        this.needToken = needToken;
    }

    public boolean isNeedCompany() {
        return needCompany;
    }

    public void setNeedCompany(boolean needCompany) {
        this.needCompany = needCompany;
    }


}
