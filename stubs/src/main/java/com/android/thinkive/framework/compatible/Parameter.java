// Stand-in for the app framework (which cannot be had): replaces its Parameter, the
// request parameter map.
package com.android.thinkive.framework.compatible;

import java.util.HashMap;

/**
 * String parameters of a request; adding a key again replaces its value.
 */
public class Parameter {

    private final HashMap<String, String> mParams = new HashMap<String, String>();

    public void addParameter(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * @return the value added for the key, or null
     */
    public String getString(String key) {
        return mParams.get(key);
    }

    /**
     * @return a copy of the parameters
     */
    public HashMap<String, String> getParams() {
        return new HashMap<String, String>(mParams);
    }
}
