/*
 * Hands out one shared instance, made lazily under double-checked locking, that reports the
 * device's brand, model and OS release as JSON text.
 */
package com.torsatro.qcfx.sdk.device;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoHelper {

    public static volatile DeviceInfoHelper instance = null;

    /**
     * Because instance is volatile, the second null check inside the lock sees a fully built
     * object.
     */
    public static DeviceInfoHelper getInstance() {
        if (null == instance) {
            synchronized (DeviceInfoHelper.class) {
                if (null == instance) {
                    instance = new DeviceInfoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * JSON text of the device's brand, model and OS version, for the H5 pages.
     */
    public String getDeviceInfo() {
        try {
            return new JSONObject()
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE)
                    .toString();
        } catch (JSONException e) {
            // If a put fails, this returns empty JSON so that callers still get text that parses.
            return "{}";
        }
    }
}
