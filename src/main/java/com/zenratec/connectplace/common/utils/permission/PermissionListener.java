package com.zenratec.connectplace.common.utils.permission;

import java.util.List;

/**
 * Told of the status of every checked permission when one of them changes.
 */
public interface PermissionListener {

    void onPermissionUpdate(List<PermissionInfo> permissionInfoList);
}
