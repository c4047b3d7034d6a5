/*
 * Registers soroban themes by name in a static map, each entry a ThemeInfo holding six drawable
 * resource ids. Only the default theme is put in, so looking up any other name returns null.
 */
package com.dalnonia.eabacus.soroban_tool.data;

import com.dalnonia.eabacus.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The soroban themes by name: the drawables a SorobanView draws its rods, bars and beads with.
 */
public class ThemeData {
    public static final String DEFAULT_THEME = "default";

    /**
     * An immutable set of drawable ids. The constructor takes its arguments in field order, so
     * swapping two ints at a call site would silently swap those drawables.
     */
    public static class ThemeInfo {
        public final int vbarResId;
        public final int vbarResIdO;
        public final int hbarResId;
        public final int beadInactiveResId;
        public final int beadActiveResId;
        public final int beadFocusedResId;

        public ThemeInfo(int vbarResId, int vbarResIdO, int hbarResId,
                         int beadInactiveResId, int beadActiveResId, int beadFocusedResId) {
            this.vbarResId = vbarResId;
            this.vbarResIdO = vbarResIdO;
            this.hbarResId = hbarResId;
            this.beadInactiveResId = beadInactiveResId;
            this.beadActiveResId = beadActiveResId;
            this.beadFocusedResId = beadFocusedResId;
        }
    }

    public static final Map<String, ThemeInfo> THEMES = new HashMap<>();

    static {
        // This runs when the class loads, so the default entry exists before ThemeManager's first
        // get. Here vbarResIdO gets the rod_unit drawable and vbarResId the plain rod.
        THEMES.put(DEFAULT_THEME, new ThemeInfo(R.drawable.soroban_rod, R.drawable.soroban_rod_unit,
                R.drawable.soroban_bar, R.drawable.bead_inactive, R.drawable.bead_active,
                R.drawable.bead_focused));
    }
}
