/*
 * Log entry of type app_mobile that records one permission and its grant result.
 */
package com.zenratec.adtag.analytics.model;

public class AdtagLogPermission extends AdtagLog {

    public AdtagLogPermission(String permission, boolean isGranted) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataPermission(permission, isGranted));
    }

}
