/*
 * Wraps the private "qcfx_sdk" preferences file with boolean put and get; SdkManager.init stores
 * the shared instance.
 */
package com.torsatro.qcfx.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved flags. SdkManager.init sets instance.
 */
public class SpHelper {
    public static SpHelper instance;
    public final SharedPreferences preferences;

    public SpHelper(Context context) {
        // MODE_PRIVATE keeps the file to this app; every SpHelper made on the same app sees the
        // same data.
        preferences = context.getSharedPreferences("qcfx_sdk", Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        // apply writes to disk in the background, while getBoolean sees the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key that was never saved reads false.
        return preferences.getBoolean(key, false);
    }
}
