package com.torsatro.qcfx.sdk.config;

/**
 * Settings the game sets before SdkManager.init: the H5 pages' base URL and the remote config's
 * URL.
 */
public class AppConfig {
    public String h5BaseUrl;
    public String configUrl;

    public static volatile AppConfig instance = null;

    public static AppConfig getInstance() {
        if (null == instance) {
            synchronized (AppConfig.class) {
                if (null == instance) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }
}
