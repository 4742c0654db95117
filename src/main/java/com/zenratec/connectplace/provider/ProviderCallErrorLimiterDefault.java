package com.zenratec.connectplace.provider;

import android.os.SystemClock;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

/**
 * Permit to retrieve the adequate waiting time (between all calls if some errors are thrown).
 * It permits to reduce the number of calls to the provider by the PlaceContentResolver when the provider cannot be reached after several fetching events.
 * <p>
 * Is an error is thrown when requesting content, the PlaceContentResolver activates this error limiter to adjust its behavior and
 * to ensure that the provider is contacted only at the specified time(s)
 * <p>
 * Default strategy for learning rate between calls when errors are received is : 5sec->step1; 10sec->step2; 20sec->step3; 60sec->step4; 5mn->step5.
 */
public class ProviderCallErrorLimiterDefault implements ProviderCallErrorLimiter {

    /*State*/
    private int countError;
    private int currentPosition = 0;

    /*Nb error, Time*/
    private final List<ProviderErrorLimiter> providerErrorLimiters;
    private long nextTimeToCallProvider;

    /**
     * Each tier holds a minimum error count and a wait in ms. Errors 1-3 wait 5 s, 4-5 wait 10 s,
     * 6-9 wait 20 s, 10-11 wait 60 s, and 12 or more wait 5 minutes. Tiers must stay in ascending
     * minimum order.
     */
    public ProviderCallErrorLimiterDefault() {
        this.providerErrorLimiters = new ArrayList<>();
        providerErrorLimiters.add(new ProviderErrorLimiter(0, 5000));
        providerErrorLimiters.add(new ProviderErrorLimiter(4, 10000));
        providerErrorLimiters.add(new ProviderErrorLimiter(6, 20000));
        providerErrorLimiters.add(new ProviderErrorLimiter(10, 60000));
        providerErrorLimiters.add(new ProviderErrorLimiter(12, 60000 * 5));
    }

    @VisibleForTesting
    List<ProviderErrorLimiter> getProviderErrorLimiters() {
        return providerErrorLimiters;
    }

    @VisibleForTesting
    ProviderErrorLimiter getProviderErrorLimiter(int position) {
        return providerErrorLimiters.get(position);
    }

    @VisibleForTesting
    ProviderErrorLimiter getCurrentProviderErrorLimiter() {
        return providerErrorLimiters.get(currentPosition);
    }

    @VisibleForTesting
    int getCountError() {
        return countError;
    }

    @VisibleForTesting
    int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * @return the adequate waiting time for the next call to the server.
     */
    public synchronized long getWaitingTime() {
        // Negative once the delay has passed, and with no error yet, since nextTimeToCallProvider
        // starts at 0. Callers treat zero or less as allowed to call.
        return nextTimeToCallProvider - SystemClock.elapsedRealtime();
    }

    /**
     * Returns to the first tier with no wait; addSuccess calls this on every provider success.
     */
    public synchronized void reset() {
        countError = 0;
        currentPosition = 0;
        nextTimeToCallProvider = 0;
    }

    /**
     * @see ProviderCallErrorLimiter#addSuccess() for a precise description
     */
    public void addSuccess() {
        reset();
    }

    /**
     * @see ProviderCallErrorLimiter#addError() for a precise description
     */
    public synchronized void addError() {
        // The scan starts at the current tier, so the tier never moves back until reset. The
        // fourth error stops at tier 1 because 4 < 6, giving a 10 s wait. The last tier is taken
        // once every next threshold is reached.
        countError++;
        int sizeMaxError = providerErrorLimiters.size();
        ProviderErrorLimiter providerErrorLimiter = null;
        for (int i = currentPosition; i < sizeMaxError; i++) {
            if (i == sizeMaxError - 1) {
                // we are in the last provider error limiter of the list
                providerErrorLimiter = providerErrorLimiters.get(i);
                currentPosition = i;
            }
            else {
                ProviderErrorLimiter nextProviderErrorLimiter = providerErrorLimiters.get(i + 1);
                if (countError < nextProviderErrorLimiter.getMinErrorNumbers()) {
                    currentPosition = i;
                    providerErrorLimiter = providerErrorLimiters.get(i);
                    break;
                }
            }
        }

        // Each error restarts the wait from now, so repeated errors keep pushing the next allowed
        // call later.
        nextTimeToCallProvider = providerErrorLimiter.getTimeWaitingBeforeNewCall() + SystemClock.elapsedRealtime();
    }

    @VisibleForTesting
    class ProviderErrorLimiter {
        private final int minErrorNumbers;
        private final long timeWaitingBeforeNewCall;

        public ProviderErrorLimiter(int minErrorNumbers, long timeWaitingBeforeNewCall) {
            this.minErrorNumbers = minErrorNumbers;
            this.timeWaitingBeforeNewCall = timeWaitingBeforeNewCall;
        }

        public int getMinErrorNumbers() {
            return minErrorNumbers;
        }

        public long getTimeWaitingBeforeNewCall() {
            return timeWaitingBeforeNewCall;
        }
    }

}
