package com.pos.mpos.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The preference files of one signed-in user. ACCOUNT holds the settings that follow the user
 * (kept in step with the user's settings in the database), LOCAL the ones of this device.
 */
public class UserPref {

    public enum PrefType {
        ACCOUNT, LOCAL
    }

    /**
     * Only one instance is cached: the one for the last user asked for.
     */
    private static UserPref sInstance;

    private final String mUserId;

    private UserPref(String userId) {
        mUserId = userId;
    }

    /**
     * The instance of the given user; a new one is made when the user changes.
     */
    public static synchronized UserPref getsInstance(String userId) {
        // A stored null id also forces a new instance, so a null userId is never reused.
        if (sInstance == null || sInstance.mUserId == null || !sInstance.mUserId.equals(userId)) {
            sInstance = new UserPref(userId);
        }
        return sInstance;
    }

    /**
     * Always makes a new instance for the given id.
     */
    public static synchronized UserPref getsForceInstance(String userId) {
        sInstance = new UserPref(userId);
        return sInstance;
    }

    /**
     * Name of the user's preference file of the type.
     */
    public String getmPreferenceName(PrefType prefType) {
        // For example, user "42" gets the files "42_account" and "42_local".
        return mUserId + "_" + prefType.name().toLowerCase();
    }

    /**
     * Both preference files of the user, ACCOUNT first.
     */
    public static LinkedHashMap<PrefType, SharedPreferences> getPreferences(String userId) {
        // This replaces the cached instance if another user was cached.
        UserPref userPref = getsInstance(userId);
        Context context = VenueApp.getAppContext();
        LinkedHashMap<PrefType, SharedPreferences> preferences = new LinkedHashMap<>();
        // values() keeps declaration order, so ACCOUNT comes before LOCAL in the map.
        for (PrefType prefType : PrefType.values()) {
            preferences.put(prefType, context.getSharedPreferences(userPref.getmPreferenceName(prefType), Context.MODE_PRIVATE));
        }
        return preferences;
    }

    /**
     * Writes the default values of the settings screens into the user's files where a value is not
     * set yet: the language into ACCOUNT, the device settings into LOCAL.
     */
    public static void setDefaultSettings(String userId, Context context) {
        UserPref userPref = getsInstance(userId);
        String account = userPref.getmPreferenceName(PrefType.ACCOUNT);
        String local = userPref.getmPreferenceName(PrefType.LOCAL);
        // readAgain true rereads each XML every time, but setDefaultValues only fills keys that
        // have no value. Stored choices survive.
        PreferenceManager.setDefaultValues(context, account, Context.MODE_PRIVATE, R.xml.settings_language, true);
        PreferenceManager.setDefaultValues(context, local, Context.MODE_PRIVATE, R.xml.settings_cashier, true);
        PreferenceManager.setDefaultValues(context, local, Context.MODE_PRIVATE, R.xml.settings_location, true);
        PreferenceManager.setDefaultValues(context, local, Context.MODE_PRIVATE, R.xml.settings_security, true);
        PreferenceManager.setDefaultValues(context, local, Context.MODE_PRIVATE, R.xml.settings_payment, true);
        PreferenceManager.setDefaultValues(context, local, Context.MODE_PRIVATE, R.xml.settings_printer, true);
        PreferenceManager.setDefaultValues(context, local, Context.MODE_PRIVATE, R.xml.settings_priopass, true);
    }

    /**
     * Stores the user's settings as the database holds them into the ACCOUNT file. Values that a
     * preference file cannot hold (nested maps) stay out.
     */
    public static void syncPreferences(Map<String, ?> data) {
        // With no signed-in user or no preference files, nothing is stored.
        if (data == null || UserManager.getUser() == null || UserManager.getUser().getUserPreferences() == null) {
            return;
        }
        SharedPreferences account = UserManager.getUser().getUserPreferences().get(PrefType.ACCOUNT);
        if (account == null) {
            return;
        }
        // Keys missing from data keep their old values; nothing is removed.
        SharedPreferences.Editor editor = account.edit();
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Number) {
                editor.putFloat(entry.getKey(), ((Number) value).floatValue());
            }
        }
        // commit writes synchronously, so the values are on disk when this returns.
        editor.commit();
    }
}
