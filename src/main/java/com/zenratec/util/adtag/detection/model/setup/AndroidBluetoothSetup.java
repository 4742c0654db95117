/*
 * Holds the Bluetooth activation choices for foreground and background, and converts them into
 * BluetoothParameters for the beacon manager.
 */
package com.zenratec.util.adtag.detection.model.setup;

import android.content.Context;

import com.zenratec.connectplace.common.utils.bluetooth.BLUETOOTH_ACTIVATION_STATUS;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothParameters;

public class AndroidBluetoothSetup {


    public static enum TYPE {
        STAY_DISABLED, ASK_PERMISSION, ACTIVATE
    }
    ;

    private TYPE background;
    private TYPE foreground;

    /**
     * Foreground comes first here, the same order in which the two values are passed to
     * BluetoothParameters below.
     */
    public AndroidBluetoothSetup(TYPE foreground, TYPE background) {
        this.background = background;
        this.foreground = foreground;
    }

    public TYPE getBackground() {
        return background;
    }

    public TYPE getForeground() {
        return foreground;
    }

    /**
     * Package-private; BeaconSdkUpdater calls it with the application context.
     */
    BluetoothParameters convertToBluetoothParameters(Context context){
        return new BluetoothParameters(context, convertToBluetoothActivationStatus(foreground), convertToBluetoothActivationStatus(background));
    }

    /**
     * Maps STAY_DISABLED to STAY_DISABLE, ASK_PERMISSION to ASK_PERMISSION_ONCE and ACTIVATE to
     * ENABLE. A null type throws NullPointerException at the switch.
     */
    private BLUETOOTH_ACTIVATION_STATUS convertToBluetoothActivationStatus(TYPE type){
        switch(type){
            case STAY_DISABLED:
                return BLUETOOTH_ACTIVATION_STATUS.STAY_DISABLE;
            case ASK_PERMISSION:
                return BLUETOOTH_ACTIVATION_STATUS.ASK_PERMISSION_ONCE;
            case ACTIVATE:
            default:
               return BLUETOOTH_ACTIVATION_STATUS.ENABLE;
        }
    }
}
