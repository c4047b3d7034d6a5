package com.dalnonia.eabacus.soroban_tool;

public class Flags {
    // can be PROD or DEBUG, set here
    public final static boolean IS_PROD = true;
    /**
     * This flag is set by hand and is not tied to IS_PROD, so both can be true or both false.
     */
    public final static boolean IS_DEBUG = false;

    // these are derived from the flags above - no need to change them here.
    public final static boolean ALLOW_CHALLENGE_CHEAT_ANSWER = IS_DEBUG;
    /**
     * Both branches are null, so RecordKeeper always falls back to "default".
     */
    public final static String DEFAULT_THEME_OVERRIDE = IS_PROD ? null : null;
    public static final boolean ALLOW_DEBUG_MOCK_RANKING_TIME = IS_DEBUG;
    public static final boolean SHORT_RATE_BAR_IMPRESSION_INTERVAL = IS_DEBUG;
}
