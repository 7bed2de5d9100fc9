// Stand-in for the app framework (which cannot be had): replaces its TKFragmentActivity,
// the host activity that schedules tasks.
package com.android.thinkive.framework.compatible;

import android.app.Activity;

import com.android.thinkive.framework.ThinkiveInitializer;

/**
 * Host activity; tasks go to the shared scheduler.
 */
public class TKFragmentActivity extends Activity {

    public void startTask(CallBack.SchedulerCallBack task) {
        ThinkiveInitializer.getInstance().getScheduler().start(task);
    }
}
