/*
 * Wraps android.util.Log under one tag. LOGD discards its message, and LOGE_AND_ABORT only logs at
 * error level and returns, so execution continues after it.
 */
package com.dalnonia.eabacus.soroban_tool;

import android.util.Log;

/**
 * Logger utilities.
 */
public class Logger {
    public static final String TAG = "eAbacuSoroban";

    public static final void LOGD(String message) {
        // debug logging is disabled
    }

    public static final void LOGE(String message) {
        Log.e(TAG, message);
    }


    public static final void LOGW(String message) {
        Log.w(TAG, message);
    }

    public static final void LOGI(String message) {
        Log.i(TAG, message);
    }

    public static final void LOGE_AND_ABORT(String message) {
        LOGE(message);
    }
}
