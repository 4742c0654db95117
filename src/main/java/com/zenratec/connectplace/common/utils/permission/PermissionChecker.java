package com.zenratec.connectplace.common.utils.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenratec.connectplace.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Follows the runtime permissions of the app through the activity lifecycle. Each time an activity
 * resumes, for instance after the permission dialog, the checked permissions are read again and the
 * listeners are told when any status changed. Permissions are asked on the resumed activity.
 */
public class PermissionChecker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "PermissionChecker";
    private static final int REQUEST_CODE = 4242;

    private final Set<PermissionListener> permissionListeners = new CopyOnWriteArraySet<>();
    private final Set<String> permissionsToCheck = new LinkedHashSet<>();
    private final Set<String> permissionsToAsk = new LinkedHashSet<>();
    /**
     * Permissions asked by this checker in this process. The system only tells that a permission
     * was denied before through shouldShowRequestPermissionRationale.
     */
    private final Set<String> requestedPermissions = new LinkedHashSet<>();
    /**
     * Last status given to the listeners, in the order the permissions were added.
     */
    private final Map<String, PermissionStatus> lastStatuses = new LinkedHashMap<>();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private Context applicationContext;

    /**
     * A new listener is told the last known statuses at once, if any.
     */
    public synchronized void registerPermissionListener(PermissionListener permissionListener) {
        permissionListeners.add(permissionListener);
        if (!lastStatuses.isEmpty()) {
            permissionListener.onPermissionUpdate(buildPermissionInfoList());
        }
    }

    public void unregisterPermissionListener(PermissionListener permissionListener) {
        permissionListeners.remove(permissionListener);
    }

    /**
     * The status of the permission is followed from the next check on.
     */
    public synchronized void addPermissionToCheck(String permission) {
        permissionsToCheck.add(permission);
        checkPermissions();
    }

    /**
     * The permission is asked by every later askPermissions call, and followed like a checked one.
     */
    public synchronized void addPermissionToAsk(String permission) {
        permissionsToAsk.add(permission);
        addPermissionToCheck(permission);
    }

    public synchronized void removePermissionToAsk(String permission) {
        permissionsToAsk.remove(permission);
    }

    /**
     * Asks, on the resumed activity, the given permissions and those added to ask that are not
     * granted yet. Without a resumed activity nothing is asked.
     */
    public synchronized void askPermissions(String... permissions) {
        Activity activity = currentActivity.get();
        if (activity == null) {
            Logger.w(TAG, "no resumed activity to ask the permissions");
            return;
        }
        Set<String> toAsk = new LinkedHashSet<>(permissionsToAsk);
        for (String permission : permissions) {
            toAsk.add(permission);
        }
        List<String> notGranted = new ArrayList<>();
        for (String permission : toAsk) {
            if (checkPermissionStatus(permission) != PermissionStatus.GRANTED) {
                notGranted.add(permission);
            }
        }
        if (!notGranted.isEmpty()) {
            requestedPermissions.addAll(notGranted);
            ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Without a resumed activity, a permission not granted counts as never requested unless this
     * checker asked it.
     */
    public synchronized PermissionStatus checkPermissionStatus(String permission) {
        Activity activity = currentActivity.get();
        if (activity == null) {
            if (applicationContext != null && ContextCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED) {
                return PermissionStatus.GRANTED;
            }
            return requestedPermissions.contains(permission) ? PermissionStatus.ALREADY_REQUESTED_BUT_DENIED : PermissionStatus.NEVER_REQUESTED;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.GRANTED;
        }
        if (requestedPermissions.contains(permission) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return PermissionStatus.ALREADY_REQUESTED_BUT_DENIED;
        }
        return PermissionStatus.NEVER_REQUESTED;
    }

    /**
     * Reads the checked permissions on the resumed activity and tells the listeners when a status
     * changed.
     */
    private void checkPermissions() {
        if (currentActivity.get() == null) {
            return;
        }
        boolean hasChanged = false;
        for (String permission : permissionsToCheck) {
            PermissionStatus status = checkPermissionStatus(permission);
            if (lastStatuses.put(permission, status) != status) {
                hasChanged = true;
            }
        }
        if (hasChanged) {
            List<PermissionInfo> permissionInfoList = buildPermissionInfoList();
            Logger.d(TAG, "permissions updated %s", permissionInfoList);
            for (PermissionListener permissionListener : permissionListeners) {
                permissionListener.onPermissionUpdate(permissionInfoList);
            }
        }
    }

    private List<PermissionInfo> buildPermissionInfoList() {
        List<PermissionInfo> permissionInfoList = new ArrayList<>();
        for (Map.Entry<String, PermissionStatus> entry : lastStatuses.entrySet()) {
            permissionInfoList.add(new PermissionInfo(entry.getKey(), entry.getValue()));
        }
        return permissionInfoList;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        applicationContext = activity.getApplicationContext();
        checkPermissions();
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
