/*
 * Fetches chart data for one stock and turns it into chart-ready beans. getDataList reads the
 * service type from the detail parameter and starts a time-sharing, K-line, adjusted K-line or
 * minute K-line request; each response is parsed into a TimeSharingBean or KLineBean, given axis
 * scales by a calac...CoordinatesValues method, and handed to the ICallBack. Several methods share
 * the kLineBean field: the parsers fill it, getExData clones it for ex-dividend adjustment, and
 * the timer started in onResume resets it before each refresh. The calc* methods derive RSI, OBV,
 * WR, DMI/ADX, MACD, KDJ and BOLL series from a bean's candles. Requests, parsing and scale
 * building all cast getDetailParam() to StockDetailChartServiceParam, so that parameter must be
 * set before any of them runs.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.aqf.bean.ExDividendExRightBean;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request;
import com.jalvirex.aqf.requests.Request20012;
import com.jalvirex.aqf.requests.Request20031;
import com.jalvirex.aqf.requests.Request30000;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.aqf.utils.RequestUtil;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mTkFragmentActivity, getDetailParam, startTimer, stopTimer, notifyDataObserver and refreshtime
 * are not declared in this class and so come from BasicDetailService.
 */
public class StockDetailChartServiceImpl extends BasicDetailService{

    /**
     * Stays true until the first timer tick has requested data. That tick also switches
     * refreshtime to the configured interval. Later ticks fetch only when DateUtils.isRefreshTime
     * allows it. Nothing in this class sets the flag back to true, so after onStop and a new
     * onResume the first tick also waits for the refresh window.
     */
    private boolean isFirst = true;

    /**
     * Service type codes read from StockDetailChartServiceParam.getServiceType(); getDataList,
     * figureDataParsing and calacTimeChartCoordinatesValues switch on them. The two time-sharing
     * codes differ in the request only by the dayitems value sent, 1 or 5.
     */
    public static final int NOW_TIME_SHARINGPLAN = 0;
    public static final int FIVE_TIME_SHARINGPLAN = 1;

    /**
     * DAY, WEEK and MONTH send the type strings day, week and month to getKLineData. PANKOU has no
     * case in getDataList, so that service type starts no request here.
     */
    public static final int DAY_K_LINE = 2;
    public static final int WEEK_K_LINE = 3;
    public static final int MONTH_K_LINE = 4;
    public static final int PANKOU = 5;

    /**
     * The adjusted K-line codes map to the type values 1, 2 and 3 sent by getROR_KLineData.
     */
    public static final int DAY_K_ROR = 6;
    public static final int WEEK_K_ROR = 7;
    public static final int MONTH_K_ROR = 8;

    /**
     * The minute K-line codes map to the ntype values 5, 15, 30 and 60 sent by get_MIN_KLineData.
     */
    public static final int FIVE_MIN_LINE = 9;
    public static final int FIF_MIN_LINE = 10;
    public static final int THIRTY_MIN_LINE = 11;
    public static final int SIXTY_MIN_LINE = 12;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Set through setType. It picks the price and volume divisors in both K-line parsers, and it
     * is the format argument passed to NumberUtils for the time-sharing scales. The value -2
     * switches the intraday bottom labels to 9:30, 12:00/13:00 and 16:00.
     */
    private int type = 0;

    /**
     * Names passed to startTimer and stopTimer. onStop stops both names, but only CHART_TIMER_NAME
     * is started in this class.
     */
    private static final String CHART_TIMER_NAME = "StockDetailChartServiceImplTimer";
    private static final String TIME_QUOTES_NAME = "timeQuotesNametimer";

    /**
     * Values for getExData. The first two fetch ex-dividend records and adjust the candle prices;
     * NO_RIGHT hands back the held bean unchanged.
     */
    public static final int TYPE_COMPLEX_BEFORE_RIGHT = 0;
    public static final int TYPE_COMPLEX_AFTER_RIGHT = 1;
    public static final int TYPE_COMPLEX_NO_RIGHT = 2;

    /**
     * The bean that the parsers fill and that getExData clones. It is replaced on each parse in
     * portrait, kept and added to in landscape, and set to an empty bean by setNewKlineBean before
     * each timed refresh.
     */
    private KLineBean kLineBean;

    /**
     * In landscape the parsers reuse the existing kLineBean, and the middle bottom label can come
     * from index 50 of the collected date labels.
     */
    private boolean isHorizon = false;//是否横屏

    /**
     * When true, Hong Kong codes get a leading 0 in the time-sharing, K-line and adjusted K-line
     * requests. The minute K-line request always sends the code unchanged.
     */
    private boolean isCrequest = false;

