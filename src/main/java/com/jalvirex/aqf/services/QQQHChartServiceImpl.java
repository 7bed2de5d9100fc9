/*
 * Loads chart data for one instrument and turns it into beans a chart view can draw. getDataList
 * reads the StockDetailChartServiceParam and sends either a minute-series request
 * (Request60006_QQQH) or a day, week or month candle request (Request60008_QQQH) through
 * mTkFragmentActivity. The response handlers parse the JSON rows into a TimeSharingBean or into
 * the shared kLineBean, compute axis labels and call the ICallBack. The calc* methods derive
 * indicator series from candles already in a KLineBean, and complexRight rescales candle prices
 * for dividend and share events. Candle parsing inserts rows by index, so kLineBean must be
 * replaced through setNewKlineBean before each refetch, as the timer started in onResume does.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ExDividendExRightBean;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60006_QQQH;
import com.jalvirex.aqf.requests.Request60008_QQQH;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine.CandleLineBean;
import com.jalvirex.quotation_chart.viewbeans.Histogram.HistogramBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * description：QQQH版本k线数据服务
 */
public class QQQHChartServiceImpl extends BasicDetailService {
    private long token;
    /**
     * Makes the first timer tick load data unconditionally and switch the refresh interval. Later
     * ticks reload only when DateUtils.isRefreshTime allows it.
     */
    private boolean isFirst = true;

    /**
     * Service-type codes compared with getServiceType(). getDataList acts on 0, 2, 3 and 4 only;
     * for any other value, FIVE_TIME_SHARINGPLAN included, it sends no request.
     * FIVE_TIME_SHARINGPLAN still changes how figureDataParsing fills dates.
     */
    public static final int NOW_TIME_SHARINGPLAN = 0;// 当日分时图
    public static final int FIVE_TIME_SHARINGPLAN = 1;// 五日分时图
    public static final int DAY_K_LINE = 2;// 日K线
    public static final int WEEK_K_LINE = 3;// 周K线
    public static final int MONTH_K_LINE = 4;// 月K线
    public static final int PANKOU = 5;// 盘口
    /**
     * Target of figureKLineDataParsing, which inserts at position i into the bean's lists. A
     * second parse into the same bean would push the earlier rows back instead of replacing them,
     * so callers swap in a new bean first.
     */
    private KLineBean kLineBean;
    /**
     * Minute-of-day values as strings. When set, the intraday bottom axis labels its first and
     * last slots from the first and last entries through changeMinToTime. When null, fixed session
     * labels are used.
     */
    private String[] times;
    /**
     * Recreated on every figureDataParsing call and filled only for FIVE_TIME_SHARINGPLAN, with
     * each row's raw field 0.
     */
    protected List<String> dates;
    /**
     * Keys given to startTimer and stopTimer. onStop cancels both names, although only
     * CHART_TIMER_NAME is started in this class.
     */
    private static final String CHART_TIMER_NAME = "StockDetailChartServiceImplTimer";
    private static final String TIME_QUOTES_NAME = "timeQuotesNametimer";
    /**
     * exRightType values for complexRight. Any other value, including TYPE_COMPLEX_NO_RIGHT, falls
     * to the default branch and leaves every candle unchanged.
     */
    public static final int TYPE_COMPLEX_BEFORE_RIGHT = 0;//前复权
    public static final int TYPE_COMPLEX_AFTER_RIGHT = 1;//后复权
    public static final int TYPE_COMPLEX_NO_RIGHT = 2;//不复权

    public String[] getTimes() {
        return times;
    }

    public void setTimes(String[] times) {
        this.times = times;
    }

    /**
     * The activity is used both to run requests (startTask) and to own timers. A
     * StockDetailChartServiceParam must be installed as the detail param before getDataList, which
     * casts it without a check.
     */
    public QQQHChartServiceImpl(TKFragmentActivity activity) {
        token = 0;
        mTkFragmentActivity = activity;
        kLineBean = new KLineBean();
    }

    @Override
    public void getDataList(ICallBack callBack) {
        // A detail param of any other type makes this cast throw ClassCastException before any
        // request is sent.
        StockDetailChartServiceParam stockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
        switch (stockDetailChartServiceParam.getServiceType()) {
            case NOW_TIME_SHARINGPLAN:
                getTimeSharingData(stockDetailChartServiceParam.getId(), callBack);
                break;
            case DAY_K_LINE:
                // count and lastCount pass through as strings. The period is chosen only by the
                // KType string, so the three candle cases differ in nothing else.
                getKLineData(callBack, stockDetailChartServiceParam.getId(), "day", stockDetailChartServiceParam.getCount(), stockDetailChartServiceParam.getLastCount());
                break;
            case WEEK_K_LINE:
                getKLineData(callBack, stockDetailChartServiceParam.getId(), "week", stockDetailChartServiceParam.getCount(), stockDetailChartServiceParam.getLastCount());
                break;
            case MONTH_K_LINE:
                getKLineData(callBack, stockDetailChartServiceParam.getId(), "month", stockDetailChartServiceParam.getCount(), stockDetailChartServiceParam.getLastCount());
                break;

            default:
                break;
        }
    }

    /**
     * The body is empty: a call through this overload sends no request and never reaches
     * iCallBack.
     */
    @Override
    public void getDataList(BasicServiceParameter parameter, ICallBack iCallBack) {

    }

