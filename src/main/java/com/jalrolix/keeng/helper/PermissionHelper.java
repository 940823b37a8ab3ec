/*
 * Wraps Android runtime permission checks and requests so that callers never see an exception.
 * Before API 23 (M), requests do nothing and checks answer as if the permission were granted. When
 * an exception is thrown, it is logged and the method falls back to that same answer. The storage
 * and camera helpers collect only the permissions currently denied and request them in one batch.
 */
package com.jalrolix.keeng.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static void requestPermission(Activity aActivity, String s, int requestCode) {
        // The user's answer arrives later through the activity's onRequestPermissionsResult,
        // tagged with requestCode.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                aActivity.requestPermissions(new String[]{s}, requestCode);
            }
        } catch (SecurityException e) {
            // SecurityException gets its own catch but is handled the same as any other exception.
            ExceptionUtils.logException("PermissionHelper", e);
        } catch (Exception e) {
            ExceptionUtils.logException("PermissionHelper", e);
        }
    }

    public static void requestPermissions(Activity aActivity, String[] permissions, int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                aActivity.requestPermissions(permissions, requestCode);
            }
        } catch (SecurityException e) {
            ExceptionUtils.logException("PermissionHelper", e);
        } catch (Exception e) {
            ExceptionUtils.logException("PermissionHelper", e);
        }
    }

    /**
     * Asks only for what is denied. For example, with write granted and read denied, it requests
     * read alone and returns true; false means nothing was requested and the caller can proceed at
     * once.
     */
    public static boolean requestStoragePermissions(Activity aActivity, int requestCode) {
        List<String> permissionList = new ArrayList<String>();
        if (isPermissionDenied(aActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (isPermissionDenied(aActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionList.isEmpty()) {
            return false;
        }
        PermissionHelper.requestPermissions(aActivity, permissionList.toArray(new String[permissionList.size()]), requestCode);
        return true;
    }

    /**
     * Same as requestStoragePermissions with CAMERA added as a third candidate, in write, read,
     * camera order.
     */
    public static boolean requestCameraStoragePermissions(Activity aActivity, int requestCode) {
        List<String> permissionList = new ArrayList<String>();
        if (isPermissionDenied(aActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (isPermissionDenied(aActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (isPermissionDenied(aActivity, Manifest.permission.CAMERA)) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (permissionList.isEmpty()) {
            return false;
        }
        PermissionHelper.requestPermissions(aActivity, permissionList.toArray(new String[permissionList.size()]), requestCode);
        return true;
    }

    // true when none of the storage permissions is denied
    public static boolean isStoragePermissionGranted(Context aContext) {
        return !isPermissionDenied(aContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !isPermissionDenied(aContext, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // true when none of the storage and camera permissions is denied
    public static boolean isCameraStoragePermissionGranted(Context aContext) {
        return !isPermissionDenied(aContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !isPermissionDenied(aContext, Manifest.permission.READ_EXTERNAL_STORAGE) && !isPermissionDenied(aContext, Manifest.permission.CAMERA);
    }

    /**
     * Below API 23 this reports not denied, and after an exception it also returns false, so
     * failures look like a granted permission.
     */
    public static boolean isPermissionDenied(Context aContext, String permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return aContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
            }
            return false;
        } catch (SecurityException e) {
            ExceptionUtils.logException("PermissionHelper", e);
        } catch (Exception e) {
            ExceptionUtils.logException("PermissionHelper", e);
        }
        return false;
    }

    /**
     * Returns true both below API 23 and after an exception, matching the fallback of
     * isPermissionDenied.
     */
    public static boolean isPermissionGranted(Context aContext, String permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return aContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            return true;
        } catch (SecurityException e) {
            ExceptionUtils.logException("PermissionHelper", e);
        } catch (Exception e) {
            ExceptionUtils.logException("PermissionHelper", e);
        }
        return true;
    }

    /**
     * Negates shouldShowRequestPermissionRationale, which is also false before the permission has
     * ever been requested, so a true result is meaningful only after at least one request. Below
     * API 23 and after an exception it returns false.
     */
    public static boolean isPermissionPermanentlyDenied(Activity aActivity, String s) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return !ActivityCompat.shouldShowRequestPermissionRationale(aActivity, s);
            }
            return false;
        } catch (SecurityException e) {
            ExceptionUtils.logException("PermissionHelper", e);
        } catch (Exception e) {
            ExceptionUtils.logException("PermissionHelper", e);
        }
        return false;
    }
}
