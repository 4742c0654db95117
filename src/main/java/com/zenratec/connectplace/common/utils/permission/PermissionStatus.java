package com.zenratec.connectplace.common.utils.permission;

/**
 * Stored by name by the log generators, so renaming a constant breaks a stored value.
 */
public enum PermissionStatus {
    GRANTED,
    NEVER_REQUESTED,
    ALREADY_REQUESTED_BUT_DENIED
}
