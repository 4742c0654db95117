/*
 * Stand-in for Fabric (not served for this build): keeps the kits the app starts, for their getInstance().
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final List<Object> kits = new ArrayList<>();

    public static synchronized void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Fabric.kits.add(kit);
        }
    }

    public static synchronized <T> T getKit(Class<T> type) {
        for (Object kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        throw new IllegalStateException("Must Initialize Fabric before using singleton()");
    }
}
