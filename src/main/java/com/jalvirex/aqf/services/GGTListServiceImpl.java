/*
 * Loads a 港股通 stock list through request 51000, normalizes each returned row, passes the list to
 * writeIntoDataBase under the fragment name and hands it to the caller's callback. Callers either
 * fetch with getDataList, using default paging or a GGTServiceParam, or read stored rows with
 * getDataCache. refreshData and the timers started in onResume all fetch through getDataList.
 * onStop stops the timer for each module type. The module list is set only by the two-argument
 * constructor; without it, refreshData() throws and onResume/onStop do nothing.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.GGTServiceParam;
import com.jalvirex.aqf.constants.StockType;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request51000;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 港股通列表数据服务
 */
public class GGTListServiceImpl extends BasicListService {
	
	/**
	 * 升序
	 */
	public static final int SORT_UP = 1;
	/**
	 * 降序
	 */
	public static final int SORT_DOWN = 0;
	/**
	 * 根据当前股价排序
	 */
	public static final int SORT_BY_NOW_PRICE = 2;
	/**
	 * 根据当前涨幅排序
	 */
	public static final int SORT_BY_UP_PERCENT = 1;
	/**
	 * 港股通股票列表
	 */
	public static final int GGT_STOCK_LIST_TYPE = 1;
	
	/**
	 * Shared by every module's timer task: the first run of any of them fetches unconditionally
	 * and clears it, so every later run of every module fetches only inside refresh time.
	 */
	private boolean isFirst = true;
	/**
	 * fragment名称
	 */
	private String mFragmentName = "港股通";
	
	/**
	 * Field names that getFieldValue turns into Integer service types; each entry drives one
	 * refresh request and one timer.
	 */
	private List<String> mModules = null;
	public GGTListServiceImpl(TKFragmentActivity tkFragmentActivity,List<String> modules) {
		this.mTkFragmentActivity = tkFragmentActivity;
		mModules = modules;
	}
	public GGTListServiceImpl(TKFragmentActivity tkFragmentActivity) {
		this.mTkFragmentActivity = tkFragmentActivity;
	}
	/**
	 * 按默认参数请求数据(涨幅排序,降序,第1页,每页20条)
	 * @param type 需要请求数据的service类型 GGT_STOCK_LIST_TYPE>>>港股通
	 * @param callBack
	 */	
	@Override
	public void getDataList(int type , ICallBack callBack){
		switch (type) {
		case GGT_STOCK_LIST_TYPE:
			ggtStockList(SORT_BY_UP_PERCENT, SORT_DOWN, 1, 20, callBack);
			break;
		default:
			break;
		}		
	}
	
