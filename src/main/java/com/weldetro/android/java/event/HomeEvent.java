/*
 * Empty event class; HomeFragment's bus subscriber reloads matches and user on each one.
 */
package com.weldetro.android.java.event;

public class HomeEvent {
}
