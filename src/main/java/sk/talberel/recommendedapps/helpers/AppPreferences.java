/*
 * Lazily created single wrapper around one private SharedPreferences file. getInstance builds it
 * from the context stored by AndroidApp, so its first call must come after AndroidApp.onCreate.
 * Every setter writes through one shared editor and commits at once. Every getter falls back to an
 * empty string, false or zero, unless a default is passed, when the key is missing.
 */
package sk.talberel.recommendedapps.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Name of the preferences file on disk; changing it leaves values saved under the old name
     * unreachable.
     */
    private static final String APP_SHARED_PREFS = "org.free.messenger";
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    private static AppPreferences preferences;

    private AppPreferences(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static AppPreferences getInstance() {
        if (preferences == null) {
            preferences = new AppPreferences(AndroidApp.getAppContext());
        }
        return preferences;
    }

    public String getString(String key) {
        return appSharedPrefs.getString(key, "");
    }

    public void setString(String key, String text) {
        prefsEditor.putString(key, text);
        // commit writes synchronously and blocks the caller until the value is stored, so a later
        // read sees it.
        prefsEditor.commit();
    }

    /**
     * A missing key yields false, autoboxed, so the result is never null.
     */
    public Boolean getBoolean(String key) {
        return appSharedPrefs.getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean def) {
        return appSharedPrefs.getBoolean(key, def);
    }

    public void setBoolean(String key, Boolean bool) {
        prefsEditor.putBoolean(key, bool);
        prefsEditor.commit();
    }

    public void setInt(String key, int value) {
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public void setLong(String key, long value) {
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    public SharedPreferences getAppSharedPreferences() {
        return appSharedPrefs;
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        appSharedPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void setFloat(String key, float value) {
        prefsEditor.putFloat(key, value);
        prefsEditor.commit();
    }

    public float getFloat(String key) {
        return appSharedPrefs.getFloat(key, 0f);
    }

    public long getLong(String key) {
        return appSharedPrefs.getLong(key, 0);
    }

    public int getInt(String key) {
        return appSharedPrefs.getInt(key, 0);
    }

    /**
     * The second argument is returned when the key is absent, unlike getInt(key), which returns 0.
     */
    public int getInt(String key, int value) {
        return appSharedPrefs.getInt(key, value);
    }
}
