/*
 * Lists the opt-in kinds with their default permission: USER_DATA starts refused and STATUS starts
 * granted.
 */
package com.zenratec.adtag.optin;

public enum OPTIN
{
    USER_DATA(false),
    STATUS(true);

    private boolean defaultPermission;

    OPTIN()
    {
        this(false);
    }

    OPTIN(boolean defaultPermission)
    {
        this.defaultPermission = defaultPermission;
    }

    public boolean isDefaultPermission()
    {
        return defaultPermission;
    }
}
