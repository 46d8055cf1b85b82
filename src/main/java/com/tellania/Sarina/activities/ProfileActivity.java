package com.tellania.Sarina.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tellania.Sarina.BuildConfig;
import com.tellania.Sarina.R;
import com.tellania.Sarina.general.Loader;
import com.tellania.Sarina.general.Logger;
import com.tellania.Sarina.general.MyProfile;
import com.tellania.Sarina.general.SharedPreferencesHelper;
import com.tellania.Sarina.general.Statics;
import com.tellania.Sarina.general.Utility;

/**
 * Shows the saved profile; save keeps it locally and sends it to the server with the app version.
 * Name and mobile are required.
 */
public class ProfileActivity extends BaseActivity {

    private EditText name_et, family_et, cellno_et, email_et, birthdate_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        configFooter(FOOTER_TAB_PROFILE);

        name_et = (EditText) findViewById(R.id.namefield);
        family_et = (EditText) findViewById(R.id.familyfield);
        cellno_et = (EditText) findViewById(R.id.cellnofield);
        email_et = (EditText) findViewById(R.id.emailfield);
        birthdate_et = (EditText) findViewById(R.id.birthdatefield);

        MyProfile profile = SharedPreferencesHelper.getProfile();
        name_et.setText(profile.getName());
        family_et.setText(profile.getFamily());
        cellno_et.setText(profile.getCellno());
        email_et.setText(profile.getEmail());
        birthdate_et.setText(profile.getBirthdate());

        TextView save_btn = (TextView) findViewById(R.id.savebtn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = name_et.getText().toString();
                String cellno = cellno_et.getText().toString();
                if (name.length() == 0 || cellno.length() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.profile_required, Toast.LENGTH_LONG).show();
                    return;
                }
                SharedPreferencesHelper.saveProfile(name, family_et.getText().toString(), cellno,
                        email_et.getText().toString(), birthdate_et.getText().toString());
                sendProfileRequest(SharedPreferencesHelper.getProfile());
            }
        });
    }

    private void sendProfileRequest(MyProfile profile) {
        if (!Utility.hasConnection()) {
            Utility.showNoInternet(this);
            return;
        }
        Loader.showLoader(this);
        String url = Statics.URL + "module=LN_DeviceUserSet_ALB&DeviceID=" + encryptKey
                + "&Name=" + Uri.encode(profile.getName()) + "&Family=" + Uri.encode(profile.getFamily())
                + "&Birthday=" + Uri.encode(profile.getBirthdate()) + "&CellNo=" + Uri.encode(profile.getCellno())
                + "&Email=" + Uri.encode(profile.getEmail()) + "&ver=" + BuildConfig.VERSION_NAME;
        Logger.i("sendProfile Request: " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.i("sendProfile Response: " + response);
                        Loader.dismissLoader();
                        Toast.makeText(getApplicationContext(), R.string.profile_saved, Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Loader.dismissLoader();
                Utility.showServerError(ProfileActivity.this);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS,
                Statics.DEFAULT_MAX_RETRIES, Statics.DEFAULT_BACKOFF_MULT));
        Utility.getRequestQueue().add(strReq);
    }
}
