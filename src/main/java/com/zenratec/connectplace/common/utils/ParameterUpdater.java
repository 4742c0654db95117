/*
 * A generic callback contract for handing a new, non-null parameter object to a component.
 */
package com.zenratec.connectplace.common.utils;

import android.support.annotation.NonNull;

public interface ParameterUpdater<Parameters> {

    void updateParameters(@NonNull Parameters parameters);
}
