/*
 * Loads quote chart data for one security through the activity's task runner and turns it into
 * beans ready for drawing. getDataList picks a request by the parameter's service type. Intraday
 * time-sharing goes through Request60006 and figureDataParsing, and day, week and month K-lines go
 * through Request60008 and figureKLineDataParsing. Each parser fills its bean, calls the matching
 * calac...CoordinatesValues method to build axis labels and Y bounds, reports the bean to the
 * ICallBack and caches it under the service type for getCachList. onResume drives repeated fetches
 * with a named timer whose results go to notifyDataObserver, and onStop cancels that timer.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.StockDetailChartBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.bean.parameter.NDOContractDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.requests.Request60006;
import com.jalvirex.aqf.requests.Request60008;
import com.jalvirex.aqf.utils.DateUtils;
import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;
import com.jalvirex.quotation_chart.viewbeans.Histogram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the per-type cache and the first-run flag, which the timer task and the parsers share.
 * getDetailParam() must be set before any fetch, since every method reads the service type, counts
 * and stock type from it.
 */
public class NDOContractDetailChartServiceImpl extends BasicDetailService {
    private boolean isFirst = true;// 是否第一次拉取数据
    
    /**
     * 实际会展现在界面上的点数
     */
    public static final int HS_POINT = 240;
    
    /**
     * 股票详情K线图数据类型:实时分时
     */
    public static final int NOW_TIME_SHARINGPLAN = 0;
    
    /**
     * 股票详情K线图数据类型:五日分时
     */
    public static final int FIVE_TIME_SHARINGPLAN = 1;
    
    /**
     * 股票详情K线图数据类型:日K线
     */
    public static final int DAY_K_LINE = 2;
    
    /**
     * 股票详情K线图数据类型:周K线
     */
    public static final int WEEK_K_LINE = 3;
    
    /**
     * 股票详情K线图数据类型:月K线
     */
    public static final int MONTH_K_LINE = 4;
    
    /**
     * 按数据类型缓存的图表数据
     */
    private Map<Integer, StockDetailChartBean> mCacheMap = new HashMap<Integer, StockDetailChartBean>();
    
    /**
     * Must be the same name in onResume and onStop, because timers are started and stopped by
     * name.
     */
    private static final String CHART_TIMER_NAME = "NDOContractChartServiceImplTimer";
    
    // 分时行情定时器名称
    private static final String TIME_QUOTES_NAME = "timeQuotesNametimer";
    
    /**
     * Keeps the activity that both starts the network tasks and is handed to startTimer, so it
     * must be non-null before getDataList or onResume runs.
     */
    public NDOContractDetailChartServiceImpl(TKFragmentActivity tkFragmentActivity) {
        mTkFragmentActivity = tkFragmentActivity;
    }
    
    @Override
    public void getDataList(ICallBack callBack) {
        // The detail parameter is read again on each call, so changing its service type between
        // calls switches which chart is fetched.
        NDOContractDetailChartServiceParam mStockDetailChartServiceParam = (NDOContractDetailChartServiceParam) getDetailParam();
        // Only types 0, 2, 3 and 4 start a request; FIVE_TIME_SHARINGPLAN and any other value fall
        // to default, and the callback is not invoked.
        switch (mStockDetailChartServiceParam.getServiceType()) {
            case NOW_TIME_SHARINGPLAN:
                getTimeSharingData(callBack, mStockDetailChartServiceParam.getSecurityID());
                break;
            case DAY_K_LINE:
                // The period string sent to the server is the only difference between the three
                // K-line cases; count is passed on from the parameter as a string.
                getKLineData(callBack, mStockDetailChartServiceParam.getSecurityID(),
                        "day", mStockDetailChartServiceParam.getCount());
                break;
            case WEEK_K_LINE:
                getKLineData(callBack, mStockDetailChartServiceParam.getSecurityID(),
                        "week", mStockDetailChartServiceParam.getCount());
                break;
            case MONTH_K_LINE:
                getKLineData(callBack, mStockDetailChartServiceParam.getSecurityID(),
                        "month", mStockDetailChartServiceParam.getCount());
                break;

            default:
                break;
        }
    }
    
    @Override
    public void getDataList(BasicServiceParameter parameter,ICallBack callBack) {

    }


