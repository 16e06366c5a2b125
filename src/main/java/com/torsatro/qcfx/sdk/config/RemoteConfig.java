/*
 * Holds the four strings the remote config JSON may carry: two floating-ball edge images and two
 * agreement URLs. SdkManager builds it from the downloaded text, and the getters return the fields
 * as parsed.
 */
package com.torsatro.qcfx.sdk.config;

import org.json.JSONObject;

/**
 * The remote config read from AppConfig.configUrl. An absent field reads as "".
 */
public class RemoteConfig {
    public String float_left_image;
    public String float_right_image;
    public String user_agreement_url;
    public String private_agreement_url;

    public RemoteConfig(JSONObject json) {
        // optString returns "" for a missing key, so a config of {} gives four empty strings
        // rather than nulls.
        float_left_image = json.optString("float_left_image");
        float_right_image = json.optString("float_right_image");
        user_agreement_url = json.optString("user_agreement_url");
        private_agreement_url = json.optString("private_agreement_url");
    }

    public String getFloat_left_image() {
        return float_left_image;
    }

    public String getFloat_right_image() {
        return float_right_image;
    }

    public String getUser_agreement_url() {
        return user_agreement_url;
    }

    public String getPrivate_agreement_url() {
        return private_agreement_url;
    }
}
