/*
 * Fetches pages of futures list rows for four type values, caches them in the database and
 * refreshes them on timers. Each type goes through futuresStockList, which starts a
 * Request60001_QQQH, tags each returned row with its type and market "SPIF", writes the page under
 * mFragmentName and the type, then hands it to the callback; getDataCache reads those rows back by
 * the same keys. With the module-list constructor, each module name resolves through getFieldValue
 * to a type, and onResume, onStop and refreshData walk that list; isFirst holds one flag per
 * module at the same index. The one-argument constructor leaves the module list null, so
 * refreshData() throws and the timer methods do nothing.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.FuturesServiceParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60001_QQQH;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class FuturesListServiceImpl extends BasicListService {
	
	/**
	 * One flag per module, indexed like mModules; each stays true until that module's timer has
	 * run once.
	 */
	private List<Boolean> isFirst =  new ArrayList<Boolean>();
	/**
	 * Name under which rows are cached and read back, combined with the type as a string.
	 */
	private String mFragmentName = "期权";
	private List<String> mModules = null;
	public static final int SORT_UP = 1;
	public static final int SORT_DOWN = 0;
	public static final int SORT_BY_NOW_PRICE = 2;
	public static final int SORT_BY_UP_PERCENT = 1;
	/**
	 * Type values accepted by getDataList, getDataCache and refreshData; any other value falls to
	 * the default branches, which do nothing, so the callback is never called.
	 */
	public static final int STOCK_INDEX_FUTURES_ZJS = 1;
	public static final int STOCK_INDEX_FUTURES_SH = 2;
	public static final int STOCK_INDEX_FUTURES_DL = 3;
	public static final int STOCK_INDEX_FUTURES_ZZ = 4;
	
	public FuturesListServiceImpl(TKFragmentActivity activity,List<String> modules,long refreshInterval) {
		super();
		mTkFragmentActivity = activity;
		mModules = modules;
		// A null or empty module list leaves isFirst empty.
		if(modules != null && modules.size() > 0) {
			for (int i = 0; i < modules.size(); i ++) {
				isFirst.add(true);
			}
		}
	}
	
	public FuturesListServiceImpl(TKFragmentActivity activity) {
		mTkFragmentActivity = activity;
	}
	
	@Override
	public void getDataList(int type,ICallBack callBack) {
		switch (type) {
		case STOCK_INDEX_FUTURES_ZJS:
			// Default request for each type: sort 0, order 0x18, first page and 8 rows, with the
			// type itself sent as the request type.
			futuresStockList(0, 0x18, 1, 8,STOCK_INDEX_FUTURES_ZJS, callBack);
			break;
		case STOCK_INDEX_FUTURES_SH:
			futuresStockList(0, 0x18, 1, 8,STOCK_INDEX_FUTURES_SH, callBack);
			break;
		case STOCK_INDEX_FUTURES_DL:
			futuresStockList(0, 0x18, 1, 8,STOCK_INDEX_FUTURES_DL, callBack);
			break;
		case STOCK_INDEX_FUTURES_ZZ:
			futuresStockList(0, 0x18, 1, 8,STOCK_INDEX_FUTURES_ZZ, callBack);
			break;
		default:
			break;
		}
	}

 

	@Override
	public void getDataList(BasicServiceParameter param, ICallBack callBack) {
		FuturesServiceParam futuresParam = (FuturesServiceParam)param;
		int type = futuresParam.getServiceType();
		int sort = futuresParam.getSortBy();
		int order = futuresParam.getOrder();
		int page = futuresParam.getCurPage();
		int size = futuresParam.getRowOfPage();
		int typeid = futuresParam.getType();
		// -999 marks an unset service type; sort and order must be non-negative and page and size
		// positive, or ParamterWrongException is thrown before any request.
		if(type == -999 || sort < 0	|| order < 0	|| page <= 0 || size <= 0){
			throw new ParamterWrongException();
		}else{
			// The switch picks on the service type, but the request is sent with getType(), so the
			// two values may differ.
			switch (type) {
				case STOCK_INDEX_FUTURES_ZJS:	
					futuresStockList(sort, order, page, size,typeid, callBack);	
					break;
				case STOCK_INDEX_FUTURES_SH:
					futuresStockList(sort, order, page, size,typeid, callBack);		
					break;
				case STOCK_INDEX_FUTURES_DL:
					futuresStockList(sort, order, page, size,typeid, callBack);		
					break;
				case STOCK_INDEX_FUTURES_ZZ:
					futuresStockList(sort, order, page, size,typeid, callBack);		
					break;
				default:
					break;
			}
		}	
	}
	
	@Override
	public void getDataCache(int type, ICallBack callBack)   {
		switch (type) {
		case STOCK_INDEX_FUTURES_ZJS:	
			// Reads the same first page of 8 rows that getDataList(int) fetches, keyed by the type
			// digit as a string.
			readFromDataBase(mFragmentName,"1","1","8",callBack);		
			break;
		case STOCK_INDEX_FUTURES_SH:
			readFromDataBase(mFragmentName,"2","1","8",callBack);		
			break;
		case STOCK_INDEX_FUTURES_DL:
			readFromDataBase(mFragmentName,"3","1","8",callBack);		
			break;
		case STOCK_INDEX_FUTURES_ZZ:
			readFromDataBase(mFragmentName,"4","1","8",callBack);		
			break;
		default:
			break;
		}
	}
	@Override
	public void getDataCache(BasicServiceParameter param, ICallBack callBack) {
		FuturesServiceParam futuresParam = (FuturesServiceParam)param;
		int type = futuresParam.getServiceType();
		int page = futuresParam.getCurPage();
		int size = futuresParam.getRowOfPage(); 
		// Only type, page and size are checked here, because the cache read takes no sort or
		// order.
		if(type == -999 
				|| page <= 0
				|| size <= 0){
			throw new ParamterWrongException();
		}else{
			switch (type) {
			case STOCK_INDEX_FUTURES_ZJS:	
				readFromDataBase(mFragmentName,"1",page+"",size+"",callBack);		
				break;
			case STOCK_INDEX_FUTURES_SH:
				readFromDataBase(mFragmentName,"2",page+"",size+"",callBack);		
				break;
			case STOCK_INDEX_FUTURES_DL:
				readFromDataBase(mFragmentName,"3",page+"",size+"",callBack);		
				break;
			case STOCK_INDEX_FUTURES_ZZ:
				readFromDataBase(mFragmentName,"4",page+"",size+"",callBack);		
				break;
			default:
				break;
			}
		}
	}
	 
		/**
		 * 股票列表 
		 * @param sort
		 * @param order
		 * @param currPage
		 * @param rowOfPage
		 * @param type
		 * @param callBack
		 */
		private void futuresStockList(int sort, int order, int currPage, int rowOfPage, final int type, final ICallBack callBack) {
			Map<String,Object> mapper = new  HashMap<String,Object>();
			// Maps bean fields to response column indices 0 to 4.
			mapper.put("name", 0);
			mapper.put("code", 1);
			mapper.put("cacheCol1", 2);
			mapper.put("cacheCol2", 3);
			mapper.put("cacheCol3", 4);
			Parameter parameter =new Parameter();
			parameter.addParameter("sort",sort+"");
			parameter.addParameter("order", order+"");
			parameter.addParameter("curPage", currPage+"");
			parameter.addParameter("rowOfPage", rowOfPage+"");
			parameter.addParameter("type", type+"");
			mTkFragmentActivity.startTask(new Request60001_QQQH(parameter, new ResponseAction() {
				protected void onOK(Context context, Bundle data) {
					@SuppressWarnings("unchecked")
					ArrayList<ListCacheBean> list = data.getParcelableArrayList("Request60001_QQQH");
					// Rows with an empty name take their code as their name, so none is shown with
					// a blank label.
					for (ListCacheBean listCacheBean : list) {
						listCacheBean.setType(type); 
						listCacheBean.setMarket("SPIF");
						if(listCacheBean.getName().equals("")){
							listCacheBean.setName(listCacheBean.getCode());
						}
					}
					// The cache key is mFragmentName plus the type string, matching what
					// getDataCache reads.
					writeIntoDataBase(list, mFragmentName, type+"", null);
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
			}, mapper, ListCacheBean.class));
		}

	/**
	 * 主动刷新的时候重新拉取新数据
	 * @param uiCallBack
	 */
	@Override
	public void refreshData(final ICallBack uiCallBack)
			throws ParamterWrongException {
		// Starts one request per module, so uiCallBack can be called once per module; each success
		// also goes to observers under that module's type.
		if(mModules != null){
			for(int i=0;i<mModules.size();i++){
				final Integer type = (Integer)getFieldValue(mModules.get(i));
				getDataList(type, new ICallBack() {
					@Override
					public void successCallBack(Object obj) {
						notifyDataObserver(type, obj);
						uiCallBack.successCallBack(obj);
					}
					
					@Override
					public void failCallBack(String errorCode, String errorInfo) {
						uiCallBack.failCallBack(errorCode, errorInfo);
					}
				});
				
			}
		}else{
			throw new ParamterWrongException("modules is null can not call this method.please call refreshData(type,uiCallBack)");
		}
		
	}

	@Override
	public void refreshData(final int type,final ICallBack uiCallBack) {
		// Unlike the module version, this forwards results only to uiCallBack and does not notify
		// observers.
		getDataList(type,new ICallBack() {
			@Override
			public void successCallBack(Object obj) {
				uiCallBack.successCallBack(obj);
			}

			@Override
			public void failCallBack(String errorCode, String errorInfo) {
				uiCallBack.failCallBack(errorCode, errorInfo);
			}
		});
		
	}
	
	/**
	 * 
	 * 开启定时器
	 */
	@Override
	public void onResume() {
		if(mModules != null){
			for(int i=0;i<mModules.size();i++){
				// The flag is read at each run, so only the module's first run skips the
				// refresh-time check.
				final int count = i;
				final Integer type = (Integer)getFieldValue(mModules.get(i));
			// Each module gets its own timer keyed by its type, which onStop uses to stop it.
			startTimer(type,mTkFragmentActivity, "is_trade_date",new TimerTask() {
				@Override
				public void run() {
					//第一时间拉数据，之后定时拉数据
					if(isFirst.get(count)) {
						getDataList(type,new ICallBack() {
							@Override
							public void successCallBack(Object obj) {
								notifyDataObserver(type, obj);
							}
							@Override
							public void failCallBack(String errorCode, String errorInfo) {

							} 
						});
						// The new refreshtime does not change the period already passed to
						// startTimer; only timers started after this line has run use it.
						refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
						isFirst.set(count, false);
					}else if(DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
						getDataList(type,new ICallBack() {
							@Override
							public void successCallBack(Object obj) {
								notifyDataObserver(type, obj);
							}
							@Override
							public void failCallBack(String errorCode, String errorInfo) {

							} 
						});
					}
				}
			}, refreshtime);
			}
		}
	}
	@Override
	public void onStop() { 
		// Resolves each module to the same type key that onResume used, so each timer started
		// there is stopped.
		if(mModules !=null){
			for(int i=0;i<mModules.size();i++){
				final Integer type = (Integer)getFieldValue(mModules.get(i));
				stopTimer(type);
			}
		}
	}

}
