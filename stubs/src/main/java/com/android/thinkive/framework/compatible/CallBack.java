// Stand-in for the app framework (which cannot be had): replaces its CallBack interface and
// the nested SchedulerCallBack that scheduled tasks implement.
package com.android.thinkive.framework.compatible;

/**
 * Holder of the task callback type.
 */
public interface CallBack {

    /**
     * A task run by {@link TaskScheduler}; called once, on a worker thread.
     */
    interface SchedulerCallBack {
        void handler(MessageAction messageAction);
    }
}
