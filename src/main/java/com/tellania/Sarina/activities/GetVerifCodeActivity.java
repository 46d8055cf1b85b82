/*
 * Sign-up screen that collects a name and mobile number and registers them with the server in two
 * chained GET requests. Tapping the button saves the entered values and then sends the
 * registration request. Only when that succeeds are the profile and app version sent, and only
 * when the second request succeeds does the screen move to VerificationActivity and close. One
 * loader spans both requests: it is shown before the first and dismissed on either request's error
 * or on the second's success. Both requests need a stored decrypt key, which is sent as the device
 * id.
 */
package com.tellania.Sarina.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tellania.Sarina.R;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.Loader;
import com.tellania.Sarina.general.Logger;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.SharedPreferencesHelper;
import com.tellania.Sarina.general.Statics;
import com.tellania.Sarina.general.Utility;

import java.io.File;

public class GetVerifCodeActivity extends Activity {

    EditText username_et;
    EditText cellno_et;
    TextView getcode_btn;
    MyDatabase mydb;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_verification_code);
        if(Constants.getFolderDir(getApplicationContext())!=null) {
            ImageView iconIV = (ImageView) findViewById(R.id.pnoti_header_icon);
            File file = new File(Constants.getFolderDir(getApplicationContext())+"icon.png");
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext())+"icon.png");
                iconIV.setImageBitmap(bitmap);
            }
        }
        Utility.checkInternetConnection();

        sharedpreferences = getSharedPreferences("noti_settings", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        mydb = new MyDatabase();

        username_et = (EditText)findViewById(R.id.usernamefield);
        cellno_et = (EditText)findViewById(R.id.cellnofield);
        getcode_btn = (TextView)findViewById(R.id.getvercodebtn);

        String name = SharedPreferencesHelper.getName();
        String cellno = SharedPreferencesHelper.getCellNo();

        // The fields are prefilled only when both a saved name and a saved cell number exist; one
        // alone is ignored.
        if(name!=null && cellno!=null){
            username_et.setText(name);
            cellno_et.setText(cellno);
        }

        getcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get sign up verification code
                if(username_et.getText().toString().length() != 0 && cellno_et.getText().toString().length() != 0) {

                    // The raw text is stored, so a later prefill shows the name with its original
                    // spacing.
                    SharedPreferencesHelper.saveNameAndCellNo(username_et.getText().toString(),cellno_et.getText().toString());

                    // Each run of whitespace in the name becomes a single dot before sending, so
                    // "a  b c" is sent as "a.b.c".
                    getVerificationCodeRequest(username_et.getText().toString().replaceAll("\\s+","."), cellno_et.getText().toString());

                }else {
                    // When either field is empty, nothing is saved or sent and only a long toast
                    // is shown.
                    Toast.makeText(getApplicationContext(), "\u0646\u0627\u0645 \u0648 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void getVerificationCodeRequest(final String username, final String cellno){
        // Without a connection, Utility shows its no-internet message and no loader is shown.
        if (Utility.hasConnection()) {
            Loader.showLoader(this);
            String url;
            String deckey = SharedPreferencesHelper.getDecryptKey();
            // Without a decrypt key, the loader is dismissed and the method returns silently, with
            // no request and no message.
            if (deckey != null) {
                url = "https://api.example/Services.aspx?module=LN_NewRegister_ALB&DeviceID=" + deckey + "&UserName=" + Uri.encode(username) + "&Cell=" + Uri.encode(cellno);
            }else{
                Loader.dismissLoader();
                return;
            }
            RequestQueue queue = Utility.getRequestQueue();
            Logger.i("getVerificationCode Request: " + url);
            StringRequest strReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.i("getVerificationCode Response: " + response);
                            // The loader is left showing; sendAppVersionRequest dismisses it when
                            // its own request finishes.
                            sendAppVersionRequest(username, cellno);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Loader.dismissLoader();
                    Utility.showServerError(GetVerifCodeActivity.this);
                }
            });
            // The timeout and retry count come from Statics, and backoff uses Volley's default
            // multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS,
                    Statics.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(strReq);
        }else{
            Utility.showNoInternet(this);
        }
    }

    private void sendAppVersionRequest(final String username, final String cellno){
        if (Utility.hasConnection()) {

            String deckey = SharedPreferencesHelper.getDecryptKey();
            // A missing key ends the method here, before any request is built.
            if (deckey == null) {
                return;
            }
            // pInfo stays null when the package lookup throws; the exception is only printed and
            // logged.
            PackageInfo pInfo = null;
            try {
                PackageManager manager = this.getApplicationContext().getPackageManager();
                pInfo = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Logger.e("Error", e);
            }
            // Family, Birthday and Email are sent empty; only the device id, name, cell number and
            // version name carry values.
            String url = "https://api.example/Services.aspx?module=LN_DeviceUserSet_ALB&DeviceID=" + deckey + "&Name="+Uri.encode(username)+"&Family=&Birthday=&CellNo="+Uri.encode(cellno)+"&Email=&ver="+pInfo.versionName;
            // Uri.encode already turns spaces in the name and number into %20, so this replacement
            // only changes whitespace in the unencoded parts; for example, a version name "6.0
            // beta" becomes "6.0.beta".
            url = url.replaceAll("\\s+",".");
            RequestQueue queue = Utility.getRequestQueue();
            Logger.i("sendAppVersion Request: " + url);
            StringRequest strReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Logger.i("sendAppVersion Response: " + response);
                            Loader.dismissLoader();

                            // Finishing keeps this screen out of the back stack once
                            // VerificationActivity is shown.
                            startActivity(new Intent(getApplicationContext(), VerificationActivity.class));
                            finish();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Loader.dismissLoader();
                    Utility.showServerError(GetVerifCodeActivity.this);
                }
            });
            strReq.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS,
                    Statics.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(strReq);
        }else{
            Utility.showNoInternet(this);
        }
    }
}
