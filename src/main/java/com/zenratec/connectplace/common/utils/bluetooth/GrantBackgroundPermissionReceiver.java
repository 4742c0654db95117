/*
 * Hands a granted answer to the BluetoothManager singleton when its broadcast arrives.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Grant action of the background bluetooth notification.
 */
public class GrantBackgroundPermissionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Makes the same call as the dialog's grant button, with the receiver's context.
        BluetoothManager.getInstance().givePermission(context, true);
    }
}
