package com.zenratec.connectplace.common.content;

import android.os.Parcelable;

/**
 * A detected place, a beacon or a location; contents keep it in their parcel. The id keys the content cache and the merged lists.
 */
public interface Place extends Parcelable {

    String getId();
}
