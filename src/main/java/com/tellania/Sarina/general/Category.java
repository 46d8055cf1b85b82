/*
 * Keeps one category row's values (main and sub keys and names, a notification flag, a usage
 * string) through plain getters and setters. It also keeps a static list of lists that groups
 * subcategory names under main category names and is shared by every caller in the process.
 * addCatIfNotExist must run for a main name before addSubcatIfNotExist uses it, and print logs the
 * whole structure.
 */
package com.tellania.Sarina.general;

import android.util.Log;

import java.util.ArrayList;

public class Category {
    public String MainCategory_Key;
    public String MainCategory;
    public String SubCategory_Key;
    public String SubCategory;
    public int isNotification_Enabled;
    /**
     * Each inner list holds its main category name at index 0, followed by its subcategory names.
     */
    public static ArrayList<ArrayList<String>> cat = new ArrayList<ArrayList<String>>();
    public String UsedToday;

    public String getMainCategory_Key() {
        return MainCategory_Key;
    }

    public void setMainCategory_Key(String mainCategory_Key) {
        MainCategory_Key = mainCategory_Key;
    }

    public String getMainCategory() {
        return MainCategory;
    }

    public void setMainCategory(String mainCategory) {
        MainCategory = mainCategory;
    }

    public String getSubCategory_Key() {
        return SubCategory_Key;
    }

    public void setSubCategory_Key(String subCategory_Key) {
        SubCategory_Key = subCategory_Key;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }

    public int getIsNotification_Enabled() {
        return isNotification_Enabled;
    }

    public void setIsNotification_Enabled(int isNotification_Enabled) {
        this.isNotification_Enabled = isNotification_Enabled;
    }

    public static ArrayList<ArrayList<String>> getCat() {
        return cat;
    }

    public static void setCat(ArrayList<ArrayList<String>> cat) {
        Category.cat = cat;
    }

    public String getUsedToday() {
        return UsedToday;
    }

    public void setUsedToday(String usedToday) {
        UsedToday = usedToday;
    }

    /**
     * Compares only element 0 of each group. A name already present leaves the list unchanged;
     * otherwise a new group holding just that name is appended.
     */
    public static void addCatIfNotExist(String cat_name) {
        boolean found = false;
        for (int i = 0; i < cat.size(); i++) {
            // get(0) relies on no group being empty, which holds for groups created here.
            if (cat.get(i).get(0).equals(cat_name))
                found = true;
        }
        if (!found) {
            cat.add(new ArrayList<String>());
            cat.get(cat.size() - 1).add(cat_name);
        }
    }

    /**
     * Finds the group whose first element equals cat_name, then appends subcat_name unless any
     * element of that group already equals it, including the main name. With ["News","Sport"],
     * adding "Sport" or "News" changes nothing, while adding "Art" gives ["News","Sport","Art"].
     */
    public static void addSubcatIfNotExist(String cat_name, String subcat_name) {
        boolean found = false;
        int indexForCat = 0;
        while (indexForCat < cat.size()) {
            if (cat.get(indexForCat).get(0).equals(cat_name))
                break;
            indexForCat++;
        }
        // If no group matched, indexForCat equals cat.size() here, so get throws
        // IndexOutOfBoundsException.
        for (int j = 0; j < cat.get(indexForCat).size(); j++) {
            if (cat.get(indexForCat).get(j).equals(subcat_name))
                found = true;
        }
        if (!found)
            cat.get(indexForCat).add(subcat_name);
    }


    public static void print() {
        Log.i("iNotification", "DETAIL of category list");
        for (int i = 0; i < cat.size(); i++) {
            Log.i("iNotification", "group: " + cat.get(i).get(0));
            // j starts at 0, so each group's own name is also logged as a subgroup.
            for (int j = 0; j < cat.get(i).size(); j++) {
                Log.i("iNotification", "i=" + i + " j=" + j + " subgroup: " + cat.get(i).get(j));
            }
        }
    }
}
