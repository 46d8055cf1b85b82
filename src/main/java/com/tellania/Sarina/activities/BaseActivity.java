/*
 * Base for screens that share a header icon and a footer of navigation buttons. onCreate prepares
 * a MyDatabase and the stored decrypt key for subclasses, and the overridden setContentView then
 * loads the header icon, checks connectivity and binds every footer button to this activity's
 * onClick. A subclass must call super.onCreate and set its layout through setContentView before
 * using these fields or calling configFooter, and its layout has to contain all seven header and
 * footer ids.
 */
package com.tellania.Sarina.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.ShowFavoriteNotifications.FavoritesActivity;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.SharedPreferencesHelper;
import com.tellania.Sarina.general.Utility;

import java.io.File;

public class BaseActivity extends Activity implements View.OnClickListener{

    /**
     * These are the tab ids for configFooter; FOOTER_TAB_NONE leaves every footer icon unchanged.
     */
    public static final int FOOTER_TAB_NONE = 0;
    public static final int FOOTER_TAB_HOME = 1;
    public static final int FOOTER_TAB_GROUPS = 2;
    public static final int FOOTER_TAB_FAVORITE = 3;
    public static final int FOOTER_TAB_SETTINGS = 4;
    public static final int FOOTER_TAB_PROFILE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are filled here, so they stay null in a subclass until super.onCreate has
        // run.
        mydb = new MyDatabase();
        encryptKey = SharedPreferencesHelper.getDecryptKey();
    }

    public MyDatabase mydb;
    public String encryptKey;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // The view is looked up before the directory check but only used when the folder exists
        // and icon.png is in it.
        ImageView iconIV = (ImageView) findViewById(R.id.pnoti_header_icon);
        if (Constants.getFolderDir(getApplicationContext()) != null) {
            File file = new File(Constants.getFolderDir(getApplicationContext()) + "icon.png");
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext()) + "icon.png");
                iconIV.setImageBitmap(bitmap);
            }
        }

        Utility.checkInternetConnection();

        // init must run after super.setContentView, because the footer views only exist once the
        // layout is inflated.
        init();
    }

    private ImageView imgHeader;

    private ImageView imgAboutUS;

    private ImageView imgFavorite;

    private ImageView imgGroups;

    private ImageView imgSettings;

    private ImageView imgProfile;

    private ImageView imgHome;

    /**
     * Caches each header and footer view and registers this activity as their listener; a layout
     * missing any of these ids yields null from findViewById, and the setOnClickListener call then
     * throws a NullPointerException.
     */
    private void init(){
        imgHeader = (ImageView)findViewById(R.id.pnoti_header_icon);
        imgAboutUS = (ImageView)findViewById(R.id.aboutusicon);
        imgFavorite = (ImageView)findViewById(R.id.favorite_imageview);
        imgGroups = (ImageView)findViewById(R.id.groups_imageview);
        imgSettings = (ImageView)findViewById(R.id.settings_imageview);
        imgProfile = (ImageView)findViewById(R.id.profile_imageview);
        imgHome = (ImageView)findViewById(R.id.home_imageview);

        imgHeader.setOnClickListener(this);
        imgAboutUS.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
        imgGroups.setOnClickListener(this);
        imgSettings.setOnClickListener(this);
        imgProfile.setOnClickListener(this);
        imgHome.setOnClickListener(this);
    }

    /**
     * Switches the footer icon of the given tab to its drawable; for example, FOOTER_TAB_GROUPS
     * sets groups_icon on the groups button. Values without a case, and FOOTER_TAB_NONE, change
     * nothing. Call it only after setContentView, since the views are null before init runs.
     */
    public void configFooter(int footerTab){

        switch (footerTab){
            case FOOTER_TAB_PROFILE:
                imgProfile.setImageResource(R.drawable.profile_icon);
                break;
            case FOOTER_TAB_SETTINGS:
                imgSettings.setImageResource(R.drawable.settings_icon);
                break;
            case FOOTER_TAB_FAVORITE:
                imgFavorite.setImageResource(R.drawable.favorite_icon);
                break;
            case FOOTER_TAB_GROUPS:
                imgGroups.setImageResource(R.drawable.groups_icon);
                break;
            case FOOTER_TAB_HOME:
                imgHome.setImageResource(R.drawable.home_icon);
                break;
            case FOOTER_TAB_NONE:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch starts its target screen and finishes this one unless it is a MainActivity,
        // which stays on the back stack beneath the new screen. Views are compared by identity
        // against the cached fields, and home and the header icon both lead to MainActivity.
        if (v == imgHome) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            if(!(this instanceof MainActivity))
                finish();
        }else
        if (v == imgGroups) {
            Intent intent = new Intent(getApplicationContext(), GroupsActivity.class);
            startActivity(intent);
            if(!(this instanceof MainActivity))
                finish();
        }else
        if (v == imgFavorite) {
            Intent intent = new Intent(getApplicationContext(), FavoritesActivity.class);
            startActivity(intent);
            if(!(this instanceof MainActivity))
                finish();
        }else
        if (v == imgSettings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
            if(!(this instanceof MainActivity))
                finish();
        }else
        if (v == imgProfile) {
            Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
            startActivity(intent);
            if(!(this instanceof MainActivity))
                finish();
        }else
        if (v == imgAboutUS) {
            Intent intent = new Intent(getApplicationContext(), AboutusActivity.class);
            startActivity(intent);
            if(!(this instanceof MainActivity))
                finish();
        }else
        if (v == imgHeader) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            if(!(this instanceof MainActivity))
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
