/*
 * Shows and dismisses a single modal progress dialog held in one static field. Both methods post
 * their dialog work through the UI handler from Utility, and the field always refers to the most
 * recently shown dialog.
 */
package com.tellania.Sarina.general;

import android.app.Activity;
import android.app.ProgressDialog;

public class Loader {

    private static ProgressDialog progressDialog;

    public static void showLoader(final Activity activity) {
        if (activity != null) {
            Utility.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A loader still on screen is closed first, so that dismissLoader reaches the one shown
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // The title is empty and the dialog is indeterminate.
                    progressDialog = ProgressDialog.show(activity, "", "لطفا کمی صبر کنید...", true);
                }
            });
        }
    }

    /**
     * The immediate dismiss closes the current dialog at once. The posted one runs behind any show
     * already queued on that handler, so a loader shown just before this call is also closed.
     */
    public static void dismissLoader() {
        if (progressDialog != null)
            progressDialog.dismiss();
        Utility.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }

}
