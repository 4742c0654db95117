/*
 * Static pass-throughs: each call hands its argument unchanged to the SDK stream helper of the
 * same name, so callers in this package need only this class.
 */
package com.zenratec.util;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.Flushable;

/**
 * The util name of the SDK's stream helper, {@link com.zenratec.connectplace.common.utils.file.IOUtilities}.
 */
public class IOUtilities {

    public static void closeStream(Closeable closeable) {
        com.zenratec.connectplace.common.utils.file.IOUtilities.closeStream(closeable);
    }

    public static void flushStream(Flushable flushable) {
        com.zenratec.connectplace.common.utils.file.IOUtilities.flushStream(flushable);
    }

    /**
     * ParcelFileDescriptor implements Closeable, so it goes through the same closeStream call as
     * any other stream.
     */
    public static void closeParcelFileDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        com.zenratec.connectplace.common.utils.file.IOUtilities.closeStream(parcelFileDescriptor);
    }
}
