/*
 * Stand-in for Answers (not served for this build): a named custom event.
 */
package com.crashlytics.android.answers;

public class CustomEvent {
    final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }
}
