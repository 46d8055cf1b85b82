package com.tellania.Sarina.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database's category, shown and favorite rules, and Category's lists built from them. */
@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

    private MyDatabase db;

    @Before
    public void setUp() {
        Category.cat.clear();
        db = new MyDatabase();
    }

    private void category(String group, String groupKey, String sub, String subKey, int alarm) {
        Category cat = new Category();
        cat.setMainCategory(group);
        cat.setMainCategory_Key(groupKey);
        cat.setSubCategory(sub);
        cat.setSubCategory_Key(subKey);
        cat.setIsNotification_Enabled(alarm);
        db.insertCategory(cat);
    }

    private void notification(String key, String catKey, int startDays, int endDays) {
        MyNotification notif = new MyNotification();
        notif.setNotification_Key(key);
        notif.setSubCategory_Key(catKey);
        notif.setSubCategory("sub " + catKey);
        notif.setTitle("title " + key);
        notif.setFavorite("0");
        notif.setDateTime_Start(LocalDate.now().plusDays(startDays).toString());
        notif.setDateTime_End(LocalDate.now().plusDays(endDays).toString());
        db.insertNotification(notif);
    }

    @Test
    public void categoryListHoldsEachGroupOnceWithItsSubcategoriesOnce() {
        category("News", "101", "Breaking", "1", 1);
        category("News", "102", "Economy", "2", 1);
        category("Sports", "301", "Matches", "3", 0);
        category("News", "102", "Economy", "2", 1);
        db.createCategoryList();
        db.createCategoryList();
        assertEquals(Arrays.asList(Arrays.asList("News", "Breaking", "Economy"), Arrays.asList("Sports", "Matches")),
                Category.cat);

        db.delCatTable();
        category("Sports", "301", "Matches", "3", 0);
        db.createCategoryList();
        assertEquals(List.of(List.of("Sports", "Matches")), Category.cat);
    }

    @Test
    public void categoryKeysAndAlarms() {
        category("News", "101", "Breaking", "1", 1);
        category("Sports", "301", "Matches", "3", 0);
        assertEquals("101", db.getCategoryKey("Breaking"));
        assertEquals("", db.getCategoryKey("Unknown"));
        assertEquals("Breaking", db.getCategoryLName("101"));
        assertEquals("", db.getCategoryLName("999"));
        assertEquals("3", db.getSubCategoryKey("Matches"));
        assertEquals("", db.getSubCategoryKey("Unknown"));
        assertEquals(List.of("101", "301"), db.getMainCategoryKeys());
        assertTrue(db.isCategoryAlarmEnabled("101"));
        assertFalse(db.isCategoryAlarmEnabled("301"));
        assertFalse(db.isCategoryAlarmEnabled("999"));

        db.setQtyForCategory("101", 0);
        db.setQtyForCategory("301", 1);
        assertFalse(db.isCategoryAlarmEnabled("101"));
        assertTrue(db.isCategoryAlarmEnabled("301"));
    }

    @Test
    public void lastPossibleNotificationIsTheFirstUnshownCurrentOne() {
        assertEquals("0", db.getLastNotifKeyOfCategory("101"));
        notification("1", "101", -3, -1);
        notification("2", "101", 0, 2);
        notification("3", "101", -1, 1);
        notification("4", "102", -1, 1);
        assertEquals("3", db.getLastNotifKeyOfCategory("101"));
        assertEquals("2", db.getLastPossibleNotification("101").getNotification_Key());

        db.setNotificationShown("2");
        assertTrue(db.isNotificationShown("2"));
        assertEquals("3", db.getLastPossibleNotification("101").getNotification_Key());

        db.setNotificationShownByCat("101");
        assertNull(db.getLastPossibleNotification("101"));
        assertFalse(db.isNotificationShown("4"));
        assertEquals("4", db.getLastPossibleNotification("102").getNotification_Key());
    }

    @Test
    public void favoritesFollowFavoriteAndUnfavorite() {
        notification("1", "101", 0, 1);
        notification("2", "101", 0, 1);
        for (String key : new String[]{"1", "2"}) {
            db.insertFavoriteNotification(db.getNotificationByNotifkey(key));
            db.favoriteNotification(key);
        }
        assertEquals("1", db.getNotificationByNotifkey("2").getFavorite());
        assertEquals(2, db.getFavoriteNotifications().size());

        db.deleteFavoriteNotification("1");
        db.unfavoriteNotification("1");
        assertEquals("0", db.getNotificationByNotifkey("1").getFavorite());
        assertEquals("2", db.getFavoriteNotifications().get(0).getNotification_Key());

        db.deleteNotification(db.getNotificationByNotifkey("2"));
        assertNull(db.getNotificationByNotifkey("2"));
        assertEquals(1, db.getFavoriteNotifications().size());
    }
}
