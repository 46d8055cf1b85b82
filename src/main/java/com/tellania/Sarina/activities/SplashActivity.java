/*
 * Startup screen that registers the device, fetches its look and settings from the server, and
 * then opens the next screen. On M and later, onCreate hands the permission check to
 * PermissionsWrapper, and init runs from onRequestPermissionsResult; on older versions onCreate
 * calls init directly. init shows the version and any cached splash image, then chooses a path
 * from network state, the phone-state permission and whether a decrypt key is stored. With a
 * connection and that permission, it starts a chain of four Volley requests (register, splash and
 * icon, category list, times), where each success listener queues the next. The last listener
 * picks the activity to open.
 */
package com.tellania.Sarina.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tellania.Sarina.DeviceSplashIconGetResponse;
import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.Category;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.Logger;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.PermissionsWrapper;
import com.tellania.Sarina.general.SharedPreferencesHelper;
import com.tellania.Sarina.general.Statics;
import com.tellania.Sarina.general.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.hockeyapp.android.CrashManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Key that identifies this device to the server. It is loaded from SharedPreferencesHelper
     * when one is stored, or else taken from the register response. The category and times
     * requests send it as their device id, so it must be set before either of them runs.
     */
    private String DecKey;
    private RequestQueue volleyQueue;
    private MyDatabase mydb;
    private TextView txtVersion;
    private RelativeLayout splashRL;
    /**
     * Stays true until init finds a stored decrypt key. It decides whether the storage folder is
     * made, whether an offline start shows an error or opens the main screen, and whether an
     * unvalidated device goes to GetVerifCodeActivity.
     */
    private boolean isFirstTime=true;
    /**
     * Each flag is checked at the start of its request's success listener and set at the end. So
     * each step's body runs at most once per activity instance. Nothing resets them, so a step
     * cannot run again on the same instance.
     */
    boolean getDecKeyResponseReceived = false;
    boolean getSplashIconResponseReceived = false;
    boolean getCategoryListResponseReceived = false;
    boolean getTimesResponseReceived = false;
    /**
     * The layout is set before the permission check, so the splash is visible while the permission
     * dialog is open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check Permissions Now

        setContentView(R.layout.activity_splash);
        // On M and later, init is not called here. It runs from onRequestPermissionsResult, so the
        // views, the database and the queue fields stay null until that callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PermissionsWrapper.checkNeededPermissions(this);
        else
            init();
    }
    /**
     * Must run after setContentView, because it looks up the splash layout and the version text.
     * It sets up the fields, shows a cached splash if one exists, and then takes one of four
     * paths. With network and the phone-state permission, it starts the request chain after a
     * delay. With network but no permission, it opens the main screen or closes. Offline on a
     * first run, it shows the no-internet message. Offline on a later run, it opens the main
     * screen from local data.
     */
    public void init(){
        mydb = new MyDatabase();
        volleyQueue= Utility.getRequestQueue();
        splashRL=(RelativeLayout)findViewById(R.id.splashrl);
        txtVersion=(TextView)findViewById(R.id.txtVersion);
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            // Reads versionName from the installed package info. A NameNotFoundException only
            // leaves the text as the layout set it.
            txtVersion.setText("Ver: " + info.versionName+"  notify-app.example");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The file path is built by plain concatenation, so the folder path from getFolderDir must
        // end with a separator for splash.png to land inside it. A null folder skips the cached
        // image.
        if(Constants.getFolderDir(getApplicationContext())!= null) {
            File file = new File(Constants.getFolderDir(getApplicationContext())+"splash.png");

            if(file.exists()){
                Bitmap bitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext())+"splash.png");
                Drawable dr = new BitmapDrawable(bitmap);
                splashRL.setBackground(dr);
            }
        }
        // Check Decrypt  Key
        if(SharedPreferencesHelper.hasDecryptKey())
            isFirstTime=false;
        if(!isFirstTime) {
            DecKey = SharedPreferencesHelper.getDecryptKey();
        }
        if(isFirstTime){
            // Make Folder
            File folder = new File(Environment.getExternalStorageDirectory(), "pNoti");
            folder.mkdir();
        }

        // Check DB
        Logger.i("SplashActivity , isfirst time: " + isFirstTime);
        Logger.i("SplashActivity , Category table Size:   " + mydb.getCategorySize() );
        Logger.i("SplashActivity , Notification table Size:   " + mydb.getNotificationSize() );
               // Check Internet connection
        if (Utility.hasConnection()) {
            Logger.i("SplashActivity , Network is available");
            // Send Service to get Dec key , Splash , ...
            // Send request after 1 sec
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) ||  Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
                // The Handler is bound to the looper of the calling thread, which is the main
                // thread in both callers of init. The register request is therefore queued 1000 ms
                // later on the UI thread, which leaves the splash on screen for at least that
                // long.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDecryptKeyRequest();
                    }
                }, 1000);
            } else {
                // Without the phone-state permission the device can't register: a registered
                // device goes on with its local data, a new one closes
                if (!isFirstTime) {
                    // The category list is built from what the local database already holds, so
                    // the main screen can open without a server call.
                    mydb.createCategoryList();
                    startActivity(new Intent(Utility.getContext(), MainActivity.class));
                }
                // finish runs on both branches. A first-run device without the permission simply
                // closes.
                finish();
            }
        } else {
            Logger.i("SplashActivity , Network is Disconnected");
            if(Constants.getFolderDir(getApplicationContext())!= null) {
                File file = new File(Constants.getFolderDir(getApplicationContext())+"splash.png");

                if(file.exists()){
                    Bitmap bitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext())+"splash.png");
                    Drawable dr = new BitmapDrawable(bitmap);
                    splashRL.setBackground(dr);
                }
            }
            if (isFirstTime) {
                // Show message , Connect to wifi or enable LTE. Splash show
                Utility.showNoInternet(this);
            } else {
                // No Internet , Create Category List from local data
                mydb.createCategoryList();
                // The main screen opens after Constants.SPLASH_DISPLAY_LENGTH milliseconds. finish
                // then removes the splash from the back stack, so pressing back from the main
                // screen does not return here.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Utility.getContext(), MainActivity.class));
                        finish();
                    }
                }, Constants.SPLASH_DISPLAY_LENGTH);
            }
        }
    }
    /**
     * Only the request code PermissionsWrapper.REQUEST_CODE_MULTIPLE_PERMISSIONS is handled here.
     * The result only picks which toast to show, because init runs after both outcomes and makes
     * its own READ_PHONE_STATE check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PermissionsWrapper.REQUEST_CODE_MULTIPLE_PERMISSIONS: {
                // All seven permissions start out as granted, so a permission missing from the
                // returned arrays counts as granted. Only entries the system returned can turn one
                // to denied.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Fill with defaults
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check all needed permissions
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        ) {
                    // All Permissions Granted
                    Toast.makeText(this, getString(R.string.permission_granted_message), Toast.LENGTH_SHORT).show();

                } else {
                    // Permission Denied
                    Toast.makeText(this, getString(R.string.permission_not_granted_message), Toast.LENGTH_LONG).show();
                }
                // init runs whether or not every permission was granted. On denial, its own
                // phone-state check sends a first-run device to finish.
                init();
            }
            break;
            default: {
                // Any other request code goes to the default Activity handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * First link of the chain. It registers the hardware id and takes the whole response body,
     * unparsed, as the decrypt key. If the connection is lost, it shows the no-internet message
     * and the chain never starts.
     */
    private void getDecryptKeyRequest(){
        // Register device and get the decrypt key
        if (Utility.hasConnection()) {
            volleyQueue= Utility.getRequestQueue();
            final TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs READ_PHONE_STATE. init checks that permission before it schedules
            // this method.
            final  String IMEI  = mngr.getDeviceId(); // imei number
            // The id is appended to the query string without URL encoding.
            String url = "https://notify-service.example/Services.aspx?module=LN_DeviceRegister_ALB&deviceid=" + IMEI;
            Logger.i("getDecryptKey Request: " + url);
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                    if(!getDecKeyResponseReceived) {

                        Logger.i("getDecryptKey Response received");
                        DecKey=response;
                        // Stores the hardware id together with the new key through
                        // SharedPreferencesHelper.
                        SharedPreferencesHelper.saveDeviceId(IMEI,DecKey);

                        //save default settings
                        SharedPreferences sharedpreferences = getSharedPreferences("noti_settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("voice_state", "1");
                        editor.putString("show_friends_bd", "0");
                        editor.putString("send_my_bd", "0");
                        editor.putString("sleep_time", "0");
                        editor.putString("noti_count", "5");
                        editor.apply();

                        // The next request is only queued here, so the flag below is set before
                        // the splash response arrives.
                        getSplashIconRequest(DecKey);
                        getDecKeyResponseReceived = true;
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A register failure ends the chain at this step. Only the server-error
                    // message is shown, and no further request or screen follows.
                    Utility.showServerError(SplashActivity.this);
                }
            });

            // Timeout and retry count come from Statics, and the backoff multiplier is the Volley
            // default. The same policy is used for every request in the chain.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS, Statics.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            volleyQueue.add(strReq);
        }
        else{
            Utility.showNoInternet(this);
        }
    }

    /**
     * Second link of the chain. It compares the splash and icon ids returned by the server with
     * those stored in noti_settings. It downloads an image only when its id differs or its cached
     * file is missing. It then moves on to the category list.
     */
    private void getSplashIconRequest(String deviceID){
        // Check Internet connection
        if (Utility.hasConnection()) {
            volleyQueue= Utility.getRequestQueue();
            String url = "https://notify-service.example/Services.aspx?module=LN_DeviceSplashIconGet_ALB&DeviceID=" + deviceID;
            Logger.i("getSplashIcon Request: " + url);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(!getSplashIconResponseReceived) {
                        Logger.i("getSplashIcon Response: " + response.toString());
                        //Use GSON to extract splashid iconid splashimage and splashicon
                        Gson gson = new Gson();
                        // Gson maps the JSON onto DeviceSplashIconGetResponse. Only spalshid,
                        // iconid, splashImage and iconImage are used below.
                        DeviceSplashIconGetResponse responseObject = gson.fromJson(response.toString(), DeviceSplashIconGetResponse.class);

                        // Check File
                        SharedPreferences sharedpreferences = getSharedPreferences("noti_settings", Context.MODE_PRIVATE);
                        // Both ids default to 0 when never stored. Example: stored 0 and server 7
                        // means a download; stored 7, server 7 and the file present means the
                        // cached splash is kept.
                        int iconId = sharedpreferences.getInt("icon_id",0);
                        int splashId = sharedpreferences.getInt("splash_id",0);
                        if (Constants.getFolderDir(getApplicationContext())!= null) {
                            File fileSplash = new File(Constants.getFolderDir(getApplicationContext()) + "splash.png");

                            File fileIcon = new File(Constants.getFolderDir(getApplicationContext()) + "icon.png");
                            // The cached splash is kept only when the ids match and the file
                            // exists. If either check fails, the image is downloaded again.
                            if (splashId == responseObject.spalshid && fileSplash.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext()) + "splash.png");
                                Drawable dr = new BitmapDrawable(bitmap);
                                splashRL.setBackground(dr);
                            } else {
                                //Splash Diff
                                //Getting image from url
                                String imgURL = responseObject.splashImage;
                                // In Volley's ImageRequest, a max width and height of 0 mean no
                                // resizing, so the bitmap is decoded at its full size.
                                ImageRequest request = new ImageRequest(imgURL,
                                        new com.android.volley.Response.Listener<Bitmap>() {
                                            @SuppressLint("NewApi")
                                            @Override
                                            public void onResponse(Bitmap response) {
                                                FileOutputStream out = null;
                                                try {
                                                    // The download overwrites splash.png in the same
                                                    // folder that init reads on the next start.
                                                    out = new FileOutputStream(Constants.getFolderDir(getApplicationContext()) + "splash.png");
                                                    response.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                    // PNG is a lossless format, the compression factor (100) is ignored
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    try {
                                                        if (out != null) {
                                                            out.close();
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The new splash is shown from the bitmap in memory,
                                                // so what the user sees does not depend on the file
                                                // write.
                                                Drawable dr = new BitmapDrawable(response);
                                                splashRL.setBackground(dr);
                                                // UPDATE SPLASH ID
                                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                                // The id is saved inside the download listener.
                                                // After a failed download the old id stays, and the
                                                // next start compares the ids again.
                                                editor.putInt("splash_id", responseObject.spalshid);
                                                editor.apply();

                                            }
                                        }, 0, 0, null,null,
                                        new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Logger.e("Image Not Downloaded", error);
                                            }
                                        });
                                volleyQueue.add(request);
                            }
                            // The icon is fetched when its id differs or icon.png is missing. It
                            // is only stored here and is never shown on this screen.
                            if (iconId != responseObject.iconid || !fileIcon.exists()) {
                                // Icon Diff
                                // Getting image from url
                                String imgURL = responseObject.iconImage;
                                ImageRequest request = new ImageRequest(imgURL,
                                        new com.android.volley.Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(Bitmap response) {
                                                FileOutputStream out = null;
                                                try {
                                                    out = new FileOutputStream(Constants.getFolderDir(getApplicationContext()) + "icon.png");
                                                    response.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                    // PNG is a lossless format, the compression factor (100) is ignored
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    try {
                                                        if (out != null) {
                                                            out.close();
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                        }, 0, 0, null,null,
                                        new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Logger.e("Image Not Downloaded", error);
                                            }
                                        });
                                volleyQueue.add(request);
                                //Update ICON ID from Shareprif
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putInt("icon_id", responseObject.iconid);
                                editor.apply();
                            }
                        }

                        // Get Category List
                        getCategoryListRequest();
                        getSplashIconResponseReceived = true;
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure of this request is only logged; the chain still continues.
                    Logger.e("getSplashIcon Response: ", error);
                    // Splash and icon are only looks: the start goes on without them
                    getCategoryListRequest();
                }
            });
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS, Statics.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            volleyQueue.add(jsObjRequest);
        }
        else{
            Utility.showNoInternet(this);
        }
    }

    /**
     * Third link of the chain. It sends DecKey and expects a JSON array in which each row has
     * Group, SubGroup, CatKey, Key and UserQty. It replaces the local category table with these
     * rows and then requests the times.
     */
    private void getCategoryListRequest() {
        if (Utility.hasConnection()) {
            volleyQueue= Utility.getRequestQueue();
            String url = "https://notify-service.example/Services.aspx?module=LN_DeviceNotificationSettingGet_ALB&deviceid=" + DecKey;
            Logger.i("getCategoryList Request: " + url);
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                    if(!getCategoryListResponseReceived) {
                        Logger.i("getCategoryList Response: " + response);
                        // Insert To DB
                        try {
                            JSONArray jsn = new JSONArray(response);
                            // One Category object is refilled for every row before insertCategory
                            // is called, so each insert gets that row's values.
                            Category catg = new Category();
                            // The table is cleared before any row is read. If parsing stops
                            // partway, the rows inserted so far remain and the later rows are
                            // missing.
                            mydb.delCatTable();
                            for(int i =0; i<jsn.length();i++) {
                                String cat = jsn.getJSONObject(i).getString("Group");
                                String scat = jsn.getJSONObject(i).getString("SubGroup");
                                String catkey = jsn.getJSONObject(i).getString("CatKey");
                                String subcatkey = jsn.getJSONObject(i).getString("Key");
                                // UserQty is stored as an int enable flag. For example, the string
                                // "1" becomes 1.
                                String isenabled = jsn.getJSONObject(i).getString("UserQty");

                                catg.setMainCategory(cat);
                                catg.setMainCategory_Key(catkey);
                                catg.setSubCategory(scat);
                                catg.setSubCategory_Key(subcatkey);
                                catg.setIsNotification_Enabled(Integer.parseInt(isenabled));
                                // The used-today count starts at "0" for every category that is
                                // loaded.
                                catg.setUsedToday("0");

                                mydb.insertCategory(catg);
                                //insert to category field for spinner
                                Category.addCatIfNotExist(cat);
                                Category.addSubcatIfNotExist(cat,scat);

                            }

                            //get times request
                            getTimesRequest();
                        } catch (JSONException e) {
                            Logger.e(e.getMessage());
                            Utility.showServerError(SplashActivity.this);
                        }

                        // The flag is set even after a parse failure, so a later delivery will not
                        // retry this step.
                        getCategoryListResponseReceived = true;

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utility.showServerError(SplashActivity.this);
                }
            });

            strReq.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS, Statics.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            volleyQueue.add(strReq);

        }
        else{
            Utility.showNoInternet(this);
        }
    }

    /**
     * Last link of the chain. It saves three timing values from the settings response and then
     * opens either the main screen or the verification screen.
     */
    private void getTimesRequest() {
        if (Utility.hasConnection()) {
            volleyQueue= Utility.getRequestQueue();
            String url = "https://notify-service.example/Services.aspx?module=LN_GetSettings_ALB&DeviceID=" + DecKey;
            Logger.i("getTimes Request: " + url);
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                    if(!getTimesResponseReceived) {
                        Logger.i("getTimes Response: " + response);
                        // Save times to settings
                        try {
                            JSONArray jsn = new JSONArray(response);
                            // The values are read by position, not by name: index 0 gives
                            // noti_time, 1 gives gps_time and 2 gives getnoti_time. The array must
                            // hold at least four objects, because reading index 3, which is
                            // otherwise unused, throws a JSONException on a shorter array.
                            String NotiTime = jsn.getJSONObject(0).getString("Value");
                            String GpsTime = jsn.getJSONObject(1).getString("Value");
                            String GetNotiTime = jsn.getJSONObject(2).getString("Value");
                            jsn.getJSONObject(3).getString("Value");

                            SharedPreferences sharedpreferences = getSharedPreferences("noti_settings", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("gps_time", GpsTime);
                            editor.putString("getnoti_time", GetNotiTime);
                            editor.putString("noti_time", NotiTime);
                            editor.apply();


                        } catch (JSONException e) {
                            Logger.e(e.getMessage());
                            Utility.showServerError(SplashActivity.this);
                        }

                        // This block is separate from the parsing block above. It runs even when
                        // the times were not saved and the server error has already been shown.
                        try {
                            // A validated device opens the main screen. An unvalidated device on
                            // its first run goes to GetVerifCodeActivity. An unvalidated device
                            // that registered earlier still opens the main screen.
                            if (SharedPreferencesHelper.isValidation()) {
                                //start the app
                                Intent mainIntent = new Intent(Utility.getContext(), MainActivity.class);
                                startActivity(mainIntent);
                                finish();
                            } else {
                                if (isFirstTime) {
                                    startActivity(new Intent(Utility.getContext(), GetVerifCodeActivity.class));
                                    finish();
                                } else {
                                    Intent mainIntent = new Intent(Utility.getContext(), MainActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            }
                        }
                        catch(Exception e){
                            Log.d("iNotification" , e.getMessage());
                            // Any exception while opening the next screen leaves the splash on
                            // screen with the server error shown.
                            Utility.showServerError(SplashActivity.this);
                        }


                        getTimesResponseReceived = true;

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure of this request stops the chain; no next screen is opened.
                    Utility.showServerError(SplashActivity.this);
                }
            });

            strReq.setRetryPolicy(new DefaultRetryPolicy(Statics.DEFAULT_TIMEOUT_MS, Statics.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            volleyQueue.add(strReq);

        }
        else{
            Utility.showNoInternet(this);
        }
    }
    /**
     * Gives this activity to the crash-report library's CrashManager on each resume, including the
     * first one after onCreate.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        CrashManager.register(this);
    }
}
