/*
 * Shows the verification screen: a header icon, a code field, and a tab bar. Save sends the
 * entered code to the registration service and records the result with
 * SharedPreferencesHelper.setValidation. The "later" link and the tab icons each start another
 * activity and finish this one. Validation is set to true only when the server answers exactly
 * "1".
 */
package com.tellania.Sarina.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.ShowFavoriteNotifications.FavoritesActivity;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.Loader;
import com.tellania.Sarina.general.Logger;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.SharedPreferencesHelper;
import com.tellania.Sarina.general.Statics;
import com.tellania.Sarina.general.Utility;

import java.io.File;

public class VerificationActivity extends Activity {
	EditText vercode_et;
	TextView save_btn;
	TextView afterver;
	MyDatabase mydb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		
		mydb = new MyDatabase();
		//set draw icon
		ImageView iconIV = (ImageView) findViewById(R.id.pnoti_header_icon);
		// The file path is the folder string plus "icon.png" with no separator added, so the
		// folder string must already end with one. If the file is missing, the layout's default
		// image stays.
		if (Constants.getFolderDir(getApplicationContext())!= null){
			File f=new File(Constants.getFolderDir(getApplicationContext()) + "icon.png");
			if (f.exists()){
				Bitmap myBitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext()) + "icon.png");
				iconIV.setImageBitmap(myBitmap);
			}
		}
		
		//Check Internet Connection
		Utility.checkInternetConnection();
		
		vercode_et=(EditText)findViewById(R.id.vercodefield);
		save_btn=(TextView)findViewById(R.id.savebtn);
		afterver=(TextView)findViewById(R.id.verifafter);
		
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is sent as typed. An empty field still produces a request.
				String vercode=vercode_et.getText().toString();
				verificationRequest(vercode);
			}
		});
		afterver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping verification stores false, then opens the main screen and closes this
				// one.
				SharedPreferencesHelper.setValidation(false);
				Intent intent=new Intent(VerificationActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		//Tab Bar
		ImageView favoritesiv = (ImageView) findViewById(R.id.favorite_imageview);
		// Each tab icon starts its screen and finishes this activity, so back does not return
		// here.
		favoritesiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), FavoritesActivity.class));
				finish();
			}
		});
		ImageView groupsiv = (ImageView) findViewById(R.id.groups_imageview);
		groupsiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), GroupsActivity.class));
				finish();
			}
		});
		ImageView homeiv = (ImageView) findViewById(R.id.home_imageview);
		homeiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
			}
		});
		ImageView settingsiv = (ImageView) findViewById(R.id.settings_imageview);
		settingsiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
				finish();
			}
		});
		ImageView profileiv = (ImageView) findViewById(R.id.profile_imageview);
		profileiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
				finish();
			}
		});
				
	}
	
/**
 * Does nothing on the network when offline and only shows the no-internet message. Otherwise it
 * shows the loader and issues one GET through the shared queue. Both the success and error
 * callbacks dismiss the loader before showing a dialog.
 */
private void verificationRequest(String vercode) {
		
		if (Utility.hasConnection()) {
			//Show Loader
			Loader.showLoader(VerificationActivity.this);			
			
			String deckey = SharedPreferencesHelper.getDecryptKey();
			
			// The code is URI-encoded, so "12 34" is sent as "12%2034". The device key is inserted
			// as stored.
			String url = "https://service.example/Services.aspx?module=LN_NewRegisterVerify_ALB&DeviceID=" + deckey + 
				"&VerCode="+Uri.encode(vercode);
			
		
			RequestQueue queue = Utility.getRequestQueue();
			Logger.i("verification Request: " + url);
			StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
		        @Override
		        public void onResponse(String response) {
		        	Logger.i("verification Response: " + response);
		        	
		        	//Dismiss Loader
		        	Loader.dismissLoader();
		        	
		        	// Only the exact body "1" counts as success. A body such as "1\n" or "0" takes
		        	// the error branch.
		        	if(response.equals("1"))
		        	{
		        		new SweetAlertDialog(VerificationActivity.this,SweetAlertDialog.SUCCESS_TYPE)
		        		.setTitleText("انجام شد!")
		        		.setContentText("نام کاربری با موفقیت ثبت شد :)")
		        		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								SharedPreferencesHelper.setValidation(true);
								startActivity(new Intent(getApplicationContext(), MainActivity.class));
								finish();
								
							}
						})
		        		.show();
		        		// Validation is stored as soon as the response arrives. The dialog's
		        		// confirm button sets it again before opening MainActivity and closing
		        		// this screen.
		        		SharedPreferencesHelper.setValidation(true);
		        	}
		        	else
		        	{
		        		new SweetAlertDialog(VerificationActivity.this, SweetAlertDialog.ERROR_TYPE)
						.setTitleText("انجام نشد!")
						.setContentText("کد فعالسازی معتبر نمی باشد لطفا مجددا تلاش کنید.")
						.show();
		        		// A rejected code stores false and leaves the user on this screen to try
		        		// again.
		        		SharedPreferencesHelper.setValidation(false);
		
			
		        	}
		        }
		    }, new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	//Dismiss Loader
		        	
		        	Loader.dismissLoader();
		        	// Network failures and timeouts land here after the retries set below are used
		        	// up.
		        	Utility.showServerError(VerificationActivity.this);
		        }
		    });	
			
			// Timeout, retry count and backoff multiplier come from Statics, so every request
			// built with them behaves the same.
			strReq.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS, Statics.DEFAULT_MAX_RETRIES, Statics.DEFAULT_BACKOFF_MULT));
			queue.add(strReq);
		
	   } else {
		
		Utility.showNoInternet(VerificationActivity.this);
	
	}
   }
}
