/*
 * Gathers the names of the database, its tables and columns, two preference files and their keys,
 * a service URL prefix, and the timing and batch-size values read by other classes. getFolderDir
 * is the only method, and the only part that touches the filesystem. It makes sure a "Sarina"
 * folder exists under the app's files directory and returns that folder's path.
 */
package com.tellania.Sarina.general;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class Constants {
    /*************************** Tables, DB names **********************************************/
    public final static String DATABASE_NAME = "Sarina.db";
    public final static String NOTIFICATION_TABLE_NAME = "notification_tbl";
    public final static String NOTIFICATION_COLUMN_TYPEID = "typeID";
    public final static String NOTIFICATION_COLUMN_NOTIFKEY = "notification_key";
    public final static String NOTIFICATION_COLUMN_TITLE = "title";
    public final static String NOTIFICATION_COLUMN_TITLESMALL = "title_small";
    public final static String NOTIFICATION_COLUMN_BODY = "body";
    public final static String NOTIFICATION_COLUMN_BODYSMALL = "body_small";
    public final static String NOTIFICATION_COLUMN_DATETIME = "datetime";
    public final static String NOTIFICATION_COLUMN_DATETIMESTART = "datetime_start";
    public final static String NOTIFICATION_COLUMN_DATETIMEEND = "datetime_end";
    public final static String NOTIFICATION_COLUMN_EVENTVALUE = "eventvalue";
    public final static String NOTIFICATION_COLUMN_IMGURL = "img_url";
    public final static String NOTIFICATION_COLUMN_THUMBURL = "thumb_url";
    public final static String NOTIFICATION_COLUMN_SUBCATKEY = "subcategory_key";
    public final static String NOTIFICATION_COLUMN_SUBCAT = "subcategory";
    public final static String NOTIFICATION_COLUMN_URL = "url";
    /**
     * This constant maps to a column literally named "shown", while the favorite table's state
     * column is named "state". Queries must use the constant that belongs to the table they
     * address.
     */
    public final static String NOTIFICATION_COLUMN_STATE = "shown";
    public final static String NOTIFICATION_COLUMN_FAVORITE = "favorite";
    public final static String NOTIFICATION_COLUMN_ISSPECIAL = "isspecial";


    /**
     * Although the constants are named SUBCAT, the table is "category_tbl". Each row pairs a main
     * category key and name with a subcategory key and name plus a notification flag, matching the
     * fields of Category.
     */
    public final static String SUBCAT_TABLE_NAME = "category_tbl";
    public final static String SUBCAT_COLUMN_MAINCATKEY = "maincategory_key";
    public final static String SUBCAT_COLUMN_MAINCAT = "maincategory";
    public final static String SUBCAT_COLUMN_SUBCATKEY = "subcategory_key";
    public final static String SUBCAT_COLUMN_SUBCAT = "subcategory";
    public final static String SUBCAT_COLUMN_ISNOTIFENABLED = "isnotification_enabled";

    public final static String ORGANIZATION_TABLE_NAME = "organization_tbl";
    public final static String ORGANIZATION_COLUMN_ID = "org_id";
    public final static String ORGANIZATION_COLUMN_NAME = "org_name";
    public final static String ORGANIZATION_COLUMN_STATE = "org_state";
    /**
     * Organization states are stored as the digit strings "0", "1" and "2", so comparisons must be
     * string equality against these constants rather than integer checks.
     */
    public final static String ORGANIZATION_PENDING_STATE = "0";
    public final static String ORGANIZATION_REGISTERED_STATE = "1";
    public final static String ORGANIZATION_NOT_REGISTERED_STATE = "2";

    /**
     * The favorite table reuses most notification column names, but its image columns carry a
     * "fav_" prefix. It has no small title, small body, start or end time, or favorite column.
     */
    public final static String FAVORITE_NOTI_TABLE_NAME = "favorite_noti_tbl";
    public final static String FAVORITE_NOTI_COLUMN_TYPEID = "typeID";
    public final static String FAVORITE_NOTI_COLUMN_NOTIFKEY = "notification_key";
    public final static String FAVORITE_NOTI_COLUMN_TITLE = "title";
    public final static String FAVORITE_NOTI_COLUMN_BODY = "body";
    public final static String FAVORITE_NOTI_COLUMN_DATETIME = "datetime";
    public final static String FAVORITE_NOTI_COLUMN_EVENTVALUE = "eventvalue";
    public final static String FAVORITE_NOTI_COLUMN_IMGURL = "fav_img_url";
    public final static String FAVORITE_NOTI_COLUMN_THUMBURL = "fav_thumb_url";
    public final static String FAVORITE_NOTI_COLUMN_SUBCATKEY = "subcategory_key";
    public final static String FAVORITE_NOTI_COLUMN_SUBCAT = "subcategory";
    public final static String FAVORITE_NOTI_COLUMN_URL = "url";
    public final static String FAVORITE_NOTI_COLUMN_STATE = "state";
    public final static String FAVORITE_NOTI_COLUMN_ISSPECIAL = "isspecial";
    /*************************** Preferences names *********************************************/
    public final static String PREFERENCES_NAME = "noti_settings";
    /**
     * Two separate preference files exist, so each key below must be read from the same file it
     * was written to.
     */
    public final static String PREFERENCES_NAME_PROFILE = "profile_settings";

    /*************************** Preferences keys **********************************************/
    public final static String PREFERENCES_FIRST_NAME = "first_name";
    public final static String PREFERENCES_LAST_NAME = "last_name";
    public final static String PREFERENCES_EMAIL = "email";
    public final static String PREFERENCES_MOBILE = "mobile";
    public final static String PREFERENCES_IMEI = "imei";
    public final static String PREFERENCES_BIRTH_DATE = "birthdate";
    public final static String PREFERENCES_IS_VALID = "isvalid";
    public final static String PREFERENCES_DECRYPT_KEY = "decrypt_key";
    public final static String NOTIFICATIONS_COUNT = "noti_count";
    public final static String ICON_ID = "icon_id";
    public final static String SPLASH_ID = "splash_id";
    /**
     * These two are file names, not preference keys.
     */
    public final static String ICON_IMAGE_NAME = "icon.png";
    public final static String SPLASH_IMAGE_NAME = "splash.png";
    public final static String MY_BIRTHDATE = "send_my_bd";
    public final static String FRIENDS_BIRTHDATE = "show_friends_bd";
    public final static String VOICE_STATE = "voice_state";
    public final static String NOTI_TIME = "noti_time";
    public final static String SLEEP_TIME = "sleep_time";
    public final static String GPS_TIME = "gps_time";
    public final static String GETNOTI_TIME = "getnoti_time";

    /********************** webpage url prefix **************************************************/
    public final static String url_prefix = "https://app-service.example/Services.aspx?";

    /*************************** Periodic time jobs ********************************************/
    public final static int SHOW_NOTIFICATIONS_PERIOD_TIME = 1 * 60 * 1000 * 5;
    /**
     * Values are built as 60 × 1000 × minutes, that is, milliseconds. The show period above is
     * 300000 (5 minutes) and this one is 1800000 (30 minutes).
     */
    public final static int GET_ALL_NOTIFICATIONS_PERIOD_TIME = 1 * 60 * 1000 * 30;
    public final static int NUMBER_OF_SHOWING_NOTIFICATIONS = 5;
    public final static int NUMBER_OF_SYNC_NOTIFICATIONS = 10;
    /**
     * 60 × 1000 × 20 = 1200000 ms (20 minutes), which is far below the int limit of about 24.8
     * days in milliseconds.
     */
    public final static int DECLARATION_ONLINING_PERIOD_TIME = 1 * 60 * 1000 * 20;
    public final static int DECLARATION_COORDINATE_PERIOD_TIME = 1 * 60 * 1000 * 20;


    /************************************ Getting folder dir **********************************/
    static public String getFolderDir(Context context) {
        // The app's private files folder needs no permission.
        File sarinaFolder = new File(context.getFilesDir() + File.separator + "Sarina");
        // mkdir creates only the last level, and its result is not checked. If creation fails, the
        // returned path still names the missing folder.
        if (!sarinaFolder.exists()) {
            sarinaFolder.mkdir();
        }
        // The folder path is logged on every call.
        Log.i("iNotification", sarinaFolder.getPath());
        // The returned path ends with a separator so callers can append a file name directly.
        return context.getFilesDir() + File.separator + "Sarina" + File.separator;
    }


    //Splash
    public static final int SPLASH_DISPLAY_LENGTH = 2000;

}
