/*
 * Holds the two bluetooth activation statuses, one for foreground and one for background; both are
 * fixed when the object is built.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.content.Context;

/**
 * How BluetoothManager may turn bluetooth on, in foreground and in background. By default it never
 * does.
 */
public class BluetoothParameters {

    private final BLUETOOTH_ACTIVATION_STATUS foreground;
    private final BLUETOOTH_ACTIVATION_STATUS background;

    public BluetoothParameters(Context context) {
        // Delegates to the full constructor with STAY_DISABLE for both states.
        this(context, BLUETOOTH_ACTIVATION_STATUS.STAY_DISABLE, BLUETOOTH_ACTIVATION_STATUS.STAY_DISABLE);
    }

    /**
     * The statuses are stored as given, with no null check.
     */
    public BluetoothParameters(Context context, BLUETOOTH_ACTIVATION_STATUS foreground, BLUETOOTH_ACTIVATION_STATUS background) {
        this.foreground = foreground;
        this.background = background;
    }

    public BLUETOOTH_ACTIVATION_STATUS getForeground() {
        return foreground;
    }

    public BLUETOOTH_ACTIVATION_STATUS getBackground() {
        return background;
    }
}
