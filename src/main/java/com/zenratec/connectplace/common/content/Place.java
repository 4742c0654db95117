package com.zenratec.connectplace.common.content;

/**
 * A detected place, a beacon or a location. The id keys the content cache and the merged lists.
 */
public interface Place {

    String getId();
}
