/*
 * Sends early-warning requests for one stock and polls its current price data on a timer.
 * setDetailParam must be called first: every request method reads the stored EarlyWarnParam
 * through getDetailParam, which throws ParamterWrongException while none is set. Each request is
 * started on the activity with startTask and reports back to an ICallBack from a ResponseAction;
 * register, cancel and query report only server errors, while the price lookup also reports
 * network and internal errors. The isCrequest flag is fixed from configuration in the constructor
 * and decides whether HK stock codes are sent with a leading "0". onResume and onStop start and
 * stop one shared timer that feeds price results to observers under key 0.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.EarlyWarnBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.EarlyWarnParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.openudid.OpenUDID;
import com.jalvirex.aqf.requests.Request20000;
import com.jalvirex.aqf.requests.Request50000;
import com.jalvirex.aqf.requests.Request600600;
import com.jalvirex.aqf.requests.Request600601;
import com.jalvirex.aqf.requests.Request600603;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class EarlyWarnServiceImpl extends BasicQuntationService {
	
	/**
	 * Set to false after the first timer tick and never set back, so only the first tick of this
	 * object's life fetches without the refresh-time check.
	 */
	private boolean isFirst = true;
	
	/**
	 * Parameter shared by every request method; it is cast to EarlyWarnParam on each use, so a
	 * different subtype makes those casts fail.
	 */
	private BasicServiceParameter _param = null;
	/**
	 * Key used by both onResume and onStop, so stopTimer finds the timer that startTimer created.
	 */
	private static final String WARNSERVICE_TIMER = "WARNSERVICE_TIMER";
	public EarlyWarnServiceImpl(TKFragmentActivity basicActivity) {
		mTkFragmentActivity = basicActivity;
		 // "1" selects isCrequest; "0" and any other value, including a missing one, leave it
		 // false. The field initializer further down runs before this constructor body, so the
		 // value set here is the one kept.
		 if("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))){
				//C语言请求
				isCrequest = true;
			}else if("0".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))){
				//java动态库请求
				isCrequest = false;
			}else{
				isCrequest = false;
			}
			
	}
	private boolean isCrequest = false;
	
	/**
	 * 设置单股参数 
	 */
	public final void setDetailParam(BasicServiceParameter param){
		_param = param;
		if(VerifyUtils.isNull(_param)){
			throw new ParamterWrongException();
		}
	}
	
	private BasicServiceParameter getDetailParam(){
		// Precondition for every request: throwing here makes callers fail before they build any
		// parameters.
		if(_param == null){
			throw new ParamterWrongException();
		}else{
			return _param;
		}
	}
	/**
	 *  注册预警
	 *  
	 */
	public  final void registerWarn(final ICallBack callBack){
		EarlyWarnParam param = (EarlyWarnParam)getDetailParam();
		Parameter parameter =new Parameter();
		parameter.addParameter("token", OpenUDID.getUdid());
		
		// With isCrequest and market "HK", the code gets a leading zero, e.g. "1234" is sent as
		// "01234"; every other case sends it unchanged.
		if(isCrequest) {
			if(param.getMarket().equals("HK")){
				parameter.addParameter("stock_code","0"+param.getStockCode());
			}else{
				parameter.addParameter("stock_code",param.getStockCode());
			}
		}else{
			parameter.addParameter("stock_code",param.getStockCode());
		}
		// The same market value is sent under both up_type and market.
		parameter.addParameter("up_type",param.getMarket());
		parameter.addParameter("market",param.getMarket());
		parameter.addParameter("type",param.getWarnType());
		parameter.addParameter("value", param.getWarnValue());
		// 请求数据
		mTkFragmentActivity.startTask(new Request600600(parameter, new ResponseAction() {
			protected void onOK(Context context, Bundle data) {
				// Success carries no data: the callback always receives null.
				callBack.successCallBack(null);
			}
			protected void onServerError(Context context, Bundle data) {
				callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
			}
			// Network and internal errors leave the callback uncalled.
			protected void onNetError(Context context, Bundle data) {}
			protected void onInternalError(Context context, Bundle data) {}
		}, new  HashMap<String,Object>(), EarlyWarnBean.class));	
	}
	/**
	 *   取消预警
	 */
	public  final void cancelWarn(final ICallBack callBack){
		EarlyWarnParam param = (EarlyWarnParam)getDetailParam();
		Parameter parameter =new Parameter();
		parameter.addParameter("token", OpenUDID.getUdid());
		// Cancellation identifies the warning only by code_market and the device token, without
		// type or value.
		parameter.addParameter("code_market",param.getCodeMarket());
		// 请求数据
		mTkFragmentActivity.startTask(new Request600601(parameter, new ResponseAction() {
			protected void onOK(Context context, Bundle data) {
				callBack.successCallBack(null);
			}
			protected void onServerError(Context context, Bundle data) {
				callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
			}
			protected void onNetError(Context context, Bundle data) {}
			protected void onInternalError(Context context, Bundle data) {}
		}, new  HashMap<String,Object>(), EarlyWarnBean.class));	 
	}
	/**
	 *  查询预警
	 */
	public  final void queryWarn(final ICallBack callBack){
		EarlyWarnParam param = (EarlyWarnParam)getDetailParam();
		Map<String,Object> mapper = new  HashMap<String,Object>();
		// Maps bean fields to the response keys "value", "type" and "time".
		mapper.put("warnValue", "value");
		mapper.put("warnType", "type");
		mapper.put("warnTime", "time");
		Parameter parameter =new Parameter(); 
		parameter.addParameter("token", OpenUDID.getUdid());
		parameter.addParameter("market",param.getMarket());
		// Same leading-zero rule as registerWarn, also keyed on getMarket().
		if(isCrequest) {
			if(param.getMarket().equals("HK")){
				parameter.addParameter("stock_code","0"+param.getStockCode());
			}else{
				parameter.addParameter("stock_code",param.getStockCode());
			}
		}else{
			parameter.addParameter("stock_code",param.getStockCode());
		}
		// 请求数据
		mTkFragmentActivity.startTask(new Request600603(parameter, new ResponseAction() {
			protected void onOK(Context context, Bundle data) {
				// The parsed EarlyWarnBean list is stored in the bundle under the request class
				// name.
				ArrayList<EarlyWarnBean> list = data.getParcelableArrayList("Request600603");
				callBack.successCallBack(list);
			}
			protected void onServerError(Context context, Bundle data) {
				callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
			}
			protected void onNetError(Context context, Bundle data) {}
			protected void onInternalError(Context context, Bundle data) {}
		}, mapper, EarlyWarnBean.class));		 
	}	
	
	
	public final void getDataList(ICallBack callBack) {
		// Only entry point to stockDetail; the timer in onResume calls it on each refresh.
		stockDetail(callBack);
	}
	/**
	 * 根据股票的代码取当前股票的现价和涨跌幅
	 * 
	 * @param callBack
	 */
	private void  stockDetail(final ICallBack callBack){
		final EarlyWarnParam param = (EarlyWarnParam)getDetailParam();
		Map<String,Object> mapper = new  HashMap<String,Object>();
		// Maps bean fields to response column indices: now comes from column 0, changeRatio from
		// column 1.
		mapper.put("now", 0);
		mapper.put("changeRatio", 1);
		Parameter parameter =new Parameter();
		parameter.addParameter("field","2:1");
		
		// Unlike the warning requests, this test uses getCodeMarket() and ignores case. With
		// isCrequest, codeMarket "HK" and code "123" give stock_list "HK:0123", sent by
		// Request50000; otherwise only the bare code is sent.
		if("HK".equalsIgnoreCase(param.getCodeMarket())){ 
			if(isCrequest) {
				parameter.addParameter("stock_list", param.getCodeMarket()+ ":"+"0" + param.getStockCode());
			}else{
				parameter.addParameter("stock_list", param.getStockCode());
			}
			
			// 请求数据
			mTkFragmentActivity.startTask(new Request50000(parameter, new ResponseAction() {
				protected void onOK(Context context, Bundle data) {
					ArrayList<EarlyWarnBean> list = data.getParcelableArrayList("Request50000");
					callBack.successCallBack(list);
				}
				protected void onServerError(Context context, Bundle data) {
					callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
				}
				protected void onNetError(Context context, Bundle data) {
					callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
				}
				protected void onInternalError(Context context, Bundle data) {
					callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
				}
			}, mapper, EarlyWarnBean.class));
		}else{
			// Any other market sends "market:code", e.g. "XX:123", through Request20000 instead.
			parameter.addParameter("stock_list", param.getCodeMarket() + ":"+param.getStockCode());
		// 请求数据
		mTkFragmentActivity.startTask(new Request20000(parameter, new ResponseAction() {
			protected void onOK(Context context, Bundle data) {
				ArrayList<EarlyWarnBean> list = data.getParcelableArrayList("Request20000");
				callBack.successCallBack(list);
			}
			protected void onServerError(Context context, Bundle data) {
				callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
			}
			protected void onNetError(Context context, Bundle data) {
				callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
			}
			protected void onInternalError(Context context, Bundle data) {
				callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
			}
		}, mapper, EarlyWarnBean.class));	
		}
	}
	/**
	 * 开启定时器
	 */
	@Override
	public void onResume() {
		// One timer for the whole service; its period is the refreshtime value at the moment of
		// this call.
		startTimer(WARNSERVICE_TIMER,mTkFragmentActivity, "is_trade_date",new TimerTask() {
			@Override
			public void run() {
				// The first tick fetches at once; later ticks fetch only when
				// DateUtils.isRefreshTime accepts the current time for "HK". Failures are dropped
				// in both cases.
				if(isFirst) {
					getDataList(new ICallBack() {
						@Override
						public void successCallBack(Object obj) {
							notifyDataObserver(0, obj);
						}
						@Override
						public void failCallBack(String errorCode, String errorInfo) {

						} 
					});
					// Changing refreshtime here does not alter the period already passed to
					// startTimer; the new value takes effect at the next onResume.
					refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
					isFirst = false;
				} else if(DateUtils.isRefreshTime(System.currentTimeMillis(), "HK")) {
					getDataList(new ICallBack() {
						@Override
						public void successCallBack(Object obj) {
							notifyDataObserver(0, obj);
						}
						@Override
						public void failCallBack(String errorCode, String errorInfo) {

						} 
					});
				}
			}
		}, refreshtime);
	}
	@Override
	public void onStop() {
		stopTimer(WARNSERVICE_TIMER);
	}
}