    /**
     * k线数据
     *
     * @param callBack
     * @param instrumentID 合约id
     * @param KType        日 day 周 week 月 month
     * @param count        获取交易数目
     * @param lastCount
     */
    private void getKLineData(final ICallBack callBack, String instrumentID, String KType, String count, String lastCount) {
        // These four names are the query fields the candle request is built from.
        Parameter param = new Parameter();
        param.addParameter("instrumentID", instrumentID);
        param.addParameter("type", KType);
        param.addParameter("count", count);
        param.addParameter("lastCount", lastCount);
        // The handler turns the reply into candles. The JSON text sits in the bundle under the
        // request class's simple name, and the "same" string is copied onto the bean as-is.
        Request60008_QQQH request60008QQQH = new Request60008_QQQH(param, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle bundle) {
                JSONArray jsonArray = null;
                // If the text is not a JSON array, the stack trace is printed and jsonArray stays
                // null. In that case neither successCallBack nor failCallBack runs.
                try {
                    jsonArray = new JSONArray(bundle.getString(Request60008_QQQH.class.getSimpleName()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray != null) {
                    figureKLineDataParsing(jsonArray, bundle.getString("same"), callBack);
                }
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                // Server, network and internal errors are handled alike: each forwards the
                // bundle's errorCode and errorInfo to failCallBack.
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
        });

        // Completion reaches the ResponseAction above, not this method, which returns nothing.
        mTkFragmentActivity.startTask(request60008QQQH);
    }


    /**
     * Requests the minute series for one instrument, with "start" fixed at "1". Replies are parsed
     * by figureDataParsing.
     */
    private void getTimeSharingData(String id, final ICallBack callBack) {
        Parameter param = new Parameter();
        param.addParameter("instrumentID", id);
        param.addParameter("start", "1");
        Request60006_QQQH request60006QQQH = new Request60006_QQQH(param, new ResponseAction() {

            @Override
            protected void onOK(Context context, Bundle bundle) {
                JSONArray jsonArray = null;
                try {
                    // Same bundle key convention as the candle request. Unparseable text again
                    // leaves jsonArray null, so the caller's callback is never invoked.
                    jsonArray = new JSONArray(bundle.getString(Request60006_QQQH.class.getSimpleName()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray != null) {
                    figureDataParsing(jsonArray, callBack);

                }
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                // All three failure kinds report the bundle's errorCode and errorInfo unchanged.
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
        });

        mTkFragmentActivity.startTask(request60006QQQH);
    }

    /**
     * k线数据解析
     *
     * @param jsonArray
     * @param isSame    本地和服务端k线数据是否一致
     * @param callBack
     */
    public final void figureKLineDataParsing(JSONArray jsonArray, String isSame, ICallBack callBack) {
        StockDetailChartServiceParam stockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
        CandleLineBean indexCandleLineBean = null;
        // The three extremes are seeded from row 0 inside the loop. With an empty array they stay
        // 0 and the scales are built from 0 to 0.
        float maxPrice = 0;
        float minPrice = 0;
        float maxTurnover = 0;
        kLineBean.setSame(isSame);

        try {
            // Each row is read positionally: 0 date string, 1 open, 2 high, 3 close, 4 low, 5
            // turnover, 7 to 10 the MA5, MA10, MA20 and MA60 values. Price columns are divided by
            // 100, so a raw 1234 becomes 12.34.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray array = jsonArray.getJSONArray(i);
                indexCandleLineBean = new CandleLineBean();
                indexCandleLineBean.setOpenPrice(((float) array.getDouble(1)) / 100);
                indexCandleLineBean.setClosePrice(((float) array.getDouble(3)) / 100);
                indexCandleLineBean.setHeightPrice(((float) array.getDouble(2)) / 100);
                indexCandleLineBean.setLowPrice(((float) array.getDouble(4)) / 100);
                indexCandleLineBean.setIndex(i);
                indexCandleLineBean.setTurnover(array.getLong(5));
                // The date string is later cut as yyyyMMdd by calacCandleChartCoordinatesValues,
                // which takes its first six characters as year and month.
                kLineBean.getDates().add(i, array.getString(0));
                if (i == 0) {
                    maxPrice = indexCandleLineBean.getHeightPrice();
                    minPrice = indexCandleLineBean.getLowPrice();
                    // getLong(5) above has already thrown on a missing or non-numeric turnover, so
                    // optDouble(5) here reads the same cell.
                    maxTurnover = (float) array.optDouble(5);
                } else {
                    maxPrice = indexCandleLineBean
                            .getHeightPrice() > maxPrice ? indexCandleLineBean
                            .getHeightPrice() : maxPrice;
                    // Lows of zero or below never lower minPrice after the first row, so
                    // zero-filled candles do not drag the scale floor to 0. Example: lows 10, 0,
                    // 9.5 give minPrice 9.5. A zero low in row 0 still seeds minPrice with 0.
                    minPrice = indexCandleLineBean.getLowPrice() < minPrice && indexCandleLineBean.getLowPrice() > 0 ? indexCandleLineBean
                            .getLowPrice() : minPrice;
                    maxTurnover = maxTurnover > array.optDouble(5) ? maxTurnover
                            : (float) array.optDouble(5);
                }
                kLineBean.getCandleLineDataList().add(i, indexCandleLineBean);
                // The MA columns are parsed as floats, divided by 100 and stored as strings. A
                // non-numeric cell throws NumberFormatException, which ends the whole parse in the
                // catch below without any callback.
                kLineBean.getMa5DataList().add(i, Float.valueOf(array.getString(7)) / 100 + "");
                kLineBean.getMa10DataList().add(i, Float.valueOf(array.getString(8)) / 100 + "");
                kLineBean.getMa20DataList().add(i, Float.valueOf(array.getString(9)) / 100 + "");
                kLineBean.getMa60DataList().add(i, Float.valueOf(array.getString(10)) / 100 + "");

                // For a flat candle after the first, the volume bar's first argument is 1 when the
                // open is above the previous close, and -1 when it is below or equal. Example:
                // open 10, close 10, previous close 9.8 gives 1.
                if (indexCandleLineBean.getClosePrice() == indexCandleLineBean
                        .getOpenPrice() && i > 0) {
                    CandleLineBean preCandleLineBean = kLineBean
                            .getCandleLineDataList().get(i - 1);
                    if (indexCandleLineBean.getOpenPrice() > preCandleLineBean
                            .getClosePrice()) {
                        kLineBean.getTurnovers().add(
                                i,
                                new HistogramBean(1, (float) array
                                        .getDouble(5)));
                    } else if (indexCandleLineBean.getOpenPrice() < preCandleLineBean
                            .getClosePrice()) {
                        kLineBean.getTurnovers().add(
                                i,
                                new HistogramBean(-1, (float) array
                                        .getDouble(5)));
                    } else {
                        kLineBean.getTurnovers().add(
                                i,
                                new HistogramBean(-1, (float) array
                                        .getDouble(5)));
                    }
                } else {
                    // Otherwise the first argument is close minus open, for example open 10.00 and
                    // close 10.50 give 0.5. A flat first candle lands here too and gets 0.
                    kLineBean.getTurnovers().add(i, new HistogramBean(
                            (indexCandleLineBean.getClosePrice() - indexCandleLineBean
                                    .getOpenPrice()), (float) array
                            .getDouble(5)));
                }
            }
            // Scales span every parsed candle, from index 0 across the full list size.
            calacCandleChartCoordinatesValues(0,
                    kLineBean.getCandleLineDataList().size(), kLineBean,
                    maxPrice, minPrice, maxTurnover);
            callBack.successCallBack(kLineBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * k线数据
     *
     * @param drawIndex 从哪开始画
     * @param showNums  要显示几条数据
     * @param kLineBean
     * @param maxPrice  最大值
     * @param minPrice  最小值
     */
    public final void calacCandleChartCoordinatesValues(int drawIndex,
                                                        int showNums, KLineBean kLineBean, float maxPrice, float minPrice,
                                                        float maxTurnover) {
        StockDetailChartServiceParam stockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
        kLineBean.getLeftScale().clear();
        kLineBean.getBottomScale().clear();
        // latitudeNums must be at least 2 for a finite step. Example: max 12, min 10 and 5 lines
        // give a step of 0.5 and labels 12, 11.5, 11, 10.5, 10, each formatted by stock type.
        int latitudeNum = stockDetailChartServiceParam.getLatitudeNums();
        float decrease = (maxPrice - minPrice) / (latitudeNum - 1);

        for (int i = 0; i < latitudeNum; i++) {
            String scale = NumberUtils.format(maxPrice - decrease * i,
                    stockDetailChartServiceParam.getStockType());
            kLineBean.getLeftScale().add(scale);
        }

        // Walks the dates in the drawn range and emits a yyyy-MM label each time the month differs
        // from the last label emitted. Strings of five characters or fewer are skipped.
        String dateTemp = "";
        for (int i = drawIndex; i < drawIndex + showNums; i++) {
            if (i < kLineBean.getDates().size()) {
                String date = kLineBean.getDates().get(i);
                if (date.length() > 5) {
                    if (!dateTemp.equals(date.substring(0, 4) + "-" + date.substring(4, 6))) {
                        dateTemp = date.substring(0, 4) + "-" + date.substring(4, 6);
                        kLineBean.getBottomScale().add(dateTemp);
                    }
                }

            }
        }
        // 底部坐标只保留首、中、尾三个
        List<String> list = new ArrayList<String>();

        // Keeps the first, middle and last month labels. Example: count "60", 40 dates and 2
        // labels give middle index 1. Index 0 adds the first label. Index 1 adds the middle label
        // because 40 > 29. Index 1 is also the last, and 40 is not above 59, so "" is added.
        int middle = kLineBean.getBottomScale().size() / 2;
        for (int i = 0; i < kLineBean.getBottomScale().size(); i++) {
            if (i == 0) {
                list.add(kLineBean.getBottomScale().get(i));
            }
            if (i == middle) {
                // 数据条数不足时不显示中间坐标
                if (kLineBean.getDates().size() > (Integer.valueOf(stockDetailChartServiceParam.getCount()) < 62 ? 29 : 49)) {
                    list.add(kLineBean.getBottomScale().get(middle));
                }
            }
            if (i == kLineBean.getBottomScale().size() - 1) {
                if (kLineBean.getDates().size() > (Integer.valueOf(stockDetailChartServiceParam.getCount()) < 62 ? 59 : 99)) {
                    list.add(kLineBean.getBottomScale().get(i));
                } else {
                    list.add("");
                }
            }
        }
        // At most three labels survive. With a single month, index 0 is first, middle and last at
        // once, so the same label can appear up to three times.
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
        kLineBean.setYMaxTurnover(maxTurnover + "");
        kLineBean.setYMinTurnover("0");
        // The y-range comes from the first and last left-scale labels. A latitudeNums of 0 leaves
        // the list empty, and get(0) throws.
        kLineBean.setYMaxPrice(kLineBean.getLeftScale().get(0));
        kLineBean.setYMinPrice(kLineBean.getLeftScale().get(kLineBean.getLeftScale().size() - 1));
    }


    private void figureDataParsing(JSONArray jsonArray, final ICallBack callBack) {
        // Only FIVE_TIME_SHARINGPLAN adds to this list, so for other types it ends empty.
        dates = new ArrayList<String>();
        float maxPrice = 0;
        float minPrice = 0;
        float maxTurnover = 0;
        StockDetailChartServiceParam stockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
        try {
            final TimeSharingBean timeSharingBean = new TimeSharingBean();
            // Row layout is 0 minute of day, 1 price, 2 average, 3 turnover, 4 yesterday's close.
            // tempPrice is the first nonzero field 4 found, or 0 if none. It stands in for zero
            // prices and averages below.
            if (jsonArray.length() > 0) {
                float tempPrice = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.optJSONArray(i).optDouble(4) != 0) {
                        tempPrice = (float) jsonArray.optJSONArray(i).optDouble(4);
                        break;
                    }
                }
                minPrice = tempPrice;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray row = jsonArray.optJSONArray(i);
                    if (row != null) {
                        float lastPointPrice = 0;
                        // Row 0 seeds the extremes and its own previous point with its price, or
                        // with tempPrice when that price is 0. Its turnover bar therefore starts
                        // with a difference of 0.
                        if (i == 0) {
                            if (row.optDouble(1) == 0) {
                                lastPointPrice = tempPrice;
                                maxPrice = tempPrice;
                                minPrice = tempPrice;
                            } else {
                                lastPointPrice = (float) row.optDouble(1);
                                maxPrice = (float) row.optDouble(1);
                                minPrice = (float) row.optDouble(1);
                            }
                            maxTurnover = (float) row.optDouble(3);
                        } else {
                            // Later rows compare with the previous row's raw price, zero included.
                            // Example: previous 10.00 and current 10.05 give a turnover bar of
                            // about +0.05.
                            lastPointPrice = (float) jsonArray
                                    .optJSONArray(i - 1).optDouble(1);
                            maxPrice = jsonArray.optJSONArray(i).optDouble(1) > maxPrice
                                    ? (float) jsonArray.optJSONArray(i).optDouble(1) : maxPrice;
                            // As with candles, only positive prices can lower minPrice, so empty
                            // minutes do not drag the floor to 0.
                            minPrice = jsonArray.optJSONArray(i).optDouble(1) < minPrice
                                    && jsonArray.optJSONArray(i).optDouble(1) > 0 ? (float) jsonArray
                                    .optJSONArray(i).optDouble(1) : minPrice;
                            maxTurnover = maxTurnover > jsonArray.optJSONArray(i).optDouble(
                                    3) ? maxTurnover : (float) jsonArray.optJSONArray(i)
                                    .optDouble(3);
                        }


                        // Both intraday types label the x axis from the row's minute value through
                        // DateUtils.getTimeByMinute. Any other service type adds no dates here.
                        switch (stockDetailChartServiceParam.getServiceType()) {
                            case NOW_TIME_SHARINGPLAN:
                                timeSharingBean.getDates().add(
                                        DateUtils.getTimeByMinute(row
                                                .optInt(0)));
                                break;
                            case FIVE_TIME_SHARINGPLAN:
                                dates.add(row.optString(0));
                                timeSharingBean.getDates().add(
                                        DateUtils.getTimeByMinute(row
                                                .optInt(0)));
                                break;
                            default:
                                break;
                        }

                        // 价格
                        if (row.optDouble(1) == 0) {
                            timeSharingBean.getPrices().add(tempPrice + "");
                        } else {
                            timeSharingBean.getPrices().add(
                                    row.optString(1));
                        }
                        // 均价
                        if (row.optDouble(2) == 0) {
                            timeSharingBean.getAverages().add(tempPrice + "");
                        } else {
                            timeSharingBean.getAverages().add(
                                    row.optString(2));
                        }
                        // 成交量
                        timeSharingBean.getTurnovers().add(
                                new HistogramBean((float) row
                                        .optDouble(1) - lastPointPrice, (float) row
                                        .optDouble(3)));
                    }
                    // 昨收价
                    if (jsonArray.optJSONArray(0).optDouble(4) == 0) {
                        timeSharingBean.setYesterday(tempPrice + "");
                    } else {
                        timeSharingBean.setYesterday(jsonArray.optJSONArray(0)
                                .optString(4));
                    }
                }
                // The yesterday value set in the loop is what calacTimeChartCoordinatesValues
                // parses, so it has to be set before this call.
                calacTimeChartCoordinatesValues(timeSharingBean, maxPrice,
                        minPrice, maxTurnover);


                callBack.successCallBack(timeSharingBean);
            } else {
                // An empty minute series falls back to a request for field 4 alone. The chart is
                // then scaled to the previous close ±0.2, so 10.00 gives a 9.80 to 10.20 range
                // with max turnover 0. An empty reply never reaches callBack; a failed one goes to
                // its failCallBack.
                List<Integer> fieldList = new ArrayList<>();
                fieldList.add(4);
                StockDetailPanKouServiceParam stockDetailPanKouServiceParam = new StockDetailPanKouServiceParam();
                stockDetailPanKouServiceParam.setStockCode(stockDetailChartServiceParam.getStockCode());
                stockDetailPanKouServiceParam.setStockMarket(stockDetailChartServiceParam.getStockMarket());
                // A separate QQQHPanKouServiceImpl is built on the same activity, with the same
                // stock code and market and instrument ID as the chart request.
                QQQHPanKouServiceImpl stockDetailPanKouService = new QQQHPanKouServiceImpl(mTkFragmentActivity);
                stockDetailPanKouServiceParam.setFieldList(fieldList);
                stockDetailPanKouService.setDetailParam(stockDetailPanKouServiceParam);
                Parameter panKouParameter = new Parameter();
                panKouParameter.addParameter("instrumentID", stockDetailChartServiceParam.getId());
                stockDetailPanKouService.setmParameter(panKouParameter);
                stockDetailPanKouService.getDataList(new ICallBack() {

                    @Override
                    public void successCallBack(Object obj) {
                        // The reply is cast to a list of StockDetailPanKouBean. Its first entry's
                        // map is read under key "4", the only field requested.
                        List<StockDetailPanKouBean> pkList = (ArrayList<StockDetailPanKouBean>) obj;
                        if (pkList.size() > 0) {
                            StockDetailPanKouBean panKouBean = pkList.get(0);
                            Map dataMap = panKouBean.getDataMap();
                            String yesterday = dataMap.get("4") + "";
                            timeSharingBean.setYesterday(yesterday);
                            // Example: yesterday 10.00 gives max 10.20 and min 9.80. Turnover max
                            // 0 leaves the volume axis at 0 to 0.
                            float maxPrice = Float.valueOf(yesterday) + 0.2f;
                            float minPrice = Float.valueOf(yesterday) - 0.2f;
                            calacTimeChartCoordinatesValues(timeSharingBean, maxPrice, minPrice, 0);
                            callBack.successCallBack(timeSharingBean);
                        }

                    }

                    @Override
                    public void failCallBack(String errorCode, String errorInfo) {
                        callBack.failCallBack(errorCode, errorInfo);
                    }
                });

            }


        } catch (Exception e) {
            // Parsing errors in the non-empty branch are printed only. The callback is not called.
            e.printStackTrace();
        }
    }

    public final void calacTimeChartCoordinatesValues(
            TimeSharingBean timeSharingBean, float maxPrice, float minPrice,
            float maxTurnover) {
        // A bound of 0 skips all work, so the bean keeps whatever scales and y-range it already
        // had. This happens when every price and tempPrice are 0.
        if (maxPrice == 0 || minPrice == 0) {

        } else {
            StockDetailChartServiceParam stockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
            timeSharingBean.getLeftScale().clear();
            timeSharingBean.getRightScale().clear();
            timeSharingBean.getBottomScale().clear();
            float yesterday = 0;
            // getYesterday must hold a number here. A value that cannot be parsed throws out of
            // this method.
            yesterday = Float.parseFloat(timeSharingBean.getYesterday());
            // Both extremes are turned into percent moves from yesterday, and the larger magnitude
            // is kept and forced negative. Example: yesterday 10, max 10.5, min 9.8 give +5% and
            // -2%, so maxRiseAndFall becomes -5. This keeps the axis symmetric around yesterday's
            // close.
            float amountOfIncrease = (maxPrice - yesterday) / yesterday * 100;
            float amountOfDecrease = (minPrice - yesterday) / yesterday * 100;
            float maxRiseAndFall = 0;
            if (Math.abs(amountOfIncrease) > Math.abs(amountOfDecrease)) {
                maxRiseAndFall = amountOfIncrease;
            } else {
                maxRiseAndFall = amountOfDecrease;
            }
            maxRiseAndFall = maxRiseAndFall > 0 ? maxRiseAndFall * (-1) : maxRiseAndFall;
            int latitudeNum = stockDetailChartServiceParam.getLatitudeNums();
            // Iterates from the top line down. With -5 and 5 lines the percentages are +5, +2.5,
            // 0, -2.5, -5. The left labels come from the formatted percentage: 10.5, 10.25, 10,
            // 9.75, 9.5 for a yesterday of 10.
            for (int i = latitudeNum - 1; i >= 0; i--) {
                String rightScale = maxRiseAndFall - 2 * maxRiseAndFall
                        / (latitudeNum - 1) * i + "";// 相对昨日数据涨跌Y轴坐标数据
                rightScale = NumberUtils.format(rightScale,
                        stockDetailChartServiceParam.getStockType());
                timeSharingBean.getRightScale().add(rightScale + "%");
                String leftScale = yesterday + yesterday
                        * Float.parseFloat(rightScale) / 100 + "";
                // 左边的Y轴坐标数据

                leftScale = NumberUtils.format(leftScale,
                        stockDetailChartServiceParam.getStockType());
                // 左Y轴数据
                timeSharingBean.getLeftScale().add(leftScale);
            }
            // Only the same-day chart gets bottom labels: longitudeNums entries, all empty except
            // those set below. For the five-day type the cleared list stays empty.
            int longitudeNum = stockDetailChartServiceParam.getLongitudeNums();
            switch (stockDetailChartServiceParam.getServiceType()) {
                case NOW_TIME_SHARINGPLAN: // 当日分时图
                    for (int i = 0; i < longitudeNum; i++) {
                        String bottomScale = "";
                        // Example: times starting "570" and ending "900" give "9:30" and "15:00"
                        // in the first and last slots. Without times, the middle fixed label
                        // appears only when there are more than 2 slots.
                        if (getTimes() != null) {
                            if (i == 0) {
                                bottomScale = changeMinToTime(Integer.parseInt(getTimes()[0]));
                            } else if (i == longitudeNum - 1) {
                                bottomScale = changeMinToTime(Integer.parseInt(getTimes()[getTimes().length - 1]));
                            }
                        } else {
                            if (i == 0) {
                                bottomScale = "9:15";
                            } else if (i == longitudeNum / 2 && longitudeNum > 2) {
                                bottomScale = "11:30/13:00";
                            } else if (i == longitudeNum - 1) {
                                bottomScale = "15:15";
                            }
                        }
                        timeSharingBean.getBottomScale().add(bottomScale);
                    }
                    break;
                default:
                    break;
            }
            timeSharingBean.setYMaxTurnover(maxTurnover + "");
            timeSharingBean.setYMinTurnover("0");
            // The y-range follows the left scale: the first label is the top and the last is the
            // bottom.
            timeSharingBean.setYMaxPrice(timeSharingBean.getLeftScale().get(0));
            timeSharingBean.setYMinPrice(timeSharingBean.getLeftScale().get(timeSharingBean.getLeftScale().size() - 1));
        }
    }

    /**
     * 将得到的分钟数 由int类型 转化为 H:mm 形式
     *
     * @param min
     */
    private String changeMinToTime(int min) {
        // Example: 555 gives "9" and "15", that is "9:15". Minutes are padded to two digits, hours
        // are not, so 605 gives "10:05".
        String hour = (min / 60) + "";
        String m = "";
        if ((min % 60) < 10) {
            m = "0" + (min % 60);
        } else {
            m = (min % 60) + "";
        }
        return hour + ":" + m;
    }

    /**
     * The cast requires getCandleLineDataList to be an ArrayList. Close prices are copied out and
     * RSI is computed for 6, 12 and 24 periods.
     */
    public final KLineBean calcRSI(KLineBean kLineBean) {
        ArrayList<CandleLineBean> list = (ArrayList<CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();
        float[] close = new float[length];
        CandleLineBean candleLineBean;
        for (int i = 0; i < length; i++) {
            candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
        }
        String[] rsi6 = rsi(close, 6);
        String[] rsi12 = rsi(close, 12);
        String[] rsi24 = rsi(close, 24);
        kLineBean.setRsi6(rsi6);
        kLineBean.setRsi12(rsi12);
        kLineBean.setRsi24(rsi24);
        return kLineBean;
    }

    private String[] rsi(float[] close, int n) {
        int len = close.length;
        // Too few closes return an all-null array of the same length, so callers can index it
        // without a length check.
        if (len < n + 1) {
            return new String[len];
        }
        float a = 0;
        float b = 0;
        String[] rsi = new String[len];
        int startIndex = 0;
        // startIndex is the first positive close from index 1 on, or 0 when none is found.
        // Positions before startIndex + n stay null.
        for (int i = 1; i < len; i++) {
            if (!(close[i] <= 0)) {
                startIndex = i;
                break;
            }
        }
        for (int i = startIndex + n; i < len; i++) {
            a = 0;
            b = 0;
            // Sums the rises and the falls of the last n closing-price changes. RSI is rises /
            // (rises + falls) * 100. Example: rises 3 and falls 1 over the window give 75.
            for (int j = i - n + 1; j <= i; j++) {
                float temp = close[j] - close[j - 1];
                if (temp > 0) {
                    a += temp;
                } else {
                    b += temp;
                }
            }
            b = -b;
            rsi[i] = "" + a / (a + b) * 100;
        }
        return rsi;

    }

    /**
     * 计算OBV线
     *
     * @param kLineBean
     * @return
     */
    public final KLineBean calcOBV(KLineBean kLineBean) {
        // The cast requires an ArrayList. Closes and turnovers are copied into parallel arrays for
        // obv.
        ArrayList<CandleLineBean> list = (ArrayList<CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();
        float[] close = new float[length];
        float[] volume = new float[length];
        CandleLineBean candleLineBean;
        for (int i = 0; i < length; i++) {
            candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
            volume[i] = candleLineBean.getTurnover();
        }

        return obv(kLineBean, volume, close);
    }

    /**
     * 计算OBV线
     *
     * @param kLineBean
     * @param volume
     * @param close
     * @return
     */
    private KLineBean obv(KLineBean kLineBean, float[] volume, float[] close) {
        int len = volume.length;
        String[] obv = new String[len];
        // obv[0] needs at least one candle. Each later entry adds the volume when the close rose
        // or stayed the same, and subtracts it when the close fell. Example: volumes 100, 50, 30
        // with closes 10, 11, 10.5 give 100, 150, 120.
        obv[0] = "" + volume[0];
        int sign = 1;
        for (int i = 1; i < len; i++) {
            if (close[i] >= close[i - 1]) {
                sign = 1;
            } else {
                sign = -1;
            }
            // The running total is kept as text and reparsed at every step, so each sum goes
            // through a float-to-string round trip.
            obv[i] = "" + (Float.valueOf(obv[i - 1]) + sign * volume[i]);
        }
        kLineBean.setObv(obv);
        return kLineBean;
    }

    /**
     * 计算均线
     *
     * @param kLineBean
     * @param p
     * @param n
     * @return
     */
    private KLineBean MA(KLineBean kLineBean, float[] p, int n) {
        int len = p.length;
        if (len <= n) {
            return kLineBean;
        }
        String[] ma = new String[len];
        int startIndex = 0;
        for (int i = 1; i < len; i++) {
            if (!(p[i] <= 0)) {
                startIndex = i;
                break;
            }
        }
        // Entries from startIndex on take calMa values. Positions before startIndex stay null.
        for (int i = startIndex; i < len; i++) {
            ma[i] = "" + calMa(p, i, n);
        }
        kLineBean.setObv(ma);
        return kLineBean;
    }

    /**
     * 均值
     *
     * @param p        待算数据
     * @param endIndex 结束位置
     * @param n        均值元素个数
     * @return
     */
    private float calMa(float[] p, int endIndex, int n) {
        // Returns 0 while endIndex < n. Averages therefore start at index n and use p[endIndex - n
        // + 1 .. endIndex]. Example: n 5 at index 5 averages indices 1 to 5.
        if (endIndex < n) {
            return 0;
        }
        return sum(p, endIndex, n) / n;
    }

    /**
     * 计算威廉指标
     *
     * @param kLineBean
     * @return
     */
    public final KLineBean calcWR(KLineBean kLineBean) {
        // The cast requires an ArrayList. Closes, highs and lows are copied into parallel arrays,
        // and a 10-candle window is used.
        ArrayList<CandleLineBean> list = (ArrayList<CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();
        float[] close = new float[length];
        float[] high = new float[length];
        float[] low = new float[length];
        CandleLineBean candleLineBean;
        for (int i = 0; i < length; i++) {
            candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
            high[i] = candleLineBean.getHeightPrice();
            low[i] = candleLineBean.getLowPrice();
        }
        return wr(kLineBean, close, high, low, 10);
    }

    /**
     * 威廉指标 WR=(Hn-C)/(Hn-Ln)*100
     *
     * @param kLineBean
     * @param close      收盘价
     * @param high       最高价
     * @param low        最低价
     * @param n          交易日个数
     * @return
     */
    private KLineBean wr(KLineBean kLineBean, float[] close, float[] high, float[] low, int n) {
        int len = close.length;
        if (len <= n) {
            return kLineBean;
        }
        String[] wr = new String[len];
        float Hn = 0;// n内的最高价
        float Ln = 0;// n内的最低价
        // Each candle uses the highest high and lowest low of the up to 10 candles ending at it,
        // so the first windows are shorter. Example: Hn 12, Ln 10 and close 11 give 50.
        for (int i = 0; i < len; i++) {
            Hn = maxn(high, i, n);
            Ln = minn(low, i, n);
            wr[i] = "" + (Hn - close[i]) / (Hn - Ln) * 100;
        }
        kLineBean.setWr(wr);
        return kLineBean;
    }

    /**
     * 计算DMI指标
     *
     * @param kLineBean
     * @return
     */
    public final KLineBean calcDMI(KLineBean kLineBean) {

        // The cast requires an ArrayList. The copied arrays feed dmi with a 14-candle window.
        ArrayList<CandleLineBean> list = (ArrayList<CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();
        float[] close = new float[length];
        float[] high = new float[length];
        float[] low = new float[length];
        CandleLineBean candleLineBean;
        for (int i = 0; i < length; i++) {
            candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
            high[i] = candleLineBean.getHeightPrice();
            low[i] = candleLineBean.getLowPrice();
        }
        return dmi(kLineBean, close, high, low, 14);
    }

    /**
     * DMI指标
     *
     * @param close
     * @param high
     * @param low
     * @param n     交易日天数
     * @return
     */
    private KLineBean dmi(KLineBean kLineBean, float[] close, float[] high, float[] low, int n) {
        int len = close.length;
        // With fewer than 2n candles, the bean is returned unchanged and no DMI series are set.
        if (len < 2 * n) {
            return kLineBean;
        }


        float[] tr = new float[len];
        float[] pDM = new float[len];
        float[] mDM = new float[len];
        // 第一步 计算TR
        int startIndex = 0;
        // startIndex is the first positive close. True range and directional moves start one
        // candle later, because each needs the previous candle.
        for (int i = 0; i < len; i++) {
            if (!(close[i] <= 0)) {
                startIndex = i;
                break;
            }
        }
        // ADX needs 2n candles from the first positive close.
        if (len < startIndex + 2 * n) {
            return kLineBean;
        }
        for (int i = startIndex + 1; i < len; i++) {
            tr[i] = TR(close, high, low, i);
            // 第二步计算 +DM -DM
            pDM[i] = high[i] - high[i - 1];
            if (pDM[i] < 0) {
                pDM[i] = 0;
            }
            mDM[i] = low[i - 1] - low[i];
            if (mDM[i] < 0) {
                mDM[i] = 0;
            }
        }
        // 第三步 计算n日TR、+DM、-DM之和
        float trn = 0;
        float pDMn = 0;
        float mDMn = 0;
        String[] pDIn = new String[len];
        String[] mDIn = new String[len];
        float[] DX=new float[len];
        float di_sum = 0;
        float di_minus = 0;
        // The DI values are kept as ratios, not multiplied by 100. DX is |+DI - -DI| / (+DI +
        // -DI). The first window sums tr from startIndex + 1 to startIndex + n, all of which were
        // computed above.
        for (int i = startIndex + n; i < len; i++) {
            trn = sum(tr, i, n);
            pDMn = sum(pDM, i, n);
            mDMn = sum(mDM, i, n);
            pDIn[i] = pDMn / trn + "";
            mDIn[i] = mDMn / trn + "";
            di_sum = Float.valueOf(pDIn[i]) + Float.valueOf(mDIn[i]);
            di_minus = Float.valueOf(pDIn[i]) - Float.valueOf(mDIn[i]);
            DX[i] = Math.abs(di_minus) / di_sum;
        }
        float total_dx=0;
        // The first ADX, at startIndex + 2n - 1, is the mean of the first n DX values. Each later
        // ADX blends 6 parts of the previous value with 1 part of the new DX, whatever n is.
        for (int i=startIndex+n;i<startIndex+2*n;i++){
            total_dx+=DX[i];
        }
        String[] ADX=new String[len];
        ADX[startIndex+2*n-1]=(total_dx/n)+"";

        for (int i=startIndex+2*n;i<len;i++){
            ADX[i]=((Float.valueOf(ADX[i-1])*6+DX[i])/7.0)+"";
        }
        /**
         * 第t日ADXR值=(第t日ADX值+第t-(n-1)日ADX值)/2
         */
        String[] ADXR=new String[len];

        // ADXR begins at startIndex + 3n - 1. With fewer candles than that the whole array stays
        // null.
        for (int i=startIndex+3*n-1;i<len;i++){
            ADXR[i]=((Float.valueOf(ADX[i])+Float.valueOf
                    (ADX[i-n+1]))/2.0)+"";
        }

        kLineBean.setPdi(pDIn);
        kLineBean.setMdi(mDIn);
        kLineBean.setAdx(ADX);
        kLineBean.setAdxr(ADXR);
        return kLineBean;

    }

    /**
     * 求真实波幅 TR
     * TR等于下列3个数字绝对值中的最大数：
     * 一、当日收盘价与最低价之差
     * 二、当日最高价与前个交易日收盘价之差
     * 三、当日最低价与前个交易日收盘价之差
     *
     * @param close
     * @param high
     * @param low
     * @param index
     * @return
     */
    private float TR(float[] close, float[] high, float[] low, int index) {
        // Example: close 10, low 9.5, high 10.4 and previous close 9.8 give 0.5, 0.6 and 0.3.
        // Sorting leaves the largest, 0.6, in the last slot.
        float a = close[index] - low[index];
        float b = high[index] - close[index - 1];
        float c = low[index] - close[index - 1];
        float aa = Math.abs(a);
        float bb = Math.abs(b);
        float cc = Math.abs(c);
        float[] value = new float[]{aa, bb, cc};
        Arrays.sort(value);
        return value[2];
    }

    /**
     * 求和
     *
     * @param p
     * @param endIndex 结束点
     * @param n        元素个数
     * @return
     */
    private float sum(float[] p, int endIndex, int n) {
        // The window [endIndex - n + 1, endIndex] is clamped at 0 and at the array end. Example:
        // endIndex 2 and n 5 sum indices 0 to 2 only.
        int startIndex = endIndex - n + 1;
        startIndex = startIndex < 0 ? 0 : startIndex;
        float total = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            if (i >= p.length) {
                break;
            }
            total += p[i];
        }
        return total;
    }


    public final KLineBean calcMACD(KLineBean kLineBean) {
        // The cast requires an ArrayList. MACD uses the 12- and 26-period closing EMAs and a
        // 9-period signal line.
        ArrayList<CandleLineBean> list = (ArrayList<CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();
        float[] close = new float[length];
        CandleLineBean candleLineBean;
        for (int i = 0; i < length; i++) {
            candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
        }

        return macd(kLineBean, close, 12, 26, 9);
    }

    /**
     * 计算MACD线，调用DIF()与EMA()函数
     *
     * @param close
     * @param fast
     * @param low
     * @param n     交易日天数
     * @return
     */
    private KLineBean macd(KLineBean kLineBean, float[] close, int fast, int low, int n) {
        // DIF is EMA12 minus EMA26, and the signal line is the 9-period EMA of DIF. All three
        // arrays have one entry per candle.
        float[] dif = DIF(close, fast, low);//返回dif
        float[] ema = EMA(dif, n);// 返回dea

        String[] difStr = new String[dif.length];
        String[] emaStr = new String[ema.length];

        int difLength = dif.length;
        for (int i = 0; i < difLength; i++) {
            difStr[i] = dif[i] + "";
        }

        int emaLength = ema.length;
        for (int i = 0; i < emaLength; i++) {
            emaStr[i] = ema[i] + "";
        }

        int macdLength = close.length;
        String[] macd = new String[macdLength];
        ArrayList<HistogramBean> list = new ArrayList<HistogramBean>();
        for (int i = 0; i < macdLength; i++) {
            // The bar is 2 * (DIF - signal). The same value sets both the histogram's up flag and
            // its height.
            macd[i] = 2 * (dif[i] - ema[i]) + "";
            HistogramBean histogramBean = new HistogramBean();
            histogramBean.setIsUp(Double.valueOf(macd[i]));
            histogramBean.setTurnover(Float.valueOf(macd[i]));
            list.add(histogramBean);
        }
        kLineBean.setDIF(difStr);
        kLineBean.setEMA(emaStr);
        kLineBean.setMACD(macd);
        kLineBean.setMacdTurnoversList(list);
        return kLineBean;
    }

    /**
     * 计算DIF
     *
     * @param p
     * @param fast 交易日天数
     * @param slow 交易日天数
     * @return
     */
    private float[] DIF(float[] p, int fast, int slow) {

        float[] fastEMA = EMA(p, fast);//短期ema
        float[] slowEMA = EMA(p, slow);//长期ema
        int len = p.length;
        float[] dif = new float[len];

        // Both EMA arrays have p's length, so the difference lines up candle for candle.
        for (int i = 0; i < len; i++) {
            dif[i] = fastEMA[i] - slowEMA[i];
        }
        return dif;
    }

    /**
     * 计算EMA 指数移动加权平均数
     *
     * @param p
     * @param n 交易日天数
     * @return
     */
    private float[] EMA(float[] p, int n) {

        // The series is seeded with the first input and smoothed by 2 / (n + 1). Example: n 9
        // gives 0.2, so a previous value of 1.0 and an input of 2.0 give 1.2. An empty input
        // throws at index 0.
        int len = p.length;
        float[] ema = new float[len];
        int startIndex = 0;
        //第一个参数单独处理
        ema[startIndex] = p[startIndex];
        for (int i = startIndex + 1; i < len; i++) {
            ema[i] = (float) (ema[i - 1] * (1.0 - 2.0 / (n + 1.0)) + p[i] * 2 / (n + 1.0));
        }
        return ema;
    }

    /**
     * 计算KDJ指标，调用KDJ()函数
     *
     * @param kLineBean
     * @return
     */
    public final KLineBean calcKDJ(KLineBean kLineBean) {
        // The cast requires an ArrayList. KDJ is computed over 9 candles.
        ArrayList<CandleLineBean> list = (ArrayList<CandleLineBean>) kLineBean.getCandleLineDataList();
        int length = list.size();
        float[] close = new float[length];
        float[] high = new float[length];
        float[] low = new float[length];
        CandleLineBean candleLineBean;
        for (int i = 0; i < length; i++) {
            candleLineBean = list.get(i);
            close[i] = candleLineBean.getClosePrice();
            high[i] = candleLineBean.getHeightPrice();
            low[i] = candleLineBean.getLowPrice();

        }

        return KDJ(kLineBean, close, high, low, 9);
    }

    /**
     * KDJ指标
     *
     * @param close
     * @param high
     * @param low
     * @param n     交易日天数
     * @return
     */
    private KLineBean KDJ(KLineBean kLineBean, float[] close, float[] high, float[] low, int n) {
        int len = high.length;
        String[] k = new String[len];
        String[] d = new String[len];
        String[] j = new String[len];
        float rsv;
        int t = 0;
        int startIndex = 0;
        for (int i = 0; i < len; i++) {
            if (!(close[i] <= 0)) {
                startIndex = i;
                break;
            }
        }
        for (int i = startIndex; i < len; i++) {

            // Passing n - 1 makes minn and maxn scan up to 8 candles ending at i. A flat window
            // gives an RSV of 0 instead of a division by zero.
            float ax = close[i] - minn(low, i, n - 1);
            float bx = maxn(high, i, n - 1) - minn(low, i, n - 1);
            rsv = bx == 0 ? 0 : (float) (ax / bx * 100.0);

            // Results are written from slot 0 by t, so slot t belongs to candle startIndex + t and
            // the last startIndex slots stay null. Example: previous K 50, previous D 50 and RSV
            // 80 give K 60, D 53.33 and J 73.33.
            if (t == 0) {
                k[t] = rsv + "";
                d[t] = rsv + "";
                j[t] = rsv + "";
            } else {
                k[t] = 2 * Float.valueOf(k[t - 1]) / 3.0 + 1 * rsv / 3.0 + "";
                d[t] = 2 * Float.valueOf(d[t - 1]) / 3.0 + 1 * Float.valueOf(k[t]) / 3.0 + "";
                j[t] = 3 * Float.valueOf(k[t]) - 2 * Float.valueOf(d[t]) + "";
            }
            t++;
        }
        kLineBean.setK(k);
        kLineBean.setD(d);
        kLineBean.setJ(j);
        return kLineBean;
    }

    /**
     * 取当天数值往前推n天内的最大值
     *
     * @param p
     * @param index 当天索引
     * @param n     交易日天数
     * @return
     */
    private float maxn(float[] p, int index, int n) {
        // n 0 at index 0 means the whole array. n 0 alone means every value up to index.
        if (index == 0 && n == 0) {
            index = p.length - 1;
        }
        if (n == 0) {
            n = p.length;
        }
        if (p == null || p.length == 0) {
            // Empty input returns -Integer.MAX_VALUE as a sentinel, below any real price.
            return -Integer.MAX_VALUE;
        }
        float temp = 0;
        // The window start is clamped at 0. p[startIndex] seeds the maximum, and the loop then
        // scans the rest of the window through index.
        int startIndex = index - n + 1;
        startIndex = startIndex >= 0 ? startIndex : 0;
        temp = p[startIndex];
        if (startIndex < p.length - 1) {
            startIndex++;

        } else {
            return -Integer.MAX_VALUE;
        }
        for (int i = startIndex; i <= index; i++) {
            if (p[i] > temp) {
                temp = p[i];
            }
        }
        return temp;
    }

    /**
     * 取当天数值往前推n天内的最小值
     *
     * @param p
     * @param index 当天索引
     * @param n     交易日天数
     * @return
     */
    private float minn(float[] p, int index, int n) {
        // Mirrors maxn, but without the index reset, and returns Integer.MAX_VALUE as its
        // empty-input sentinel.
        if (n == 0) {
            n = p.length;
        }
        if (p == null || p.length == 0) {
            return Integer.MAX_VALUE;
        }
        int startIndex = index - n + 1;
        startIndex = startIndex >= 0 ? startIndex : 0;
        float temp = p[startIndex];
        if (startIndex < p.length - 1) {
            startIndex++;

        } else {
            return Integer.MAX_VALUE;
        }
        for (int i = startIndex; i <= index; i++) {
            if (p[i] < temp) {
                temp = p[i];
            }
        }
        return temp;
    }

    // BOLL布林线指标
    public static double calcStandardDeviation(List<CandleLineBean> list,
                                               List<String> maValues, int days, int index) {
        double sd = 0;
        double variance = 0;// 方差
        int start = 0;
        // The window covers up to `days` closes ending at index, all compared with the MA at
        // index. The squared deviations are always divided by days, even when the window is
        // shorter at the start.
        if (index - days + 1 > 0) {
            start = index - days + 1;
        }
        float close;
        for (int i = start; i <= index; i++) {
            close = list.get(i).getClosePrice(); // 方差和
            variance += Math.pow(close - Float.valueOf(maValues.get(index)), 2);
        }
        // 标准差
        sd = Math.sqrt(variance / days);
        return sd;
    }

    // 计算布林线指标
    public final KLineBean calcBOLL(KLineBean kLineBean, int days, int k) {
        // Defaults apply to non-positive inputs: 20 candles and a band width of 2 deviations.
        if (days <= 0) {
            days = 20;
        }
        if (k <= 0) {
            k = 2;
        }
        String[] ups = new String[kLineBean.getCandleLineDataList().size()];
        String[] middles = new String[kLineBean.getCandleLineDataList().size()];
        String[] downs = new String[kLineBean.getCandleLineDataList().size()];
        List<String> maValues = calcMA(kLineBean.getCandleLineDataList(), days);// 中轨
        double middle, up, down, sd;
        // The middle band for candle i is the MA at i - 1, except at i 0, while the deviation is
        // measured around the MA at i. Example: middle 10, sd 0.3 and k 2 give bands 10.6 and 9.4.
        for (int i = 0; i < maValues.size(); i++) {
            if (i == 0) {
                middle = Double.valueOf(maValues.get(i));// 中轨数据,计算第一个点
            } else {
                middle = Double.valueOf(maValues.get(i - 1));// 中轨数据
            }
            // 标准差
            sd = calcStandardDeviation(kLineBean.getCandleLineDataList(),
                    maValues, days, i);
            up = middle + k * sd; // 上轨数据
            down = middle - k * sd; // 下轨数据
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
     * Always returns null; this class keeps no cache.
     */
    public final StockDetailChartBean getCachList(int serviceType) {
        return null;
    }

    @Override
    public void onResume() {
        // The TimerTask is registered under CHART_TIMER_NAME with the activity and
        // "is_trade_date". Fetch failures are ignored in both branches, and results go to
        // observers through notifyDataObserver(0, obj).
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
                    // refreshtime was already passed to startTimer when this runs, so the new
                    // interval applies only from the next onResume.
                    refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                    isFirst = false;
                } else {
                    if (DateUtils.isRefreshTime(System.currentTimeMillis(), "AB")) {
                        // A fresh bean is installed before each periodic fetch so the parser's
                        // indexed inserts do not stack onto the previous rows.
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
        stopTimer(CHART_TIMER_NAME);
        stopTimer(TIME_QUOTES_NAME);
    }

    /**
     * Every event is checked against every candle, and both dates are parsed as yyyyMMdd on each
     * pass. A malformed date throws ParseException out of this method. Candles are adjusted in
     * place, so several passes compound.
     */
    public void complexRight(int exRightType, List<ExDividendExRightBean> exList, KLineBean kLineBean) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        for (int i = 0; i < exList.size(); i++) {
            for (int j = 0; j < kLineBean.getCandleLineDataList().size(); j++) {
                Date indexExDate = sdf.parse(exList.get(i).getExDividendDate());
                Date indexKLineDate = sdf.parse(kLineBean.getDates().get(j));
                Date lastExDate;
                Date nextExDate;
                switch (exRightType) {
                    // Forward adjustment applies event i to candles dated before it, and for i > 0
                    // only if event i is later than event i - 1. A candle before two ascending
                    // events is adjusted by both, one after the other.
                    case TYPE_COMPLEX_BEFORE_RIGHT://前复权
                        if (i == 0) {
                            if (indexKLineDate.compareTo(indexExDate) < 0) {
                                kLineBean.getCandleLineDataList().set(j, complexBeforeRight(exList.get(i), kLineBean.getCandleLineDataList().get(j)));
                            }
                        } else if (i > 0 && i <= exList.size() - 1) {
                            lastExDate = sdf.parse(exList.get(i - 1).getExDividendDate());
                            if (indexKLineDate.compareTo(indexExDate) < 0 && indexExDate.compareTo(lastExDate) > 0) {
                                kLineBean.getCandleLineDataList().set(j, complexBeforeRight(exList.get(i), kLineBean.getCandleLineDataList().get(j)));
                            }
                        }
                        break;
                    // Backward adjustment applies to candles on or after event i and before event
                    // i + 1, or on or after the last event. complexAfterRight then folds in every
                    // earlier event too.
                    case TYPE_COMPLEX_AFTER_RIGHT://后复权
                        if (i < exList.size() - 1) {
                            nextExDate = sdf.parse(exList.get(i + 1).getExDividendDate());
                            if (indexKLineDate.compareTo(indexExDate) >= 0 && indexKLineDate.compareTo(nextExDate) < 0) {
                                kLineBean.getCandleLineDataList().set(j, complexAfterRight(exList, kLineBean.getCandleLineDataList().get(j), i));
                            }
                        } else if (i == exList.size() - 1) {
                            if (indexKLineDate.compareTo(indexExDate) >= 0) {
                                kLineBean.getCandleLineDataList().set(j, complexAfterRight(exList, kLineBean.getCandleLineDataList().get(j), i));
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    public CandleLineBean complexBeforeRight(ExDividendExRightBean exBean, CandleLineBean lineBean) {
        //前复权价 = （D1-S）÷（1+N）
        double num = 1 + exBean.getDonateShares();
        // The bean is changed in place and returned. Example: price 10.5, dividend 0.5 and donated
        // shares 0.25 give (10.5 - 0.5) / 1.25 = 8.
        lineBean.setOpenPrice((float) ((lineBean.getOpenPrice() - exBean.getDividend()) / num));
        lineBean.setClosePrice((float) ((lineBean.getClosePrice() - exBean.getDividend()) / num));
        lineBean.setHeightPrice((float) ((lineBean.getHeightPrice() - exBean.getDividend()) / num));
        lineBean.setLowPrice((float) ((lineBean.getLowPrice() - exBean.getDividend()) / num));

        return lineBean;
    }

    public CandleLineBean complexAfterRight(List<ExDividendExRightBean> exList, CandleLineBean lineBean, int i) {
        //后复权价 = D1×（1+N）+S，之前的除权依次叠加
        ExDividendExRightBean exBean = exList.get(i);

        double num = 1 + exBean.getDonateShares();
        // For i > 0, reSetExList applies events i - 1 down to 0 on top of event i. Example: event
        // 1 with N 0 and S 0.5, and event 0 with N 1 and S 0, take 10 to 10.5 and then to 21.
        if (i > 0) {
            lineBean.setOpenPrice(reSetExList(exList, lineBean.getOpenPrice() * num + exBean.getDividend(), i));
            lineBean.setClosePrice(reSetExList(exList, lineBean.getClosePrice() * num + exBean.getDividend(), i));
            lineBean.setHeightPrice(reSetExList(exList, lineBean.getHeightPrice() * num + exBean.getDividend(), i));
            lineBean.setLowPrice(reSetExList(exList, lineBean.getLowPrice() * num + exBean.getDividend(), i));
        } else {
            lineBean.setOpenPrice((float) (lineBean.getOpenPrice() * num + exBean.getDividend()));
            lineBean.setClosePrice((float) (lineBean.getClosePrice() * num + exBean.getDividend()));
            lineBean.setHeightPrice((float) (lineBean.getHeightPrice() * num + exBean.getDividend()));
            lineBean.setLowPrice((float) (lineBean.getLowPrice() * num + exBean.getDividend()));
        }

        return lineBean;
    }

    private float reSetExList(List<ExDividendExRightBean> list, double num, int l) {
        // Each call applies list[l - 1] and recurses while l stays above 0. Called with l 1, it
        // applies list[0] once and stops.
        num = num * (1 + list.get(l - 1).getDonateShares()) + list.get(l - 1).getDividend();
        if (--l > 0) {
            num = reSetExList(list, num, l);
        }
        return (float) num;
    }

    /**
     * Rebuilds the chart fields from candles already in the bean, such as after complexRight.
     * Extremes, all four MA lists and the axis scales are computed again, and then the callback is
     * invoked.
     */
    public final void figureKLineDataParsingFromKLineBean(KLineBean kLineBean, ICallBack callBack) {
        float maxPrice = 0;
        float minPrice = 0;
        float maxTurnover = 0;
        try {
            CandleLineBean indexCandleLineBean;


            for (int i = 0; i < kLineBean.getCandleLineDataList().size(); i++) {
                indexCandleLineBean = kLineBean.getCandleLineDataList().get(i);
                // The axis maximum takes the turnover as it is, like the volume bars built when the
                // rows were parsed.
                if (i == 0) {
                    maxPrice = indexCandleLineBean.getHeightPrice();
                    minPrice = indexCandleLineBean.getLowPrice();
                    maxTurnover = indexCandleLineBean.getTurnover();
                } else {
                    maxPrice = indexCandleLineBean
                            .getHeightPrice() > maxPrice ? indexCandleLineBean
                            .getHeightPrice() : maxPrice;
                    // Matches figureKLineDataParsing: only positive lows can lower the floor after
                    // the first candle.
                    minPrice = indexCandleLineBean.getLowPrice() < minPrice && indexCandleLineBean.getLowPrice() > 0 ? indexCandleLineBean
                            .getLowPrice() : minPrice;
                    maxTurnover = maxTurnover > indexCandleLineBean.getTurnover() ? maxTurnover : indexCandleLineBean.getTurnover();
                }
            }
            // The MA lists are recomputed from the current closes, replacing the server-supplied
            // MA columns read during parsing.
            kLineBean.setMa5DataList(calcMA(kLineBean.getCandleLineDataList(), 5));
            kLineBean.setMa10DataList(calcMA(kLineBean.getCandleLineDataList(), 10));
            kLineBean.setMa20DataList(calcMA(kLineBean.getCandleLineDataList(), 20));
            kLineBean.setMa60DataList(calcMA(kLineBean.getCandleLineDataList(), 60));
            calacCandleChartCoordinatesValues(0, kLineBean.getCandleLineDataList().size(), kLineBean, maxPrice, minPrice, maxTurnover);
            callBack.successCallBack(kLineBean);
        } catch (Exception e) {
            // Any failure is printed only, and the callback is not called.
            e.printStackTrace();
        }
    }

    public static List<String> calcMA(List<CandleLineBean> list, int days) {
        // days below 2 returns null rather than an empty list, so callers must not pass 1.
        if (days < 2) {
            return null;
        }
        List<String> maValues = new ArrayList<String>();
        float close;
        float sum = 0;
        float avg = 0;
        for (int i = 0; i < list.size(); i++) {
            if (null != list.get(i)) {
                close = list.get(i).getClosePrice();
                // Until `days` closes are seen, each point averages all closes so far. Example:
                // with days 5, closes 10 and 12 give 10 and 11. After that, a running sum drops
                // the close `days` positions back.
                if (i < days) {// 数据不足取平均值
                    sum += close;
                    avg = sum / (i + 1f);
                } else {
                    sum = sum
                            +
                            close
                            - list.get(i - days).getClosePrice();
                    avg = sum / days;
                }
                maValues.add(NumberUtils.format(avg, 2, true));
            }
        }
        return maValues;
    }

    /**
     * K线图切换，或者重新获取时，重置bean
     *
     * @param kLineBean
     */
    public final void setNewKlineBean(KLineBean kLineBean) {
        // Must be called before fetching candles again, because parsing inserts rows by index into
        // this bean's lists.
        this.kLineBean = kLineBean;
    }
}
