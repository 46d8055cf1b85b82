/*
 * Keeps the app's categories, received notifications, favorite copies and organizations in four
 * SQLite tables where every column is TEXT and flags are the strings "0" and "1". A notification
 * is stored with shown "0", read back by key or by category, and offered by
 * getLastPossibleNotification only while it is unshown and inside its start/end window;
 * setNotificationShown and setNotificationShownByCat then set shown to "1". Favorites are kept in
 * two independent places: the favorite flag in notification_tbl and a row copied into
 * favorite_noti_tbl, and no method here changes both. Each method gets its own database handle and
 * closes its cursor before returning.
 */
package com.tellania.Sarina.general;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No column has a key or unique constraint, so inserting the same notification, category or
 * organization twice stores two rows, and key-based updates and deletes then act on all of them.
 */
public class MyDatabase extends SQLiteOpenHelper implements Serializable {

    /**
     * The file is "Sarina.db" at schema version 1, built from Utility.getContext(), which must
     * return a usable context before any instance is made. SQLiteOpenHelper opens the file lazily,
     * so onCreate runs on the first getReadableDatabase or getWritableDatabase call, and only if
     * the file does not exist yet.
     */
    public MyDatabase() {
        super(Utility.getContext(), "Sarina.db", null, 1);
    }

    // order of fields (FAV_TBL)
    // subcategory_key=0;
    // subcategory=1;
    // notification_key=2;
    // datetime=3;
    // typeID=4;
    // title=5;
    // body=6;
    // url=7;
    // isspecial=8;
    // state=9;
    // eventvalue=10
    // fav_thumb_url=11
    // fav_img_url=12

    public void onCreate(SQLiteDatabase db) {
        // One row per subcategory: the main category key and name repeat on each of its rows.
        // isnotification_enabled holds whatever string insertCategory or setQtyForCategory wrote,
        // and isCategoryAlarmEnabled treats only "1" as enabled.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS category_tbl(maincategory_key TEXT,maincategory TEXT,subcategory_key TEXT,subcategory TEXT,isnotification_enabled TEXT)");
        // shown and favorite are "0"/"1" flags; datetime_start and datetime_end bound the window
        // tested by getLastPossibleNotification.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS notification_tbl(subcategory_key TEXT,subcategory TEXT,notification_key TEXT,datetime TEXT,datetime_start TEXT,datetime_end TEXT,typeID TEXT,title_small TEXT,body_small TEXT,title TEXT,body TEXT,url TEXT,isspecial TEXT,shown TEXT,eventvalue TEXT,favorite TEXT,thumb_url TEXT,img_url TEXT)");
        // Holds a subset of notification_tbl's columns, with a state column instead of shown and
        // favorite, and without the small title/body or the start/end times.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS favorite_noti_tbl(subcategory_key TEXT,subcategory TEXT,notification_key TEXT,datetime TEXT,typeID TEXT,title TEXT,body TEXT,url TEXT,isspecial TEXT,state TEXT,eventvalue TEXT,fav_thumb_url TEXT,fav_img_url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS organization_tbl(org_id TEXT,org_name TEXT,org_state TEXT)");
        Log.i("iNotification", "Database Tables created!!");
    }

