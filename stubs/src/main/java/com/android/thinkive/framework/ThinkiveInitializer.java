// Stand-in for the app framework (which cannot be had): replaces its ThinkiveInitializer,
// the process-wide holder of the main-looper handler and the task scheduler.
package com.android.thinkive.framework;

import android.os.Handler;
import android.os.Looper;

import com.android.thinkive.framework.compatible.TaskScheduler;

/**
 * Process-wide singleton; needs no initialisation call.
 */
public class ThinkiveInitializer {

    private static ThinkiveInitializer sInstance;

    private final TaskScheduler mScheduler = new TaskScheduler();

    private ThinkiveInitializer() {
    }

    public static synchronized ThinkiveInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new ThinkiveInitializer();
        }
        return sInstance;
    }

    /**
     * @return a handler bound to the main looper
     */
    public Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * @return the one shared scheduler
     */
    public TaskScheduler getScheduler() {
        return mScheduler;
    }
}
