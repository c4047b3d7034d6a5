/*
 * Defines the fixed category and action strings that callers pass to trackEvent, grouped by screen
 * or feature. The tracking methods themselves do nothing, so any call returns at once and nothing
 * is recorded or sent. Nothing here ties an action to its category; each caller makes that
 * pairing.
 */
package com.dalnonia.eabacus.soroban_tool;

import android.content.Context;

/**
 * Event category and action names.
 */
public class Analytics {
    /**
     * Category names, meant for the category argument of trackEvent. Because the stubs read
     * nothing, changing any text here changes no behaviour.
     */
    public static final String CATEGORY_CHALLENGE = "Challenge";
    public static final String CATEGORY_INFO = "Info Screen Actions";
    public static final String CATEGORY_THEMES = "Themes";
    public static final String CATEGORY_APP = "Application";
    public static final String CATEGORY_TUTORIAL = "TutorialV2";
    public static final String CATEGORY_RANKING = "Ranking";

    /**
     * Actions for the info screen buttons, meant to go with CATEGORY_INFO.
     */
    public static final String ACTION_INFO_CLICKED_COMMUNITY = "Button: Community";
    public static final String ACTION_INFO_CLICKED_RATE_APP = "Button: Rate App";
    public static final String ACTION_INFO_CLICKED_MATH_CREATURES = "Button: Math Creatures";

    /**
     * Actions for the challenge lifecycle, meant to go with CATEGORY_CHALLENGE.
     */
    public static final String ACTION_CHALLENGE_START = "Challenge Start";
    public static final String ACTION_CHALLENGE_END = "Challenge End";
    public static final String ACTION_CHALLENGE_END_DISTRIB = "Challenge End Distribution";
    public static final String ACTION_CHALLENGE_ADVANCE = "Challenge Advance";

    /**
     * Actions for theme selection and use, meant to go with CATEGORY_THEMES.
     */
    public static final String ACTION_THEME_CHOSEN = "Theme Chosen";
    public static final String ACTION_THEME_USED = "Theme Used";

    /**
     * Actions for the main soroban screen, meant to go with CATEGORY_APP.
     */
    public static final String ACTION_APP_LAUNCH = "App Launch";
    public static final String ACTION_APP_TOGGLE_SOROBAN_SIZE = "App Set Soroban Size";
    public static final String ACTION_APP_SWIPE_RESET = "App Swipe-Reset Soroban";
    public static final String ACTION_APP_RESET = "App Reset Soroban";
    public static final String ACTION_APP_RESTORE = "App: Restore Button";
    public static final String ACTION_APP_MANUAL_ENTRY = "App Manual Entry";
    public static final String ACTION_APP_SHOWED_RATE_BAR = "App Showed Rate Bar";
    public static final String ACTION_APP_CLICKED_RATE_BAR = "App Clicked Rate Bar";
    public static final String ACTION_APP_SHOWED_MATH_CREATURES_BANNER
            = "App Showed Math Creeatures Banner";
    public static final String ACTION_APP_CLICKED_MATH_CREATURES_BANNER
            = "App Clicked Math Creatures Banner";

    /**
     * Actions for the tutorial, meant to go with CATEGORY_TUTORIAL.
     */
    public static final String ACTION_TUTORIAL_FINISH = "Tutorial Finish";
    public static final String ACTION_TUTORIAL_QUIT = "Tutorial Quit";
    public static final String ACTION_TUTORIAL_VIEW_PAGE = "TutorialV2 View Page";
    public static final String ACTION_TUTORIAL_VIEW_EXTERNAL_SITE = "View External Tutorial Site";

    /**
     * The only action meant for CATEGORY_RANKING.
     */
    public static final String ACTION_RANKING_TOGGLE_MODE = "Toggle mode";

    ///////////////////////////
    // Stubs; these do nothing.

    public static void deprecatedM1(Context context, String action) {}

    /**
     * Every overload of deprecatedM1 and trackEvent has an empty body. No argument is read, so a
     * null context or null strings cause no error.
     */
    public static void trackEvent(Context context, String category,
            String action, String label) {}

    /**
     * Form without a label.
     */
    public static void trackEvent(Context context, String category,
            String action) {}

    /**
     * Form with a label and a numeric value as well.
     */
    public static void trackEvent(Context context, String category,
            String action, String label, long value) {}
}
