/*
 * Shows one stored notification, found by the "notifkey" string extra, after marking it shown in
 * the local database and reporting the opening to SendNotificationStateService. onCreate binds the
 * views, requests an optional thumbnail over the network through Volley, and wires the favorite,
 * share and detail handlers plus navigation icons. Tapping the row opens one of two dialogs,
 * chosen by whether the notification has an image URL. Both dialogs share the activity's mydb,
 * notif and faviv fields, and their delete action removes the record and finishes the activity.
 * Favorite state is kept as the strings "0" and "1" on the MyNotification object and mirrored in
 * the database.
 */
package com.tellania.Sarina.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.ShowFavoriteNotifications.FavoritesActivity;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.BitmapLruCache;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.MyNotification;
import com.tellania.Sarina.general.MyVolleyImageRequestQueue;
import com.tellania.Sarina.general.Utility;
import com.tellania.Sarina.services.SendNotificationStateService;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowOneNotificationActivity extends Activity {
    private TextView titletv, bodytv, datetv;
    private ImageView faviv, shareiv, seeniv;
    private NetworkImageView networkImageView;
    private LinearLayout layout;
    private ProgressBar progressBar;
    /**
     * Both are set in onCreate and read by every click handler and both dialogs; notif is the
     * single record this screen shows, and the favorite handlers change its flag in memory before
     * writing to mydb.
     */
    private MyDatabase mydb;
    private MyNotification notif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_one_notification);

        mydb = new MyDatabase();
        // Runs before the Utility.hasConnection() check further down, which decides whether any
        // image is requested at all.
        Utility.checkInternetConnection();

        //set the icon
        ImageView iconIV = (ImageView) findViewById(R.id.pnoti_header_icon);
        // The header icon is replaced only when the folder path is non-null and icon.png exists
        // there; otherwise the layout's own image stays.
        if (Constants.getFolderDir(getApplicationContext()) != null) {
            File file = new File(Constants.getFolderDir(getApplicationContext())+"icon.png");
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext())+"icon.png");
                iconIV.setImageBitmap(bitmap);
            }
        }

        titletv = (TextView) findViewById(R.id.titleview);
        bodytv = (TextView) findViewById(R.id.bodyview);
        datetv = (TextView) findViewById(R.id.dateview);
        faviv = (ImageView) findViewById(R.id.favorite_icon);
        shareiv = (ImageView) findViewById(R.id.share_icon);
        seeniv = (ImageView) findViewById(R.id.seen_icon);
        layout = (LinearLayout) findViewById(R.id.llRow);
        networkImageView = (NetworkImageView)findViewById(R.id.thumbImg);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        Intent activityIntent = getIntent();
        // The key is used three ways: to mark the record shown, to load it, and as noti_id for the
        // service; marking happens before the load.
        String notifkey = activityIntent.getStringExtra("notifkey").toString();
        mydb.setNotificationShown(notifkey);
        notif = mydb.getNotificationByNotifkey(notifkey);

        // Reports the opening with type 1; elsewhere this class sends type 2 on delete, 3 on share
        // and 4 when favoriting, each with the notification key as noti_id.
        Intent intent = new Intent(getApplicationContext(),SendNotificationStateService.class);
        intent.putExtra("type",1);
        intent.putExtra("noti_id",notifkey);
        startService(intent);

        // With no connection neither branch runs, so the thumbnail view and progress bar keep the
        // visibility the layout gives them.
        if (Utility.hasConnection()) {
            String thumbUrl = notif.getThumbUrl();
            // Each run of whitespace becomes one %20, so "a  b.jpg" turns into "a%20b.jpg"; a null
            // URL skips this and falls to the else branch.
            if (thumbUrl != null)
                thumbUrl = thumbUrl.replaceAll("\\s+", "%20");

            if (thumbUrl != null && !thumbUrl.equals("")) {
                // The bar is shown while NetworkImageView fetches through the request queue
                // returned by MyVolleyImageRequestQueue.
                progressBar.setVisibility(View.VISIBLE);
                // A new cache is built on each call. Bitmaps loaded here are not shared with the
                // dialog's loader.
                ImageLoader.ImageCache imageCache = new BitmapLruCache();
                ImageLoader imageLoader = new ImageLoader(
                        MyVolleyImageRequestQueue.getRequestQueue(getApplicationContext()),
                        imageCache);
                networkImageView.setImageUrl(thumbUrl, imageLoader);
            } else {
                networkImageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }

        titletv.setText(notif.getTitle());
        bodytv.setText(notif.getBody());
        datetv.setText(notif.getDateTime());
        // The icon shows favorite only for exactly "1"; any other stored value shows not-favorite.
        if (notif.getFavorite().equals("1"))
            faviv.setImageResource(R.drawable.favorite_icon);
        else
            faviv.setImageResource(R.drawable.not_favorite_icon);
        faviv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "0" moves the notification to favorite. Any other value, including "1",
                // takes the unfavorite branch. The icon set above shows favorite only for
                // exactly "1".
                if (notif.getFavorite().equals("0")) {
                    // Order: in-memory flag, icon, favorites table insert, notification row flag,
                    // then the type 4 report; the unfavorite branch below makes no service call.
                    notif.setFavorite("1");
                    faviv.setImageResource(R.drawable.favorite_icon);
                    mydb.insertFavoriteNotification(notif);
                    mydb.favoriteNotification(notif.getNotification_Key());
                    Intent intent = new Intent(getApplicationContext(), SendNotificationStateService.class);
                    intent.putExtra("type",4);
                    intent.putExtra("noti_id",notif.getNotification_Key());
                    startService(intent);
                } else {
                    notif.setFavorite("0");
                    faviv.setImageResource(R.drawable.not_favorite_icon);
                    mydb.deleteFavoriteNotification(notif.getNotification_Key());
                    mydb.unfavoriteNotification(notif.getNotification_Key());
                }
            }
        });
        // Any state other than "0" shows the seen icon; INVISIBLE rather than GONE keeps the
        // icon's space so the row does not shift.
        if (!notif.getState().equals("0"))
            seeniv.setImageResource(R.drawable.seen_icon);
        else
            seeniv.setVisibility(View.INVISIBLE);
        shareiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                 sharingIntent.setType("text/plain");
                 sharingIntent.putExtra(Intent.EXTRA_SUBJECT, notif.getTitle());
                 // The image URL is appended whenever it is non-null, even if empty, so an empty
                 // URL adds a trailing newline; the row click below also requires it to be
                 // non-empty.
                 if (notif.getImageUrl() != null)
                     sharingIntent.putExtra(Intent.EXTRA_TEXT, " Sarina (notices.example):\n" + notif.getTitle()+"\n" +notif.getBody()+"\n"+ notif.getImageUrl());
                 else
                     sharingIntent.putExtra(Intent.EXTRA_TEXT, " Sarina (notices.example):\n"+ notif.getTitle()+"\n" + notif.getBody());
                 // The type 3 report is sent as soon as the chooser is launched, whether or not
                 // the user then picks a target.
                 startActivity(Intent.createChooser(sharingIntent, ""));
                 Intent intent = new Intent(getApplicationContext(), SendNotificationStateService.class);
                 intent.putExtra("type",3);
                 intent.putExtra("noti_id",notif.getNotification_Key());
                 startService(intent);
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, an image URL of "" opens the dialog without an image, while any
                // non-empty URL opens the image dialog.
                if (notif.getImageUrl() != null && !notif.getImageUrl().equals("")) {
                    showDialogWithImage(notif);
                } else {
                    showDialogWithoutImage(notif);
                }
            }
        });

        // Each navigation icon starts its target and finishes this activity, so going back from
        // the target does not return here.
        ImageView favoritesiv = (ImageView) findViewById(R.id.favorite_imageview);
        favoritesiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), FavoritesActivity.class));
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
        ImageView aboutusiv = (ImageView) findViewById(R.id.aboutusicon);
        aboutusiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AboutusActivity.class));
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
        ImageView profileiv = (ImageView) findViewById(R.id.profile_imageview);
        profileiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                finish();
            }
        });
        // Looks up the same header view as iconIV again; tapping it goes to MainActivity just like
        // the home icon.
        ImageView pnoti_header_icon = (ImageView)findViewById(R.id.pnoti_header_icon);
        pnoti_header_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Default back handling already finishes the activity; the extra finish() call has no further
     * effect.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Builds a dialog with no title bar offering delete, favorite and share; from the row click,
     * notif is the same object as the field.
     */
    public void showDialogWithoutImage(final MyNotification notif){
        final Dialog dialog = new Dialog(ShowOneNotificationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_without_image);
        ImageView del = (ImageView) dialog.findViewById(R.id.delete_icondg);
       ImageView fav = (ImageView) dialog.findViewById(R.id.favorite_icondg);
       ImageView share = (ImageView) dialog.findViewById(R.id.share_icondg);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type 2 report is started before the local row is deleted, then the activity
                // finishes and the dialog is dismissed.
                Intent intent = new Intent(getApplicationContext(), SendNotificationStateService.class);
                intent.putExtra("type",2);
                intent.putExtra("noti_id",notif.getNotification_Key());
                startService(intent);
                mydb.deleteNotification(notif);
                finish();
                dialog.dismiss();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // Same share text as the main icon but without the leading space before the app
            	 // name.
            	 Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                 sharingIntent.setType("text/plain");
                 sharingIntent.putExtra(Intent.EXTRA_SUBJECT, notif.getTitle());
                 if (notif.getImageUrl() != null)
                     sharingIntent.putExtra(Intent.EXTRA_TEXT, "Sarina (notices.example):\n"+notif.getTitle()+"\n"+notif.getBody()+"\n" + notif.getImageUrl());
                 else
                     sharingIntent.putExtra(Intent.EXTRA_TEXT, "Sarina (notices.example):\n"+notif.getTitle()+"\n"+notif.getBody());
                 startActivity(Intent.createChooser(sharingIntent, ""));
                 Intent intent = new Intent(getApplicationContext(), SendNotificationStateService.class);
                 intent.putExtra("type",3);
                 intent.putExtra("noti_id",notif.getNotification_Key());
                 startService(intent);
            }
        });
        // Same rule as the main icon: favorite is shown only for "1".
        if (notif.getFavorite().equals("1"))
            fav.setImageResource(R.drawable.favorite_icon);
        else
        	fav.setImageResource(R.drawable.not_favorite_icon);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the same notif object as the main icon does, but updates the activity's
                // faviv, not the dialog's icon, then closes the dialog; a later dialog rebuilds
                // its icon from notif.
                if (notif.getFavorite().equals("0")) {
                    notif.setFavorite("1");
                    faviv.setImageResource(R.drawable.favorite_icon);
                    mydb.insertFavoriteNotification(notif);
                    mydb.favoriteNotification(notif.getNotification_Key());
                    Intent intent = new Intent(getApplicationContext(), SendNotificationStateService.class);
                    intent.putExtra("type",4);
                    intent.putExtra("noti_id",notif.getNotification_Key());
                    startService(intent);
                } else {
                	 notif.setFavorite("0");
                     faviv.setImageResource(R.drawable.not_favorite_icon);
                     mydb.deleteFavoriteNotification(notif.getNotification_Key());
                     mydb.unfavoriteNotification(notif.getNotification_Key());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Builds a dialog showing the full image with pinch zoom plus back, delete, favorite and share
     * controls; the image is requested only when a connection is reported.
     */
    public void showDialogWithImage(final MyNotification notif){
        final Dialog dialog = new Dialog(ShowOneNotificationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_with_image);
        ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
        ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar);
        final NetworkImageView notiImage = (NetworkImageView) dialog.findViewById(R.id.notiImage);
        ImageView del = (ImageView) dialog.findViewById(R.id.delete_icondg);
        ImageView fav = (ImageView) dialog.findViewById(R.id.favorite_icondg);
        ImageView share = (ImageView) dialog.findViewById(R.id.share_icondg);

        if (Utility.hasConnection()) {
            // Whitespace runs become %20 here too; the caller has already checked that the URL is
            // non-null and non-empty.
            String imageUrl = notif.getImageUrl().replaceAll("\\s+", "%20");
            if (imageUrl != null && !imageUrl.equals("")) {
                ImageLoader.ImageCache imageCache = new BitmapLruCache();
                ImageLoader imageLoader = new ImageLoader(
                        MyVolleyImageRequestQueue.getRequestQueue(getApplicationContext()),
                        imageCache);
                notiImage.setImageUrl(imageUrl, imageLoader);
                // The attacher is created right after the request starts, before any bitmap has
                // arrived.
                PhotoViewAttacher mAttacher = new PhotoViewAttacher(notiImage);
                mAttacher.update();
            } else {
                // Without a URL the image, its progress bar and the back button are hidden,
                // leaving the action icons.
                notiImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
            }
            // Each layout change that finds a drawable attaches a new PhotoViewAttacher, so zoom
            // is set up again once the loaded bitmap changes the view's layout.
            notiImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (notiImage.getDrawable() != null) {
                        PhotoViewAttacher mAttacher = new PhotoViewAttacher(notiImage);
                        mAttacher.update();
                    }
                }
            });
        }

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SendNotificationStateService.class);
                intent.putExtra("type",2);
                intent.putExtra("noti_id",notif.getNotification_Key());
                startService(intent);
                // Same as the plain dialog: report type 2, delete the local row, finish the
                // activity, then dismiss.
                mydb.deleteNotification(notif);
                finish();
                dialog.dismiss();
            }
        });
        // The back button only closes the dialog; the activity stays open.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (notif.getFavorite().equals("1"))
            fav.setImageResource(R.drawable.favorite_icon);
        else
        	fav.setImageResource(R.drawable.not_favorite_icon);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the plain dialog: it changes notif and the activity's faviv, then
                // dismisses.
                if (notif.getFavorite().equals("0")) {
                    notif.setFavorite("1");
                    faviv.setImageResource(R.drawable.favorite_icon);
                    mydb.insertFavoriteNotification(notif);
                    mydb.favoriteNotification(notif.getNotification_Key());
                    Intent intent = new Intent(getApplicationContext(), SendNotificationStateService.class);
                    intent.putExtra("type",4);
                    intent.putExtra("noti_id",notif.getNotification_Key());
                    startService(intent);
                } else {
                    notif.setFavorite("0");
                    faviv.setImageResource(R.drawable.not_favorite_icon);
                    mydb.deleteFavoriteNotification(notif.getNotification_Key());
                    mydb.unfavoriteNotification(notif.getNotification_Key());
                }
                dialog.dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, notif.getTitle());
                // The URL is appended whenever it is non-null, and the type 3 report follows the
                // chooser launch.
                if (notif.getImageUrl() != null)
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, " Sarina (notices.example):\n" + notif.getTitle() + "\n" + notif.getBody()+"\n" + notif.getImageUrl());
                else
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, " Sarina (notices.example):\n" + notif.getTitle() + "\n" + notif.getBody());
                startActivity(Intent.createChooser(sharingIntent, ""));
                Intent intent = new Intent(getApplicationContext(), SendNotificationStateService.class);
                intent.putExtra("type",3);
                intent.putExtra("noti_id",notif.getNotification_Key());
                startService(intent);
            }
        });
        dialog.show();
    }
}
