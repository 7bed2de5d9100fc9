// Stand-in for the app framework (which cannot be had): replaces its ConfigManager, which
// gives the server address for a logical urlName.
package com.android.thinkive.framework.config;

/**
 * Addresses come from Java system properties named after the urlName (e.g. HQ_URL_HTTP).
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the address set for the urlName, or null
     */
    public String getAddressConfigValue(String urlName) {
        if (urlName == null || urlName.length() == 0) {
            return null;
        }
        return System.getProperty(urlName);
    }
}
