/*
 * Holds, unchanged, one permission name and the status it had. PermissionChecker builds a list of
 * these from its last statuses and gives it to its listeners.
 */
package com.zenratec.connectplace.common.utils.permission;

/**
 * The status of one runtime permission when it was checked.
 */
public class PermissionInfo {

    private final String permission;
    private final PermissionStatus permissionStatus;

    public PermissionInfo(String permission, PermissionStatus permissionStatus) {
        this.permission = permission;
        this.permissionStatus = permissionStatus;
    }

    public String getPermission() {
        return permission;
    }

    public PermissionStatus getPermissionStatus() {
        return permissionStatus;
    }

    @Override
    public String toString() {
        // The log lines of PermissionChecker print the whole list through this text.
        return "PermissionInfo [ permission=" + permission + ", permissionStatus=" + permissionStatus + " ]";
    }
}
