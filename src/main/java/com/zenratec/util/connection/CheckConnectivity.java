package com.zenratec.util.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online and on which network. Create it once through initInstance.
 */
public class CheckConnectivity {

    private static CheckConnectivity INSTANCE;

    private final ConnectivityManager mConnectivityManager;

    private CheckConnectivity(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Only the first call creates the instance.
     */
    public static CheckConnectivity initInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CheckConnectivity(context);
        }
        return INSTANCE;
    }

    public static CheckConnectivity getInstance() {
        if (INSTANCE == null) {
            throw new IllegalAccessError("CheckConnectivity must be initiated using the initInstance method");
        }
        return INSTANCE;
    }

    public boolean isNetworkAvailable() {
        final NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isWifiAvailable() {
        final NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return the subtype of the active network (for a mobile network, the TelephonyManager
     * NETWORK_TYPE_ value), or -1 when offline
     */
    public int getNetworkType() {
        final NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        return networkInfo == null ? -1 : networkInfo.getSubtype();
    }
}
