package com.dalnonia.eabacus.soroban_tool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The whole-number soroban of the free abacus tool: every rod is a place value, rod i standing
 * for 10^i, with no decimal part, so the value is reported as a plain integer string.
 */
public class SorobanViewStudent extends SorobanView {

    public SorobanViewStudent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int decimalColumns() {
        return 0;
    }

    /**
     * The number the beads show, from 0 to 999,999,999 with 9 rods.
     */
    @Override
    public int value() {
        return nonDecimalV;
    }
}
