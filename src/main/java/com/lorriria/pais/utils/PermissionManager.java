/*
 * Requests runtime permissions through the AndroidX compat APIs and reports the outcome to an
 * IPermissionsListener. requestApplicationPermissionsIfNeeded keeps only the given names that the
 * app's manifest declares and that are not yet granted. It then asks the system for them under one
 * fixed request code, or calls the granted callback at once. The activity's permission-result
 * callback must pass its arguments on to handlePermissionResponse, which ignores any other request
 * code. The other public helpers read the declared permission list and the grant state for any
 * Context.
 */
package com.lorriria.pais.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorriria.pais.interfaces.IPermissionsListener;

import java.util.ArrayList;

public class PermissionManager {
  /**
   * The same code is sent with the request and checked in handlePermissionResponse, so results of
   * the activity's other requests are not taken for these; 32589 fits under the short maximum of
   * 32767.
   */
  private static final short REQUEST_CODE_PERMISSIONS = 32589;

  public static void requestApplicationPermissionsIfNeeded(Activity activity,
                                                           ArrayList<String> permissions,
                                                           IPermissionsListener permissionsListener) {
    // If any argument is null, nothing is requested and the listener is never called.
    if (activity != null && permissions != null && permissionsListener != null) {
      ArrayList<String> permissionsForRequest = new ArrayList<>();
      // request all permissions that are used by applications
      // and still not granted
      for (String nextPermission : permissions) {
        // Names not declared in the manifest are dropped without notice, because the system does
        // not grant an undeclared permission.
        if (isPermissionUsedByApplication(activity, nextPermission)
            && !isPermissionGranted(activity, nextPermission)) {
          shouldRequestPermissionWithExplanation(activity, nextPermission);
          permissionsForRequest.add(nextPermission);
        }
      }
      // Example: given two declared permissions with one already granted, only the other is
      // requested; if both are granted, the listener gets an empty array instead.
      if (permissionsForRequest.size() > 0) {
        requestPermissions(activity, permissionsForRequest.toArray(new String[0]));
      } else {
        // if all needed permissions are granted - call OnGranted callback
        permissionsListener.doOnPermissionsGranted(new String[0]);
      }
    }
  }

  private static void requestPermissions(Activity activity, String[] permissions) {
    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);
  }

  public static void handlePermissionResponse(int requestCode, String[] permissions,
                                              int[] grantResults,
                                              IPermissionsListener permissionsListener) {
    // Responses with another request code, or with empty arrays (which the system delivers when
    // the request is cancelled), are ignored without a callback; otherwise only the first grant
    // result decides, and the whole permissions array goes to whichever callback runs.
    if (requestCode == REQUEST_CODE_PERMISSIONS
        && permissions != null && permissions.length > 0
        && grantResults != null && grantResults.length > 0) {
      // Request result handled
      // check result
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // permission granted
        permissionsListener.doOnPermissionsGranted(permissions);
      } else {
        // permission denied
        permissionsListener.doOnPermissionsDenied(permissions);
      }
    }
  }

  private static boolean shouldRequestPermissionWithExplanation(
      Activity activity, String permission) {
    boolean resultFlag = false;
    // Returns false for a null activity or an empty name; otherwise the system's rationale hint.
    if (activity != null && !TextUtils.isEmpty(permission)) {
      resultFlag = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
    return resultFlag;
  }

  public static boolean isPermissionGranted(Context context, String permission) {
    boolean resultValue = false;
    // A null context or an empty name counts as not granted.
    if (context != null && !TextUtils.isEmpty(permission)) {
      resultValue = ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
    }
    return resultValue;
  }

  private static boolean isPermissionUsedByApplication(Activity activity, String permission) {
    boolean isUsedByApplication = false;
    try {
      // GET_PERMISSIONS fills requestedPermissions with the manifest's declared names; the field
      // is null when the manifest declares none.
      PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
          activity.getPackageName(), PackageManager.GET_PERMISSIONS);
      if (packageInfo.requestedPermissions != null) {
        for (String nextRequestedPermission : packageInfo.requestedPermissions) {
          // Exact string match, so the full permission name must be passed, such as
          // android.permission.CAMERA.
          if (nextRequestedPermission.equals(permission)) {
            isUsedByApplication = true;
            break;
          }
        }
      }
    } catch (Exception e) {
      // application exception
      isUsedByApplication = false;
    }
    return isUsedByApplication;
  }

  public static String[] getAllApplicationPermissions(Context context) {
    String[] allApplicationPermissions = null;
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
          context.getPackageName(), PackageManager.GET_PERMISSIONS);
      allApplicationPermissions = packageInfo.requestedPermissions;
    } catch (Exception e) {
      // application exception
      allApplicationPermissions = null;
    }
    // A failed lookup and a manifest with no permissions both give an empty array, so callers can
    // loop over it without a null check.
    if (allApplicationPermissions == null) {
      allApplicationPermissions = new String[0];
    }
    return allApplicationPermissions;
  }

  public static ArrayList<String> getAllUngrantedPermissions(Context context) {
    ArrayList<String> ungrantedPermissions = new ArrayList<>();
    String[] allApplicationPermissions = getAllApplicationPermissions(context);
    for (String nextPermission : allApplicationPermissions) {
      if (!isPermissionGranted(context, nextPermission)) {
        ungrantedPermissions.add(nextPermission);
      }
    }
    // Holds each declared permission that is not granted right now; an empty list means all are
    // granted or none could be read.
    return ungrantedPermissions;
  }
}
