/*
 * Helper connector bound to the AdtagAsyncTaskConnectorWithUser class; the no-argument constructor
 * picks Network.ALL as the default network, and the other constructor takes it as an argument.
 */
package com.zenratec.adtag.asyncTask;

import com.zenratec.util.connection.Network;
import com.zenratec.util.connection.async.AsyncTaskHelperConnector;

public class AdtagAsyncTaskHelperConnectorWithUser<ConnectorResult> extends AsyncTaskHelperConnector<ConnectorResult> {

    public AdtagAsyncTaskHelperConnectorWithUser() {
        this(Network.ALL);
    }

    public AdtagAsyncTaskHelperConnectorWithUser(Network defaultNetworkToUse) {
        super(AdtagAsyncTaskConnectorWithUser.class, defaultNetworkToUse);
    }




}
