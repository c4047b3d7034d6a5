/*
 * Wraps the app's default SharedPreferences behind one lazily created instance. The constructor
 * first applies the XML defaults, then each getter reads its key with its own fallback value.
 */
package com.dalnonia.eabacus.soroban_tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalnonia.eabacus.R;

public class Preferences {
    /**
     * Created on the first call to instance and reused afterwards, so later Context arguments are
     * ignored.
     */
    private static Preferences sInstance = null;

    private SharedPreferences sharedPreferences;


    public static Preferences instance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        return sInstance = new Preferences(context);
    }

    public static final String PREF_WIDE_SOROBAN = "pref_wide_soroban";
    public static final String PREF_SHOW_DIGIT_VALUES = "pref_show_digit_values";
    public static final String PREF_CLEAR_GESTURE_ENABLED = "pref_clear_gesture_enabled";
    public static final String PREF_VIBRATE = "pref_vibrate";

    private Preferences(Context context) {
        // Because readAgain is false, the XML defaults are written only once and do not overwrite
        // values the user has already changed.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean useWideSoroban() {
        return sharedPreferences.getBoolean(PREF_WIDE_SOROBAN, false);
    }
    public void setUseWideSoroban(boolean enabled) {
        // commit writes synchronously, so the new value is stored before this method returns.
        sharedPreferences.edit().putBoolean(PREF_WIDE_SOROBAN, enabled).commit();
    }

    public boolean showDigitValues() {
        return sharedPreferences.getBoolean(PREF_SHOW_DIGIT_VALUES, true);
    }
    public boolean vibrate() {
        return sharedPreferences.getBoolean(PREF_VIBRATE, true);
    }
    public boolean clearGestureEnabled() {
        return sharedPreferences.getBoolean(PREF_CLEAR_GESTURE_ENABLED, false);
    }

}
