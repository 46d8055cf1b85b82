/*
 * Shows the stored notifications of one subcategory, named by the "cat" extra of the starting
 * intent, newest first in a ListView fed by AdapterShowNotifications. onCreate reads the list from
 * MyDatabase, then flags that category's notifications as shown through the key looked up from the
 * same subcategory name. The header and footer icons are wired to start other screens and finish
 * this one.
 */
package com.tellania.Sarina.activities.ShowNotifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.AboutusActivity;
import com.tellania.Sarina.activities.GroupsActivity;
import com.tellania.Sarina.activities.ProfileActivity;
import com.tellania.Sarina.activities.SettingsActivity;
import com.tellania.Sarina.activities.ShowFavoriteNotifications.FavoritesActivity;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.Category;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.MyNotification;
import com.tellania.Sarina.general.Utility;

import java.io.File;
import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class ShowNotificationsActivity extends SwipeBackActivity {

    private ListView lv;
    private AdapterShowNotifications notificationsArrayAdapter;
    /**
     * Filled once in onCreate and handed to the adapter, which renders it in this order.
     */
    private final ArrayList<MyNotification> array = new ArrayList<>();
    private MyDatabase mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationlistview);
        Utility.checkInternetConnection();
        // Only a swipe that starts at the left edge drags this screen away.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        mydb = new MyDatabase();
        ImageView iconIV = (ImageView)findViewById(R.id.pnoti_header_icon);

        // The folder path is joined to "icon.png" by plain string concatenation, so it must
        // already end with a path separator. When the folder is null or the file is missing, the
        // header keeps the image set in the layout.
        if(Constants.getFolderDir(getApplicationContext())!=null) {
            File f = new File(Constants.getFolderDir(getApplicationContext()) + "icon.png");
            if (f.exists()) {
                Bitmap iconBitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext()) + "icon.png");
                iconIV.setImageBitmap(iconBitmap);
            }
        }
        // The starting intent must carry a "cat" extra; AdapterCategoryList puts the tapped
        // subcategory title there.
        String subcat = getIntent().getStringExtra("cat").toString();
        // A bare Category with only its subcategory set is used as the query for the database
        // lookup.
        Category category = new Category();
        category.setSubCategory(subcat);
        // newest notifications first
        for (int k = mydb.getNotiOfCategory(category).size() - 1; k >= 0; k--) {
            // For a stored list of three entries, k runs 2, 1, 0, so array holds them in reverse
            // order.
            array.add(mydb.getNotiOfCategory(category).get(k));
        }
        // Runs after the list has been read, so this screen still gets every notification of the
        // category.
        mydb.setNotificationShownByCat(mydb.getCategoryKey(subcat));
        lv = (ListView) findViewById(R.id.lv);
        notificationsArrayAdapter = new AdapterShowNotifications(this, getApplicationContext(), array);
        lv.setAdapter(notificationsArrayAdapter);
        ImageView favoritesiv= (ImageView)findViewById(R.id.favorite_imageview);
        favoritesiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each footer icon below starts its screen and then finishes this one, so Back
                // from there does not come back here.
                startActivity(new Intent(ShowNotificationsActivity.this,FavoritesActivity.class));
                finish();
            }
        });
        ImageView settingsiv= (ImageView)findViewById(R.id.settings_imageview);
        settingsiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowNotificationsActivity.this,SettingsActivity.class));
                finish();
            }
        });
        ImageView aboutusiv= (ImageView)findViewById(R.id.aboutusicon);
        aboutusiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowNotificationsActivity.this,AboutusActivity.class));
                finish();
            }
        });
        ImageView groupsiv= (ImageView)findViewById(R.id.groups_imageview);
        groupsiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowNotificationsActivity.this,GroupsActivity.class));
                finish();
            }
        });
        ImageView homeiv= (ImageView)findViewById(R.id.home_imageview);
        homeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowNotificationsActivity.this,MainActivity.class));
                finish();
            }
        });
        ImageView profileiv= (ImageView)findViewById(R.id.profile_imageview);
        profileiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowNotificationsActivity.this,ProfileActivity.class));
                finish();
            }
        });
        ImageView pnoti_header_icon= (ImageView)findViewById(R.id.pnoti_header_icon);
        pnoti_header_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the home screen like the home icon, but builds the intent from the
                // application context.
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish() is called again after the default Back handling has run.
        super.onBackPressed();
        finish();
    }

}