    /**
     * Because the version passed to the constructor is 1, this runs only if that number is raised.
     * It then leaves the existing tables as they are, and since onCreate is not called again on an
     * existing file, changed CREATE statements reach only fresh installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Returns true unconditionally: the row id from insert, which is -1 on failure, is dropped.
     * Inserting the same notification_key twice stores two rows.
     */
    public boolean insertNotification(MyNotification not) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("subcategory_key", not.getSubCategory_Key());
        contentValues.put("subcategory", not.getSubCategory());
        contentValues.put("notification_key", not.getNotification_Key());
        contentValues.put("datetime", not.getDateTime());
        contentValues.put("datetime_start", not.getDateTime_Start());
        contentValues.put("datetime_end", not.getDateTime_End());
        contentValues.put("typeID", not.getTypeID());
        contentValues.put("title_small", not.getTitle_Small());
        contentValues.put("body_small", not.getBody_Small());
        contentValues.put("title", not.getTitle());
        contentValues.put("body", not.getBody());
        contentValues.put("url", not.getUrl());
        contentValues.put("isspecial", not.getIsSpecial());
        // Every new row starts unshown regardless of the incoming object.
        // getLastPossibleNotification selects only "0" rows, and setNotificationShown or
        // setNotificationShownByCat flip them to "1".
        contentValues.put("shown", "0");
        contentValues.put("eventvalue", not.getEventValue());
        contentValues.put("favorite", not.getFavorite());
        contentValues.put("thumb_url", not.getThumbUrl());
        contentValues.put("img_url", not.getImageUrl());
        // A null column hack of null is fine here because contentValues always holds at least the
        // shown value.
        db.insert("notification_tbl", null, contentValues);
        Log.i("iNotification", "Notification inserted! subcat: " + not.getSubCategory() + "  title: " + not.getTitle());
        return true;
    }

    /**
     * Removes every row with this key from notification_tbl only; a copy in favorite_noti_tbl
     * stays until deleteFavoriteNotification is called.
     */
    public void deleteNotification(MyNotification not) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("notification_tbl", "notification_key=?", new String[]{String.valueOf(not.getNotification_Key())});
    }

    // with cat
    public ArrayList<MyNotification> getNotiOfCategory(Category subcat) {
        // Matches on the subcategory name taken from the Category object, not its key, and fills
        // every stored column into each object. Returns an empty list when nothing matches.
        ArrayList<MyNotification> nots = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from notification_tbl where subcategory=?", new String[]{String.valueOf(subcat.getSubCategory())});
        while (DBCursor.moveToNext()) {
            MyNotification not = new MyNotification();
            not.setNotification_Key(DBCursor.getString(DBCursor.getColumnIndex("notification_key")));
            not.setSubCategory_Key(DBCursor.getString(DBCursor.getColumnIndex("subcategory_key")));
            not.setSubCategory(DBCursor.getString(DBCursor.getColumnIndex("subcategory")));
            not.setDateTime(DBCursor.getString(DBCursor.getColumnIndex("datetime")));
            not.setDateTime_Start(DBCursor.getString(DBCursor.getColumnIndex("datetime_start")));
            not.setDateTime_End(DBCursor.getString(DBCursor.getColumnIndex("datetime_end")));
            not.setTypeID(DBCursor.getString(DBCursor.getColumnIndex("typeID")));
            not.setTitle_Small(DBCursor.getString(DBCursor.getColumnIndex("title_small")));
            not.setBody_Small(DBCursor.getString(DBCursor.getColumnIndex("body_small")));
            not.setTitle(DBCursor.getString(DBCursor.getColumnIndex("title")));
            not.setBody(DBCursor.getString(DBCursor.getColumnIndex("body")));
            not.setUrl(DBCursor.getString(DBCursor.getColumnIndex("url")));
            not.setIsSpecial(DBCursor.getString(DBCursor.getColumnIndex("isspecial")));
            // The shown flag is put into state, so here state means "0"/"1" shown. In
            // getFavoriteNotifications, state carries the favorites table's own state column
            // instead.
            not.setState(DBCursor.getString(DBCursor.getColumnIndex("shown")));
            not.setEventValue(DBCursor.getString(DBCursor.getColumnIndex("eventvalue")));
            not.setFavorite(DBCursor.getString(DBCursor.getColumnIndex("favorite")));
            not.setThumbUrl(DBCursor.getString(DBCursor.getColumnIndex("thumb_url")));
            not.setImageUrl(DBCursor.getString(DBCursor.getColumnIndex("img_url")));
            nots.add(not);
        }
        DBCursor.close();
        return nots;
    }

    /**
     * Copies a fixed subset of fields into favorite_noti_tbl. The small title/body, start/end
     * times and favorite flag are not stored, and notification_tbl is not touched;
     * favoriteNotification sets the flag there. Returns true whatever the insert result, which is
     * only logged.
     */
    public boolean insertFavoriteNotification(MyNotification not) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("subcategory_key", not.getSubCategory_Key());
        contentValues.put("subcategory", not.getSubCategory());
        contentValues.put("notification_key", not.getNotification_Key());
        contentValues.put("datetime", not.getDateTime());
        contentValues.put("typeID", not.getTypeID());
        contentValues.put("title", not.getTitle());
        contentValues.put("body", not.getBody());
        contentValues.put("url", not.getUrl());
        contentValues.put("isspecial", not.getIsSpecial());
        contentValues.put("eventvalue", not.getEventValue());
        contentValues.put("state", not.getState());
        contentValues.put("fav_thumb_url", not.getThumbUrl());
        contentValues.put("fav_img_url", not.getImageUrl());
        long l = db.insert("favorite_noti_tbl", null, contentValues);
        Log.i("iNotification",
                "fAVORITE Notification inserted! insert result: " + l + "  subcat: " + not.getSubCategory() + "  title: " + not.getTitle());
        return true;
    }


    /**
     * Deletes every favorites row with this key; notification_tbl's favorite flag is left as it
     * is.
     */
    public void deleteFavoriteNotification(String notifkey) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("favorite_noti_tbl", "notification_key=?", new String[]{String.valueOf(notifkey)});
    }

    /**
     * Sets favorite to "1" on every notification_tbl row with this key. It still returns true when
     * no row matches, so the result says nothing about whether the key exists.
     */
    public boolean favoriteNotification(String notifkey) {
        SQLiteDatabase db = this.getWritableDatabase();
        //put 1
        ContentValues cv = new ContentValues();
        cv.put("favorite", "1");
        db.update("notification_tbl", cv, "notification_key=?", new String[]{String.valueOf(notifkey)});
        return true;
    }

    /**
     * Mirror of favoriteNotification, writing "0"; it does not remove the favorites-table copy.
     */
    public boolean unfavoriteNotification(String notifkey) {
        SQLiteDatabase db = this.getWritableDatabase();
        //put 0
        ContentValues cv = new ContentValues();
        cv.put("favorite", "0");
        db.update("notification_tbl", cv, "notification_key=?", new String[]{String.valueOf(notifkey)});
        return true;
    }

    /**
     * Reads the whole favorites table in cursor order, with no ORDER BY. Returned objects have no
     * favorite flag, small title/body or start/end times set, because that table does not store
     * them.
     */
    public ArrayList<MyNotification> getFavoriteNotifications() {
        ArrayList<MyNotification> nots = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from favorite_noti_tbl", null);

        // getCount is only used for the log; the loop below walks the rows itself.
        Log.i("iNotification", "&&&&&&& favorite table size:" + DBCursor.getCount());
        while (DBCursor.moveToNext()) {
            MyNotification not = new MyNotification();
            not.setNotification_Key(DBCursor.getString(DBCursor.getColumnIndex("notification_key")));
            not.setSubCategory_Key(DBCursor.getString(DBCursor.getColumnIndex("subcategory_key")));
            not.setSubCategory(DBCursor.getString(DBCursor.getColumnIndex("subcategory")));
            not.setDateTime(DBCursor.getString(DBCursor.getColumnIndex("datetime")));
            not.setTypeID(DBCursor.getString(DBCursor.getColumnIndex("typeID")));
            not.setTitle(DBCursor.getString(DBCursor.getColumnIndex("title")));
            not.setBody(DBCursor.getString(DBCursor.getColumnIndex("body")));
            not.setUrl(DBCursor.getString(DBCursor.getColumnIndex("url")));
            not.setIsSpecial(DBCursor.getString(DBCursor.getColumnIndex("isspecial")));
            not.setEventValue(DBCursor.getString(DBCursor.getColumnIndex("eventvalue")));
            not.setState(DBCursor.getString(DBCursor.getColumnIndex("state")));
            not.setThumbUrl(DBCursor.getString(DBCursor.getColumnIndex("fav_thumb_url")));
            not.setImageUrl(DBCursor.getString(DBCursor.getColumnIndex("fav_img_url")));
            nots.add(not);
        }
        DBCursor.close();
        return nots;
    }

    /**
     * Looks only at rows whose subcategory_key equals the argument and returns the first, in
     * cursor order, that is unshown and inside its window. Example: rows A (shown "1"), B ("0",
     * outside window), C ("0", inside window) give C. The returned object is partial: key, times,
     * title, body, small title/body and url only. Returns null when no row qualifies.
     */
    public MyNotification getLastPossibleNotification(String maincatkey) {
        MyNotification notif = new MyNotification();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from notification_tbl where subcategory_key=?", new String[]{String.valueOf(maincatkey)});

        while (DBCursor.moveToNext()) {
            String state = DBCursor.getString(DBCursor.getColumnIndex("shown"));
            String sdate = DBCursor.getString(DBCursor.getColumnIndex("datetime_start"));
            String edate = DBCursor.getString(DBCursor.getColumnIndex("datetime_end"));
            // The shown test comes first, so MyDateTime.isBetween is evaluated only for unshown
            // rows.
            if (state.equals("0") && MyDateTime.isBetween(sdate, edate)) {
                Log.i("iNotification", "isbetween true");
                notif.setNotification_Key(DBCursor.getString(DBCursor.getColumnIndex("notification_key")));
                notif.setDateTime_Start(DBCursor.getString(DBCursor.getColumnIndex("datetime_start")));
                notif.setDateTime_End(DBCursor.getString(DBCursor.getColumnIndex("datetime_end")));
                notif.setDateTime(DBCursor.getString(DBCursor.getColumnIndex("datetime")));
                notif.setTitle(DBCursor.getString(DBCursor.getColumnIndex("title")));
                notif.setBody(DBCursor.getString(DBCursor.getColumnIndex("body")));
                notif.setTitle_Small(DBCursor.getString(DBCursor.getColumnIndex("title_small")));
                notif.setBody_Small(DBCursor.getString(DBCursor.getColumnIndex("body_small")));
                notif.setUrl(DBCursor.getString(DBCursor.getColumnIndex("url")));
                // Closed here because the early return skips the close after the loop.
                DBCursor.close();
                return notif;
            }
            Log.i("iNotification", "title: " + DBCursor.getString(DBCursor.getColumnIndex("title")));

        }
        DBCursor.close();
        return null;
    }

    /**
     * Only the first row with this main category key is read, so if its subcategory rows disagree,
     * that row alone decides. Only the exact string "1" counts: setQtyForCategory(key, 1) gives
     * true, while 0 or 2 store "0" or "2" and give false. An unknown key also gives false.
     */
    public boolean isCategoryAlarmEnabled(String maincatkey) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from category_tbl where maincategory_key=?", new String[]{String.valueOf(maincatkey)});
        if (DBCursor.moveToNext()) {
            if (DBCursor.getString(DBCursor.getColumnIndex("isnotification_enabled")).equals("1")) {
                DBCursor.close();
                return true;
            }
        }
        DBCursor.close();
        return false;
    }

    /**
     * Returns a fully filled object for the first row with this key, or null when there is none.
     * getNotByKey, by contrast, never returns null.
     */
    public MyNotification getNotificationByNotifkey(String notifkey) {
        MyNotification notif;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from notification_tbl where notification_key=?", new String[]{String.valueOf(notifkey)});
        if (DBCursor.moveToNext()) {
            notif = new MyNotification();
            notif.setNotification_Key(DBCursor.getString(DBCursor.getColumnIndex("notification_key")));
            notif.setSubCategory(DBCursor.getString(DBCursor.getColumnIndex("subcategory")));
            notif.setSubCategory_Key(DBCursor.getString(DBCursor.getColumnIndex("subcategory_key")));
            notif.setDateTime_Start(DBCursor.getString(DBCursor.getColumnIndex("datetime_start")));
            notif.setDateTime_End(DBCursor.getString(DBCursor.getColumnIndex("datetime_end")));
            notif.setDateTime(DBCursor.getString(DBCursor.getColumnIndex("datetime")));
            notif.setTypeID(DBCursor.getString(DBCursor.getColumnIndex("typeID")));
            notif.setTitle(DBCursor.getString(DBCursor.getColumnIndex("title")));
            notif.setBody(DBCursor.getString(DBCursor.getColumnIndex("body")));
            notif.setTitle_Small(DBCursor.getString(DBCursor.getColumnIndex("title_small")));
            notif.setBody_Small(DBCursor.getString(DBCursor.getColumnIndex("body_small")));
            notif.setUrl(DBCursor.getString(DBCursor.getColumnIndex("url")));
            notif.setFavorite(DBCursor.getString(DBCursor.getColumnIndex("favorite")));
            notif.setIsSpecial(DBCursor.getString(DBCursor.getColumnIndex("isspecial")));
            notif.setState(DBCursor.getString(DBCursor.getColumnIndex("shown")));
            notif.setEventValue(DBCursor.getString(DBCursor.getColumnIndex("eventvalue")));
            notif.setThumbUrl(DBCursor.getString(DBCursor.getColumnIndex("thumb_url")));
            notif.setImageUrl(DBCursor.getString(DBCursor.getColumnIndex("img_url")));
            DBCursor.close();
            return notif;
        }
        DBCursor.close();
        return null;
    }

    /**
     * Each row is one subcategory, so the same main category name arrives once per subcategory.
     * Category's static lists are rebuilt from the table, row by row.
     */
    public void createCategoryList() {
        // The clear runs before the query, so an empty category_tbl leaves Category.cat empty
        // after this call.
        Category.cat.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from category_tbl", null);
        while (DBCursor.moveToNext()) {
            String cat = DBCursor.getString(DBCursor.getColumnIndex("maincategory"));
            String scat = DBCursor.getString(DBCursor.getColumnIndex("subcategory"));
            // The main category is added before its subcategory on each row, so
            // addSubcatIfNotExist is always called after addCatIfNotExist for the same name.
            Category.addCatIfNotExist(cat);
            Category.addSubcatIfNotExist(cat, scat);
        }
        DBCursor.close();
    }

    /**
     * Walks every matching row, so if an org_id was inserted more than once, the last row read
     * wins. Returns null when there is no row.
     */
    public String getOrgState_IfExist(String orgkey) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from organization_tbl where org_id=?", new String[]{String.valueOf(orgkey)});
        String state = null;
        while (DBCursor.moveToNext()) {
            state = DBCursor.getString(DBCursor.getColumnIndex("org_state"));
        }
        DBCursor.close();
        return state;
    }

    /**
     * Always appends a row; it does not replace an existing org_id. The row id, or -1 on failure,
     * is only logged.
     */
    public void insertOrganization(MyOrganization org) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("org_id", org.getId());
        contentValues.put("org_name", org.getName());
        contentValues.put("org_state", org.getState());
        long l = db.insert("organization_tbl", null, contentValues);
        Log.i("iNotification", "insert organization response db: " + l);
    }

    /**
     * A null where clause deletes every row in organization_tbl; the table itself stays.
     */
    public void delOrgTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("organization_tbl", null, null);
    }

    /**
     * The select only feeds the count log; the update does the work and marks every row with this
     * key as shown. The cursor stays open across the update and is closed afterward.
     */
    public void setNotificationShown(String notkey) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from notification_tbl where notification_key=?", new String[]{String.valueOf(notkey)});
        Log.i("shownotif", "notkey : " + notkey);
        Log.i("shownotif", "count : " + c.getCount());

        // getWritableDatabase returns the same helper-managed database, so the earlier cursor is
        // still valid here.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("shown", "1");
        long i = db.update("notification_tbl", cv, "notification_key=?", new String[]{String.valueOf(notkey)});
        Log.i("shownotif", "setshown: " + i);
        c.close();
    }

    /**
     * Marks every notification of the subcategory as shown, which hides all of them from
     * getLastPossibleNotification.
     */
    public void setNotificationShownByCat(String subcatkey) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from notification_tbl where subcategory_key=?", new String[]{String.valueOf(subcatkey)});
        Log.i("shownotif", "subcatkey : " + subcatkey);
        Log.i("shownotif", "count : " + c.getCount());

        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("shown", "1");
        long i = db.update("notification_tbl", cv, "subcategory_key=?", new String[]{String.valueOf(subcatkey)});
        Log.i("shownotif", "setshown: " + i);
        c.close();
    }

    /**
     * Empties category_tbl. Category's static lists are not touched until createCategoryList is
     * called again.
     */
    public void delCatTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("category_tbl", null, null);
    }

    /**
     * Adds one subcategory row; calling it twice with the same Category stores a duplicate.
     * Returns true whatever insert returns.
     */
    public boolean insertCategory(Category cat) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("maincategory", cat.getMainCategory());
        contentValues.put("maincategory_key", cat.getMainCategory_Key());
        contentValues.put("subcategory", cat.getSubCategory());
        contentValues.put("subcategory_key", cat.getSubCategory_Key());
        // The flag is stored as given. isCategoryAlarmEnabled recognizes only "1", so any other
        // value reads as disabled.
        contentValues.put("isnotification_enabled", cat.getIsNotification_Enabled());
        db.insert("category_tbl", null, contentValues);
        return true;
    }

    /**
     * Counts by selecting every row, so the result includes duplicate rows.
     */
    public int getCategorySize() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from category_tbl", null);
        int count = DBCursor.getCount();
        DBCursor.close();
        return count;
    }

    /**
     * Counts every notification row, whether or not it is shown.
     */
    public int getNotificationSize() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from notification_tbl", null);
        int count = DBCursor.getCount();
        DBCursor.close();
        return count;
    }

    /**
     * One entry per category_tbl row, with no deduplication: a main key with three subcategories
     * appears three times.
     */
    public ArrayList<String> getMainCategoryKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from category_tbl", null);
        while (DBCursor.moveToNext()) {
            keys.add(DBCursor.getString(DBCursor.getColumnIndex("maincategory_key")));
        }
        DBCursor.close();
        return keys;
    }

    /**
     * Returns the notification_key of the last matching row in cursor order, which need not be the
     * largest key value. Returns "0" when the subcategory has no notifications. The loop logs the
     * subcategory, key and title of each row.
     */
    public String getLastNotifKeyOfCategory(String subcategorykey) {
        SQLiteDatabase DB = getReadableDatabase();
        Cursor DBCursor = DB.rawQuery("select * from notification_tbl where subcategory_key=?", new String[]{String.valueOf(subcategorykey)});
        String lastnotkey = "0";

        while (DBCursor.moveToNext()) {
            Log.i("advt12", "subcat:  " + DBCursor.getString(DBCursor.getColumnIndex("subcategory")));
            Log.i("advt12", "notifkey:  " + DBCursor.getString(DBCursor.getColumnIndex("notification_key")));
            Log.i("advt12", "TITLE:  " + DBCursor.getString(DBCursor.getColumnIndex("title")));
            lastnotkey = DBCursor.getString(DBCursor.getColumnIndex("notification_key"));
        }
        Log.i("advt12", "last npt key:  " + lastnotkey);
        DBCursor.close();
        return lastnotkey;
    }

    /**
     * Never returns null: with no match, the object has no fields set, and with duplicate keys,
     * the last row's values win. Only the small title and body are filled.
     */
    public MyNotification getNotByKey(String notkey) {
        SQLiteDatabase DB = getReadableDatabase();
        Cursor DBCursor = DB.rawQuery("select * from notification_tbl where notification_key=?", new String[]{String.valueOf(notkey)});
        MyNotification not = new MyNotification();
        while (DBCursor.moveToNext()) {
            not.setTitle_Small(DBCursor.getString(DBCursor.getColumnIndex("title_small")));
            not.setBody_Small(DBCursor.getString(DBCursor.getColumnIndex("body_small")));
        }
        DBCursor.close();
        return not;
    }

    /**
     * Writes qty as a decimal string to every row of the main category, so all its subcategories
     * change together. Example: qty 1 stores "1", which isCategoryAlarmEnabled reads as enabled.
     * The logged result is the number of rows updated.
     */
    public void setQtyForCategory(String maincatkey, int qty) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isnotification_enabled", qty + "");
        int i = db.update("category_tbl", cv, "maincategory_key=?", new String[]{String.valueOf(maincatkey)});
        Log.i("Shownotif", "result of setqty: " + i);
    }

    /**
     * Reads only the first row with this key. It returns true only for shown "1", and false for
     * "0", any other value, or a missing key.
     */
    public boolean isNotificationShown(String notkey) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from notification_tbl where notification_key=?", new String[]{String.valueOf(notkey)});
        if (DBCursor.moveToNext()) {
            Log.i("shownotif", "index : " + DBCursor.getColumnIndex("shown"));
            Log.i("shownotif", "temp : " + DBCursor.getString(DBCursor.getColumnIndex("shown")));
            if (DBCursor.getString(DBCursor.getColumnIndex("shown")).equals("1")) {
                DBCursor.close();
                return true;
            }
            DBCursor.close();
            return false;
        }

        DBCursor.close();
        return false;
    }

    /**
     * Returns the subcategory column of the first row with this main category key, or "" when the
     * key is unknown.
     */
    public String getCategoryLName(String maincatkey) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from category_tbl where maincategory_key=?", new String[]{String.valueOf(maincatkey)});
        String name = "";
        if (DBCursor.moveToNext()) {
            name = DBCursor.getString(DBCursor.getColumnIndex("subcategory"));
        }
        DBCursor.close();
        return name;
    }

    /**
     * Looks up by subcategory name and returns the main category key of the first match, or ""
     * when there is none.
     */
    public String getCategoryKey(String subcat) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from category_tbl where subcategory=?", new String[]{String.valueOf(subcat)});
        String key = "";
        if (DBCursor.moveToNext()) {
            key = DBCursor.getString(DBCursor.getColumnIndex("maincategory_key"));
        }
        DBCursor.close();
        return key;
    }

    /**
     * Same lookup as getCategoryKey, but returns the subcategory_key column.
     */
    public String getSubCategoryKey(String subcatname) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from category_tbl where subcategory=?", new String[]{String.valueOf(subcatname)});
        String key = "";
        if (DBCursor.moveToNext()) {
            key = DBCursor.getString(DBCursor.getColumnIndex("subcategory_key"));
        }
        DBCursor.close();
        return key;
    }

    /**
     * Matches the argument against subcategory_key, unlike the Category overload, which matches
     * the name. Only key, subcategory, times, titles and bodies are filled; url, flags, type and
     * image URLs stay unset.
     */
    public ArrayList<MyNotification> getNotiOfCategory(String maincat) {
        ArrayList<MyNotification> nots = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from notification_tbl where subcategory_key=?", new String[]{String.valueOf(maincat)});
        while (DBCursor.moveToNext()) {
            MyNotification not = new MyNotification();
            not.setNotification_Key(DBCursor.getString(DBCursor.getColumnIndex("notification_key")));
            not.setSubCategory(DBCursor.getString(DBCursor.getColumnIndex("subcategory")));
            not.setDateTime_Start(DBCursor.getString(DBCursor.getColumnIndex("datetime_start")));
            not.setDateTime_End(DBCursor.getString(DBCursor.getColumnIndex("datetime_end")));
            not.setTitle_Small(DBCursor.getString(DBCursor.getColumnIndex("title_small")));
            not.setBody_Small(DBCursor.getString(DBCursor.getColumnIndex("body_small")));
            not.setTitle(DBCursor.getString(DBCursor.getColumnIndex("title")));
            not.setBody(DBCursor.getString(DBCursor.getColumnIndex("body")));
            nots.add(not);
            Log.i("neghab69", "%%%% title of not:" + not.getTitle());
        }
        DBCursor.close();
        return nots;
    }

    // get notifs by subcat name
    public ArrayList<MyNotification> getNotiOfCategoryBySubcatName(String subcat) {
        // Filters on the subcategory name, like the Category overload, but fills only five fields.
        // The returned objects carry no notification key, so they cannot be used with key-based
        // methods such as deleteNotification or setNotificationShown.
        ArrayList<MyNotification> nots = new ArrayList<MyNotification>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor DBCursor = db.rawQuery("select * from notification_tbl where subcategory=?", new String[]{String.valueOf(subcat)});
        while (DBCursor.moveToNext()) {
            MyNotification not = new MyNotification();
            not.setSubCategory(DBCursor.getString(DBCursor.getColumnIndex("subcategory")));
            not.setTitle_Small(DBCursor.getString(DBCursor.getColumnIndex("title_small")));
            not.setBody_Small(DBCursor.getString(DBCursor.getColumnIndex("body_small")));
            not.setTitle(DBCursor.getString(DBCursor.getColumnIndex("title")));
            not.setBody(DBCursor.getString(DBCursor.getColumnIndex("body")));
            nots.add(not);
            Log.i("neghab69", "%%%% title of not:" + not.getTitle());
        }
        DBCursor.close();
        return nots;
    }
}
