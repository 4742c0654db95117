/*
 * Hands a refused answer to the BluetoothManager singleton; CancelBackgroundPermissionReceiver
 * inherits this behaviour.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Refuse action of the background bluetooth notification.
 */
public class RefuseBackgroundPermissionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The answer is false, so a dismissal through the subclass is a refusal too.
        BluetoothManager.getInstance().givePermission(context, false);
    }
}
