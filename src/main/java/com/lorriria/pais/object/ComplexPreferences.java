/*
 * Each instance wraps one named SharedPreferences file and one editor made at construction. Puts
 * and removes only stage changes in that editor until commit(). getObject reads straight from the
 * preferences, so it sees only committed values and misses anything still staged. Objects become
 * JSON through a single Gson shared by all instances.
 */
package com.lorriria.pais.object;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * SharedPreferences that keep whole objects as Gson JSON. Changes are staged in one editor per
 * instance and written by commit().
 */
public class ComplexPreferences {

    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private ComplexPreferences(Context context, String namePreferences, int mode) {
        preferences = context.getSharedPreferences(namePreferences, mode);
        editor = preferences.edit();
    }

    /**
     * Each call builds a new instance with its own editor, so changes staged on one instance are
     * not seen or committed by another.
     */
    public static ComplexPreferences getComplexPreferences(Context context, String namePreferences, int mode) {
        return new ComplexPreferences(context, namePreferences, mode);
    }

    public void putObject(String key, Object object) {
        // Gson writes a null object as the JSON text null, which getObject later reads back as
        // null.
        editor.putString(key, GSON.toJson(object));
    }

    public void removeObject(String key) {
        editor.remove(key);
    }

    public boolean commit() {
        // Returns false when the write to storage fails. The same editor stays in use for later
        // changes.
        return editor.commit();
    }

    /**
     * Returns null when nothing is stored under the key or the stored JSON does not fit the class.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Forgets the saved session credentials and writes the change at once.
     */
    public void logoutPrefs() {
        editor.remove("username");
        editor.remove("password");
        // This commits the whole shared editor, so any puts or removes staged earlier on this
        // instance are written at the same time.
        editor.commit();
    }
}
