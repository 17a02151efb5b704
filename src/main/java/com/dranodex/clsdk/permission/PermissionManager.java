/*
 * Asks at runtime for each manifest-declared permission not yet granted, then calls the finish
 * listener. It calls it at once when nothing is missing; otherwise it waits until a result with
 * its request code reaches onRequestPermissionsResult, whatever the user chose. The host activity
 * must forward that result, or the second case never finishes.
 */
package com.dranodex.clsdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dranodex.clsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class PermissionManager {
    public interface OnAllFinishListener { void onAllFinish(); }

    /**
     * Results carrying any other code are ignored, so the host can pass every result through.
     */
    private static final int REQUEST_CODE = 1001;
    private final Activity activity;
    private final OnAllFinishListener listener;

    private PermissionManager(Activity activity, OnAllFinishListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static PermissionManager create(Activity activity, OnAllFinishListener listener) {
        return new PermissionManager(activity, listener);
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        try {
            // requestedPermissions is null when the manifest declares none. That, like a failed
            // package lookup, lands in the catch with an empty list, so the listener fires at
            // once.
            for (String permission : activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (Exception e) {
            LogUtil.i("no declared permissions: " + e);
        }
        if (missing.isEmpty()) {
            listener.onAllFinish();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // grantResults is not read, so a denial finishes just like a grant.
            listener.onAllFinish();
        }
    }
}
