/*
 * Holds welcome-notification settings: a disabled flag, a maximum count, a repeat interval and
 * content entries.
 */
package com.zenratec.util.adtag.detection.model.setup;

import java.util.List;

public class WelcomeNotificationSetup {
    private boolean disabled;
    private int maxNumber;
    private List<RemoteWelcomeNotification> content;
    private long repeatInterval;

    /**
     * The content list is not set here, so getContent needs it to hold at least one entry before
     * it is called.
     */
    public WelcomeNotificationSetup(boolean disabled, int maxNumber, long repeatInterval) {
        this.disabled = disabled;
        this.maxNumber = maxNumber;
        this.repeatInterval = repeatInterval;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    /**
     * Only the first notification content is used
     * @return a RemoteWelcomeNotification
     */
    public RemoteWelcomeNotification getContent() {
        return content.get(0);
    }

    public long getRepeatInterval() {
        return repeatInterval;
    }
}
