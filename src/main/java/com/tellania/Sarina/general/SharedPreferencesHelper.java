/*
 * Stores and reads the user's profile, device identifier, decrypt key and a validation flag in one
 * private SharedPreferences file named profile_settings. Every method opens that file through
 * Utility.getContext, so Utility.setContext must have run first. Writers finish with apply, which
 * updates the in-memory copy at once and saves to disk in the background, so a read right after a
 * write in the same process already sees the new value.
 */
package com.tellania.Sarina.general;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    /**
     * To put myprofile
     * @param first_name
     * @param last_name
     * @param mobile
     * @param email
     * @param birthdate
     */
    public static void saveProfile(String first_name, String last_name, String mobile, String email, String birthdate)
    {
        // All five profile keys go through one editor, so they land together in a single apply.
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("first_name", first_name);
        editor.putString("last_name", last_name);
        editor.putString("mobile", mobile);
        editor.putString("email", email);
        editor.putString("birthdate", birthdate);
        editor.apply();
    }

    /**
     * To put imei, decrypt key
     * @param imei
     * @param decryptKey
     */
    public static void saveDeviceId(String imei, String decryptKey)
    {
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("imei", imei);
        // Passing null as decryptKey removes the decrypt_key entry, since putString with a null
        // value acts as remove; hasDecryptKey then returns false.
        editor.putString("decrypt_key", decryptKey);
        editor.apply();
    }

    /**
     * To validate if it has DecryptKey
     * @return boolean
     */
    public static boolean hasDecryptKey()
    {
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        // The null default marks an absent key, so any stored value makes this true.
        return sharedPreferences.getString("decrypt_key", null) != null;
    }

    /**
     * To get DecryptKey
     * @return String
     */
    public static String getDecryptKey()
    {
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        // Returns null when no key was saved, unlike the profile getters, which fall back to empty
        // strings.
        return sharedPreferences.getString("decrypt_key", null);
    }

    /**
     * To put first_name, mobile
     * @param first_name
     * @param mobile
     */
    public static void saveNameAndCellNo(String first_name, String mobile)
    {
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only first_name and mobile are replaced; last_name, email, birthdate and the device
        // entries keep their stored values.
        editor.putString("first_name", first_name);
        editor.putString("mobile", mobile);
        editor.apply();
    }

    /**
     * To save the validation flag
     * @param validation
     */
    public static void setValidation(boolean validation)
    {
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isvalid", validation);
        editor.apply();
    }

    /**
     * to get is_validation
     * @return boolean
     */
    public static boolean isValidation()
    {
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reads as not validated until setValidation(true)
        // runs.
        return sharedPreferences.getBoolean("isvalid", false);
    }

    /**
     * to get myProfile
     * @return MyProfile
     */
    public static MyProfile getProfile()
    {
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        // Each missing key is passed to the profile as an empty string rather than null.
        MyProfile profile = new MyProfile();
        profile.setName(sharedPreferences.getString("first_name", ""));
        profile.setFamily(sharedPreferences.getString("last_name", ""));
        profile.setCellno(sharedPreferences.getString("mobile", ""));
        profile.setEmail(sharedPreferences.getString("email", ""));
        profile.setBirthdate(sharedPreferences.getString("birthdate", ""));
        return profile;
    }

    /**
     * To get my profile name
     * @return String
     */
    public static String getName()
    {
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        return sharedPreferences.getString("first_name", "");
    }

    /**
     * To get my profile cellno
     * @return String
     */
    public static String getCellNo()
    {
        final SharedPreferences sharedPreferences = Utility.getContext().getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        return sharedPreferences.getString("mobile", "");
    }
}
