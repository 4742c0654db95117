package com.zenratec.util.connection.async;

import com.zenratec.util.asyncTask.AsyncTaskCancelableWithListeners;
import com.zenratec.util.asyncTask.AsyncTaskHelper;
import com.zenratec.util.asyncTask.AsyncTaskListener;
import com.zenratec.util.connection.CheckConnectivity;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Network;

/**
 * Starts connector tasks, only on the network they may use.
 */
public class AsyncTaskHelperConnector<Result> extends AsyncTaskHelper<ConnectorParameter<Result>, ConnectorParameter<Result>, ConnectorParameter<Result>> {

    private final Network defaultNetwork;

    @SuppressWarnings("unchecked")
    public AsyncTaskHelperConnector(Class<? extends AsyncTaskConnector> taskClass, Network defaultNetwork) {
        super((Class) taskClass);
        this.defaultNetwork = defaultNetwork;
    }

    /**
     * @return the started task, or null when it is not started (no Wi-Fi for a Wi-Fi only helper)
     */
    @Override
    public AsyncTaskCancelableWithListeners<ConnectorParameter<Result>, ConnectorParameter<Result>, ConnectorParameter<Result>> execute(
            AsyncTaskListener<ConnectorParameter<Result>, ConnectorParameter<Result>> listener, ConnectorParameter<Result>... params) {
        if (defaultNetwork == Network.WIFI && !CheckConnectivity.getInstance().isWifiAvailable()) {
            return null;
        }
        return super.execute(listener, params);
    }
}
