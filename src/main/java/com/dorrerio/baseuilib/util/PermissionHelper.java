/*
 * Requests Android runtime permissions for a caller that may be an Activity, a support Fragment or
 * a platform Fragment, and reports results through the optional PermissionCallback. A request
 * first checks whether any permission wants a rationale. If one does, a dialog asks before
 * doRequestPermissions runs; otherwise the request goes straight out. The caller must forward its
 * own onRequestPermissionsResult to the static method of that name, which splits the results and
 * fires the callbacks. showSettingsDialog is a separate step for denied permissions that sends the
 * user to the app's system settings page.
 */
package com.dorrerio.baseuilib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    /**
     * Implemented by the caller object itself; each callback fires only when the caller passed to
     * this helper implements it.
     */
    public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onAllPermissionsGranted();

    }

    /**
     * Returns false at the first permission not granted; with no permissions given it returns
     * true.
     */
    public static boolean hasPermissions(Context context, String... perms) {

        // Always return true below SDK 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        for (String perm : perms)
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    public static void requestPermissions(Object object,
                                          String rationale,
                                          int requestCode,
                                          String... perms) {
        // Uses the platform's OK and Cancel strings as the rationale dialog buttons.
        requestPermissionsWithDialog(object, rationale, android.R.string.ok, android.R.string.cancel,
                requestCode, perms);
    }

    public static void requestPermissionsWithDialog(final Object object,
                                                    String rationale,
                                                    @StringRes int positiveButton,
                                                    @StringRes int negativeButton,
                                                    final int requestCode,
                                                    final String... perms) {
        // Throws IllegalArgumentException before anything else if the caller type is unsupported.
        checkCallerType(object);

        // Check if permissions should show rationale.
        boolean shouldShowRationale = false;
        for (String perm : perms)
            shouldShowRationale = shouldShowRationale || shouldShowRationale(object, perm);

        if (shouldShowRationale) {
            Activity activity = getActivityOf(object);
            // With no activity, as for a fragment that is not attached, the request is dropped
            // silently and no callback fires.
            if (activity == null)
                return;

            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doRequestPermissions(object, perms, requestCode);
                        }
                    })
                    .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the rationale reports every requested permission as
                            // denied, not just those that wanted a rationale.
                            if (object instanceof PermissionCallback) {
                                ((PermissionCallback) object).onPermissionsDenied(requestCode, Arrays.asList(perms));
                            }
                        }
                    })
                    .create()
                    .show();
        } else {
            doRequestPermissions(object, perms, requestCode);
        }
    }

    /**
     * grantResults must be parallel to permissions and at least as long, since each result is
     * matched to its permission by index.
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults,
                                                  Object object) {
        checkCallerType(object);

        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Callbacks fire in a fixed order: granted, then denied, then all-granted. Example: three
        // granted and one denied gives onPermissionsGranted with three and onPermissionsDenied
        // with one, but no onAllPermissionsGranted.
        if (!granted.isEmpty() && object instanceof PermissionCallback) {
            ((PermissionCallback) object).onPermissionsGranted(requestCode, granted);
        }

        if (!denied.isEmpty() && object instanceof PermissionCallback) {
            ((PermissionCallback) object).onPermissionsDenied(requestCode, denied);
        }

        // Empty permission arrays fire no callback at all, since both lists stay empty.
        if (!granted.isEmpty() && denied.isEmpty()) {
            if (object instanceof PermissionCallback) {
                ((PermissionCallback) object).onAllPermissionsGranted();
            }
        }
    }

    /**
     * Returns true as soon as one denied permission needs no rationale, even when no dialog could
     * be shown for lack of an activity; returns false when every one still wants a rationale or
     * the list is empty.
     */
    public static boolean showSettingsDialog(final Object object,
                                             String rationale,
                                             @StringRes int positive,
                                             @StringRes int negative,
                                             @Nullable DialogInterface.OnClickListener negativeListener,
                                             List<String> deniedPermissions) {

        // Show the settings dialog for the first permission that has no rationale
        for (String perm : deniedPermissions) {
            // The caller type is not checked here: an unsupported object yields false from
            // shouldShowRationale and a null activity, so the method returns true with no dialog.
            if (!shouldShowRationale(object, perm)) {
                final Activity activity = getActivityOf(object);
                if (activity == null)
                    return true;

                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, identified by
                                // a package URI built from the activity's package name.
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                // Started for a result with a fixed request code, so the caller's
                                // onActivityResult can recognise the return from settings.
                                startSettingsForResult(object, intent);
                            }
                        })
                        .setNegativeButton(negative, negativeListener)
                        .create()
                        .show();

                // Only the first qualifying permission leads to a dialog; the rest of the list is
                // not looked at.
                return true;
            }
        }
        return false;
    }

    /**
     * Any caller other than the three supported types gets false, so no rationale is shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRationale(Object object, String perm) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else {
            return false;
        }
    }

    /**
     * Dispatches to the request API of the caller's own type; the result comes back through that
     * caller's onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void doRequestPermissions(Object object, String[] perms, int requestCode) {
        checkCallerType(object);
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    /**
     * Returns null for unsupported callers and for fragments that have no activity.
     */
    private static Activity getActivityOf(Object object) {
        Activity activity = null;
        if (object instanceof Activity) {
            activity = (Activity) object;
        } else if (object instanceof Fragment) {
            activity = ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            activity = ((android.app.Fragment) object).getActivity();
        }
        return activity;
    }

    /**
     * Does nothing for an unsupported caller.
     */
    private static void startSettingsForResult(Object object, Intent intent) {
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, 16061);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, 16061);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, 16061);
        }
    }

    /**
     * Checks that the caller is an Activity or a Fragment.
     */
    private static void checkCallerType(Object object) {
        boolean activityUse = object instanceof Activity;
        boolean fragmentUse = object instanceof Fragment;
        boolean appFragmentUse = object instanceof android.app.Fragment;
        boolean appFragmentPermissionUse = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // A platform Fragment passes only on API 23 or higher, the level where that class gained
        // permission requests; an Activity or a support Fragment always passes.
        if (!fragmentUse && !activityUse && (!appFragmentUse || !appFragmentPermissionUse)) {
            if (appFragmentUse) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is" +
                        " android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

}
