/*
 * Saves and reads a few user settings in one private SharedPreferences file: navigation and
 * parking choices as ints, a value written as a string but read back as a Long, and two boolean
 * flags. Each setter saves with apply(), which updates the in-memory copy at once and writes to
 * disk in the background, so a getter called straight after sees the new value.
 */
package com.lorriria.pais.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    /**
     * Every method opens this one file name, so all keys share one store and must stay distinct.
     */
    private static final String SHARED_PREFS = "paisSharedPrefs";
    /**
     * Never assigned, so it keeps Java's default int value of 0, which both int getters return
     * when nothing has been saved.
     */
    private static int DEFAULT_ZERO;


    public static void setPreferenceNavigation(Context context, int navOption) {

        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("navigationPref", navOption);
        editor.apply();
    }

    public static int getPreferencesNavigation(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        // The key must match the one written in setPreferenceNavigation, or the getter always
        // returns 0.
        return sharedPreferences.getInt("navigationPref", DEFAULT_ZERO);
    }



    public static void setPreferenceParking(Context context, int parkOption) {

        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("parkingPref", parkOption);
        editor.apply();
    }

    public static int getPreferencesParking(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        return sharedPreferences.getInt("parkingPref", DEFAULT_ZERO);
    }

    public static void setMeNow(Context context, String userName) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a string, while getMeNow parses it back as a long, so only a signed decimal
        // number within long range reads back without error.
        editor.putString("meoe", userName);
        editor.apply();
    }

    public static Long getMeNow(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        // With nothing saved, the default "0" parses to 0L; a stored string such as "abc" makes
        // Long.parseLong throw NumberFormatException.
        return Long.parseLong(sharedPreferences.getString("meoe", "0"));
    }

    public static void setVisitCheckAll(Context context, boolean checkAll) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("checkAllVisit", checkAll);
        editor.apply();
    }

    public static boolean getVisitCheckAll(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        // Returns false until setVisitCheckAll has stored a value.
        return sharedPreferences.getBoolean("checkAllVisit", false);
    }

    public static void setFromSign(Context context, boolean isFromSign) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("fromwevbg", isFromSign);
        editor.apply();
    }

    public static boolean getFromSign(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SHARED_PREFS, context.MODE_PRIVATE);
        // Returns false until setFromSign has stored a value under the same key.
        return sharedPreferences.getBoolean("fromwevbg", false);
    }
}
