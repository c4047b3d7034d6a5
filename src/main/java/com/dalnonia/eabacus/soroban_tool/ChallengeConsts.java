/*
 * Packs a challenge type and a difficulty into one int code. The type lives in the top four bits
 * of the low 16 (0xF000) and the difficulty in the low four bits (0x0F). challengeCode ORs the two
 * parts together, and challengeType and challengeDifficulty mask them back out. The named codes
 * and toDebugString are built on those three methods. For example, MUL_HARD is 0x2000 | 0x02 =
 * 0x2002 = 8194, and toDebugString(8194) gives "Multiplication Hard 8194".
 */
package com.dalnonia.eabacus.soroban_tool;

/**
 * Constants related to challenges.
 */
public class ChallengeConsts {

    /**
     * Private so the class serves only as a holder of constants and static helpers.
     */
    private ChallengeConsts() {}

    /**
     * Equals TYPE_CUSTOM, so a custom code sets every type bit. Bits 4 to 11 fall outside both
     * masks and are dropped by both getters.
     */
    public static final int TYPE_MASK = 0xF000;

    /** Addition exercise. */
    public static final int TYPE_ADDITION = 0x0000;

    /** Addition and subtraction exercise. */
    public static final int TYPE_ADD_SUBTRACT = 0x1000;

    /** Multiplication exercise. */
    public static final int TYPE_MULTIPLY = 0x2000;

    /** Advanced multiplication exercise. */
    public static final int TYPE_ADVANCED_MULTIPLY = 0x4000;

    /** Division exercise. */
    public static final int TYPE_DIVISION = 0x8000;

    /**
     * Unlike the single-bit types, this uses all four type bits, so a code such as 0x3000 matches
     * no named type.
     */
    public static final int TYPE_CUSTOM = 0xF000;

    /** All challenge types. */
    public static final int[] ALL_TYPES = { TYPE_ADDITION, TYPE_ADD_SUBTRACT, TYPE_MULTIPLY,
            TYPE_ADVANCED_MULTIPLY, TYPE_DIVISION, TYPE_CUSTOM };

    /**
     * Four bits give room for sixteen levels, but only the three below are named.
     */
    public static final int DIFFICULTY_MASK = 0x0F;
    public static final int DIFFICULTY_EASY   = 0x00;
    public static final int DIFFICULTY_MEDIUM = 0x01;
    public static final int DIFFICULTY_HARD   = 0x02;

    /** Gets the challenge type from the challenge code. */
    public static int challengeType(int challengeCode) {
        // Keeps only bits 12 to 15, so any difficulty or stray middle bits are removed; 0x2002
        // gives 0x2000.
        return challengeCode & TYPE_MASK;
    }

    /** Gets the challenge difficulty from the challenge code. */
    public static int challengeDifficulty(int challengeCode) {
        // Keeps only the low four bits; 0x2002 gives 0x02.
        return challengeCode & DIFFICULTY_MASK;
    }

    /**
     * Builds a readable label from the type name, a difficulty word unless the code is custom, and
     * the raw code in decimal. A type combination with no case, such as 0x3000, becomes "Unknown".
     */
    public static String toDebugString(int challengeCode) {
        int type = challengeType(challengeCode);
        int difficulty = challengeDifficulty(challengeCode);
        String name;
        switch (type) {
            case TYPE_ADDITION:
                name = "Addition";
                break;
            case TYPE_ADD_SUBTRACT:
                name = "Add/Subtract";
                break;
            case TYPE_MULTIPLY:
                name = "Multiplication";
                break;
            case TYPE_ADVANCED_MULTIPLY:
                name = "Advanced multiplication";
                break;
            case TYPE_DIVISION:
                name = "Division";
                break;
            case TYPE_CUSTOM:
                name = "Custom";
                break;
            default:
                name = "Unknown";
                break;
        }

        // Custom codes get no difficulty word, so 0xF001 yields "Custom 61441".
        if (type != TYPE_CUSTOM) {
            switch (difficulty) {
                case DIFFICULTY_EASY:
                    name += " Easy";
                    break;
                case DIFFICULTY_MEDIUM:
                    name += " Medium";
                    break;
                case DIFFICULTY_HARD:
                    name += " Hard";
                    break;
                default:
                    name += " Unknown";
                    break;
            }

        }
        // Appends the code in decimal, not hex.
        name += " " + challengeCode;
        return name;
    }

    /** Returns the challenge code corresponding to a given type and difficulty. */
    public static int challengeCode(int type, int difficulty) {
        // Performs no range check. A type with low bits set would merge into the difficulty, and a
        // difficulty of 0x10 or above lands in bits that both getters ignore.
        return type | difficulty;
    }

    // ADDITION CHALLENGES
    public static final int ADD_EASY = challengeCode(TYPE_ADDITION, DIFFICULTY_EASY);
    /**
     * Each named code below is computed once, at class initialisation, through challengeCode.
     */
    public static final int ADD_MEDIUM = challengeCode(TYPE_ADDITION, DIFFICULTY_MEDIUM);
    public static final int ADD_HARD = challengeCode(TYPE_ADDITION, DIFFICULTY_HARD);

    // ADDITION/SUBTRACTION CHALLENGES
    public static final int ADD_SUB_EASY = challengeCode(TYPE_ADD_SUBTRACT, DIFFICULTY_EASY);
    public static final int ADD_SUB_MEDIUM = challengeCode(TYPE_ADD_SUBTRACT, DIFFICULTY_MEDIUM);
    public static final int ADD_SUB_HARD = challengeCode(TYPE_ADD_SUBTRACT, DIFFICULTY_HARD);

    // MULTIPLICATION CHALLENGES
    public static final int MUL_EASY = challengeCode(TYPE_MULTIPLY, DIFFICULTY_EASY);
    public static final int MUL_MEDIUM = challengeCode(TYPE_MULTIPLY, DIFFICULTY_MEDIUM);
    public static final int MUL_HARD = challengeCode(TYPE_MULTIPLY, DIFFICULTY_HARD);

    // ADVANCED MULTIPLICATION CHALLENGES
    public static final int ADV_MUL_EASY
            = challengeCode(TYPE_ADVANCED_MULTIPLY, DIFFICULTY_EASY);
    public static final int ADV_MUL_MEDIUM
            = challengeCode(TYPE_ADVANCED_MULTIPLY, DIFFICULTY_MEDIUM);
    public static final int ADV_MUL_HARD
            = challengeCode(TYPE_ADVANCED_MULTIPLY, DIFFICULTY_HARD);

    // DIVISION CHALLENGES
    public static final int DIV_EASY = challengeCode(TYPE_DIVISION, DIFFICULTY_EASY);
    public static final int DIV_MEDIUM = challengeCode(TYPE_DIVISION, DIFFICULTY_MEDIUM);
    public static final int DIV_HARD = challengeCode(TYPE_DIVISION, DIFFICULTY_HARD);

    /**
     * Lists easy, medium and hard in that order, matching the three named difficulty values.
     */
    public static final int[] ALL_DIFFICULTIES = {
            DIFFICULTY_EASY, DIFFICULTY_MEDIUM, DIFFICULTY_HARD
    };
}
