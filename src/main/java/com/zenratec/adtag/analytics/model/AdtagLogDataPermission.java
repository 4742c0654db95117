/*
 * Map recording one permission name and whether it was granted, with no sub-type set.
 */
package com.zenratec.adtag.analytics.model;

public class AdtagLogDataPermission extends AdtagLogData {

    public static final String PERMISSION = "permission";
    public static final String IS_GRANTED = "is_granted";

    public AdtagLogDataPermission(String permission, boolean isGranted) {
        put(PERMISSION, permission);
        put(IS_GRANTED,isGranted);
    }

}
