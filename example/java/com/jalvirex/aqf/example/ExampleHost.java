/*
 * An activity whose onCreate runs the framework's own creation steps first and only then hands
 * itself to ConfigUtil.init as the context.
 */
package com.jalvirex.aqf.example;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.utils.ConfigUtil;

/**
 * A host app's activity: it initialises the library when it is created.
 */
public class ExampleHost extends TKFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtil.init(this);
    }
}
