// Stand-in for the app framework (which cannot be had): replaces its TaskScheduler, which
// runs tasks on worker threads.
package com.android.thinkive.framework.compatible;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each task's {@code handler} on a small pool of daemon worker threads.
 */
public class TaskScheduler {

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskScheduler");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Queues the task and returns at once.
     */
    public void start(final CallBack.SchedulerCallBack task) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.handler(new MessageAction());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
