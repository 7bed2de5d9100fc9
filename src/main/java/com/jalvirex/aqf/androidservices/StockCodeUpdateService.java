/*
 * Brings the local stock code table up to date at most once per day by fetching the changes made
 * since the last update date. onCreate waits 100 ms, opens the CodeTableDBManager in init and then
 * runs updateStockIncrementally, which sends Request60003 with that start date. On success a
 * background thread writes the returned UpdateCodeTableBean list to the database and stores
 * today's date in preferences under lastUpdateTime.
 */
package com.jalvirex.aqf.androidservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.bean.UpdateCodeTableBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.requests.Request60003;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新码表服务
 * 
 * @ClassName: StockCodeUpdateService
 *
 */
public class StockCodeUpdateService extends AndroidBasicService{
	private CodeTableDBManager codeTableDBManager = null;
	private SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

	@Override
	public void onCreate() {
		super.onCreate();
		// The Handler posts to the looper of the thread running onCreate; init must run before the
		// update because the success path writes through codeTableDBManager.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
				updateStockIncrementally();
			}
		}, 100);		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not recreate this service after killing it, so it runs again only when
		// it is started again.
		return START_NOT_STICKY;
	}

	@SuppressLint("LongLogTag")
	private void init(){
		codeTableDBManager = CodeTableDBManager.getInstance(this, QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME"));
	}

	private void updateStockIncrementally(){
		String lastUpdateTime = PreferencesUtil.getString(this, "lastUpdateTime");
		if(TextUtils.isEmpty(lastUpdateTime)){
			// With no saved date, the start date is the eight characters at positions 4 to 11 of
			// the configured database file name, the same width as the yyyyMMdd stamp; a name
			// shorter than 12 characters throws here.
			lastUpdateTime = QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME").substring(4, 12);
		}
		// If an update was already saved today, no request is sent.
		if(lastUpdateTime.equals(format.format(new Date()))){
			return;
		}

		Parameter param = new Parameter();
		param.addParameter("startDate", lastUpdateTime);

		// Maps each UpdateCodeTableBean field name to the index handed to the request with it.
		Map<String, Integer> mapper = new HashMap<String, Integer>();
		mapper.put("abbreviation", 0);
		mapper.put("name", 1);
		mapper.put("market", 2);
		mapper.put("code", 5);
		mapper.put("type", 3);
		mapper.put("updateType", 6);

		startTask( new Request60003(param, new ResponseAction() {
			@Override
			protected void onOK(Context context, final Bundle bundle) {
				// The database write runs on a new thread instead of the callback's thread. An
				// empty list returns before the date is saved, so the same start date is requested
				// next time.
				new  Thread(){
					public void run() {
						List<UpdateCodeTableBean> list = bundle.getParcelableArrayList("Request60003");
						Log.i("KKK", "111 list size ="+list.size());
						if(list.isEmpty()){
							return;
						}else{
							for (UpdateCodeTableBean updateCodeTableBean : list) {
								if (updateCodeTableBean.getMarket().equals("HK")) {
									
								}
							}
							codeTableDBManager.insertAndUpdateAndDelete(list);
							PreferencesUtil.putString(StockCodeUpdateService.this, "lastUpdateTime", format.format(new Date()));
						}
					};
				}.start();

			}

			@Override
			protected void onServerError(Context context, Bundle bundle) {
				Log.e("SERVICE","更新码表请求出错");
				// Every request error ends the service, so the next start creates it again and
				// requests from the same start date.
				stopSelf();// 如果请求报错，则停止服务，下次启动时重新执行
			}

			@Override
			protected void onNetError(Context context, Bundle bundle) {
			}

			@Override
			protected void onInternalError(Context context, Bundle bundle) {
			}
		}, mapper, UpdateCodeTableBean.class) );
	}

	/**
	 * 更新码表
	 * @param list
	 */
	private void updateData(List<UpdateCodeTableBean> list){
		// updateType 0 deletes by market and code, 1 updates and 2 inserts; any other value is
		// skipped.
		for(UpdateCodeTableBean bean : list){
			switch (bean.getUpdateType()) {
			case 0:
				codeTableDBManager.delete(bean.getMarket(), bean.getCode());
				break;
			case 1:
				codeTableDBManager.update(bean);
				break;
			case 2:
				codeTableDBManager.insert(bean);
				break;
			default:
				break;
			}
		}
	}

}
