package com.dalnonia.eabacus.soroban_tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records user's near-permanent data, such as best times.
 */
public class RecordKeeper {
    /**
     * This is a separate file from the default preferences used by Preferences. Changing the name
     * leaves earlier records unread.
     */
    private static final String SP_NAME = "com.dalnonia.eabcus.soroban.sp";
    /**
     * The full key is the prefix plus the decimal code, for example "SP_KEY_BEST_TIME_8194" for
     * MUL_HARD. Changing the code bit layout strands stored times.
     */
    private static final String SP_KEY_BEST_TIME_PREFIX = "SP_KEY_BEST_TIME_";
    private static final String SP_KEY_RATED_APP = "SP_KEY_RATED_APP";
    private static final String SP_KEY_CURRENT_THEME = "SP_KEY_CURRENT_THEME";
    private static final String SP_KEY_CLICKED_MATH_CREATURES_BANNER
            = "SP_KEY_CLICKED_MATH_CREATURES_BANNER";

    private static RecordKeeper sInstance = null;
    private Context appContext = null;

    private RecordKeeper(Context context) {
        // Only the application context is held, so the static singleton does not keep an Activity
        // alive.
        appContext = context.getApplicationContext();
    }

    /**
     * Obtains RecordKeeper instance.
     *
     * @param context A {@link android.content.Context}, such as an Activity.
     * We store a reference to the application Context.
     */
    public static RecordKeeper instance(Context context) {
        // This check is not synchronized.
        if (sInstance == null) {
            sInstance = new RecordKeeper(context);
        }
        return sInstance;
    }

    /**
     * Returns the best time for a given challenge.
     *
     * @return The best time for the specified challenge, or
     * -1 if no best time was recorded so far.
     */
    public int getBestTime(int challengeCode) {
        SharedPreferences sp = appContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(SP_KEY_BEST_TIME_PREFIX + challengeCode, -1);
    }

    /**
     * Updates the best-time record for a given challenge (if you actually got a
     * new record).
     *
     * @param challengeCode The {@link ChallengeConsts} challenge code of the
     *                      challenge to update.
     * @param secondsTaken The new time for the given challenge.
     */
    public void trySetBestTime(int challengeCode, int secondsTaken) {
        int currentRecord = getBestTime(challengeCode);
        // -1 means no record yet. Only a strictly smaller time replaces a stored one, so an equal
        // time writes nothing. A stored -1 would later read as "no record".
        if (currentRecord == -1 || currentRecord > secondsTaken) {
            SharedPreferences sp = appContext.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(SP_KEY_BEST_TIME_PREFIX + challengeCode, secondsTaken);
            // apply() writes in the background, unlike the commit() calls below, which write on
            // the calling thread.
            editor.apply();
        }
    }

    public boolean hasUserRatedApp() {
        SharedPreferences sp = appContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_RATED_APP, false);
    }

    public void markUserRatedApp() {
        SharedPreferences sp = appContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(SP_KEY_RATED_APP, true);
        spe.commit();
    }

    public String currentTheme() {
        // The override is always null, so the fallback theme is "default".
        String defaultTheme = Flags.DEFAULT_THEME_OVERRIDE != null ?
                Flags.DEFAULT_THEME_OVERRIDE : "default";

        SharedPreferences sp = appContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_CURRENT_THEME, defaultTheme);
    }

    public void setCurrentTheme(String theme) {
        SharedPreferences sp = appContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(SP_KEY_CURRENT_THEME, theme);
        spe.apply();
    }

    public void markClickedMathCreaturesBanner() {
        SharedPreferences sp = appContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(SP_KEY_CLICKED_MATH_CREATURES_BANNER, true);
        spe.commit();
    }

    public boolean clickedMathCreaturesBanner() {
        SharedPreferences sp = appContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_CLICKED_MATH_CREATURES_BANNER, false);
    }
}