    /**
     * Reads INTERFACE_COMMUNICATION_PROTOCOL once, at construction. Only the value 1 turns
     * isCrequest on; 0, any other value or a missing value leave it false.
     */
    public StockDetailChartServiceImpl(TKFragmentActivity activity, boolean isHorizon) {
        mTkFragmentActivity = activity;
        kLineBean = new KLineBean();
        this.isHorizon = isHorizon;
        if("1".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))) {
            isCrequest = true;
        } else if("0".equals(QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"))) {
            isCrequest = false;
        } else {
            isCrequest = false;
        }
    }

    /**
     * This overload ignores its arguments and does nothing. Requests go through the one-argument
     * overload, which takes its inputs from getDetailParam.
     */
    @Override
    public void getDataList(BasicServiceParameter parameter, final ICallBack callBack) {

    }

    /**
     * Reads code, market, count, lastCount and fqType from the detail parameter and starts the
     * matching asynchronous request; the result reaches callBack later. A service type with no
     * case, such as PANKOU, starts nothing and never calls callBack.
     */
    @Override
    public void getDataList(final ICallBack callBack) {
        StockDetailChartServiceParam stockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
        switch (stockDetailChartServiceParam.getServiceType()) {
            case NOW_TIME_SHARINGPLAN:
                getTimeSharingData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "1");
                break;
            case FIVE_TIME_SHARINGPLAN:
                getTimeSharingData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "5");
                break;
            case DAY_K_LINE:
                getKLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "day", stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
            case WEEK_K_LINE:
                getKLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "week", stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
            case MONTH_K_LINE:
                getKLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "month", stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
            case DAY_K_ROR://日线复权
                // fqType is turned into text by string concatenation before it is sent.
                getROR_KLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "1", stockDetailChartServiceParam.getFqtype()+"",stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
            case WEEK_K_ROR://周线复权
                getROR_KLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "2",stockDetailChartServiceParam.getFqtype()+"",stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
            case MONTH_K_ROR://月线复权
                getROR_KLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "3",stockDetailChartServiceParam.getFqtype()+"",stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
            case FIVE_MIN_LINE:
                get_MIN_KLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "5",stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
            case FIF_MIN_LINE:
                get_MIN_KLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "15",stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
            case THIRTY_MIN_LINE:
                get_MIN_KLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "30",stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
            case SIXTY_MIN_LINE:
                get_MIN_KLineData(callBack, stockDetailChartServiceParam.getStockCode(), stockDetailChartServiceParam.getStockMarket(), "60",stockDetailChartServiceParam.getCount(),stockDetailChartServiceParam.getLastCount());
                break;
        }
    }

	/**
	 * 分时图
	 *
	 * @param callBack
	 * @param code
	 * @param market
	 * @param dayItems
	 */
	private void getTimeSharingData (final ICallBack callBack, String code, String market, final String dayItems) {

	    // Sends a request with funcno 30019 through Request.getJsonData, with urlName HQ_URL_HTTP.
	    // When isCrequest is true a Hong Kong code such as 00700 goes out as 000700. market is
	    // compared with equals, so a null market throws here.
	    Parameter param = new Parameter();
        String codes = "";
	    if(market.equals("HK")) {
	        if(isCrequest) {
                codes = "0"+code;
            } else {
                codes = code;
            }
        } else {
            codes = code;
        }
		param.addParameter("dayitems", dayItems);
		param.addParameter("stock_code", codes);
		param.addParameter("market", market);
        param.addParameter("funcno", "30019");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_URL_HTTP");
		Request.getJsonData(param, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // A non-empty results array is parsed directly.
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                if (jsonArray != null && jsonArray.length() > 0) {
                    figureDataParsing(jsonArray, callBack);
                } else {
                    String errorNo = jsonObject.optString("errorNo");

                    // An empty or missing results array with errorNo 0 counts as a result with no
                    // rows. One row of six zeros goes through figureDataParsing, so every price,
                    // average, yesterday value and scale label comes out 0. Any other errorNo,
                    // including a missing one, reports -999 to failCallBack.
                    if (errorNo.equals("0")) {
                        // errorNo=0但没有数据时，补一条全0的数据
                        JSONArray nonJsonArray = new JSONArray();
                        JSONArray dataJsonArray = new JSONArray();
                        dataJsonArray.put(0);
                        dataJsonArray.put(0);
                        dataJsonArray.put(0);
                        dataJsonArray.put(0);
                        dataJsonArray.put(0);
                        dataJsonArray.put(0);
                        nonJsonArray.put(dataJsonArray);
                        figureDataParsing(nonJsonArray, callBack);
                    } else {
                        callBack.failCallBack("-999", "date is null");
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Transport and response errors are passed to RequestUtil.doErrorResponse together
                // with callBack.
                RequestUtil.doErrorResponse(e, callBack);
            }
        });
	}

    /**
     * k线图
     *
     * @param callBack
     * @param code     请求的股票code
     * @param market   请求的股票市场
     * @param KType    k线的类型，周线、月线和日线
     */
    private void getKLineData(final ICallBack callBack, String code, String market, final String KType, final String count,final String lastcount) {

        // Sends a request with funcno 20029 on HQ_URL_HTTP, with the same Hong Kong code prefix
        // rule as the time-sharing request. lastcount is sent under the key Lastcount, while the
        // other two K-line requests use the key lastCount.
        Parameter param = new Parameter();
        String codes = "";
        if(market.equals("HK")) {
            if(isCrequest) {
                codes = "0"+code;
            } else {
                codes = code;
            }
        } else {
            codes = code;
        }
        param.addParameter("stock_code", codes);
        param.addParameter("market", market);
        param.addParameter("type", KType);
        param.addParameter("count", count);
        param.addParameter("Lastcount", lastcount);
        param.addParameter("funcno", "20029");
        param.addParameter("version", "1");
        param.addParameter("urlName", "HQ_URL_HTTP");
        Request.getJsonData(param, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // An empty or missing results array reports success with null, so the caller's
                // success handler must accept a null chart bean.
                JSONArray jsonArray = jsonObject.optJSONArray("results");
                if (jsonArray != null && jsonArray.length() > 0) {
                    figureKLineDataParsing(jsonArray, callBack, KType);
                }else {
                    callBack.successCallBack(null);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                RequestUtil.doErrorResponse(e, callBack);
            }
        });
    }

    /**
     * 复权k线
     *
     * @param callBack
     * @param code
     * @param market
     * @param KType
     */
    public void getROR_KLineData(final ICallBack callBack, String code, String market, final String KType,String fqtype,String count,String lastcount) {

        // Runs Request20031 through the activity's startTask. On success, the JSON text stored in
        // the Bundle under the key Request20031 is parsed and passed to figureKLineDataParsing.
        Parameter param = new Parameter();
        String codes = "";
        if(market.equals("HK")) {
            if(isCrequest) {
                codes = "0"+code;
            } else {
                codes = code;
            }
        } else {
            codes = code;
        }
        param.addParameter("code", codes);
        param.addParameter("market", market);
        param.addParameter("type", KType);
        param.addParameter("fqType", fqtype);
        param.addParameter("count", count);
        param.addParameter("lastCount", lastcount);

        mTkFragmentActivity.startTask(new Request20031(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle data) {
                // If that text is not valid JSON, the exception is printed and neither callback
                // runs, so the caller hears nothing back for this request.
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(data.getString("Request20031"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray != null) {
                    figureKLineDataParsing(jsonArray, callBack, KType);
                }
            }

            // Server, network and internal errors all pass the Bundle's errorCode and errorInfo to
            // failCallBack unchanged.
            @Override
            protected void onServerError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }
        }));
    }

    /**
     * 分钟k线图
     *
     * @param callBack
     * @param code
     * @param market
     * @param ntype
     */
    public void get_MIN_KLineData(final ICallBack callBack, String code, String market, final String ntype, String count, String lastcount){

        // Runs Request20012 and passes the Bundle's same value to figureMinKLineDataParsing, which
        // stores it on the bean. Unlike the other requests, the code gets no Hong Kong prefix
        // here.
        Parameter param = new Parameter();
        param.addParameter("code", code);
        param.addParameter("market", market);
        param.addParameter("ntype", ntype);
        param.addParameter("count", count);
        param.addParameter("lastCount", lastcount);

        mTkFragmentActivity.startTask(new Request20012(param, new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle data) {
                JSONArray jsonArray = null;
                try {
                    // As with the adjusted K-line request, invalid JSON is printed and no callback
                    // runs.
                    jsonArray = new JSONArray(data.getString("Request20012"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray != null) {
                    figureMinKLineDataParsing(jsonArray,data.getString("same"), callBack);
                }
            }

            @Override
            protected void onServerError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            @Override
            protected void onNetError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle data) {
                callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
            }
        }));
    }

    /**
     * 解析k线图的数据
     *
     * @param jsonArray
     * @param callBack
     */
    public final void figureKLineDataParsing(JSONArray jsonArray, final ICallBack callBack, String type) {

        // A null or empty array reports success with null. Each row is read by position: 0 date, 1
        // open, 2 high, 3 close, 4 low, 8 volume, 10 to 13 the four moving averages; columns 5, 6,
        // 7 and 9 are copied unscaled into setZdf, setZd, setFlux and setAmount.
        if (jsonArray == null || jsonArray.length() ==0) {
            callBack.successCallBack(null);
            return;
        }

        // In portrait every parse starts from a fresh bean. In landscape, rows are inserted at
        // indexes 0 to n-1 of the existing lists, so rows already present move behind the new ones
        // instead of being replaced.
        if (!isHorizon) {
            kLineBean = new KLineBean();
        }

        int turnoverindex = 8;


        // The type picks the divisors. Types 5, 6, 7, 13 to 15, 21 to 27 and 30 keep the raw
        // volume, and every other type divides it by 100. Types 3 to 5, 10 to 13, 19 and 20 divide
        // prices by 1000, and the rest by 100. For example, a raw close of 12345 becomes 12.345
        // for type 3 and 123.45 for type 1.
        int stockType = getType();

        float priceMultiple = 1;/**价格倍数*/
        float volumeMultiple = 1;/**成交量倍数*/

        if (stockType == 5 || stockType == 6 || stockType == 7
                || stockType == 13 || stockType == 14 || stockType == 15
                || stockType == 21 || stockType == 22 || stockType == 23
                || stockType == 24 || stockType == 25 || stockType == 26
                || stockType == 27 || stockType == 30) {
            volumeMultiple = 1;
        }else {
            volumeMultiple = 100;
        }

        if (stockType == 3 || stockType == 4 || stockType == 5
                || stockType == 10 || stockType == 11 || stockType == 12
                || stockType == 13 || stockType == 19 || stockType == 20) {
            priceMultiple = 1000;
        }else {
            priceMultiple = 100;
        }

        try {
            // maxPrice starts at the first row's high and minPrice at the first row's low. After
            // the first row, lows of zero or below never lower the minimum. Any exception, such as
            // a row with fewer than 14 columns, is printed and no callback runs.
            float maxPrice = 0;
            float minPrice = 0;
            float maxTurnover = 0;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray array = jsonArray.getJSONArray(i);
                CandleLine.CandleLineBean bean = new CandleLine.CandleLineBean();
                bean.setOpenPrice((float) array.getDouble(1) / priceMultiple);/**开盘*/
                bean.setClosePrice((float) array.getDouble(3) / priceMultiple);/**收盘*/
                bean.setHeightPrice((float) array.getDouble(2) / priceMultiple);/**最高*/
                bean.setLowPrice((float) array.getDouble(4) / priceMultiple);/**最低*/
                bean.setIndex(i);

                bean.setZdf((float) array.getDouble(5));//涨跌幅 这里都不做处理
                bean.setZd((float) array.getDouble(6));//涨跌 这里都不做处理
                bean.setFlux((float) array.getDouble(7));//振幅 这里都不做处理
                bean.setAmount((float) array.getDouble(9));//成交额 这里都不做处理
                // getLong drops any fraction before the float division, so a volume of 12345 with
                // a multiple of 100 becomes 123.45. The maximum below reads the column with
                // optDouble, so it keeps any fraction.
                bean.setTurnover(array.getLong(turnoverindex) / volumeMultiple);

                /**找出最大最小值**/
                if (i == 0) {
                    maxPrice = bean.getHeightPrice();
                    minPrice = bean.getLowPrice();
                    maxTurnover = (float) array.optDouble(turnoverindex) / volumeMultiple;
                } else {
                    maxPrice = bean.getHeightPrice() > maxPrice ? bean.getHeightPrice() : maxPrice;
                    if (bean.getLowPrice() > 0) {
                        minPrice = bean.getLowPrice() < minPrice ? bean.getLowPrice() : minPrice;
                    }
                    maxTurnover = maxTurnover > array.optDouble(turnoverindex) / volumeMultiple ? maxTurnover : (float) array.optDouble(turnoverindex) / volumeMultiple;
                }
                // Every list gets its entry at the same index i, which keeps dates, candles,
                // moving averages and volume bars aligned row by row.
                kLineBean.getDates().add(i, array.getString(0));
                kLineBean.getCandleLineDataList().add(i, bean);
                // Moving averages arrive as strings; each is parsed with Float.valueOf, divided by
                // the price multiple and stored back as text. A non-numeric value throws and ends
                // the parse with no callback.
                kLineBean.getMa5DataList().add(i, "" + Float.valueOf(array.getString(10)) / priceMultiple);
                kLineBean.getMa10DataList().add(i, "" + Float.valueOf(array.getString(11)) / priceMultiple);
                kLineBean.getMa20DataList().add(i, "" + Float.valueOf(array.getString(12)) / priceMultiple);
                kLineBean.getMa60DataList().add(i, "" + Float.valueOf(array.getString(13)) / priceMultiple);
                // Volume bars take their sign value from close minus open. A flat candle after the
                // first gets 1 when its open is at or above the previous close and -1 otherwise; a
                // flat first candle gets 0. For example, open 10.0 and close 10.0 after a previous
                // close of 9.8 gives 1.
                if (bean.getClosePrice() == bean.getOpenPrice() && i > 0) {
                    CandleLine.CandleLineBean preCandleLineBean = kLineBean.getCandleLineDataList().get(i - 1);
                    if (bean.getOpenPrice() >= preCandleLineBean.getClosePrice()) {//上涨
                        kLineBean.getTurnovers().add(i, new Histogram.HistogramBean(1, (float) array.getDouble(turnoverindex) / volumeMultiple));
                    } else if (bean.getOpenPrice() < preCandleLineBean.getClosePrice()) {//下跌
                        kLineBean.getTurnovers().add(i, new Histogram.HistogramBean(-1, (float) array.getDouble(turnoverindex) / volumeMultiple));
                    } else {
                        kLineBean.getTurnovers().add(i, new Histogram.HistogramBean(-1, (float) array.getDouble(turnoverindex) / volumeMultiple));
                    }
                } else {
                    kLineBean.getTurnovers().add(i, new Histogram.HistogramBean((bean.getClosePrice() - bean.getOpenPrice()), (float) array.getDouble(turnoverindex) / volumeMultiple));
                }
            }
            // Scales cover every candle in the bean from index 0, including rows kept from an
            // earlier parse in landscape.
            calacCandleChartCoordinatesValues(0, kLineBean.getCandleLineDataList().size(), kLineBean, maxPrice, minPrice, maxTurnover);
            callBack.successCallBack(kLineBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void figureMinKLineDataParsing(JSONArray jsonArray,String isSame, final ICallBack callBack) {

        // Follows the same flow as figureKLineDataParsing with a minute-row layout: 0 date, 1 a
        // time value cast to int for DateUtils.getTimeByMinute, 2 open, 3 close, 4 high, 5 low, 6
        // last close, 7 volume, 11 to 14 moving averages. Columns 8 to 10 are not read.
        if (jsonArray == null || jsonArray.length()==0) {
            callBack.successCallBack(null);
            return;
        }

        if (!isHorizon) {
            kLineBean = new KLineBean();
        }
        int stockType = getType();
        float priceMultiple = 1;/**价格倍数*/
        float volumeMultiple = 1;/**成交量倍数*/
        int turnoverindex = 7;

        // These price divisors differ from the day-level parser: types 3, 4 and 10 to 12 divide by
        // 10, types 6 and 14 by 100, types 19 and 20 by 1000, and all others keep the raw price.
        // volumeMultiple stays 1, so volume is never rescaled here.
        if (stockType == 3 || stockType == 4 || stockType == 10
                || stockType == 11 || stockType == 12) {
            priceMultiple = 10;
        } else if (stockType == 6 || stockType == 14) {
            priceMultiple = 100;
        } else if (stockType == 19 || stockType == 20) {
            priceMultiple = 1000;
        } else {
            priceMultiple = 1;
        }

        // same is stored before the try block, so it stays on the bean even when a later row fails
        // to parse.
        kLineBean.setSame(isSame);
        float maxPrice = 0;
        float minPrice = 0;
        float maxTurnover = 0;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray array = jsonArray.getJSONArray(i);
                CandleLine.CandleLineBean bean = new CandleLine.CandleLineBean();
                // calacCandleChartCoordinatesValues later overwrites this time with a formatted
                // date on each row whose 6- or 8-character date starts a new label.
                bean.setCandleTime(DateUtils.getTimeByMinute((int)array.getDouble(1)));/**日期 时间格式*/
                bean.setOpenPrice((float) array.getDouble(2) / priceMultiple);/**开盘*/
                bean.setClosePrice((float) array.getDouble(3) / priceMultiple);/**收盘*/
                bean.setHeightPrice((float) array.getDouble(4) / priceMultiple);/**最高*/
                bean.setLowPrice((float) array.getDouble(5) / priceMultiple);/**最低*/
                bean.setLastClose((float) array.getDouble(6) / priceMultiple);/**昨收*/
                bean.setIndex(i);

                bean.setTurnover(array.getLong(turnoverindex) / volumeMultiple);


                /**找出最大最小值**/
                if (i == 0) {
                    maxPrice = bean.getHeightPrice();
                    minPrice = bean.getLowPrice();
                    maxTurnover = (float) array.optDouble(turnoverindex) / volumeMultiple;
                } else {
                    maxPrice = bean.getHeightPrice() > maxPrice ? bean.getHeightPrice() : maxPrice;
                    if (bean.getLowPrice() > 0) {
                        minPrice = bean.getLowPrice() < minPrice ? bean.getLowPrice() : minPrice;
                    }
                    maxTurnover = maxTurnover > array.optDouble(turnoverindex) / volumeMultiple ? maxTurnover : (float) array.optDouble(turnoverindex) / volumeMultiple;
                }
                kLineBean.getDates().add(i, array.getString(0));
                kLineBean.getCandleLineDataList().add(i, bean);

                kLineBean.getMa5DataList().add(i, "" + Float.valueOf(array.getString(11)) / priceMultiple);
                kLineBean.getMa10DataList().add(i, "" + Float.valueOf(array.getString(12)) / priceMultiple);
                kLineBean.getMa20DataList().add(i, "" + Float.valueOf(array.getString(13)) / priceMultiple);
                kLineBean.getMa60DataList().add(i, "" + Float.valueOf(array.getString(14)) / priceMultiple);

                /********Histogram*************/
                if (bean.getClosePrice() == bean.getOpenPrice() && i > 0) {
                    CandleLine.CandleLineBean preCandleLineBean = kLineBean.getCandleLineDataList().get(i - 1);
                    if (bean.getOpenPrice() >= preCandleLineBean.getClosePrice()) {//上涨
                        kLineBean.getTurnovers().add(i, new Histogram.HistogramBean(1, (float) array.getDouble(turnoverindex) / volumeMultiple));
                    } else if (bean.getOpenPrice() < preCandleLineBean.getClosePrice()) {//下跌
                        kLineBean.getTurnovers().add(i, new Histogram.HistogramBean(-1, (float) array.getDouble(turnoverindex) / volumeMultiple));
                    } else {
                        kLineBean.getTurnovers().add(i, new Histogram.HistogramBean(-1, (float) array.getDouble(turnoverindex) / volumeMultiple));
                    }
                } else {
                    kLineBean.getTurnovers().add(i, new Histogram.HistogramBean((bean.getClosePrice() - bean.getOpenPrice()), (float) array.getDouble(turnoverindex) / volumeMultiple));
                }


            }
            calacCandleChartCoordinatesValues(0, kLineBean.getCandleLineDataList().size(), kLineBean, maxPrice, minPrice, maxTurnover);
            callBack.successCallBack(kLineBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把kLineBean的candleLineBeans传进来算出ma值
     *
     * @param ma
     */
    public List<String> getMADate(KLineBean kLineBean, final int ma) {
        // Builds one average per candle from the close prices. The first ma entries average all
        // closes so far, and later entries average the last ma closes. For ma 3 and closes 1, 2,
        // 3, 4 the result is 1.0, 1.5, 2.0, 3.0. With ma 0 every entry divides 0 by 0 and becomes
        // NaN.
        List<String> maDataList = new ArrayList<>();
        for (int i = 0; i < kLineBean.getCandleLineDataList().size(); i++) {
            if (i < ma) {
                if (i == 0) {
                    maDataList.add("" + kLineBean.getCandleLineDataList().get(i).getClosePrice());
                } else {
                    float sum = 0;
                    for (int j = 0; j < i + 1; j++) {
                        sum += kLineBean.getCandleLineDataList().get(j).getClosePrice();
                    }
                    maDataList.add("" + sum / (i + 1));
                }
            } else {
                float sum = 0;
                for (int j = i; j > i - ma; j--) {
                    sum += kLineBean.getCandleLineDataList().get(j).getClosePrice();
                }
                maDataList.add("" + sum / ma);
            }
        }
        return maDataList;
    }

    /**
     * 最后一个数据的ma值
     *
     * @param kLineBean
     * @param ma
     * @param type 股票的价格小数点的位数
     * @return
     */
    public String getLastMa(KLineBean kLineBean, final int ma,int type) {
        // Fewer than ma candles returns "0.0". Otherwise the last ma closes are averaged and
        // formatted by NumberUtils, with type as the format setting. For example, closes 10, 11,
        // 12 with ma 2 average 11.5 before formatting.
        if (kLineBean.getCandleLineDataList().size() < ma) {
            return  "0.0";
        }
        float sum = 0;
        int size = kLineBean.getCandleLineDataList().size() - 1;
        for (int j = size; j > size - ma; j--) {
            sum += kLineBean.getCandleLineDataList().get(j).getClosePrice();
        }
        return NumberUtils.format((sum / ma),type);
    }

    /**
     * 计算K线坐标系点的值
     *
     * @param drawIndex 绘制的开始点
     * @param showNums  显示的条数
     * @param kLineBean
     */
    public final void calacCandleChartCoordinatesValues(int drawIndex, int showNums, KLineBean kLineBean, float maxPrice, float minPrice, float maxTurnover) {

        final StockDetailChartServiceParam stockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();

        kLineBean.getLeftScale().clear();
        kLineBean.getBottomScale().clear();

        // The left scale runs from maxPrice down to minPrice in latitudeNum evenly spaced labels.
        // For max 12, min 10 and 5 lines the step is 0.5, giving 12, 11.5, 11, 10.5, 10 before
        // formatting. latitudeNum must be at least 2: 1 divides by zero, and 0 leaves the scale
        // empty, so reading its first entry at the end throws.
        int latitudeNum = stockDetailChartServiceParam.getLatitudeNums();//纬线条数
        float decrease = 0;
        decrease = (maxPrice - minPrice) / (latitudeNum - 1);
        for (int i = 0; i < latitudeNum; i++) {
	        /**计算坐标系的刻度**/
            String scale = NumberUtils.format(maxPrice - decrease * i, stockDetailChartServiceParam.getStockType());
            kLineBean.getLeftScale().add(scale);
        }

	    /**计算底部日期的显示**/
        String dateTemp = "";
        for (int i = drawIndex; i < drawIndex + showNums; i++) {
            if (kLineBean.getDates() != null && i < kLineBean.getDates().size()) {
                String date = kLineBean.getDates().get(i);

                if (date.length() == 6) {
                    if (!dateTemp.equals(date.substring(0, 4) + "-" + date.substring(4, 6))) {
                        dateTemp = date.substring(0, 4) + "-" + date.substring(4, 6);
                        kLineBean.getBottomScale().add(dateTemp);
                        kLineBean.getCandleLineDataList().get(i).setCandleTime(dateTemp);
                    }
                } else if (date.length() == 8) {
                    if (!dateTemp.equals(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8))) {
                        dateTemp = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
                        kLineBean.getBottomScale().add(dateTemp);
                        kLineBean.getCandleLineDataList().get(i).setCandleTime(dateTemp);
                    }
                }
            }
        }
        // Keeps at most three labels. The first label is always kept. The middle label is kept
        // when there are more than 29 dates, or more than 49 when count is 62 or more. The last
        // label is kept when there are more than 59 dates, or more than 99, and otherwise an empty
        // string fills the right slot. For example, count 60 with 40 daily dates gives the first
        // label, the middle label and an empty right label.
        List<String> list = new ArrayList<>();
        int middle = kLineBean.getBottomScale().size() / 2;
        for (int i = 0; i < kLineBean.getBottomScale().size(); i++) {
            //算出最左边的点
            if (i == 0) {
                list.add(kLineBean.getBottomScale().get(i));
            }
            // count must be numeric text, because Integer.valueOf parses it here and in the
            // right-edge test. In landscape with more than 50 collected labels, the middle slot
            // takes label 50 instead of the true middle.
            if (i == middle && kLineBean.getDates().size() > (Integer.valueOf(stockDetailChartServiceParam.getCount()) < 62 ? 29 : 49)) {//等于中间那个点
                if (isHorizon) {//横屏
                    if (kLineBean.getBottomScale().size() > 50) {
                        list.add(kLineBean.getBottomScale().get(50));
                    } else {
                        list.add(kLineBean.getBottomScale().get(middle));
                    }
                } else {
                    list.add(kLineBean.getBottomScale().get(middle));
                }
            }



         //算出最右边的点
            if (i == kLineBean.getBottomScale().size() - 1) {
                if (kLineBean.getDates().size() > (Integer.valueOf(stockDetailChartServiceParam.getCount()) < 62 ? 59 : 99)) {
                    list.add(kLineBean.getBottomScale().get(i));
                } else {
                    list.add("");//如果 满足不了右边的条件,直接放个空字符串
                }
            }
        }

        // The bottom scale is rebuilt from list, in order, and holds at most three entries.
        kLineBean.getBottomScale().clear();
        if (list.size() > 0) {
            kLineBean.getBottomScale().add(list.get(0));
        }
        if (list.size() > 1) {
            kLineBean.getBottomScale().add(list.get(1));
        }
        if (list.size() > 2) {
            kLineBean.getBottomScale().add(list.get(2));
        }



        // The price bounds reuse the formatted top and bottom left-scale labels rather than the
        // raw prices, and the volume axis starts at 0.
        kLineBean.setYMaxTurnover(maxTurnover + "");//最大成交量
        kLineBean.setYMinTurnover("0");//最小成交量
        kLineBean.setYMaxPrice(kLineBean.getLeftScale().get(0));//最大价格
        kLineBean.setYMinPrice(kLineBean.getLeftScale().get(kLineBean.getLeftScale().size() - 1));//最小价格
    }

    /**
     * Raw column-0 strings of the five-day time-sharing rows. Each figureDataParsing call replaces
     * the list, and calacTimeChartCoordinatesValues reads every 60th entry for the five-day bottom
     * labels.
     */
    protected List<String> dates;

    /**
     * 分时图的数据解析
     */

    private void figureDataParsing(JSONArray jsonArray, final ICallBack callBack) {
        // Row layout as read here: column 0 is the date string kept for the five-day chart, 1
        // feeds the yesterday value, 2 is the time value for DateUtils.getTimeByMinute, 3 the
        // price, 4 the average price and 5 the volume.
        final TimeSharingBean timeSharingBean = new TimeSharingBean();
        dates = new ArrayList<String>();
        final StockDetailChartServiceParam stockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();

        try {
            // tempPrice is the first non-zero column-1 value, and it stands in for zero prices and
            // averages. It stays 0 when every row has 0 in that column.
            float tempPrice = 0;
            float lastPointPrice = 0;
            float maxPrice = 0;//当天最高价
            float minPrice = 0;//当天最低价
            float maxTurnover = 0;//成交量最大值的判断
            // An empty array skips row parsing and falls through to the StockPanKouServiceImpl
            // lookup below.
            if (jsonArray.length() > 0) {
                /**取第一个不为0的第1列的值，作为价格为0时的替代值**/
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.optJSONArray(i).optDouble(1) != 0) {
                        tempPrice = (float) jsonArray.optJSONArray(i).optDouble(1);
                        break;
                    }
                }
                minPrice = tempPrice;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray row = jsonArray.optJSONArray(i);
                    if (row != null) {
                        // The first row seeds the previous point, both extremes and the maximum
                        // volume with its price, or with tempPrice when that price is 0. Each
                        // later row uses the previous row's raw price as its previous point, even
                        // when that price was 0.
                        if (i == 0) {
                            if (row.optDouble(3) == 0) {
                                lastPointPrice = tempPrice;
                                maxPrice = tempPrice;
                                minPrice = tempPrice;
                            } else {
                                lastPointPrice = (float) row.optDouble(3);
                                maxPrice = (float) row.optDouble(3);
                                minPrice = (float) row.optDouble(3);
                            }
                            maxTurnover = (float) row.optDouble(5);
                        } else {
                            lastPointPrice = (float) jsonArray.optJSONArray(i - 1).optDouble(3);

                            maxPrice = jsonArray.optJSONArray(i).optDouble(3) > maxPrice ?
                                    (float) jsonArray.optJSONArray(i).optDouble(3) : maxPrice;
                            // minPrice ignores zero and negative prices, while maxPrice takes any
                            // larger price.
                            minPrice = jsonArray.optJSONArray(i).optDouble(3) < minPrice
                                    &&jsonArray.optJSONArray(i).optDouble(3)>0 ? (float) jsonArray.optJSONArray(i).optDouble(3) : minPrice;
                            maxTurnover = maxTurnover > jsonArray.optJSONArray(i).optDouble(5) ?
                                    maxTurnover : (float) jsonArray.optJSONArray(i).optDouble(5);
                        }

                        // Both time-sharing types add the column-2 time to the bean's dates. Only
                        // the five-day type also keeps column 0 in the dates field for the bottom
                        // labels.
                        switch (stockDetailChartServiceParam.getServiceType()) {
                            case NOW_TIME_SHARINGPLAN:
                                timeSharingBean.getDates().add(DateUtils.getTimeByMinute(row.optInt(2))); /**圖片底部時間標示。對齊*/
                                break;
                            case FIVE_TIME_SHARINGPLAN:
                                dates.add(row.optString(0));
                                timeSharingBean.getDates().add(DateUtils.getTimeByMinute(row.optInt(2)));
                                break;
                            default:
                                break;
                        }

                        //价格字段为0的时候，用替代值
                        if (row.optDouble(3) == 0) {
                            timeSharingBean.getPrices().add(tempPrice + "");
                        } else {
                            timeSharingBean.getPrices().add(row.optString(3));
                        }
                        if (row.optDouble(4) == 0) {
                            timeSharingBean.getAverages().add(tempPrice + "");
                        } else {
                            timeSharingBean.getAverages().add(row.optString(4));//成交均价
                        }
                        // Each volume bar's sign value is the raw price minus the previous point,
                        // so prices 10.0 then 10.2 give the second bar about 0.2. A zero price
                        // gives a negative value here even though the price list gets tempPrice.
                        timeSharingBean.getTurnovers().add(new Histogram.HistogramBean(((float) row.optDouble(3) - lastPointPrice), (float) row.optDouble(5)));


                    }
                    // The yesterday value is rewritten from the first row on every pass of the
                    // loop, falling back to tempPrice when its column 1 is 0.
                    if (jsonArray.optJSONArray(0).optDouble(1) == 0) {
                        timeSharingBean.setYesterday(tempPrice + "");
                    } else {
                        timeSharingBean.setYesterday(jsonArray.optJSONArray(0).optString(1));
                    }
                }
                calacTimeChartCoordinatesValues(timeSharingBean, maxPrice, minPrice, maxTurnover);
                // Both time-sharing types pass the same bean on. Any other service type gets its
                // scales computed but no callback.
                switch (stockDetailChartServiceParam.getServiceType()) {
                    case NOW_TIME_SHARINGPLAN:
                        callBack.successCallBack(timeSharingBean);
                        break;
                    case FIVE_TIME_SHARINGPLAN:
                        callBack.successCallBack(timeSharingBean);
                        break;
                }
                return;
            }

            //没有分时数据时，请求盘口的昨收价来计算坐标
            List<Integer> fieldList = new ArrayList<>();
            fieldList.add(12);

            StockDetailPanKouServiceParam stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
            stockDetailPanKouServiceParam.setStockCode(stockDetailChartServiceParam.getStockCode());
            stockDetailPanKouServiceParam.setStockMarket(stockDetailChartServiceParam.getStockMarket());
            StockPanKouServiceImpl stockDetailPanKouService = new StockPanKouServiceImpl(mTkFragmentActivity);
            stockDetailPanKouServiceParam.setFieldList(fieldList);
            stockDetailPanKouService.setDetailParam(stockDetailPanKouServiceParam);
            stockDetailPanKouService.getDataList(new ICallBack() {
                @Override
                public void successCallBack(Object obj) {
                    float maxPrice = 0;
                    float minPrice = 0;
                    // The result is cast to a list of StockDetailPanKouBean, and only the first
                    // entry's map is read, under key "12". A missing key gives the text "null",
                    // which Float.valueOf rejects with an exception thrown from inside this
                    // callback.
                    List<StockDetailPanKouBean> pkList = (ArrayList<StockDetailPanKouBean>) obj;
                    if (pkList.size() > 0) {
                        StockDetailPanKouBean panKouBean = pkList.get(0);
                        Map dataMap = panKouBean.getDataMap();
                        String yesterday = dataMap.get("12") + "";
                        timeSharingBean.setYesterday(yesterday);
                        // The axis spans 0.2 either side of the previous close. For example, 10.00
                        // gives a range of 9.80 to 10.20 with zero volume. An empty list leaves
                        // the callback uncalled; a failed lookup goes to failCallBack.
                        maxPrice = Float.valueOf(yesterday) + 0.2f;
                        minPrice = Float.valueOf(yesterday) - 0.2f;
                        calacTimeChartCoordinatesValues(timeSharingBean, maxPrice, minPrice, 0);
                        callBack.successCallBack(timeSharingBean);
                    }
                }

                @Override
                public void failCallBack(String errorCode, String errorInfo) {
                    callBack.failCallBack(errorCode, errorInfo);
                }
            });
        } catch (Exception e) {
            // Exceptions during row parsing are printed and neither callback runs.
            e.printStackTrace();
        }
    }

    /**
     * 分时时间整体后移一分钟，并在11:29之后补一个12:59的点
     */
    public TimeSharingBean moveMintoNext(TimeSharingBean timeSharingBean) {
        // Works on the bean's own lists in place and returns the same bean.
        List<String> dates = timeSharingBean.getDates();
        List<String> prices = timeSharingBean.getPrices();
        List<String> averages = timeSharingBean.getAverages();
        int i;

        // When a date equals 689 in DateUtils.getIntDate form, a 12:59 point copying that row's
        // price and average is inserted after it. Only the first match gets a point, and the
        // turnovers list gets no entry.
        for (i = 0; i < dates.size(); i++) {
            if (DateUtils.getIntDate(dates.get(i)) == 689) {
                dates.add(i + 1, "12:59");
                averages.add(i + 1, averages.get(i) + "");
                prices.add(i + 1, prices.get(i) + "");
                break;
            }
        }
        // Every date, including the inserted point, is then replaced by getTimeByMinute of its
        // getIntDate value plus 1.
        for (i = 0; i < dates.size(); i++) {
            int timetmp = DateUtils.getIntDate(dates.get(i));
            timetmp++;
            dates.remove(i);
            dates.add(i, DateUtils.getTimeByMinute(timetmp));
        }

        return timeSharingBean;
    }

    /**
     * 计算分时图坐标系点的值
     */
    public final void calacTimeChartCoordinatesValues(TimeSharingBean timeSharingBean, float maxPrice, float minPrice, float maxTurnover) {
        final StockDetailChartServiceParam stockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();

        timeSharingBean.getLeftScale().clear();
        timeSharingBean.getRightScale().clear();
        timeSharingBean.getBottomScale().clear();
        float yesterday = 0;
        // The yesterday value must be numeric text, because Float.parseFloat throws otherwise.
        yesterday = Float.parseFloat(timeSharingBean.getYesterday());//昨收价
        float amountOfIncrease = 0;//最大涨幅
        float amountOfDecrease = 0;//最大跌幅

        // With yesterday at 0 both percentages stay 0, so every right and left label is 0.
        if (yesterday != 0) {
            amountOfIncrease = ((maxPrice - yesterday) / yesterday) * 100;//计算当天的最大涨幅
            amountOfDecrease = ((minPrice - yesterday) / yesterday) * 100;//计算当天的最大跌幅
        }

        // The larger move in either direction, forced negative, sets a symmetric range around 0%.
        // For yesterday 10, max 10.3 and min 9.8 the moves are 3% and -2%, so the ratio becomes
        // -3.
        float priceChangeRatio = 0;
        if (Math.abs(amountOfIncrease) > Math.abs(amountOfDecrease)) {
            priceChangeRatio = amountOfIncrease;
        } else {
            priceChangeRatio = amountOfDecrease;
        }
        if (priceChangeRatio > 0) {
            priceChangeRatio = priceChangeRatio * -1;
        }
        int latitudeNum = stockDetailChartServiceParam.getLatitudeNums();

         // Labels are built from i = latitudeNum-1 down to 0. With ratio -3 and 5 lines, the right
         // scale reads 3, 1.5, 0, -1.5, -3 percent from top to bottom, before formatting.
         // latitudeNum must be at least 2 here too.
         for (int i = latitudeNum - 1; i >= 0; i --) {
	        /**点计算右边涨幅刻度**/
             //涨幅值是从上往下垂直对称的,以0%为中心
             String rightScale = String.valueOf(priceChangeRatio - (2 * priceChangeRatio / (latitudeNum - 1)) * i);
             rightScale = NumberUtils.format(rightScale, getType());
             timeSharingBean.getRightScale().add(rightScale + "%");

	        /**计算左边刻度**/
             //根据涨幅计算当前数据值
             String leftScale = String.valueOf(yesterday + yesterday * Float.parseFloat(rightScale) / 100);
             leftScale = NumberUtils.format(leftScale, getType());

             timeSharingBean.getLeftScale().add(leftScale);
         }

        // For the intraday chart, only the first slot, the middle slot and the last slot get
        // session times; the middle is longitudeNum/2 and needs more than 2 lines. All other slots
        // stay empty. With 5 lines the labels are 9:30, empty, 11:30/13:00, empty, 15:00.
        int longitudeNum = stockDetailChartServiceParam.getLongitudeNums();
        switch (stockDetailChartServiceParam.getServiceType()) {
            case NOW_TIME_SHARINGPLAN:
                for (int i = 0; i < longitudeNum; i++) {
                    String bottomScale = "";
                    if (getType() != -2) {
                        if (i == 0) {
                            bottomScale = "9:30";
                        } else if (i == longitudeNum / 2 && longitudeNum > 2) {
                            bottomScale = "11:30/13:00";
                        } else if (i == longitudeNum - 1) {
                            bottomScale = "15:00";
                        }
                    } else {
                        if (i == 0) {
                            bottomScale = "9:30";
                        } else if (i == longitudeNum / 2 && longitudeNum > 2) {
                            bottomScale = "12:00/13:00";
                        } else if (i == longitudeNum - 1) {
                            bottomScale = "16:00";
                        }
                    }
                    timeSharingBean.getBottomScale().add(bottomScale);
                }
                break;
            // The five-day chart takes every 60th raw date from dates and leaves the last slot
            // empty. A date of at least 8 characters is shortened to characters 4-5 and 6-7 joined
            // by a dash. With 5 lines it reads indexes 0, 60, 120 and 180, and an index past the
            // end gives an empty label.
            case FIVE_TIME_SHARINGPLAN:
                for (int i = 0; i < longitudeNum; i ++) {
                    if (i == (longitudeNum - 1)) {
                        timeSharingBean.getBottomScale().add("");
                    } else {
                        String bottomScale = "";
                        int index = i * 60;

                        if (dates != null) {
                            if (index < dates.size()) {
                                bottomScale = dates.get(index);
                                if (bottomScale.length() >= 8) {
                                    bottomScale = bottomScale.substring(4, 6) + "-" + bottomScale.substring(6, 8);
                                }
                                timeSharingBean.getBottomScale().add(bottomScale);
                            } else {
                                timeSharingBean.getBottomScale().add("");
                            }
                        } else {
                            timeSharingBean.getBottomScale().add("");
                        }
                    }
                }
                break;
            default:
                break;
        }


        // The price bounds are the first and last left labels, which are the top and bottom of the
        // symmetric range.
        timeSharingBean.setYMaxTurnover(maxTurnover + "");//最大成交量
        timeSharingBean.setYMinTurnover("0");//最小成交量
        timeSharingBean.setYMaxPrice(timeSharingBean.getLeftScale().get(0));//最大价格
        timeSharingBean.setYMinPrice(timeSharingBean.getLeftScale().get(timeSharingBean.getLeftScale().size() - 1));//最小价格
    }

    //计算RSI值
    public final KLineBean calcRSI(KLineBean kLineBean){
        // Casts the candle list to ArrayList, so getCandleLineDataList must return one or this
        // throws. The 6-, 12- and 24-period series are computed from the closes and stored on the
        // bean.
        ArrayList<CandleLine.CandleLineBean> list = (ArrayList<CandleLine.CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();

        float close[] = new float[length];
        for(int i=0;i<length;i++) {
            CandleLine.CandleLineBean candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
        }
        String[] rsi6 =rsi(close, 6);
        String[] rsi12 =rsi(close, 12);
        String[] rsi24 =rsi(close, 24);

        kLineBean.setRsi6(rsi6);
        kLineBean.setRsi12(rsi12);
        kLineBean.setRsi24(rsi24);
        return kLineBean;
    }
    private String[] rsi(float[] close,int n ){
        int len = close.length;//close 收盘价数组
        // Fewer than n+1 closes returns an array of the same length with every entry null.
        if(len < n + 1) return new String[len];

        float a = 0f;
        float b = 0f;
        String[] rsi = new String[len];//保存rsi的值

        // startIndex is the first index from 1 whose close is above zero, and 0 when there is
        // none. With all closes positive it is 1, so the first value for n 6 lands at index 7, and
        // every earlier entry stays null.
        int startIndex = 0;

        for (int i = 1; i < len; i++) {
           if (!(close[i]<=0)) {//第一个大于0的收盘价
                  startIndex = i;
                  break;
           }
        }

        // Each value sums the rises into a and the falls into b, negated, over the n changes
        // ending at i, and gives 100*a/(a+b). For n 3, changes +1, +1, -2 give a 2, b 2 and 50. A
        // window with no change gives 0/0, which is stored as NaN.
        for(int i = startIndex + n; i < len ; i++ ){
            a = 0f;//这里一定要重置 不然就累加了 结果就错了
            b = 0f;
            for(int j = i - n + 1 ;j <=i ;j++) {
                float temp= close[j] - close[j - 1];//第j个收盘价减去第j-1个收盘价
                if(temp > 0) {a += temp;}else {b += temp;}
            }
            b = - b; //b 取反
            rsi[i] =  a / ( a + b ) * 100 + "";
        }
        return rsi;
    }


    //计算obv值
    public final KLineBean calcOBV(KLineBean kLineBean){
        // Casts the candle list to ArrayList and pairs each close with the turnover already scaled
        // by the parser.
        ArrayList<CandleLine.CandleLineBean> list = (ArrayList<CandleLine.CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();

        float close[] = new float[length];
        float volume[] = new float[length];
        for(int i=0;i<length;i++) {
            CandleLine.CandleLineBean candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
            volume[i] = candleLineBean.getTurnover();
        }

        return obv(kLineBean, volume, close);//收盘价
    }
    /**
     * OBV starts from the first volume. It then adds the volume when the close is not below the
     * previous close and subtracts it otherwise. For example, volumes 100 and 50 with closes 10
     * and 9 give 100 and 50.
     */
    private KLineBean obv(KLineBean kLineBean, float[] volume,float[] close) {
        int len = volume.length;
        String[] obv = new String[len];
        // At least one candle is required, because an empty list throws on volume[0].
        obv[0] = "" + volume[0];

        int sign = 1;

        for (int i = 1; i < len; i++) {
            if (close[i] >= close[i - 1])//当前收盘价不小于前收盘价
                sign = 1;
            else
                sign = -1;

            // The running total is stored as a string and parsed back with Float.valueOf at each
            // step.
            obv[i] = (Float.valueOf(obv[i - 1]) + sign * volume[i] + "");
        }

        kLineBean.setObv(obv);

        return kLineBean;
    }

    /*
    * ma:移动平均线
    */
    private KLineBean MA(KLineBean kLineBean, float[] p, int n){
        // Returns the bean unchanged when there are n or fewer prices. Otherwise entries from the
        // first positive price after index 0 are filled by calMa; earlier entries stay null.
        int len = p.length;
        if(len <= n)
            return kLineBean;
        String[] ma = new String[len];
        int startIndex = 0;
        for (int i = 1; i < len; i++) {
            if (!(p[i]<=0)) {
                startIndex = i;
                break;
            }
        }

        for(int i = startIndex ; i < len;i++)
        {
            ma[i] = calMa(p,i,n) + "";

        }
        kLineBean.setObv(ma);
        return kLineBean;
    }
    //计算ma，要当前位置和之前不算当前n-1个一共是n个
    private float calMa(float[] p, int endIndex, int n) {
        // Indexes below n give 0, so even a full window ending at n-1 gives 0. Otherwise the n
        // values ending at endIndex are averaged through sum; for p 2, 4, 6 with endIndex 2 and n
        // 2 the result is 5.
        if(endIndex < n)
            return  0;
        return sum(p, endIndex, n)/n;
    }


    //计算WR值
    public final KLineBean calcWR(KLineBean kLineBean){
        ArrayList<CandleLine.CandleLineBean> list = (ArrayList<CandleLine.CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();

        float close[] = new float[length];
        float high[] = new float[length];
        float low[] = new float[length];
        for(int i=0;i<length;i++) {
            CandleLine.CandleLineBean candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
            high[i] = candleLineBean.getHeightPrice();
            low[i] = candleLineBean.getLowPrice();
        }

        return wr(kLineBean, close, high, low, 10);

    }
    private KLineBean wr(KLineBean kLineBean, float[] close, float[] high, float[] low, int n) {
        int len = close.length;
        // Ten or fewer candles leave the bean unchanged. Each value is (highest high minus close)
        // divided by (highest high minus lowest low), times 100, over the window ending at i,
        // which is shorter at the start. For high 12, low 8 and close 11 the result is 25. An
        // equal high and low gives NaN or infinity.
        if(len <= n) return kLineBean;
        String[] wr = new String[len];
        float Hn = 0F;
        float Ln = 0F;


        for(int i = 0;i < len ; i++)
        {
            Hn = maxn(high, i, n);
            Ln = minn(low, i, n);
            wr[i] = (((Hn - close[i])/(Hn - Ln)) * 100) + "";
        }

        kLineBean.setWr(wr);
        return kLineBean;
    }


    //计算DMI/ADX值
    public final KLineBean calcDMI(KLineBean kLineBean){
        ArrayList<CandleLine.CandleLineBean> list = (ArrayList<CandleLine.CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();

        float close[] = new float[length];
        float high[] = new float[length];
        float low[] = new float[length];
        for(int i=0;i<length;i++) {
            CandleLine.CandleLineBean candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
            high[i] = candleLineBean.getHeightPrice();
            low[i] = candleLineBean.getLowPrice();
        }
        return dmi(kLineBean, close, high, low, 14);
    }
    private KLineBean dmi(KLineBean kLineBean, float[] close, float[] high, float[] low, int n) {
        int len = close.length;
        // Fewer than 28 candles, twice the 14-bar period, leave the bean unchanged.
        if(len < 2 * n) return kLineBean;
        //准备工作，求出tr,pDM,mDM，再求pDI，mDI，DX，ADX和ADXR
        float[] tr = new float[len];
        float[] pDM = new float[len];
        float[] mDM = new float[len];
        int startIndex = 0;
        // startIndex is the first index from 0 with a positive close; unlike rsi, this search
        // includes index 0.
        for (int i = 0; i < len; i++) {
            if (!(close[i]<=0)) {
                startIndex = i;
                break;
            }
        }
        // ADX needs 2n bars from the first positive close.
        if(len < startIndex + 2 * n) return kLineBean;

        // From the bar after startIndex, tr is the largest of |close-low|, |high-previous close|
        // and |low-previous close|. Each directional move keeps only its positive part, and both
        // moves can be positive on the same bar.
        for(int i = startIndex +1; i < len; i++)
        {
            tr[i] = TR(close, high, low, i);
            pDM[i] = high[i] - high[i - 1];
            if(pDM[i]<0)
                pDM[i] = 0;
            mDM[i] = low[i - 1] - low[i];
            if(mDM[i] < 0)
                mDM[i] = 0;
        }
        float trn = 0;
        float pDMn = 0;
        float mDMn = 0;
        String[] pDIn = new String[len];
        String[] mDIn = new String[len];
        float[] DX = new float[len];
        float di_sum = 0;
        float di_minus = 0;

        // pDI and mDI are the n-bar sums of each move divided by the n-bar tr sum, and they are
        // stored as fractions, not percentages. DX is |pDI-mDI|/(pDI+mDI). For move sums 3 and 1
        // with a tr sum of 10 they are 0.3 and 0.1, and DX is 0.5. A zero tr sum gives NaN or
        // infinity.
        for(int i = startIndex + n; i < len ; i++)
        {
            trn = sum(tr, i, n);
            pDMn = sum(pDM, i, n);
            mDMn = sum(mDM, i, n);
            pDIn[i] = (pDMn/trn + "");
            mDIn[i] = (mDMn/trn + "");
            di_sum = Float.valueOf(pDIn[i]) + Float.valueOf(mDIn[i]);
            di_minus = Float.valueOf(pDIn[i]) - Float.valueOf(mDIn[i]);
            DX[i] = Math.abs(di_minus) / di_sum;
        }
        // The first ADX, at startIndex+2n-1, averages the first n DX values. Later values smooth
        // as (previous*6+DX)/7, a weight that does not depend on n. ADXR averages ADX at i and at
        // i-n+1 from startIndex+3n-1, so with fewer bars it stays all null.
        float total_dx = 0f;
        for(int i = startIndex + n ; i < startIndex + 2 * n; i++)
            total_dx += DX[i];
        String[] ADX = new String[len];
        ADX[startIndex + 2 * n - 1] = (total_dx/n + "");
        for(int i = startIndex + 2 * n ; i < len ; i++)
        {
            ADX[i] = (Float.valueOf(ADX[i - 1]) * 6 +DX[i])/7.0 + "";
        }

        String[] ADXR = new String[len];
        for(int i = startIndex + 3 * n - 1; i < len; i++)
            ADXR[i] = (Float.valueOf(ADX[i]) + Float.valueOf(ADX[i - n + 1]))/2.0 + "";


        kLineBean.setPdi(pDIn);
        kLineBean.setMdi(mDIn);
        kLineBean.setAdx(ADX);
        kLineBean.setAdxr(ADXR);
        return kLineBean;
    }
    /**
     * Sorting the three absolute differences and taking the last one returns their maximum.
     */
    private float TR(float[] close, float[] high, float[] low, int index) {
        float a = close[index] - low[index];
        float b = high[index] - close[index - 1];
        float c = low[index] - close[index - 1];
        a = Math.abs(a);
        b = Math.abs(b);
        c = Math.abs(c);
        float[] value = {a, b, c};
        Arrays.sort(value);
        return value[2];
    }
    /**
     * Adds up to n values ending at endIndex, clipping the window at 0 and at the array end. For p
     * 1, 2, 3 with endIndex 1 and n 5 it returns 3.
     */
    private float sum(float[] p, int endIndex, int n) {
        int startIndex = endIndex - n + 1;
        if(startIndex < 0)
            startIndex = 0;
        float total = 0F;
        for(int i= startIndex; i <= endIndex && i < p.length ;i++)
            total += p[i];
        return total;
    }


    //计算macd的值
    public final KLineBean calcMACD(KLineBean kLineBean){
        // Casts the candle list to ArrayList and uses fast 12, slow 26 and signal 9 on the closes.
        ArrayList<CandleLine.CandleLineBean> list = (ArrayList<CandleLine.CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();

        float close[] = new float[length];
        for(int i=0;i<length;i++) {
            CandleLine.CandleLineBean candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
        }

        return macd(kLineBean, close, 12, 26, 9);
    }
    private KLineBean macd(KLineBean kLineBean, float[] close, int fast, int low, int n) {
        //首先计算dif序列
        //然后计算dea序列
        //最后得到macd序列
        float[] dif = DIF(close, fast, low);
        // ema here is the 9-period EMA of dif. Each bar value is 2*(dif-ema), and that number also
        // goes to the histogram bean's setIsUp and setTurnover. At least one candle is needed,
        // because EMA reads index 0.
        float[] ema = EMA(dif, n);
        String[] difStr;
        String[] emaStr;

        difStr = new String[dif.length];
        emaStr = new String[ema.length];
        int difLength=dif.length;
        for (int i = 0; i < difLength; i++) {
            difStr[i] = dif[i] + "";
        }
        int emaLength=ema.length;
        for (int i = 0; i < emaLength; i++) {
            emaStr[i] = ema[i] + "";
        }

        int macdLength=close.length;
        String[] macdStr = new String[macdLength];
        ArrayList<Histogram.HistogramBean> turnovers = new ArrayList<>();
        for (int i = 0; i < macdLength; i++) {
                 macdStr[i] = 2 * (dif[i] - ema[i]) + "";
                 Histogram.HistogramBean histogramBean = new Histogram.HistogramBean();
                 histogramBean.setIsUp(Double.valueOf(macdStr[i]));
                 histogramBean.setTurnover(Float.valueOf(macdStr[i]));
                 turnovers.add(histogramBean);
        }
        kLineBean.setDIF(difStr);
        kLineBean.setEMA(emaStr);
        kLineBean.setMACD(macdStr);
        kLineBean.setMacdTurnoversList(turnovers);
        return kLineBean;
    }
    private float[] DIF(float[] p, int fast, int slow) {
        //快速的ema和慢速的ema的差值.
        //快慢线都是求出收盘价的ema
        float[] fastEMA = EMA(p, fast);
        // dif is the 12-period EMA of the closes minus the 26-period EMA, index by index.
        float[] slowEMA = EMA(p, slow);
        int len = p.length;
        float[] dif = new float[len];
        for(int i = 0; i < len;i++)
        {
            dif[i] = fastEMA[i] - slowEMA[i];
        }
        return dif;
    }
    /**
     * Seeds with the first value and then weights each new value by 2/(n+1). For n 3 and values
     * 10, 14 the second EMA is 10*0.5+14*0.5 = 12. No warm-up is dropped, so early values lean
     * heavily on the first close.
     */
    private float[] EMA(float[] p, int n) {
        int  len = p.length;
        float[] ema= new float[len];
        int startIndex = 0;
        ema[startIndex] = p[startIndex];
        for(int i = startIndex +1 ; i < len; i++)
            ema[i] =(float) ((ema[i - 1] * (1 - 2D/(n + 1))) +p[i] * 2/(n + 1D));
        return ema;
    }



    //计算KDJ的值
    public final KLineBean calcKDJ(KLineBean kLineBean){
        ArrayList<CandleLine.CandleLineBean> list = (ArrayList<CandleLine.CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();

        float close[] = new float[length];
        float high[] = new float[length];
        float low[] = new float[length];

        for(int i=0;i<length;i++) {
            CandleLine.CandleLineBean candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
            high[i] = candleLineBean.getHeightPrice();
            low[i] = candleLineBean.getLowPrice();
        }
        return KDJ(kLineBean, close, high, low, 9);
    }
    private KLineBean KDJ(KLineBean kLineBean, float[] close, float[] high, float[] low, int n) {
        int len = high.length;
        String[] k = new String[len];
        String[] d = new String[len];
        String[] j = new String[len];
        float rsv = 0f;

        // startIndex is the first positive close from index 0. Results are written from position t
        // = 0 rather than from startIndex, so leading zero closes shift the series to the left and
        // leave its tail null.
        int startIndex = 0;

        for (int i = 0; i < len; i++) {
            if (!(close[i]<=0)) {
                startIndex = i;
                break;
            }
        }
        for(int i = startIndex, t = 0; i < len;i++,t++)
        {
            // minn and maxn get n-1 as the window, so for n 9 they cover the 8 bars ending at i.
            // RSV is (close-lowest)/(highest-lowest)*100, or 0 when that range is 0. K and D
            // smooth with weights 2/3 and 1/3, and J = 3K-2D. From RSV 0 then 60, K is 20, D about
            // 6.67 and J about 46.67.
            float ax = close[i] - minn(low, i, n - 1);
            float bx =  maxn(high, i, n - 1)- minn(low, i, n - 1);
            if (bx==0) {
                rsv = 0;
            }else {
                rsv =(float) (ax / bx * 100.0);
            }
            if(t==0) {
                k[t] = rsv + "";
                d[t] = rsv + "";
                j[t] = rsv + "";
            }
            else {
                k[t] = 2 * Float.valueOf(k[t - 1]) / 3.0 + 1 * rsv / 3.0 + "";
                d[t] = 2 * Float.valueOf(d[t - 1]) / 3.0 + 1 * Float.valueOf(k[t]) / 3.0 + "";
                j[t] = 3 * Float.valueOf(k[t]) - 2 * Float.valueOf(d[t]) + "";
            }
        }

        kLineBean.setK(k);
        kLineBean.setD(d);
        kLineBean.setJ(j);
        return kLineBean;
    }
    //找到range区间的最大值
    private float maxn(float[] p, int index, int n) {
        // Looks at a window of n values ending at index, clipped at 0. n 0 means the whole array,
        // and index 0 with n 0 also moves index to the last element. When the window would start
        // at the last element it returns Integer.MIN_VALUE, so a one-element array gives
        // MIN_VALUE.
        if(index == 0 && n == 0) index = p.length -1;
        if(n == 0) n = p.length;
        if(p == null||p.length == 0) return Integer.MIN_VALUE;
        int startIndex =0;
        float temp = 0F;
        startIndex = index - n + 1;
        if(startIndex < 0) startIndex = 0;
        temp = p[startIndex];
        if(startIndex < p.length - 1){
            startIndex += 1;
            for(int i = startIndex ;i <= index ; i++)
                if(p[i] > temp)
                    temp = p[i];
            return temp;
        }else{
            return Integer.MIN_VALUE;
        }

    }
    //找到range区间的最小值
    private float minn(float[] p, int index, int n) {
        // Mirrors maxn but returns the smallest value, with Integer.MAX_VALUE in the same edge
        // cases. Unlike maxn, it does not move index when index and n are both 0.
        if(n == 0) n = p.length;
        if(p == null||p.length == 0) return Integer.MAX_VALUE;
        int startIndex =0;
        float temp = 0F;
        startIndex = index - n + 1;
        if(startIndex < 0) startIndex = 0;
        temp = p[startIndex];
        if(startIndex < p.length - 1){
            startIndex += 1;
            for(int i = startIndex ;i <= index ; i++)
                if(p[i] < temp)
                    temp = p[i];
            return temp;
        }else{
            return Integer.MAX_VALUE;
        }
    }


    /**
     * 计算移动平均值标准差
     */
    public static double calcStandardDeviation(List<CandleLine.CandleLineBean> list, List<String> maValues,
                                               int days,int index) {
        double sd = 0.0; // 标准差
        double variance = 0.0;// 方差
        //list和maValues的size肯定要一致
        int start = 0;
        // The window is the days closes ending at index (fewer at the start), each taken from
        // the window's MA at index, while the divisor is always days. Both lists must hold at
        // least index + 1 entries, and maValues must hold numeric strings.
        if (index - days + 1 > 0) {
            start = index - days + 1;
        }

        for (int i = start; i <= index; i++) {
            float close = list.get(i).getClosePrice();
            variance += Math.pow( close- Float.valueOf(maValues.get(index)), 2);
        }
        // For closes 1, 2, 3 with days 3 and an MA of 2 at index 2, the squared deviations sum to
        // 2 and the result is sqrt(2/3), about 0.82.
        sd = Math.sqrt(variance / days);
        return sd;
    }

    /**
     * 计算布林线
     *
     * @param kLineBean
     * @param days
     */
    public final KLineBean calcBOLL(KLineBean kLineBean,int days,int k) {
        // days and k fall back to 20 and 2 when they are zero or negative.
        if (days <=0) {
            days = 20;
        }
        if (k<=0) {
            k = 2;
        }
        String[] ups = new String[kLineBean.getCandleLineDataList().size()];
        String[] middles = new String[kLineBean.getCandleLineDataList().size()];
        String[] downs = new String[kLineBean.getCandleLineDataList().size()];

        // calcMA returns null for days below 2, so days 1 makes the loop below throw.
        List<String> maValues = calcMA(kLineBean.getCandleLineDataList(), days);
        double middle = 0;
        double sd = 0;
        double up,down = 0;

        // The middle band at bar i is the MA of the previous bar, and the first bar uses its own
        // MA. The deviation is measured around the MA at i. With MA values 10 and 11, an sd of 0.5
        // and k 2, bar 1 gets middle 10, up 11 and down 9.
        for (int i = 0; i < maValues.size(); i++) {
            if (i==0) {
                middle = Double.valueOf(maValues.get(i));
            }else {
                middle = Double.valueOf(maValues.get(i - 1));
            }

            sd = calcStandardDeviation(kLineBean.getCandleLineDataList(),maValues,days, i);
            up = middle + k * sd;
            down = middle - k * sd;
            ups[i] = String.valueOf(up);
            middles[i] = String.valueOf(middle);
            downs[i] = String.valueOf(down);
        }

        kLineBean.setUp(ups);
        kLineBean.setMiddle(middles);
        kLineBean.setDown(downs);
        return kLineBean;

    }



    /**
     * Returns null for every service type.
     */
    public final StockDetailChartBean getCachList(int serviceType) {
        return null;
    }

    @Override
    public void onResume() {
        // Starts the chart timer with the is_trade_date key and the interval currently in
        // refreshtime. The first tick fetches without any check and sets refreshtime to
        // QuotationConfigUtils.sPriceRefreshInterval. Successful results go to notifyDataObserver
        // with code 0, and failures are dropped.
        startTimer(CHART_TIMER_NAME, mTkFragmentActivity, "is_trade_date", new TimerTask() {

            @Override
            public void run() {
                if (isFirst) {
                    getDataList(new ICallBack() {
                        @Override
                        public void successCallBack(Object obj) {
                            notifyDataObserver(0, obj);
                        }

                        @Override
                        public void failCallBack(String errorCode, String errorInfo) {
                        }
                    });
                    refreshtime = QuotationConfigUtils.sPriceRefreshInterval;//首次之后改用配置的刷新间隔
                    isFirst = false;

                }else {
                    // Later ticks fetch only while DateUtils.isRefreshTime reports true for HK.
                    // Each such tick first swaps in an empty bean, so a landscape parse does not
                    // add rows onto the previous response.
                    if (DateUtils.isRefreshTime(System.currentTimeMillis(),"HK")) {
                        setNewKlineBean(new KLineBean());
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
            }
        }, refreshtime);

    }

    @Override
    public void onStop() {
        // Stops both named timers.
        stopTimer(CHART_TIMER_NAME);
        stopTimer(TIME_QUOTES_NAME);
    }

    /**
     * 除权请求除权数据
     * @param exRightType
     * @param callBack
     * @param code 股票代码
     * @param market 股票市场
     */
    public void getExData(final int exRightType, final ICallBack callBack, String code, String market) {
        // The bean is captured at call time, so a later reassignment of the field does not change
        // which bean this request adjusts.
        final KLineBean bean = kLineBean;
        switch (exRightType) {
            case StockDetailChartServiceImpl.TYPE_COMPLEX_BEFORE_RIGHT ://前复权
            case StockDetailChartServiceImpl.TYPE_COMPLEX_AFTER_RIGHT ://后复权
                // mapper pairs each ExDividendExRightBean field name with an index from 0 to 6 and
                // is passed, with that class, to Request30000.
                Map<String, Integer> mapper = new HashMap<String, Integer>();
                mapper.put("market", 0);
                mapper.put("code", 1);
                mapper.put("exDividendDate", 2);
                mapper.put("donateShares", 3);
                mapper.put("rationedShares", 4);
                mapper.put("sharePrice", 5);
                mapper.put("dividend", 6);
                Parameter param = new Parameter();
                param.addParameter("code", code);
                param.addParameter("market", market);
                mTkFragmentActivity.startTask(new Request30000(param, new ResponseAction() {
                    @Override
                    protected void onOK(Context context, Bundle data) {
                        ArrayList<ExDividendExRightBean> list = data.getParcelableArrayList("Request30000");
                        // An empty record list, or a held bean with no candles, ends without any
                        // callback. The adjustment runs on bean.clone(), and any exception during
                        // it is printed without a callback.
                        if (list != null && list.size() > 0) {
                            if (bean!=null && bean.getCandleLineDataList()!=null && bean.getCandleLineDataList().size()>0) {
                                try {
                                    KLineBean lineBean = (KLineBean) bean.clone();//克隆一份，避免数据操作引发问题
                                    complexRight(exRightType, list, lineBean);
                                    figureKLineDataParsingFromKLineBean(lineBean, callBack);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onServerError(Context context, Bundle data) {
                        callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                    }

                    @Override
                    protected void onNetError(Context context, Bundle data) {
                        callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                    }

                    @Override
                    protected void onInternalError(Context context, Bundle data) {
                        callBack.failCallBack(data.getString("errorCode"), data.getString("errorInfo"));
                    }
                }, mapper, ExDividendExRightBean.class));
                break;
            // NO_RIGHT hands the held bean straight back as the success result.
            case StockDetailChartServiceImpl.TYPE_COMPLEX_NO_RIGHT :
                //需要把数据回传回去
                callBack.successCallBack(bean);
                break;
            default :
                break;
        }
    }
    public void complexRight(int exRightType, List<ExDividendExRightBean> exList, KLineBean kLineBean) throws ParseException {
        // Each record is checked against each candle, and both dates must parse as yyyyMMdd or a
        // ParseException reaches the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        for(int i = 0; i < exList.size(); i++) {
            for(int j = 0; j < kLineBean.getCandleLineDataList().size(); j++) {
                Date indexExDate = sdf.parse(exList.get(i).getExDividendDate());
                Date indexKLineDate = sdf.parse(kLineBean.getDates().get(j));

                switch (exRightType) {
                    // For the before adjustment, record 0 adjusts every candle dated before it.
                    // Record i adjusts candles before its date when its date is later than that of
                    // record i-1. With records in date order, a candle older than several records
                    // is adjusted once per record, and the adjustments compound.
                    case StockDetailChartServiceImpl.TYPE_COMPLEX_BEFORE_RIGHT ://前复权
                        if (i == 0 ) {
                            if (indexKLineDate.compareTo(indexExDate) < 0 ) {
                                kLineBean.getCandleLineDataList().set(j, complexBeforeRight(exList.get(i), kLineBean.getCandleLineDataList().get(j)));
                            }
                        } else if (i > 0 && i <= exList.size() - 1) {
                            Date lastExDate = sdf.parse(exList.get(i - 1).getExDividendDate());
                            if (indexKLineDate.compareTo(indexExDate) < 0 && indexExDate.compareTo(lastExDate) > 0) {
                                kLineBean.getCandleLineDataList().set(j, complexBeforeRight(exList.get(i), kLineBean.getCandleLineDataList().get(j)));
                            }
                        }
                        break;
                    // For the after adjustment, a candle is changed only by the record i whose
                    // date is at or before the candle and whose next record is dated after it, or
                    // by the last record for every candle from that record's date on. Candles
                    // before the first record stay unchanged.
                    case StockDetailChartServiceImpl.TYPE_COMPLEX_AFTER_RIGHT ://后复权
                        if (i < exList.size() - 1) {
                            Date nextExDate = sdf.parse(exList.get(i + 1).getExDividendDate());
                            if (indexKLineDate.compareTo(indexExDate) >= 0 && indexKLineDate.compareTo(nextExDate) < 0) {
                                kLineBean.getCandleLineDataList().set(j, complexAfterRight(exList, kLineBean.getCandleLineDataList().get(j), i));
                            }
                        } else if (i == exList.size() - 1) {
                            if (indexKLineDate.compareTo(indexExDate) >= 0) {
                                kLineBean.getCandleLineDataList().set(j, complexAfterRight(exList, kLineBean.getCandleLineDataList().get(j), i));

                            }
                        }
                        break;
                    default :
                        break;
                }
            }
        }
    }

    /**
     * 前复权算法
     * @param exBean 对应的除权数据
     * @param lineBean 用于计算的对象
     * @return
     */
    public CandleLine.CandleLineBean complexBeforeRight(ExDividendExRightBean exBean, CandleLine.CandleLineBean lineBean) {
        // Changes the passed bean in place and returns it. Each price becomes (price -
        // dividend)/(1 + donateShares). For price 10, dividend 0.5 and donateShares 0.5 the result
        // is about 6.33.
        double num = 1 + exBean.getDonateShares();
        lineBean.setOpenPrice((float) ((lineBean.getOpenPrice() - exBean.getDividend()) / num));
        lineBean.setClosePrice((float) ((lineBean.getClosePrice() - exBean.getDividend()) / num));
        lineBean.setHeightPrice((float) ((lineBean.getHeightPrice() - exBean.getDividend()) / num));
        lineBean.setLowPrice((float) ((lineBean.getLowPrice() - exBean.getDividend()) / num));
        return lineBean;
    }

    /**
     * 后复权算法
     * @param exList 用来计算的数据源
     * @param lineBean 用于计算的对象
     * @param i 当前对象处于列表的位置
     * @return
     */
    public CandleLine.CandleLineBean complexAfterRight(List<ExDividendExRightBean> exList, CandleLine.CandleLineBean lineBean, int i) {
        ExDividendExRightBean exBean = exList.get(i);
        // Applies price*(1+donateShares)+dividend for record i, and for i above 0 reSetExList then
        // applies the same step for records i-1 down to 0. For price 10 with record 0 holding
        // donateShares 0.5 and dividend 0.2, the result is 15.2.
        double num = 1 + exBean.getDonateShares();
        if ( i > 0 ) {
            lineBean.setOpenPrice(reSetExList(exList, lineBean.getOpenPrice() * num + exBean.getDividend(), i));
            lineBean.setClosePrice(reSetExList(exList, lineBean.getClosePrice() * num + exBean.getDividend(), i));
            lineBean.setHeightPrice(reSetExList(exList, lineBean.getHeightPrice() * num + exBean.getDividend(), i));
            lineBean.setLowPrice(reSetExList(exList, lineBean.getLowPrice() * num + exBean.getDividend(), i));
        } else {
            lineBean.setOpenPrice((float) (lineBean.getOpenPrice() *num + exBean.getDividend()));
            lineBean.setClosePrice((float) (lineBean.getClosePrice() * num + exBean.getDividend()));
            lineBean.setHeightPrice((float) (lineBean.getHeightPrice() * num + exBean.getDividend()));
            lineBean.setLowPrice((float) (lineBean.getLowPrice() * num + exBean.getDividend()));
        }
        return lineBean;
    }
    private float reSetExList(List<ExDividendExRightBean> list, double num, int l) {
        // Recurses l times; for l 2 it applies record 1 and then record 0. The value is narrowed
        // to float at each return.
        num = num * (1 + list.get(l-1).getDonateShares()) + list.get(l - 1).getDividend();
        if (--l > 0) {
            num = reSetExList(list, num, l);
        }
        return (float) num;
    }

    public final void figureKLineDataParsingFromKLineBean(KLineBean kLineBean, final ICallBack callBack) {
        try {
            // Recomputes the extremes from the adjusted candles; lows of zero or below after the
            // first are skipped. The four moving averages come from calcMA on the adjusted closes,
            // not from the server. Any exception is printed and no callback runs.
            float maxPrice = 0;
            float minPrice = 0;
            float maxTurnover = 0;
            for (int i = 0 ; i < kLineBean.getCandleLineDataList().size(); ++i) {

                CandleLine.CandleLineBean bean = kLineBean.getCandleLineDataList().get(i);

                /**找出最大最小值**/
                // The turnover was already divided by the volume multiple when the rows were parsed.
                if (i == 0) {
                    maxPrice = bean.getHeightPrice();
                    minPrice = bean.getLowPrice();
                    maxTurnover =  bean.getTurnover();
                } else {
                    maxPrice = bean.getHeightPrice() > maxPrice ? bean.getHeightPrice() : maxPrice;
                    minPrice = bean.getLowPrice() < minPrice&&bean.getLowPrice()>0 ? bean.getLowPrice() : minPrice;
                    maxTurnover = maxTurnover > bean.getTurnover() ? maxTurnover : bean.getTurnover();
                }
            }
            /**计算均线**/
            kLineBean.setMa5DataList(calcMA(kLineBean.getCandleLineDataList(),5));
            kLineBean.setMa10DataList(calcMA(kLineBean.getCandleLineDataList(),10));
            kLineBean.setMa20DataList(calcMA(kLineBean.getCandleLineDataList(),20));
            kLineBean.setMa60DataList(calcMA(kLineBean.getCandleLineDataList(),60));

            calacCandleChartCoordinatesValues(0, kLineBean.getCandleLineDataList().size(), kLineBean, maxPrice, minPrice, maxTurnover);
            callBack.successCallBack(kLineBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 计算移动平均值
     */
    public static List<String> calcMA(List<CandleLine.CandleLineBean> list, int days) {
        // days below 2 returns null. The first days entries average every close so far, and after
        // that the close from days bars back is subtracted from a running sum. Closes 1, 2, 3, 4
        // with days 2 give 1, 1.5, 2.5, 3.5 before formatting to two decimals.
        if (days < 2) {
            return null;
        }
        List<String> maValues = new ArrayList<>();
        float sum = 0; // 累计总价
        float avg = 0f; // 算出的均值

        for (int i = 0; i < list.size(); i++) {
            // A null candle adds no entry, so the result can be shorter than the list and later
            // entries move to lower indexes.
            if (null == list.get(i)) { // 跳过为null的对象
                continue;
            }
            float close = list.get(i).getClosePrice();
            if (i < days) { // 比如算5日均线，如果日子小于5天
                sum = sum + close;
                avg = sum / (i + 1f);
            } else { // 日期>=5天，将此天加上，再将最前一天减去计算均值
                sum = sum + close - list.get(i - days).getClosePrice();
                avg = sum / days;
            }
            maValues.add(NumberUtils.format(avg,2,true));//保留两位小数
        }
        return maValues;
    }

    public final void setNewKlineBean(KLineBean kLineBean) {
        // The new bean is the one later landscape parses add to and the one getExData adjusts.
        this.kLineBean = kLineBean;
    }

}
