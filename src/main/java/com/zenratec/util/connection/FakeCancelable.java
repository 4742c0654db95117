package com.zenratec.util.connection;

import com.zenratec.util.Cancelable;

/**
 * Stands for a caller that cannot be cancelled.
 */
public class FakeCancelable implements Cancelable {

    @Override
    public boolean isCancelled() {
        return false;
    }
}
