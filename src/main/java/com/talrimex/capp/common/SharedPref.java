/*
 * Stores app settings, user identity, tokens and notification counters in one private
 * SharedPreferences file through a lazily created singleton. The constructor opens the file and
 * creates one editor that every save method reuses, committing after each write so the value is on
 * disk before the call returns. Getters read typed values with caller-supplied defaults, and
 * string reads fall back to an integer read when the stored type differs. resetNotificationCounter
 * zeroes the four counter keys in turn.
 */
package com.talrimex.capp.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private static final String PREF_NAME = "CropCalendarPref";
    public static final String USER_DATA = "user_data";
    public static final String USER_CROPS = "user_crops";
    public static final String IS_CROP_ADDED = "is_crop_added";
    public static final String IS_REGISTERED = "is_registered";
    public static final String USER_IMAGE = "user_image";
    public static final String USER_FULL_NAME_EN = "user_full_name_en";
    public static final String USER_FULL_NAME_UR = "user_full_name_ur";
    public static final String LOCALE = "mLocale";
    public static final String NOTIFICATIONS_COUNT = "notifications_count";
    public static final String NOTIFICATIONS_COUNT_SITUATION = "notifications_count_situation";
    public static final String NOTIFICATIONS_COUNT_CRITICAL = "notifications_count_critical";
    public static final String NOTIFICATIONS_COUNT_PENDING = "notifications_count_pending";
    public static final String DISTRICT_ID = "district_id";
    public static final String USER_ID = "user_id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String NARRATION_LANGUAGE = "narration_language";
    public static final String RESET_PREF_VER = "reset_pref_ver";
    public static final String RESET_PREF = "reset_pref";
    public static final String GLOBAL_ACCESS_TOKEN = "global_access_token";
    public static final String GLOBAL_USER_ID = "global_user_id";


    /**
     * Created on the first getInstance call and then returned for every later call, whatever
     * context is passed.
     */
    public  static SharedPref sSharedPref;

    public static SharedPref getInstance(Context context){
        if(sSharedPref == null){
            sSharedPref = new SharedPref(context);
        }

        return sSharedPref;
    }
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;
    /**
     * Private mode keeps the file readable only by this app.
     */
    private static int PRIVATE_MODE = Context.MODE_PRIVATE;
    private Context mContext;

    private SharedPref(Context context) {
        // Holding the application context instead of the caller's context keeps the singleton from
        // retaining an activity.
        mContext = context.getApplicationContext();
        mPref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the object's life; each savePref puts one value and commits it at
        // once.
        mEditor = mPref.edit();
    }

    /**
     * save string data
     */
    public void savePref(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * save integer value
     */
    public void savePref(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * save long value
     */
    public void savePref(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * save boolean value
     */
    public void savePref(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * get string value on the base of key, falling back to the stored integer value
     */
    public String getStringPref(String key, String defaultValue) {
        try {
            // If the key holds a non-string value getString throws, and the stored integer is
            // returned as text instead, e.g. a stored 7 gives "7".
            return mPref.getString(key, defaultValue);
        }catch (Exception e){
            e.printStackTrace();
            return getIntPref(key, -1)+"";
        }
    }

    /**
     * get integer value on the base of key
     */
    public int getIntPref(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }

    public long getLongPref(String key, long defaultValue) {
        return mPref.getLong(key, defaultValue);
    }

    public boolean getBooleanPref(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }

    /**
     * clear all stored preferences
     */
    public void clearStoredData() {
        // Removes every key in this preferences file, including user id, tokens and counters, and
        // commits at once.
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Sets the total, situation, critical and pending counters to 0, with one commit per key.
     */
    public void resetNotificationCounter() {
        SharedPref.getInstance(mContext).savePref(SharedPref.NOTIFICATIONS_COUNT, 0);
        SharedPref.getInstance(mContext).savePref(SharedPref.NOTIFICATIONS_COUNT_SITUATION, 0);
        SharedPref.getInstance(mContext).savePref(SharedPref.NOTIFICATIONS_COUNT_CRITICAL, 0);
        SharedPref.getInstance(mContext).savePref(SharedPref.NOTIFICATIONS_COUNT_PENDING, 0);

    }



}
