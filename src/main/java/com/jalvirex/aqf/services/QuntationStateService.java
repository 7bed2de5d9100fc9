/*
 * Asks the quote server for its status and times in one Request29999 call and passes the parsed
 * QuntationStateBean list to the caller's ICallBack. It keeps no state and runs no timer, so
 * onResume and onStop do nothing.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.QuntationStateBean;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request29999;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情状态servicec
 */
public class QuntationStateService extends BasicQuntationService {

	/**
	 * 构造函数
	 * @param tkFragmentActivity
	 */
	public QuntationStateService(TKFragmentActivity tkFragmentActivity) {
		mTkFragmentActivity = tkFragmentActivity;
	}
	
	/**
	 * 获取行情时间
	 *
	 */
	public final void getQutationTime(final ICallBack uiCallBack) {
		// Maps each bean property to its column index in a response row, from stockAmount at 0 to
		// llGGTTime at 5.
		Map<String, Integer> resultMap = new HashMap<String, Integer>();
		resultMap.put("stockAmount", 0);
		resultMap.put("quntationTime", 1);
		resultMap.put("trancMachineTime", 2);
		resultMap.put("llDBFTime", 3);
		resultMap.put("llHQServerTime", 4);
		resultMap.put("llGGTTime", 5);
		// The request takes no inputs, so the Parameter stays empty.
		Parameter parameter = new Parameter();
		mTkFragmentActivity.startTask(new Request29999(parameter,
				new ResponseAction() {
	
					// Passes the list stored under the request's simple class name. The library
					// sends every request error to onServerError, which passes it on.
					@Override
					protected void onOK(Context context, Bundle data) {
						uiCallBack.successCallBack(data.getParcelableArrayList(Request29999.class
								.getSimpleName()));
					}
	
					@Override
					protected void onServerError(Context context, Bundle data) {
						uiCallBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
					}
	
					// Network and internal errors are dropped, so uiCallBack gets no call for
					// them.
					@Override
					protected void onNetError(Context context, Bundle data) {
	
					}
	
					@Override
					protected void onInternalError(Context context, Bundle data) {

					}
	
				}, resultMap, QuntationStateBean.class));
	}
	
	/**
	 * No-op, because this service polls nothing.
	 */
	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}

}
