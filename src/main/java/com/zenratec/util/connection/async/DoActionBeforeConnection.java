package com.zenratec.util.connection.async;

import com.zenratec.util.connection.ConnectorParameter;

/**
 * A step run before a connection; it may change the parameter (headers...).
 */
public interface DoActionBeforeConnection<Result> {

    /**
     * @return 200 to go on with the connection, else the status the parameter fails with
     */
    int actionBeforeConnection(ConnectorParameter<Result> parameter);
}