    /**
     * K线图数据请求
     */
    private void getKLineData(final ICallBack callBack, final String securityID,
                              String KType, final String count) {
        // Request fields are SecurityID, the period name and the number of bars; the reply arrives
        // on the ResponseAction below.
        final Parameter parameter = new Parameter();
        parameter.addParameter("SecurityID", securityID);
        parameter.addParameter("type", KType);
        parameter.addParameter("count", count);
        mTkFragmentActivity.startTask(new Request60008(parameter, new ResponseAction()
        {
            
            @Override
            protected void onServerError(Context ctx, Bundle bundle)
            {
                // Server, network and internal errors all forward the bundle's errorCode and
                // errorInfo unchanged to the caller.
                callBack.failCallBack(bundle.getString("errorCode"),
                        bundle.getString("errorInfo"));
            }
            
            @Override
            protected void onOK(Context ctx, Bundle bundle)
            {
                JSONArray data = null;
                try
                {
                    // The payload is the JSON text stored in the bundle under the request's own
                    // name.
                    data = new JSONArray(bundle.getString("Request60008"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // When the text does not parse, the stack trace is printed and neither success nor
                // failure reaches the callback.
                if(data != null){
                    // The bundle's "same" value is passed through untouched into the KLineBean.
                    figureKLineDataParsing(data, bundle.getString("same"), callBack);
                }
            }
            
            @Override
            protected void onNetError(Context ctx, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"),
                        bundle.getString("errorInfo"));
            }
            
            @Override
            protected void onInternalError(Context ctx, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"),
                        bundle.getString("errorInfo"));
            }
        }));
    }

    private void getTimeSharingData(final ICallBack callBack, final String securityID) {
        final Parameter parameter = new Parameter();
        parameter.addParameter("SecurityID", securityID);
        // Time-sharing requests carry only SecurityID; the handlers mirror getKLineData, except
        // that a parsed array goes to figureDataParsing.
        mTkFragmentActivity.startTask(new Request60006(parameter, new ResponseAction()
        {
            
            @Override
            protected void onServerError(Context ctx, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"),
                        bundle.getString("errorInfo"));
            }
            
            @Override
            protected void onOK(Context ctx, Bundle bundle)
            {
                JSONArray data = null;
                try
                {
                    data = new JSONArray(bundle.getString("Request60006"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if(data != null) {
                    figureDataParsing(data, callBack);
                }
            }
            
            @Override
            protected void onNetError(Context ctx, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"),
                        bundle.getString("errorInfo"));
            }
            
            @Override
            protected void onInternalError(Context ctx, Bundle bundle)
            {
                callBack.failCallBack(bundle.getString("errorCode"),
                        bundle.getString("errorInfo"));
            }
        }));
    }


    /**
     * K线返回数据解析并组织界面需要的字段
     */
    public final void figureKLineDataParsing(JSONArray data, String same, ICallBack callBack)
    {
        // Each row is read as index 0 date, 1 open, 2 high, 3 close, 4 low, 5 volume, and 7 to 9
        // the 5/10/20 moving averages. A missing or non-numeric field throws and ends in the -999
        // failure.
        StockDetailChartServiceParam mStockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
        KLineBean pBean = new KLineBean();
        pBean.setSame(same);
        try
        {
            // All three extremes are seeded from the first row instead of being compared against
            // their starting zero.
            float maxPrice=0;
            float minPrice=0;
            float maxTurnovers = 0;// 成交量最大值
            for (int i = 0; i < data.length(); i++)
            {
                JSONArray json = data.getJSONArray(i);
                CandleLine.CandleLineBean mCandleLineBean = new CandleLine.CandleLineBean();
                mCandleLineBean.setOpenPrice((float) json.getDouble(1));
                mCandleLineBean.setClosePrice((float) json.getDouble(3));
                mCandleLineBean.setHeightPrice((float) json.getDouble(2));
                mCandleLineBean.setLowPrice((float) json.getDouble(4));
                mCandleLineBean.setIndex(i);
                // Volume is divided by 100 in two ways. setTurnover uses long integer division, so
                // 12345 gives 123, while the histogram and the maximum use double division, giving
                // 123.45.
                mCandleLineBean.setTurnover(json.getLong(5) / 100);
                pBean.getDates().add(json.getString(0));
                if(i == 0) {
                    maxPrice = mCandleLineBean.getHeightPrice();
                    minPrice = mCandleLineBean.getLowPrice();
                    maxTurnovers = (float)json.optDouble(5) / 100;
                }else{
                    maxPrice = mCandleLineBean.getHeightPrice() > maxPrice ? mCandleLineBean.getHeightPrice() : maxPrice;
                    // After the first row, lows of zero or below never lower the minimum, so a bar
                    // with a 0 low does not stretch the axis to zero; the first row's low is taken
                    // as it is.
                    minPrice = mCandleLineBean.getLowPrice() < minPrice  && mCandleLineBean.getLowPrice() > 0 ? mCandleLineBean.getLowPrice() : minPrice;
                    maxTurnovers = maxTurnovers > json.optDouble(5) / 100 ? maxTurnovers : (float)json.optDouble(5) / 100;
                }
                pBean.getCandleLineDataList().add(mCandleLineBean);
                pBean.getMa5DataList().add(json.getString(7));
                pBean.getMa10DataList().add(json.getString(8));
                pBean.getMa20DataList().add(json.getString(9));
                // The histogram value is close minus open, so its sign tells a rising bar from a
                // falling one; its height is volume divided by 100.
                pBean.getTurnovers().add(new Histogram.HistogramBean(mCandleLineBean.getClosePrice() - mCandleLineBean.getOpenPrice(), (float) json.getDouble(5) / 100));
            }

            // Scales are built before success is reported, and the bean is cached only after the
            // callback returns. An exception thrown inside the callback therefore also lands in
            // the catch, triggers failCallBack and skips caching.
            calacCandleChartCoordinatesValues(pBean, maxPrice, minPrice, maxTurnovers);
            callBack.successCallBack(pBean);
            mCacheMap.put(mStockDetailChartServiceParam.getServiceType(),
                    pBean);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callBack.failCallBack("-999", "计算K线数据错误," + e.getMessage());
        }
    }


    /**
     * 计算左侧坐标轴点坐标值、纵坐标横轴零点值、底部横坐标各个点的值、Y轴最大值最小值
     */
    public final void calacCandleChartCoordinatesValues(KLineBean pBean, float maxPrice, float minPrice, float maxTurnover) {
        StockDetailChartServiceParam mStockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
        // Clearing first lets the same bean be recomputed without duplicating labels.
        pBean.getLeftScale().clear();
        pBean.getBottomScale().clear();
        int pointSize = mStockDetailChartServiceParam.getLatitudeNums();
        // Left labels are evenly spaced from max down to min. With max 12, min 10 and five
        // latitudes, the step is 0.5 and the labels are 12, 11.5, 11, 10.5 and 10, before
        // NumberUtils.format applies the stock type's precision.
        float pointSpace = (maxPrice - minPrice)
                / (pointSize - 1);
        for (int i = 0; i < pointSize; i++)
        {

            String value = NumberUtils.format(maxPrice-pointSpace*i, mStockDetailChartServiceParam.getStockType());
            pBean.getLeftScale().add(value);
        }

        pointSize = mStockDetailChartServiceParam.getLongitudeNums();
        for (int i = 0; i < pointSize; i++)
        {
            String value = "";
            int dataSize = pBean.getDates().size();
            // Bottom labels sample dates at i*dataSize/pointSize with integer division, and the
            // last one is pinned to the final date. For example, 100 dates and 5 longitudes pick
            // indices 0, 20, 40, 60 and 99.
            int sub = i == pointSize - 1 ? pBean.getDates().size() - 1 : i
                    * dataSize / pointSize;


            if (sub < pBean.getDates().size())
            {
                value = pBean.getDates().get(sub);
                try {
                    // Dates are cut to their first four characters, a dash and the next two
                    // characters. A value shorter than six characters throws, the exception is
                    // swallowed, and the raw date is kept.
                    value = value.substring(0, 4) + "-" + value.substring(4, 6);
                }catch (Exception e) {
                    
                }
                pBean.getBottomScale().add(value);
            }
            else
            {
                pBean.getBottomScale().add("");
            }
        }
        // Price bounds come from the formatted first and last left labels, not from the raw
        // floats, so they match what the axis shows; the volume range always runs from 0 to the
        // maximum.
        pBean.setYMaxTurnover(maxTurnover + "");
        pBean.setYMinTurnover("0");
        pBean.setYMaxPrice(pBean.getLeftScale().get(0));
        pBean.setYMinPrice(pBean.getLeftScale().get(pBean.getLeftScale().size() - 1));
    }

    /**
     * 实时分时数据解析，组织返回数据并缓存
     */
    private void figureDataParsing(JSONArray data, final ICallBack callBack) {
        final StockDetailChartServiceParam mStockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
        // An empty array is reported as a failure at once, so the parsing below always sees at
        // least one row.
        if (data.length() == 0) {
            callBack.failCallBack("-999", "暂时无分时数据！");
            return;
        }
        try {
            final TimeSharingBean mTimeSharingBean = new TimeSharingBean();
            float maxTurnovers = 0;
            float minPrice = 0;
            float maxPrice = 0;
            float lastPointPrice = 0;
            if (data.length() > 0) {
                for (int i = 0; i < data.length(); i++)
                {
                    // Each row is read as 0 time, 1 price, 2 average price, 3 volume and 4
                    // previous close; entries that are not arrays are skipped.
                    JSONArray json = data.optJSONArray(i);
                    if (json == null) {
                        continue;
                    }

                    if (i == 0)
                    {
                        maxPrice = (float)json.optDouble(1);
                        minPrice = (float)json.optDouble(1);
                        maxTurnovers = (float)json.optDouble(3);
                        lastPointPrice = (float)json.optDouble(1);
                    }
                    else
                    {
                        // Each bar's histogram value is the price change from the previous row, so
                        // the first bar, compared with itself, is 0.
                        lastPointPrice = (float)data.optJSONArray(i - 1)
                                .optDouble(1);
                        maxPrice = data.optJSONArray(i).optDouble(1) > maxPrice ? (float)data
                                .optJSONArray(i).optDouble(1) : maxPrice;
                        // As with K-lines, a price of zero or below after the first row never
                        // lowers the minimum.
                        minPrice = data.optJSONArray(i).optDouble(1) < minPrice
                                && data.optJSONArray(i).optDouble(1) > 0 ? (float)data
                                .optJSONArray(i).optDouble(1) : minPrice;
                        maxTurnovers = maxTurnovers > data.optJSONArray(i).optDouble(3) ? maxTurnovers
                                : (float)data.optJSONArray(i).optDouble(3);
                    }
                    mTimeSharingBean.getDates().add(json.optString(0));
                    mTimeSharingBean.getPrices().add(json.optString(1));
                    mTimeSharingBean.getAverages().add(json.optString(2));
                    mTimeSharingBean.getTurnovers().add(new Histogram.HistogramBean((float)json.optDouble(1) - lastPointPrice, (float)json
                            .optDouble(3)));
                    // Every row overwrites the previous close, so the last parsed row's value is
                    // the one that centres the scale.
                    mTimeSharingBean.setYesterday(json.optString(4));
                }
                // The order matches the K-line path: scales first, then the success callback, then
                // caching under the service type.
                calacTimeChartCoordinatesValues(mTimeSharingBean, maxPrice, minPrice, maxTurnovers);
                callBack.successCallBack(mTimeSharingBean);
                mCacheMap.put(mStockDetailChartServiceParam.getServiceType(), mTimeSharingBean);
            } else {
                List<Integer> fields = new ArrayList<>();
                fields.add(12);
                StockDetailPanKouServiceParam param = new StockDetailPanKouServiceParam();
                param.setStockCode(mStockDetailChartServiceParam.getStockCode());
                param.setStockMarket(mStockDetailChartServiceParam.getStockMarket());
                StockPanKouServiceImpl service = new StockPanKouServiceImpl(mTkFragmentActivity);
                param.setFieldList(fields);
                service.setDetailParam(param);
                service.getDataList(new ICallBack() {
                    @Override
                    public void successCallBack(Object dataObject) {
                        float maxPrice = 0;
                        float minPrice = 0;
                        List<StockDetailPanKouBean> beans = (ArrayList) dataObject;
                        if (beans.size() > 0) {
                            StockDetailPanKouBean bean = beans.get(0);
                            Map currentMap = bean.getDataMap();
                            String closePrice = currentMap.get("12") + "";
                            mTimeSharingBean.setYesterday(closePrice);
                            maxPrice = Float.valueOf(closePrice) + 0.2f;
                            minPrice = Float.valueOf(closePrice) - 0.2f;
                            calacTimeChartCoordinatesValues(mTimeSharingBean, maxPrice, minPrice, 0f);
                            callBack.successCallBack(mTimeSharingBean);
                            mCacheMap.put(mStockDetailChartServiceParam.getServiceType(), mTimeSharingBean);
                        }
                    }

                    @Override
                    public void failCallBack(String errorNumber, String errorMsg) {

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends here with code -999, including a previous close that
            // calacTimeChartCoordinatesValues cannot parse as a number.
            callBack.failCallBack("-999", "计算分时数据错误," + e.getMessage());
        }
    }


    /**
     * 计算分时图左右侧坐标值、底部时间刻度及Y轴最大值最小值
     */
    public final void calacTimeChartCoordinatesValues(TimeSharingBean mTimeSharingBean, float maxPrice, float minPrice, float maxTurnover) {

        StockDetailChartServiceParam mStockDetailChartServiceParam = (StockDetailChartServiceParam) getDetailParam();
        mTimeSharingBean.getLeftScale().clear();
        mTimeSharingBean.getRightScale().clear();
        mTimeSharingBean.getBottomScale().clear();

        
        float closePrice = 0;// 昨收
        // The previous close must parse as a float, or a NumberFormatException propagates to the
        // caller's catch.
        closePrice = Float.parseFloat(mTimeSharingBean.getYesterday());
        // Both extremes become percentage moves from the previous close. The one with the larger
        // magnitude is kept and forced negative, so the axis can run symmetrically between it and
        // its opposite.
        float maxPoe = (maxPrice - closePrice) / closePrice * 100;
        float minPoe = (minPrice - closePrice) / closePrice * 100;
        float maxRiseAndFall = 0;
        if (Math.abs(maxPoe) > Math.abs(minPoe))
        {
            maxRiseAndFall = maxPoe;
        }
        else
        {
            maxRiseAndFall = minPoe;
        }
        maxRiseAndFall = maxRiseAndFall > 0 ? maxRiseAndFall * -1 : maxRiseAndFall;
        int pointSize = mStockDetailChartServiceParam.getLatitudeNums();
        
        
        for (int i = pointSize - 1; i >= 0; i--)
        {
            // The loop runs i from n-1 down to 0, which puts the positive bound first and the
            // negative bound last. With close 10, max 10.3 and min 9.8, the moves are 3 and -2 and
            // the kept value is -3, so five latitudes yield 3, 1.5, 0, -1.5 and -3 percent.
            String poe = String.valueOf(maxRiseAndFall - (2 * maxRiseAndFall) / (pointSize - 1) * i);
            poe = NumberUtils.format(poe, mStockDetailChartServiceParam.getStockType());
            mTimeSharingBean.getRightScale().add(poe + "%");
            // Each price label is rebuilt from the already formatted percentage, so the example
            // gives 10.3, 10.15, 10, 9.85 and 9.7, centred on the previous close.
            String value = String.valueOf(closePrice + closePrice
                    * Float.parseFloat(poe) / 100);
            value = NumberUtils.format(value, mStockDetailChartServiceParam.getStockType());
            mTimeSharingBean.getLeftScale().add(value);
        }

        pointSize = mStockDetailChartServiceParam.getLongitudeNums();
        switch (mStockDetailChartServiceParam.getServiceType())
        {
            case NOW_TIME_SHARINGPLAN:
                for (int i = 0; i < pointSize; i++)
                {
                    String value = "";
                    // The intraday bottom scale labels only the first slot, the middle slot (index
                    // n/2, when n > 2) and the last slot, leaving the others empty; stock type -2
                    // gets a different midday break and closing label.
                    if (mStockDetailChartServiceParam.getStockType() != -2)
                    {
                        if (i == 0)
                        {
                            value = "9:30";
                        }
                        else if (i == pointSize / 2 && pointSize > 2)
                        {
                            value = "11:30/13:00";
                        }
                        else if (i == pointSize - 1)
                        {
                            value = "15:00";
                        }
                    }
                    else
                    {
                        if (i == 0)
                        {
                            value = "9:30";
                        }
                        else if (i == pointSize / 2 && pointSize > 2)
                        {
                            value = "12:00/13:00";
                        }
                        else if (i == pointSize - 1)
                        {
                            value = "16:00";
                        }
                    }
                    mTimeSharingBean.getBottomScale().add(value);
                }
                break;
            case FIVE_TIME_SHARINGPLAN:
                for (int i = 0; i < pointSize; i++)
                {
                    String value = "";
                    // The five-day scale takes a date every HS_POINT (240) points, at indices 0,
                    // 240, 480 and so on; slots beyond the data get an empty label.
                    int sub = i * HS_POINT;
                    if (sub < mTimeSharingBean.getDates().size())
                    {
                        value = mTimeSharingBean.getDates().get(sub);
                        // The fifth-to-sixth and seventh-to-eighth characters of the date are
                        // joined with a dash; a shorter value throws out of this method.
                        value = value.substring(4, 6) + "-" + value.substring(6, 8);
                        mTimeSharingBean.getBottomScale().add(value);
                    }
                    else
                    {
                        mTimeSharingBean.getBottomScale().add("");
                    }
                }
                break;

            default:
                break;
        }
        mTimeSharingBean
                .setYMaxTurnover(maxTurnover + "");
        mTimeSharingBean.setYMinTurnover("0");
        // As on the candle chart, the price bounds are the first and last formatted left labels,
        // which here are symmetric about the previous close.
        mTimeSharingBean.setYMaxPrice(mTimeSharingBean.getLeftScale().get(0));
        mTimeSharingBean.setYMinPrice(mTimeSharingBean.getLeftScale().get(
                mTimeSharingBean.getLeftScale().size() - 1));
    }
    
    /**
     * 获取指定数据类型缓存的走势图数据
     */
    public final StockDetailChartBean getCachList(int type) {
        // Returns null for a type that has not yet been parsed successfully; each later successful
        // parse replaces the entry.
        return mCacheMap.get(type);
    }
    
    @Override
    public void onResume() {
        // The timer is registered under CHART_TIMER_NAME so that onStop can cancel it, and the
        // current refreshtime is passed as its period.
        startTimer(CHART_TIMER_NAME, mTkFragmentActivity, "is_trade_date",
                new TimerTask() {
                    
                    @Override
                    public void run() {
                        // The first tick fetches unconditionally so the chart fills at once; later
                        // ticks fetch only while DateUtils.isRefreshTime reports a refresh window.
                        if (isFirst) {
                            
                            getDataList(new ICallBack() {
                                
                                @Override
                                public void failCallBack(String errorNumber, String errorMsg) {
                                    
                                }
                                
                                @Override
                                public void successCallBack(Object dataObject) {
                                    // Results are forwarded to observers with code 0; failures are
                                    // dropped on every tick.
                                    notifyDataObserver(0, dataObject);
                                }
                                
                            });
                            
                            // After the first fetch, refreshtime is set to the configured price
                            // interval. isFirst is never set back to true here, so a later
                            // onResume goes straight to the refresh-time check.
                            refreshtime = QuotationConfigUtils.sPriceRefreshInterval;
                            isFirst = false;
                        } else {
                            if (DateUtils.isRefreshTime(System.currentTimeMillis(),
                                    "AB"))
                            {
                                getDataList(new ICallBack() {
                                    
                                    @Override
                                    public void failCallBack(String errorNumber, String errorMsg) {
                                        
                                    }
                                    
                                    @Override
                                    public void successCallBack(Object dataObject) {
                                        notifyDataObserver(0, dataObject);
                                    }
                                    
                                });
                            }
                        }
                    }
                }, refreshtime);
    }
    
    @Override
    public void onStop() {
        // Both timer names are stopped, so no further fetches or observer notifications happen
        // after onStop.
        stopTimer(CHART_TIMER_NAME);
        stopTimer(TIME_QUOTES_NAME);
    }

}
