package com.zenratec.connectplace.provider;

/**
 * Spaces out the calls to a provider that keeps failing.
 */
public interface ProviderCallErrorLimiter {

    /**
     * @return the time in ms to wait before the next call; zero or less means the call is allowed.
     */
    long getWaitingTime();

    /**
     * A call succeeded: calls are allowed again at once.
     */
    void addSuccess();

    /**
     * A call failed: the waiting time grows with the number of errors in a row.
     */
    void addError();
}
