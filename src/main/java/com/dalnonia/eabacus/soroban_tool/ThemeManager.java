/*
 * Looks up the theme name that RecordKeeper stores and returns its ThemeData.ThemeInfo. One lazily
 * created instance keeps the application context for that lookup.
 */
package com.dalnonia.eabacus.soroban_tool;

import android.content.Context;

import com.dalnonia.eabacus.soroban_tool.data.ThemeData;

/**
 * Maps the theme chosen in RecordKeeper to its drawables; unknown names fall back to the default theme.
 */
public class ThemeManager {
    private static ThemeManager sInstance = null;

    private final Context appContext;

    public static ThemeManager instance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        // Only the first caller's context is used, and it is reduced to the application context
        // before it is kept.
        return sInstance = new ThemeManager(context.getApplicationContext());
    }

    private ThemeManager(Context context) {
        appContext = context;
    }

    public ThemeData.ThemeInfo defaultTheme() {
        return ThemeData.THEMES.get(ThemeData.DEFAULT_THEME);
    }

    public ThemeData.ThemeInfo currentTheme() {
        ThemeData.ThemeInfo info = ThemeData.THEMES.get(RecordKeeper.instance(appContext).currentTheme());
        // A name with no THEMES entry makes get return null, so the default theme is returned
        // instead.
        return info != null ? info : defaultTheme();
    }
}
