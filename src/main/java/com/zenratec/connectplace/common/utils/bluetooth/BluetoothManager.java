/*
 * Turns the device's Bluetooth adapter on according to separate foreground and background
 * policies, and reports BLE availability changes to one listener. A single lazily created instance
 * reads persisted flags from a DataHolder. It re-evaluates the adapter whenever the parameters
 * change, the app moves between foreground and background, or the permission question is answered.
 * In the background with ASK_PERMISSION_ONCE, it posts a notification once to ask the user and
 * stores the answer given through givePermission. The last reported status is persisted, so a
 * change is announced only when it differs from the stored one.
 */
package com.zenratec.connectplace.common.utils.bluetooth;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zenratec.connectplace.common.R;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.notification.NotificationChannelParameters;

public class BluetoothManager implements AppStateListener {

    private static final String TAG = "BluetoothManager";
    /**
     * These keys name persisted DataHolder entries. Renaming them makes existing installs lose the
     * stored answer, the ask flag and the last status.
     */
    private static final String KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE = "ble_access_background_authorize";
    /**
     * A fixed id, so a repost replaces the existing permission notification and givePermission can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = 429542854;
    private static final String KEY_BLE_BG_ASK_PERMISSION_ONCE = "com.zenratec.ble.bleBgAskPermissionOnce";
    private static final String KEY_LAST_STATUS = "com.zenratec.ble.lastStatus";

    private final DataHolder dataHolder;
    private boolean bleBgAccessAuthorize;
    private boolean isOnBackground;
    private BluetoothParameters bluetoothParameters;
    /**
     * Null until a status has been stored or reported, so the first updateBleStatus always
     * persists and notifies.
     */
    private BLE_STATUS lastBleStatus;
    private BleStatusListener bleStatusListener;
    private BluetoothAdapter bluetoothAdapter;
    private Context applicationContext;
    /**
     * True once the background permission notification has been shown, whether or not the user
     * answered it.
     */
    private boolean bleBgAskPermissionOnce;
    private static BluetoothManager INSTANCE;

