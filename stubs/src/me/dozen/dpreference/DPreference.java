/*
 * Stand-in for the DPreference library (me.dozen.dpreference, not served here): a named preference
 * store. The library shares it across processes through a content provider; this stand-in keeps it in
 * the app's SharedPreferences of that name, which is what both processes read under Robolectric.
 */
package me.dozen.dpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class DPreference {
    private final SharedPreferences preferences;

    public DPreference(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getPrefString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getPrefBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getPrefInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setPrefInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getPrefLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setPrefLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
