/*
 * Lets an object write its state into a DataHolder and read it back.
 */
package com.zenratec.connectplace.common.utils.dataholder;

import android.support.annotation.NonNull;

public interface DataHolderUpdater {
    void save(@NonNull DataHolder dataHolder);
    void load(@NonNull DataHolder dataHolder);
}
