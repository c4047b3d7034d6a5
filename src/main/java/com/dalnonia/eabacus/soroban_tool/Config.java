/*
 * Holds static tuning data. TROPHY_PAR_TIMES is keyed by full challenge code (type and
 * difficulty), while CHALLENGE_QUESTION_COUNT is keyed by type alone, so a full code must go
 * through ChallengeConsts.challengeType before that lookup. Both maps are filled by the static
 * block when the class is first used. TYPE_CUSTOM has an entry in neither map, so HashMap.get
 * returns null for it. The impression intervals are fixed at class load, one of them from a Flags
 * switch.
 */
package com.dalnonia.eabacus.soroban_tool;

import java.util.HashMap;

public class Config {
    public static final String MATH_CREATURES_URI =
            "market://details?id=com.example.app";
    /**
     * Keys are bare type values such as 0x2000; a full code like 0x2002 finds no entry.
     */
    public static HashMap<Integer, Integer> CHALLENGE_QUESTION_COUNT =
            new HashMap<>();
    public static final String EXTERNAL_TUTORIAL_URL =
            "http://tutorial.example/simple-soroban-tutorial.html";
    public static final String APP_COMMUNITY_URL =
            "https://plus.google.com/communities/000000000000000000000";

    // par times for each challenge code
    public static HashMap<Integer, int[]> TROPHY_PAR_TIMES = new HashMap<>();
    static {
        // Every row holds three times in strictly decreasing order, for example 80, 60 and 50 for
        // ADD_EASY.
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_EASY,     new int[] { 80, 60, 50 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_MEDIUM,   new int[] { 100, 80, 70 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_HARD,     new int[] { 120, 100, 80 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_SUB_EASY,     new int[] { 90, 70, 60 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_SUB_MEDIUM,   new int[] { 110, 90, 80 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADD_SUB_HARD,     new int[] { 130, 110, 90 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.MUL_EASY,     new int[] { 120, 100, 80 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.MUL_MEDIUM,   new int[] { 140, 110, 90 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.MUL_HARD,     new int[] { 150, 120, 90 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADV_MUL_EASY,     new int[] { 180, 160, 140 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADV_MUL_MEDIUM,   new int[] { 190, 170, 150 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.ADV_MUL_HARD,     new int[] { 200, 180, 160 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.DIV_EASY,     new int[] { 120, 100, 80 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.DIV_MEDIUM,   new int[] { 140, 110, 90 });
        TROPHY_PAR_TIMES.put(ChallengeConsts.DIV_HARD,     new int[] { 150, 120, 90 });

        // Advanced multiplication and division use 3 questions; the other listed types use 5.
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_ADDITION, 5);
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_ADD_SUBTRACT, 5);
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_MULTIPLY, 5);
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_ADVANCED_MULTIPLY, 3);
        CHALLENGE_QUESTION_COUNT.put(ChallengeConsts.TYPE_DIVISION, 3);
    }
    /**
     * Minimum amount of time in milliseconds between "rate app" bar impressions.
     */
    public static final long MIN_RATE_BAR_IMPRESSION_INTERVAL =
            Flags.SHORT_RATE_BAR_IMPRESSION_INTERVAL ?
            60 * 1000 : // one minute
            30 * 60 * 1000; // 30 minutes

    /**
     * Always 30 × 60 × 1000 = 1,800,000 ms. Unlike the rate bar interval, it does not depend on
     * Flags.
     */
    public static final long MIN_MATH_CREATURES_BANNER_IMPRESSION_INTERVAL =
            30 * 60 * 1000; // 30 minutes

}
