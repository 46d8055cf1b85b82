/*
 * Shows the favorite notifications stored in MyDatabase as a list, and acts as one tab of a
 * navigation bar. onCreate first loads the header icon from the app folder. It then copies the
 * favorites into array in reverse order and hands that list to AdapterFavoriteNotifications. Each
 * navigation icon starts its target screen and then finishes this one, so this activity does not
 * stay on the back stack.
 */
package com.tellania.Sarina.activities.ShowFavoriteNotifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.AboutusActivity;
import com.tellania.Sarina.activities.GroupsActivity;
import com.tellania.Sarina.activities.ProfileActivity;
import com.tellania.Sarina.activities.SettingsActivity;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.MyNotification;
import com.tellania.Sarina.general.Utility;

import java.io.File;
import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class FavoritesActivity extends SwipeBackActivity {

	private ListView lv;
	private MyDatabase mydb;
	 /**
	  * Filled once in onCreate and passed to the adapter as its item list; each new activity
	  * instance starts with it empty.
	  */
	 final ArrayList<MyNotification> array = new ArrayList<MyNotification>();
	private AdapterFavoriteNotifications notificationsArrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);

		// check internet connection
		Utility.checkInternetConnection();
		// Lets the user close this screen by swiping in from the left edge.
		getSwipeBackLayout().setEdgeTrackingEnabled(
				SwipeBackLayout.EDGE_LEFT);

		mydb = new MyDatabase();
		ImageView iconIV = (ImageView) findViewById(R.id.pnoti_header_icon);
		// The header image is replaced only when the folder is known and icon.png exists in it;
		// otherwise the layout's own image stays. The path is the folder string followed directly
		// by the file name, so the folder value has to end with a separator.
		if (Constants.getFolderDir(getApplicationContext()) != null) {
			File file = new File(
					Constants.getFolderDir(getApplicationContext())
							+ "icon.png");
			if (file.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(Constants
						.getFolderDir(getApplicationContext()) + "icon.png");
				iconIV.setImageBitmap(myBitmap);
			}
		}

		lv = (ListView) findViewById(R.id.lv);

		// Walks the favorites from last to first, so the list shows them in reverse of the
		// database order: favorites f0, f1, f2 become f2, f1, f0 in array. An empty result leaves
		// array empty and the list blank.
		for (int k = mydb.getFavoriteNotifications().size() - 1; k >= 0; k--) {
			array.add(mydb.getFavoriteNotifications().get(k));
		}

		notificationsArrayAdapter = new AdapterFavoriteNotifications(
				this, getApplicationContext(), array);
		lv.setAdapter(notificationsArrayAdapter);

		ImageView aboutusiv = (ImageView) findViewById(R.id.aboutusicon);

		// Each navigation icon below follows the same pattern: start the target screen, then
		// finish this one.
		aboutusiv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(FavoritesActivity.this,
						AboutusActivity.class));
				finish();
			}
		});

		ImageView groupsiv = (ImageView) findViewById(R.id.groups_imageview);

		groupsiv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(FavoritesActivity.this,
						GroupsActivity.class));
				finish();
			}
		});

		ImageView homeiv = (ImageView) findViewById(R.id.home_imageview);

		homeiv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(FavoritesActivity.this,
						MainActivity.class));
				finish();
			}
		});

		ImageView settingsiv = (ImageView) findViewById(R.id.settings_imageview);
		settingsiv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(FavoritesActivity.this,
						SettingsActivity.class));
				finish();
			}
		});

		ImageView profileiv = (ImageView) findViewById(R.id.profile_imageview);
		profileiv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(FavoritesActivity.this,
						ProfileActivity.class));
				finish();
			}
		});

		ImageView pnoti_header_icon = (ImageView) findViewById(R.id.pnoti_header_icon);

		// Same view as iconIV above; tapping the header goes to MainActivity, started from the
		// application context.
		pnoti_header_icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				finish();
			}
		});

		ImageView favoriteiv = (ImageView) findViewById(R.id.favorite_imageview);
		// Only this screen's tab icon is switched to the filled favorite drawable; the other icons
		// keep their layout images.
		favoriteiv.setImageResource(R.drawable.favorite_icon);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
