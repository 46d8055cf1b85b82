/*
 * Asks the user at startup for the runtime permissions the app relies on, then either hands
 * control back to the splash screen or leaves it waiting for the system dialog.
 * checkNeededPermissions makes two passes over the same permissions. The first pass collects each
 * ungranted permission name. The second groups them into four topics (phone state, location,
 * storage and contacts) and gathers one localized title per topic. Strings come through
 * Utility.getContext, so the context must be set before the call.
 */
package com.tellania.Sarina.general;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionsWrapper {
    private static AlertDialog mAlertDialog;
    /**
     * Request code for the batched request; the system passes it back to the activity's
     * onRequestPermissionsResult, so that result can be told apart from requests using codes 101
     * to 107.
     */
    public static final int REQUEST_CODE_MULTIPLE_PERMISSIONS = 100;

    public static final int REQUEST_CODE_PERMISSION_READ_PHONE_STATE = 101;
    public static final int REQUEST_CODE_PERMISSION_ACCESS_FINE_LOCATION = 102;
    public static final int REQUEST_CODE_PERMISSION_ACCESS_COARSE_LOCATION = 103;
    public static final int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 104;
    public static final int REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE = 105;
    public static final int REQUEST_CODE_PERMISSION_GET_ACCOUNTS = 106;
    public static final int REQUEST_CODE_PERMISSION_READ_CONTACTS = 107;

    /**
     * Runtime permission checks exist from API 23 (Android 6.0), so all the work sits inside that
     * version test. When every permission is already granted it calls activity.init() directly;
     * otherwise it requests the missing ones in one batch and does not call init itself.
     */
    public static void checkNeededPermissions(final SplashActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionReadPhoneState;
            int permissionLocation;
            int permissionWriteExternalStorage;
            int permissionReadExternalStorage;
            int permissionGetAccounts;
            int permissionReadContacts;

            // listPermissionsNeeded holds manifest permission names for the request;
            // permissionNeedExplanation holds user-facing titles, one per topic, so it has at most
            // four entries.
            List<String> listPermissionsNeeded = new ArrayList<>();
            List<String> permissionNeedExplanation = new ArrayList<>();

            permissionReadPhoneState = activity.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
            if (permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
            }

            permissionLocation = activity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // permissionLocation is reused for the coarse check, since each check overwrites it
            // just before its own test.
            permissionLocation = activity.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            permissionWriteExternalStorage = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            permissionReadExternalStorage = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            permissionGetAccounts = activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
            if (permissionGetAccounts != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.GET_ACCOUNTS);
            }

            permissionReadContacts = activity.checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (permissionReadContacts != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
            }

            // The second pass runs the same checks again, but paired permissions share one title,
            // so missing both fine and coarse location adds a single location line, not two.
            permissionReadPhoneState = activity.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
            if (permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                permissionNeedExplanation.add(Utility.getContext().getString(R.string.permission_rationale_permission_phone_state_title));
            }

            permissionLocation = activity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCoarseLocation = activity.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionLocation != PackageManager.PERMISSION_GRANTED || permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
                permissionNeedExplanation.add(Utility.getContext().getString(R.string.permission_rationale_permission_location_title));
            }

            permissionWriteExternalStorage = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionReadExternalStorage = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED || permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
                permissionNeedExplanation.add(Utility.getContext().getString(R.string.permission_rationale_permission_storage_title));
            }

            permissionGetAccounts = activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
            permissionReadContacts = activity.checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (permissionGetAccounts != PackageManager.PERMISSION_GRANTED || permissionReadContacts != PackageManager.PERMISSION_GRANTED) {
                permissionNeedExplanation.add(Utility.getContext().getString(R.string.permission_rationale_permission_contacts_title));
            }

            // Each permission in the first list belongs to one of the four topics of the second
            // pass, so a non-empty list also yields at least one title unless a grant changes
            // between the passes.
            if (listPermissionsNeeded.size() > 0) {
                if (permissionNeedExplanation.size() > 0) {

                    // The needed-message text is followed directly by the first title, and each
                    // further title goes on its own line; with titles A and B it reads prefix + A,
                    // newline, B.
                    String message = Utility.getContext().getString(R.string.permission_rationale_permission_needed_message) + permissionNeedExplanation.get(0);

                    for (int i = 1; i < permissionNeedExplanation.size(); i++)
                        message = message + "\n" + permissionNeedExplanation.get(i);

                    // The array is sized to the list, so toArray fills it in place and the request
                    // names every missing permission in the order checked.
                    ActivityCompat.requestPermissions(
                            activity,
                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            REQUEST_CODE_MULTIPLE_PERMISSIONS);
                }
            } else {
                activity.init();
            }
        }
    }

    /**
     * Builds and shows a two-button dialog on the given activity and keeps the shown dialog in
     * mAlertDialog, replacing any earlier reference. A null listener leaves its button to just
     * dismiss the dialog.
     */
    private static void showAlertDialog(Activity activity, @Nullable String title, @Nullable String message,
                                        @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                        @NonNull String positiveText, @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                        @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        mAlertDialog = builder.show();
    }
}
