/*
 * Declares an empty public event class with no fields or methods.
 */
package com.weldetro.android.java.event;

public class CustomApplicationEvent {
}
