package com.zenratec.util.connection.async;

import com.zenratec.util.asyncTask.AsyncTaskHelper;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Network;

/**
 * Helper bound to a connector task class and to the network its transfers may use by default.
 */
public class AsyncTaskHelperConnector<Result> extends AsyncTaskHelper<ConnectorParameter<Result>, ConnectorParameter<Result>, ConnectorParameter<Result>> {

    protected final Network mDefaultNetwork;

    @SuppressWarnings("unchecked")
    public AsyncTaskHelperConnector(Class<? extends AsyncTaskConnector> taskClass, Network defaultNetwork) {
        super((Class) taskClass);
        mDefaultNetwork = defaultNetwork;
    }
}