    /**
     * Later calls return the existing instance and ignore their arguments. getInstance throws
     * IllegalAccessError until this method has run.
     */
    public static BluetoothManager initInstance(Context context, DataHolder dataHolder) {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothManager(context, dataHolder);
        }
        return INSTANCE;
    }

    public static BluetoothManager getInstance() {
        if (INSTANCE == null) {
            throw new IllegalAccessError("Try to access to the BluetoothManager instance while it has not been initialized");
        }
        return INSTANCE;
    }

    @VisibleForTesting
    /*package*/ BLE_STATUS getLastBleStatus() {
        return lastBleStatus;
    }

    private BluetoothManager(Context context, DataHolder dataHolder) {
        this.applicationContext = context.getApplicationContext();
        this.dataHolder = dataHolder;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The parameters are built from the context until updateParameters replaces them.
        bluetoothParameters = new BluetoothParameters(applicationContext);

        bleBgAskPermissionOnce = this.dataHolder.getBoolean(KEY_BLE_BG_ASK_PERMISSION_ONCE, false);
        bleBgAccessAuthorize = this.dataHolder.getBoolean(KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE, false);

        String lastBleStatusText = this.dataHolder.getString(KEY_LAST_STATUS);
        if (!TextUtils.isEmpty(lastBleStatusText)) {
            // valueOf needs the stored text to match a constant name exactly; otherwise it throws
            // IllegalArgumentException.
            lastBleStatus = BLE_STATUS.valueOf(lastBleStatusText);
        }
    }

    public void setBleStatusListener(BleStatusListener bleStatusListener) {
        this.bleStatusListener = bleStatusListener;
    }

    public void updateParameters(BluetoothParameters parameters) {
        bluetoothParameters = parameters;
        testIfItsNecessaryToActiveBluetooth();
    }

    @VisibleForTesting
    /*package*/ boolean isParameterAuthorizedToEnableBluetooth() {
        BLUETOOTH_ACTIVATION_STATUS bluetoothActivationStatus;
        if (isOnBackground) {
            bluetoothActivationStatus = bluetoothParameters.getBackground();
        } else {
            bluetoothActivationStatus = bluetoothParameters.getForeground();
        }

        switch (bluetoothActivationStatus) {
            case ENABLE:
                return true;
            // Example: the first background check with no earlier ask persists the asked flag,
            // posts the notification and returns false. Every later background check returns the
            // stored answer, which is false until the user grants.
            case ASK_PERMISSION_ONCE:
                if (!isOnBackground) {
                    Log.e(TAG, "ASK_PERMISSION_ONCE must not be used in foreground");
                    return false;
                }

                //First case if the user has already set the background permission
                if (bleBgAskPermissionOnce) {
                    return bleBgAccessAuthorize;
                }
                //Second case: user don't have ask authorization
                saveBleBackgroundAskPermissionOnce();
                createBleBackgroundNotification();
                return false;
            // STAY_DISABLE falls to this branch.
            default:
                return false;
        }

    }

    /**
     * Enables the adapter whatever the policy says and records ENABLED straight away.
     */
    public void forceEnable() {
        bluetoothAdapter.enable();
        updateBleStatus(BLE_STATUS.ENABLED);
    }

    /**
     * Only a DISABLED adapter is switched on, and only if the policy allows it. NOT_SUPPORTED and
     * ENABLED pass through unchanged. The status is recorded as ENABLED right after the enable
     * request, without waiting for the adapter to report it.
     */
    public BLE_STATUS testIfItsNecessaryToActiveBluetooth() {
        BLE_STATUS currentBleStatus = checkBleStatus();

        if (currentBleStatus == BLE_STATUS.DISABLED) {
            if (isParameterAuthorizedToEnableBluetooth()) {
                bluetoothAdapter.enable();
                currentBleStatus = BLE_STATUS.ENABLED;
            }
        }
        updateBleStatus(currentBleStatus);
        return currentBleStatus;
    }

    public BLUETOOTH_ACTIVATION_STATUS getForegroundActivationStatus() {
        return bluetoothParameters.getForeground();
    }

    public BLUETOOTH_ACTIVATION_STATUS getBackgroundActivationStatus() {
        return bluetoothParameters.getBackground();
    }

    public BLE_STATUS checkBleStatus() {
        // BLE needs API 18 or later plus the system feature. The short-circuit leaves the adapter
        // untouched on unsupported devices.
        boolean isBluetoothCompatible = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        if (!isBluetoothCompatible) {
            return BLE_STATUS.NOT_SUPPORTED;
        } else {
            if (bluetoothAdapter.isEnabled()) {
                return BLE_STATUS.ENABLED;
            }
            return BLE_STATUS.DISABLED;
        }
    }

    @VisibleForTesting
    /*package*/ void updateBleStatus(BLE_STATUS currentBleStatus) {
        // Only a change is persisted and reported. For example, if the last status was ENABLED and
        // the new one is DISABLED, "DISABLED" is stored and the listener is called. The cached
        // value is updated after the listener runs.
        if (lastBleStatus != currentBleStatus) {
            dataHolder.putString(KEY_LAST_STATUS, currentBleStatus.toString());
            dataHolder.apply();
            if (bleStatusListener != null) {
                bleStatusListener.onBleStatusUpdate(currentBleStatus);
            }
            lastBleStatus = currentBleStatus;
        }
    }

    @Override
    public void onAppInForeground() {
        // The flag must be set before the check, because the policy lookup reads it.
        this.isOnBackground = false;
        testIfItsNecessaryToActiveBluetooth();
    }

    @Override
    public void onAppInBackground() {
        this.isOnBackground = true;
        testIfItsNecessaryToActiveBluetooth();
    }

    @VisibleForTesting
    /*package*/ void saveBleBackgroundAskPermissionOnce() {
        bleBgAskPermissionOnce = true;
        dataHolder.putBoolean(KEY_BLE_BG_ASK_PERMISSION_ONCE, true);
        dataHolder.apply();
    }

    @VisibleForTesting
    /*package*/ void saveBleBackgroundAccessAuthorize(boolean bleBgAccessAuthorize) {
        this.bleBgAccessAuthorize = bleBgAccessAuthorize;
        dataHolder.putBoolean(KEY_BLE_BACKGROUND_ACCESS_AUTHORIZE, this.bleBgAccessAuthorize);
        dataHolder.apply();
    }

    @VisibleForTesting
    /*package*/ void createBleBackgroundNotification() {

        NotificationCompat.Builder mBuilder = buildBleNotificationBuilder();

        // Tapping the notification opens ActivityDialogBle. The grant action, the refuse action
        // and dismissing the notification each broadcast to their own receiver. All of them use
        // request code 0, but their different target classes keep the PendingIntents separate, and
        // FLAG_CANCEL_CURRENT replaces any earlier one.
        Intent intent = new Intent(applicationContext, ActivityDialogBle.class);
        PendingIntent pending = PendingIntent.getActivity(applicationContext, 0, intent, 0);
        mBuilder.setContentIntent(pending);

        Intent grantIntent = new Intent(applicationContext, GrantBackgroundPermissionReceiver.class);
        mBuilder.addAction(R.drawable.btn_notification_ble_grant, applicationContext.getString(R.string.notification_ble_btn_grant), PendingIntent.getBroadcast(applicationContext, 0, grantIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent refuseIntent = new Intent(applicationContext, RefuseBackgroundPermissionReceiver.class);
        mBuilder.addAction(R.drawable.btn_notification_ble_refuse, applicationContext.getString(R.string.notification_ble_btn_refuse), PendingIntent.getBroadcast(applicationContext, 0, refuseIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent cancelIntent = new Intent(applicationContext, CancelBackgroundPermissionReceiver.class);
        mBuilder.setDeleteIntent(PendingIntent.getBroadcast(applicationContext, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @VisibleForTesting
    /*package*/ NotificationCompat.Builder buildBleNotificationBuilder() {

        NotificationCompat.Builder mBuilder = new NotificationChannelParameters(
                applicationContext).initNotificationBuilder();
        mBuilder.setSmallIcon(getNotificationBleDrawable());
        mBuilder.setContentTitle(applicationContext.getString(R.string.notification_ble_bg_title));
        String appName = applicationContext.getString(R.string.app_name);
        // The description string is filled in with the app name. The same text is set as big text
        // so it shows in full when the notification is expanded.
        mBuilder.setContentText(applicationContext.getString(R.string.notification_ble_bg_desc, appName));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(applicationContext.getString(R.string.notification_ble_bg_desc, appName));
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setAutoCancel(true);

        return mBuilder;
    }

    private int getNotificationBleDrawable() {
        // Pre-Lollipop devices get a separate icon resource.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.icon_notification_ble_ask_permission_android4;
        }

        return R.drawable.icon_notification_ble_ask_permission;

    }

    /**
     * Stores the answer first so the check below sees it. Only a grant re-runs the check; a
     * refusal leaves Bluetooth as it is. The notification is removed either way.
     */
    public void givePermission(Context context, boolean isGivenPermission) {
        saveBleBackgroundAccessAuthorize(isGivenPermission);
        if (bleBgAccessAuthorize) {
            testIfItsNecessaryToActiveBluetooth();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @VisibleForTesting
    /*package*/ boolean isBleBgAccessAuthorize() {
        return bleBgAccessAuthorize;
    }

    @VisibleForTesting
    /*package*/ boolean isBleBgAskPermissionOnce() {
        return bleBgAskPermissionOnce;
    }

    @VisibleForTesting
    /*package*/ boolean isOnBackground() {
        return isOnBackground;
    }

    @VisibleForTesting
    public static void removeInstance() {
        INSTANCE = null;
    }
}
