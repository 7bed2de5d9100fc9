/*
 * Polls for price warnings every five seconds while the service lives and rebroadcasts the first
 * one returned to the app. onCreate starts a timer task that calls queryWarn when DateUtils
 * reports refresh time for the HK market. queryWarn sends Request600602 through the shared
 * scheduler and hands the parsed EarlyWarnBean list to an ICallBack, whose success path copies the
 * first bean's fields into an Intent broadcast under WARN_ACTION.
 */
package com.jalvirex.aqf.androidservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.jalvirex.aqf.bean.EarlyWarnBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.requests.Request600602;
import com.jalvirex.aqf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * 预警服务
 * 
 * @ClassName: EarlyWarnService
 *
 */
public class EarlyWarnService extends AndroidBasicService{
	/**
	 * Receivers must filter on this action to get the warning extras put into the broadcast below.
	 */
	public static final String WARN_ACTION = "com.jalvirex.aqf.warn.action.new";
	/**
	 * Timer period in milliseconds; with a delay of 0 the first check runs at once, then one runs
	 * every 5000 ms.
	 */
	private static final long period = 5000;

	@Override
	public void onCreate() {
		super.onCreate();
		startTimer(new TimerTask() {
			@Override
			public void run() {
				if(DateUtils.isRefreshTime(System.currentTimeMillis(), "HK")){
					queryWarn(new ICallBack() {

						@Override
						public void successCallBack(Object obj) {
							ArrayList<EarlyWarnBean> list = (ArrayList<EarlyWarnBean>) obj;
							// Only the first bean of a non-empty list is broadcast; an empty list
							// sends nothing.
							if (list.size()>0) {
								EarlyWarnBean earlyWarnBean = list.get(0);
								String stockName = earlyWarnBean.getName();
								String stockCode = earlyWarnBean.getCode();
								String stockMarket = earlyWarnBean.getMarket();
								String stockType = earlyWarnBean.getType()+"";
								String type = earlyWarnBean.getWarnType();
								String value = earlyWarnBean.getWarnValue();
								String time = earlyWarnBean.getWarnTime();
								double now = earlyWarnBean.getNow();
								                           
								Intent intent = new Intent(WARN_ACTION);
								intent.putExtra("stockType", stockType);
								intent.putExtra("stockName", stockName);
								intent.putExtra("stockCode", stockCode);
								intent.putExtra("stockMarket", stockMarket);
								intent.putExtra("type", type);
								intent.putExtra("value", value);
								intent.putExtra("time", time);
								intent.putExtra("now", now);
								sendBroadcast(intent);
							}							
						}

						@Override
						public void failCallBack(String errorCode,
								String errorInfo) {
							Log.i("DEBUG", "EarlyWarnService服务查询失败,错误号:"+errorCode+"错误信息:"+errorInfo);
						}
					});
				}	
			}
		}, 0, period);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after it is killed and redeliver the last
		// intent; onCreate then starts polling again.
		return START_REDELIVER_INTENT;
	}

	/**
	 * 查询预警数据
	 * @param callBack
	 * */
	private void queryWarn(final ICallBack callBack){
		// Keys are the EarlyWarnBean field names, and each value is the name handed to the request
		// for that field.
		Map<String, String> mapper = new HashMap<String, String>();
		mapper.put("warnValue", "value");
		mapper.put("warnType", "type");
		mapper.put("warnTime", "time");
		mapper.put("now", "now");
		mapper.put("name", "stock_name");
		mapper.put("code", "stock_code");
		mapper.put("market", "market");
		mapper.put("type", "stock_type");

		Parameter parameter = new Parameter();
		// The device id from OpenUDID is sent as the token parameter.
		parameter.addParameter("token", OpenUDID.getUdid());
		startTask( new Request600602(parameter, new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle bundle) {
				ArrayList<EarlyWarnBean> list = bundle.getParcelableArrayList("Request600602");
				callBack.successCallBack(list);
			}

			@Override
			protected void onServerError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"),bundle.getString("errorInfo"));
			}

			// Network and internal errors invoke no callback, so nothing is logged for them and
			// the next timer tick simply queries again.
			@Override
			protected void onNetError(Context context, Bundle bundle) {
			}

			@Override
			protected void onInternalError(Context context, Bundle bundle) {
			}
		},mapper, EarlyWarnBean.class) );
	}

	@Override
	public void onDestroy() {
		// super.onDestroy cancels the whole Timer first; stopTimer then cancels the task and logs
		// the stop.
		super.onDestroy();
		stopTimer();
	}
}
