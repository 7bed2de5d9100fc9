/*
 * Base Android service that runs one repeating TimerTask at a time on a single Timer and hands
 * one-off jobs to the framework's shared task scheduler. Subclasses call startTimer from onCreate
 * and rely on onDestroy to end the Timer, while startTask passes a callback to the scheduler that
 * getTaskScheduler takes from ThinkiveInitializer.
 */
package com.jalvirex.aqf.androidservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.TaskScheduler;

import java.util.Timer;
import java.util.TimerTask;

public class AndroidBasicService extends Service{
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask;

	/**
	 * Any running task is cancelled before the new one is scheduled, so at most one repeating task
	 * is active; a failed schedule is only printed, and then the start message is not logged.
	 */
	protected void startTimer(TimerTask timerTask, long delay, long period) {
		stopTimer();
		try {
			mTimerTask = timerTask;
			mTimer.schedule(timerTask, delay, period);
			Log.i("DEBUG", getClass().getSimpleName()+"服务开启");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels only the task, not the Timer, so the Timer thread stays alive and startTimer can
	 * schedule a new task later; onDestroy ends the Timer.
	 */
	protected void stopTimer() {
		try {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			Log.i("DEBUG", getClass().getSimpleName()+"服务关闭");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onDestroy() {
		mTimer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private TaskScheduler getTaskScheduler(){
		return ThinkiveInitializer.getInstance().getScheduler();
	}

	public void startTask( CallBack.SchedulerCallBack run ){
		getTaskScheduler().start(run);
	}
}
