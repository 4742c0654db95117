/*
 * Stand-in for the Facebook SDK (a sign-in service, not reachable here): holds the identity of
 * stubs/facebook.properties (access_token, email) that sign-in and /me hand back.
 */
package com.facebook;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public final class FacebookSdk {
    private static Properties identity;

    public static synchronized void sdkInitialize(Context applicationContext) {
        if (identity != null) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = FacebookSdk.class.getResourceAsStream("/facebook.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception e) {
            throw new FacebookException("Cannot read facebook.properties: " + e);
        }
        identity = properties;
    }

    /**
     * One value of the signed-in identity, "" when the settings file has none.
     */
    public static synchronized String identity(String key) {
        if (identity == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return identity.getProperty(key, "");
    }
}
