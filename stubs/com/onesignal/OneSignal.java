/*
 * Stand-in for OneSignal push (not served for this build; no push service here): keeps the settings the app starts it with.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    static Builder settings;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        final Context context;
        OSInFocusDisplayOption displayOption;
        boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            settings = this;
        }
    }
}
