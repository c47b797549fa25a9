// Stand-in for the channel SDK (can't be had): its settings, loaded from the channel.properties asset.
package com.xiaoxixiaomi.utility;

import java.util.Properties;

public class AppConfig extends Properties {
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) instance = new AppConfig();
        return instance;
    }

    /** The value of a setting, or null when the asset has none. */
    public String getConfigValue(String key) {
        return getProperty(key);
    }
}
