/*
 * Declares an empty public event class, holding no fields or methods.
 */
package com.weldetro.android.java.event;

public class MatchEvent {
}