	/**
	 * type所有参数需要传递 
	 * @param param
	 * @param callBack
	 * @throws ParamterWrongException 参数不合法时抛出
	 */
	@Override
	public void getDataList(BasicServiceParameter param , ICallBack callBack){
		// The cast throws ClassCastException for any other parameter subclass; -999 is treated as
		// an unset type, so for example curPage 0 or a negative order is rejected before any
		// request.
		GGTServiceParam ggtServiceParam = (GGTServiceParam)param;
		int type = ggtServiceParam.getServiceType();
		int sortBy = ggtServiceParam.getSortBy();
		int order = ggtServiceParam.getOrder();
		int curPage = ggtServiceParam.getCurPage();
		int rowOfPage = ggtServiceParam.getRowOfPage();
		if(type == -999 || sortBy < 0 || order < 0 || curPage <= 0 || rowOfPage <= 0 ){
			throw new ParamterWrongException();
		}		
		// Unknown types fall through with no request, so the callback is never called.
		switch (type) {
		case GGT_STOCK_LIST_TYPE:
			ggtStockList(sortBy, order, curPage, rowOfPage, callBack);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按默认分页(第1页,每页20条)读取缓存数据
	 * @param type 需要读取数据的service类型 GGT_STOCK_LIST_TYPE>>>港股通
	 * @param callBack
	 */
	@Override
	public void getDataCache(int type , ICallBack callBack){
		switch (type) {
		case GGT_STOCK_LIST_TYPE:
			// Reads with the same "1" key that ggtStockList writes under, page 1 with 20 rows.
			readFromDataBase(mFragmentName,"1", "1", "20", callBack);
			break;
		default:
			break;
		}
	}
	
	/**
	 * type所有参数需要传递 
	 * @param param
	 * @param callBack
	 * @throws ParamterWrongException 参数不合法时抛出
	 */
	@Override
	public void getDataCache(BasicServiceParameter param , ICallBack callBack){
		GGTServiceParam ggtServiceParam = (GGTServiceParam)param;
		int type = ggtServiceParam.getServiceType();
		int curPage = ggtServiceParam.getCurPage();
		int rowOfPage = ggtServiceParam.getRowOfPage();
		if(type == -999 || curPage <= 0 || rowOfPage <= 0 ){
			throw new ParamterWrongException();
		}
		
		switch (type) {
		case GGT_STOCK_LIST_TYPE:
			// Only paging is passed through; sort and order are not used when reading the cache.
			readFromDataBase(mFragmentName,"1", curPage+"", rowOfPage+"", callBack);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 港股通股票
	 * @param sort SORT_BY_UP_PERCENT>>>涨幅 SORT_BY_NOW_PRICE>>>股价
	 * @param order 0、降序 1、升序
	 * @param curPage 当前页数
	 * @param rowOfPage 页面大小
	 * @param callBack
	 */
	private void ggtStockList(int sort ,int order ,int curPage ,int rowOfPage ,ICallBack callBack) {
		// Indexes 0 to 6 line up with the seven colon-separated ids in the "field" parameter, so
		// the mapper and the field string must be changed together.
		Map<String,Integer> mapper = new HashMap<String, Integer>();
		mapper.put("name", 0);
		mapper.put("code", 1);
		mapper.put("cacheCol1", 2);
		mapper.put("cacheCol2", 3);
		mapper.put("cacheCol3", 4);
		mapper.put("market", 5);
		mapper.put("type", 6);
		Parameter parameter = new Parameter();
		parameter.addParameter("field", "22:24:2:3:1:23:21");
		parameter.addParameter("sort", sort + "");
		parameter.addParameter("order", order + "");
		parameter.addParameter("curPage", curPage + "");
		parameter.addParameter("rowOfPage", rowOfPage + "");
		// The request runs asynchronously; exactly one of the four handlers below reports back to
		// the callback.
		mTkFragmentActivity.startTask(new Request51000(parameter,new ResponseAction() {
			@SuppressWarnings("unchecked")
			@Override
			protected void onOK(Context context, Bundle bundle) {
				ArrayList<ListCacheBean> list = bundle.getParcelableArrayList("Request51000");
				// Every row is tagged as GGT_STOCK, and a null or empty market defaults to "HK".
				for (ListCacheBean listCacheBean : list) {
					listCacheBean.setType(StockType.GGT_STOCK);
					if(listCacheBean.getMarket() == null || listCacheBean.getMarket().equals("")){
						listCacheBean.setMarket("HK");
					}
					// 6位代码去掉首位
					if(listCacheBean.getCode().length() == 6){
						listCacheBean.setCode(listCacheBean.getCode().substring(1, 6));
					}
				}
					// The normalized list is written before the callback is called.
					writeIntoDataBase(list,mFragmentName,"1",null);
					callBack.successCallBack(list);			
			}
			@Override
			protected void onServerError(Context context, Bundle bundle) {
				// Server, network and internal errors are all forwarded the same way, with
				// errorCode and errorInfo taken from the bundle.
				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
			}
			@Override
			protected void onNetError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
			}
			@Override
			protected void onInternalError(Context context, Bundle bundle) {
				callBack.failCallBack(bundle.getString("errorCode"), bundle.getString("errorInfo"));
			}
		}, mapper, ListCacheBean.class));
	}
	
	/**
	 * 刷新所有模块的数据并通知观察者
	 * @throws ParamterWrongException modules为空时抛出
	 */
	@Override
	public void refreshData ( final ICallBack uiCallBack ) throws ParamterWrongException{
		// Each module sends its own request, so uiCallBack may be called once per module, in
		// whatever order the responses arrive.
		if(mModules != null){
			for (int i = 0; i < mModules.size(); i++) {
				final Integer type = (Integer)getFieldValue(mModules.get(i));
				getDataList(type,new ICallBack() {
					@Override
					public void successCallBack(Object obj) {
						notifyDataObserver(type, obj);
						uiCallBack.successCallBack(obj);
					}
					@Override
					public void failCallBack(String errorCode, String errorMsg) {
						uiCallBack.failCallBack(errorCode, errorMsg);
					}
				});
			}
		}else{
			throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
		}		
		
	}
	
	/**
	 * 刷新指定类型的数据
	 * @param type 需要请求数据的service类型 GGT_STOCK_LIST_TYPE>>>港股通
	 */
	@Override
	public void refreshData ( int type , final  ICallBack uiCallBack ){
		// Unlike the no-argument variant, this does not call notifyDataObserver.
		getDataList(type,new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				uiCallBack.successCallBack(obj);				
			}
			@Override
			public void failCallBack(String errorCode, String errorMsg) {
				uiCallBack.failCallBack(errorCode, errorMsg);
			}
		});		
	}
	
	@Override
	public void onResume() {
		if(mModules != null){
			for (int i = 0; i < mModules.size(); i++) {
				final Integer type = (Integer)getFieldValue(mModules.get(i));
				// refreshtime is read when each timer is started, so assigning it inside run does
				// not change timers that were already started.
				startTimer(type,mTkFragmentActivity,"is_trade_date", new TimerTask() {
					@Override
					public void run() {
						if(isFirst){
							getDataList(type,new ICallBack() {
								@Override
								public void successCallBack(Object obj) {
									notifyDataObserver(type, obj);
								}
								@Override
								public void failCallBack(String errorCode, String errorMsg) {
								}
							});
							// After the first unconditional fetch, the interval becomes
							// QuotationConfigUtils.sPriceRefreshInterval for timers started
							// afterwards.
							refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
							isFirst = false;
							return;
						}else{
							// Later ticks fetch only when DateUtils.isRefreshTime accepts the
							// current time for "HK"; fetch failures are ignored.
							if(DateUtils.isRefreshTime(System.currentTimeMillis(),"HK")){
								getDataList(type,new ICallBack() {
									@Override
									public void successCallBack(Object obj) {
										notifyDataObserver(type, obj);
									}
									@Override
									public void failCallBack(String errorCode, String errorMsg) {
									}
								});
							}
						}
					}
				}, refreshtime);
			}
		}
	}
	
	@Override
	public void onStop() {
		if(mModules != null){
			for (int i = 0; i < mModules.size(); i++) {
				// Resolves the same types as onResume so that each timer it started is stopped.
				Integer type = (Integer)getFieldValue(mModules.get(i));
				stopTimer(type);
			}
		}
	}
}
