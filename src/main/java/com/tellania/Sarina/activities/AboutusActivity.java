/*
 * About screen on a swipe-back activity: it shows the saved header icon when one exists, lets the
 * user swipe from the left edge, and wires the footer and header buttons itself, since it extends
 * SwipeBackActivity instead of BaseActivity. Every button starts its target screen and then
 * finishes this one, so the about screen does not stay beneath the screen it opened.
 */
package com.tellania.Sarina.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.ShowFavoriteNotifications.FavoritesActivity;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.Utility;

import java.io.File;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class AboutusActivity extends SwipeBackActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);


        // getFolderDir may return null; the icon is only loaded when it is non-null and icon.png
        // exists there. The path is built by plain string concatenation, so no separator is
        // inserted before the file name.
        if (Constants.getFolderDir(getApplicationContext()) != null) {
            ImageView iconIV = (ImageView) findViewById(R.id.pnoti_header_icon);
            File file = new File(Constants.getFolderDir(getApplicationContext()) + "icon.png");
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext()) + "icon.png");
                iconIV.setImageBitmap(bitmap);
            }
        }

        Utility.checkInternetConnection();

        // Only the left edge starts the swipe-back gesture.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        final ImageView aboutusiv = (ImageView)findViewById(R.id.aboutusicon);
        // On this screen the about tab's own footer icon is set to info_icon.
        aboutusiv.setImageResource(R.drawable.info_icon);

        final ImageView favoritesiv = (ImageView)findViewById(R.id.favorite_imageview);
        favoritesiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FavoritesActivity.class);
                startActivity(intent);
                // Finishing after the start keeps the about screen out of the back stack; each
                // footer listener below follows the same pattern.
                finish();
            }
        });

        final ImageView groupsiv = (ImageView)findViewById(R.id.groups_imageview);
        groupsiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GroupsActivity.class);
                startActivity(intent);
                finish();
            }
        });

        final ImageView homeiv = (ImageView)findViewById(R.id.home_imageview);
        homeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        final ImageView settingsiv = (ImageView)findViewById(R.id.settings_imageview);
        settingsiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        final ImageView profileiv = (ImageView)findViewById(R.id.profile_imageview);
        profileiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // This is the same view as the icon loaded above; tapping the header returns to
        // MainActivity.
        final ImageView pnoti_header_icon = (ImageView) findViewById(R.id.pnoti_header_icon);
        pnoti_header_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Default back handling runs first, then finish() closes the screen explicitly.
        super.onBackPressed();
        finish();
    }



}
