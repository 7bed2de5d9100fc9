/*
 * Exercises StockDetailChartServiceImpl against the test server and against bars built by hand.
 * The tests cover every chart service type, pushes to observers, empty and failed replies, the
 * technical indicators and ex-rights adjustment. service() builds one configured service per call,
 * fetch() and exData() turn its asynchronous callbacks into a finished Await.Result, and bars()
 * builds a KLineBean from plain arrays. The hand-built tests check each indicator at one index
 * against figures traced in the comments, so a change to a formula or window length shows up as a
 * specific number.
 */
package com.jalvirex.aqf;

import static com.jalvirex.aqf.services.StockDetailChartServiceImpl.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.services.StockDetailChartServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;
import com.jalvirex.quotation_chart.viewbeans.CandleLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;


/** J38 stock charts, J39 technical indicators, J40 ex-rights adjustment. */
@RunWith(RobolectricTestRunner.class)
public class StockChartTest extends ServerTest {

    /**
     * Reloads the settings and makes a new host activity on every call, so each service starts
     * with no state from an earlier one. The market is always SH and lastCount is "0"; count is
     * the requested number of bars as a string.
     */
    private static StockDetailChartServiceImpl service(int serviceType, String code, String count) {
        QuotationConfigUtils.loadQuotationConfig(RuntimeEnvironment.getApplication());
        TKFragmentActivity activity = activity();
        StockDetailChartServiceImpl service = new StockDetailChartServiceImpl(activity, false);
        service.setType(9);
        StockDetailChartServiceParam param = new StockDetailChartServiceParam();
        param.setServiceType(serviceType);
        param.setStockCode(code);
        param.setStockMarket("SH");
        param.setCount(count);
        param.setLastCount("0");
        param.setStockType(9);
        service.setDetailParam(param);
        return service;
    }

    /**
     * Returns once the callback has fired. The result's data, code, message and calls fields are
     * what the tests read.
     */
    private static Await.Result fetch(StockDetailChartServiceImpl service) throws Exception {
        Await.Result result = new Await.Result();
        service.getDataList(result);
        return result.await();
    }

    /**
     * Asks the same service to adjust its last fetched K-line. Only the type argument varies; the
     * stock is always 600000 on SH.
     */
    private static Await.Result exData(StockDetailChartServiceImpl service, int type) throws Exception {
        Await.Result result = new Await.Result();
        service.getExData(type, result, "600000", "SH");
        return result.await();
    }

    /**
     * Index i runs over the bean's candle list in order, so i = size - 1 is the newest bar.
     */
    private static float close(Object kLine, int i) {
        return ((KLineBean) kLine).getCandleLineDataList().get(i).getClosePrice();
    }

    /** A value of an indicator series. */
    private static float at(String[] series, int i) {
        return Float.parseFloat(series[i]);
    }

    /**
     * All four arrays must be at least as long as close, because the loop indexes them by close's
     * length. Tests pass the same array for several fields when only one of them feeds the figure
     * being checked.
     */
    private static KLineBean bars(float[] close, float[] high, float[] low, float[] volume) {
        KLineBean bean = new KLineBean();
        for (int i = 0; i < close.length; i++) {
            CandleLine.CandleLineBean bar = new CandleLine.CandleLineBean();
            bar.setClosePrice(close[i]);
            bar.setHeightPrice(high[i]);
            bar.setLowPrice(low[i]);
            bar.setTurnover(volume[i]);
            bean.getCandleLineDataList().add(bar);
        }
        return bean;
    }

    @Test
    public void everyServiceTypeChartsTheStandInData() throws Exception {
        // 40 bars are requested, but the intraday chart holds 30 minute points starting at 09:31.
        TimeSharingBean today = (TimeSharingBean) fetch(service(NOW_TIME_SHARINGPLAN, "600000", "40")).data;
        assertEquals(30, today.getPrices().size());
        assertEquals("14.94", today.getYesterday());
        assertEquals("09:31", today.getDates().get(0));
        TimeSharingBean five = (TimeSharingBean) fetch(service(FIVE_TIME_SHARINGPLAN, "600000", "40")).data;
        // Five days of 30 points give 150 points.
        assertEquals(150, five.getPrices().size());
        assertEquals("12-09", five.getBottomScale().get(0));
        // serviceType, bars, first close, last close (adjusted K-lines: forward, 0.3 cash and 2 for 10 on 20161024)
        float[][] kLines = {{DAY_K_LINE, 40, 16.34f, 15.09f}, {WEEK_K_LINE, 14, 18.47f, 15.09f}, {MONTH_K_LINE, 4, 16.75f, 15.09f},
                {DAY_K_ROR, 40, 13.37f, 15.09f}, {WEEK_K_ROR, 14, 15.14f, 15.09f}, {MONTH_K_ROR, 4, 13.71f, 15.09f},
                {FIVE_MIN_LINE, 30, 15.19f, 14.83f}, {FIF_MIN_LINE, 10, 15.17f, 14.83f},
                {THIRTY_MIN_LINE, 5, 15.09f, 14.83f}, {SIXTY_MIN_LINE, 5, 15.09f, 14.83f}};
        // Each row is {serviceType, expected bar count, first close, last close}. The type and the
        // count are cast back to int from the float table.
        for (float[] k : kLines) {
            KLineBean bean = (KLineBean) fetch(service((int) k[0], "600000", "40")).data;
            // The count is compared as a float with delta 0, so it must match exactly.
            assertEquals(k[1], bean.getCandleLineDataList().size(), 0);
            assertEquals(k[2], close(bean, 0), 0.001);
            assertEquals(k[3], close(bean, (int) k[1] - 1), 0.001);
        }
    }

    @Test
    public void resumedChartIsPushedToObserversUntilStopped() throws Exception {
        StockDetailChartServiceImpl service = service(DAY_K_LINE, "600000", "40");
        // Await.firstPush captures the first result the running service hands to its observers.
        // Type 0 and a close of 15.09 on bar 39 match the day K-line fetched directly.
        Await.Observer observer = Await.firstPush(service);
        assertEquals(0, observer.type);
        assertEquals(15.09f, close(observer.data, 39), 0.001);
    }

    @Test
    public void emptyRepliesAndServerErrors() throws Exception {
        // 没有数据: success(null) once, also for 20031 and 20012
        for (int type : new int[]{DAY_K_LINE, DAY_K_ROR, FIVE_MIN_LINE}) {
            // 600999 has no data. The pause catches any second callback, and calls must stay 1
            // with null data.
            Await.Result empty = fetch(service(type, "600999", "40"));
            Await.idle(300);
            assertEquals(1, empty.calls);
            assertNull(empty.data);
        }
        Await.Result unknown = fetch(service(NOW_TIME_SHARINGPLAN, "600999", "40"));
        // The intraday chart does not report an empty reply as success. It fails with code "-999"
        // and the message "date is null".
        assertEquals("-999", unknown.code);
        assertEquals("date is null", unknown.message);
        TimeSharingBean flat = (TimeSharingBean) fetch(service(NOW_TIME_SHARINGPLAN, "601318", "40")).data;
        // 601318 yields a single price of "0.0" rather than an empty list.
        assertEquals(Arrays.asList("0.0"), flat.getPrices());

        // The service is built before the address changes, so the failure shows that the address
        // is read when the request is sent.
        StockDetailChartServiceImpl service = service(DAY_K_LINE, "600000", "40");
        System.setProperty("HQ_URL_HTTP", "http://127.0.0.1:1/x");
        try {
            // A failed day K-line reports "-999", while the ROR chart and the ex-rights request
            // report an empty code.
            assertEquals("-999", fetch(service).code);
            assertEquals("", fetch(service(DAY_K_ROR, "600000", "40")).code);
            assertEquals("", exData(service, TYPE_COMPLEX_BEFORE_RIGHT).code);
        } finally {
            server.pointAddresses();
        }
    }

    @Test
    public void indicatorsOnAFetchedKLine() throws Exception {
        // 60 bars, so index 59 is the newest bar checked below.
        StockDetailChartServiceImpl service = service(DAY_K_LINE, "600000", "60");
        KLineBean bean = (KLineBean) fetch(service).data;
        service.calcRSI(bean);
        service.calcOBV(bean);
        service.calcWR(bean);
        service.calcDMI(bean);
        service.calcMACD(bean);
        service.calcKDJ(bean);
        service.calcBOLL(bean, 20, 2);
        for (String[] series : new String[][]{bean.getRsi24(), bean.getObv(), bean.getWr(), bean.getAdxr(), bean.getMACD(), bean.getK(), bean.getUp()}) {
            // Only the last value is checked: after 60 bars every series must have produced a
            // number, not NaN.
            assertFalse(Float.isNaN(at(series, 59)));
        }
        // 与服务器的MA5一致
        assertEquals("14.77", bean.getMa5DataList().get(59));
        assertEquals("14.77", service.getLastMa(bean, 5, 9));
        // calcMA returns two-decimal strings. getMADate is compared as a float within 0.005 to
        // allow for its own formatting.
        assertEquals("14.77", StockDetailChartServiceImpl.calcMA(bean.getCandleLineDataList(), 5).get(59));
        assertEquals(14.77f, Float.parseFloat(service.getMADate(bean, 5).get(59)), 0.005);
    }

    @Test
    public void indicatorsMatchFiguresWorkedByHand() throws Exception {
        StockDetailChartServiceImpl service = service(DAY_K_LINE, "600000", "40");
        // RSI6 from index 7: the 6 changes -1 +2 +1 -1 +2 -1 ending there → 5 / (5 + 3)
        float[] eight = {10, 11, 10, 12, 13, 12, 14, 13};
        KLineBean rsi = service.calcRSI(bars(eight, eight, eight, eight));
        // 5 / 8 = 0.625, shown as 62.5.
        assertEquals(62.5f, at(rsi.getRsi6(), 7), 0.001);
        // OBV: 100, -50, +30 (equal close), +20
        KLineBean obv = service.calcOBV(bars(new float[]{10, 9, 9, 11}, new float[4], new float[4], new float[]{100, 50, 30, 20}));
        // 100 - 50 = 50 at bar 1. Then 50 + 30 + 20 = 100 at bar 3, so an unchanged close adds its
        // volume like a rise.
        assertEquals(50f, at(obv.getObv(), 1), 0);
        assertEquals(100f, at(obv.getObv(), 3), 0);
        // a zero close on the second bar (a suspended day): -0 then +50; one bar: its volume
        KLineBean suspended = service.calcOBV(bars(new float[]{10, 0, 11}, new float[3], new float[3], new float[]{100, 0, 50}));
        // 100, then 100 - 0 = 100, then 100 + 50 = 150.
        assertEquals(150f, at(suspended.getObv(), 2), 0);
        assertEquals(100f, at(service.calcOBV(bars(new float[]{10}, new float[1], new float[1], new float[]{100})).getObv(), 0), 0);
        // WR10 at 10: (13 - 11) / (13 - 8) * 100
        float[] high = new float[11], low = new float[11], close = new float[11];
        Arrays.fill(high, 12);
        Arrays.fill(low, 8);
        Arrays.fill(close, 11);
        high[5] = 13;
        // Bars 0..10 all close at 11 with a low of 8; only bar 5 reaches a high of 13, so the
        // window high is 13 and the low is 8.
        assertEquals(40f, at(service.calcWR(bars(close, high, low, close)).getWr(), 10), 0.001);
        // the ten bars 1..10 hold a low of 7 at 1: (13 - 11) / (13 - 7) * 100
        low[1] = 7;
        // Bar 1 lies inside the window ending at 10, so its low of 7 replaces 8: 2 / 6 * 100 =
        // 33.33.
        assertEquals(100f / 3, at(service.calcWR(bars(close, high, low, close)).getWr(), 10), 0.001);
        // MACD of 10, 11: DIF = 2/13 - 2/27, DEA = DIF / 5, MACD = 2 (DIF - DEA)
        float[] two = {10, 11};
        KLineBean macd = service.calcMACD(bars(two, two, two, two));
        // Both averages start at 10, so DIF at 0 is 0. At 1: 10 + 2/13 minus 10 + 2/27, which is
        // (54 - 26) / 351 = 28/351, about 0.0798.
        assertEquals(28f / 351, at(macd.getDIF(), 1), 1e-5);
        assertEquals(1.6f * 28 / 351, at(macd.getMACD(), 1), 1e-5);
        // KDJ in a 12/8 range: RSV 50 then 75; K = 50·2/3 + 75/3, D = 50·2/3 + K/3, J = 3K - 2D
        KLineBean kdj = service.calcKDJ(bars(new float[]{10, 11}, new float[]{12, 12}, new float[]{8, 8}, two));
        // RSV = (close - 8) / (12 - 8) * 100 gives 50 and 75, with K and D starting at 50: K =
        // 33.33 + 25 = 58.33.
        assertEquals(58.3333f, at(kdj.getK(), 1), 0.001);
        // D = 33.33 + 58.33 / 3 = 52.78. J = 3 * 58.33 - 2 * 52.78 = 69.44.
        assertEquals(52.7778f, at(kdj.getD(), 1), 0.001);
        assertEquals(69.4444f, at(kdj.getJ(), 1), 0.001);
        // MA3 of 1..4, BOLL(3, 2) at 3: middle = MA3[2], sd of closes 2, 3, 4 about MA3[3] = √((1 + 0 + 1) / 3)
        float[] four = {1, 2, 3, 4};
        KLineBean boll = bars(four, four, four, four);
        // Early bars are averaged over the bars available: 1, then (1+2)/2, then (1+2+3)/3, then
        // (2+3+4)/3.
        assertEquals(Arrays.asList("1.00", "1.50", "2.00", "3.00"), StockDetailChartServiceImpl.calcMA(boll.getCandleLineDataList(), 3));
        service.calcBOLL(boll, 3, 2);
        assertEquals(2f, at(boll.getMiddle(), 3), 0);
        // Middle 2 plus 2 * 0.8165 gives about 3.633.
        assertEquals(2 + 2 * Math.sqrt(2 / 3.0), at(boll.getUp(), 3), 1e-5);
        // 分时后移一分钟，11:29 后补 12:59
        TimeSharingBean minutes = new TimeSharingBean();
        minutes.getDates().addAll(Arrays.asList("11:28", "11:29", "13:01"));
        minutes.getPrices().addAll(Arrays.asList("1", "2", "3"));
        minutes.getAverages().addAll(Arrays.asList("1", "2", "3"));
        service.moveMintoNext(minutes);
        // Each minute moves one later: 11:28 becomes 11:29 and 11:29 becomes 11:30. A 13:00 point
        // is inserted that repeats the 11:30 price of 2, and 13:01 becomes 13:02.
        assertEquals(Arrays.asList("11:29", "11:30", "13:00", "13:02"), minutes.getDates());
        assertEquals(Arrays.asList("1", "2", "2", "3"), minutes.getPrices());
    }

    @Test
    public void dmiFollowsTheDirectionalIndex() throws Exception {
        // 29 bars up by 1, then 12 down by 1, high/low = close ± 1: TR 2, +DM 1 up, -DM 1 down
        float[] close = new float[42], high = new float[42], low = new float[42];
        for (int i = 0; i < 42; i++) {
            // close[29] = 39, then the closes fall back to close[41] = 27. The high/low band of 2
            // makes every true range 2.
            close[i] = i == 0 ? 10 : close[i - 1] + (i < 30 ? 1 : -1);
            high[i] = close[i] + 1;
            low[i] = close[i] - 1;
        }
        KLineBean dmi = bars(close, high, low, close);
        service(DAY_K_LINE, "600000", "40").calcDMI(dmi);
        // at 30: 13 up and 1 down in 14 bars of TR 28, DX = |13 - 1| / 14
        assertEquals(13f / 28, at(dmi.getPdi(), 30), 1e-5);
        assertEquals(1f / 28, at(dmi.getMdi(), 30), 1e-5);
        // ADX27 = ΣDX[14..27] / 14 = 1, ADX28, ADX29 = 1; then (6·ADX + DX) / 7 with DX[i] = |72 - 2i| / 14
        assertEquals(1f, at(dmi.getAdx(), 27), 1e-5);
        double adx = 1;
        for (int i = 30; i < 42; i++) {
            adx = (adx * 6 + Math.abs(72 - 2 * i) / 14.0) / 7;
        }
        // At 30 the DX is 12/14: (6 * 1 + 12/14) / 7 = (48/7) / 7 = 48/49. Every bar up to 29
        // rose, so the DX there is 1.
        assertEquals(48f / 49, at(dmi.getAdx(), 30), 1e-5);
        // ADXR41 = (ADX41 + ADX28) / 2
        assertEquals((adx + 1) / 2, at(dmi.getAdxr(), 41), 1e-5);
        // 20 bars (fewer than 2·14): no DMI rather than ArrayIndexOutOfBoundsException
        assertNull(service(DAY_K_LINE, "600000", "40").calcDMI(bars(Arrays.copyOf(close, 20), high, low, close)).getAdx());
        // 28 bars whose first close is 0: fewer than 2·14 from the first positive close, no DMI
        float[] fromZero = Arrays.copyOf(close, 28);
        fromZero[0] = 0;
        // From the first positive close at index 1 only 27 bars remain, one short of 28.
        assertNull(service(DAY_K_LINE, "600000", "40").calcDMI(bars(fromZero, high, low, close)).getAdx());
    }

    @Test
    public void exRightsAdjustTheLastFetchedKLine() throws Exception {
        StockDetailChartServiceImpl service = service(DAY_K_LINE, "600000", "60");
        KLineBean plain = (KLineBean) fetch(service).data;
        // 20161021 is the last bar before the 20161024 event, and before + 1 is the event day
        // itself.
        int before = plain.getDates().indexOf("20161021");
        // 20161024: 0.3 cash and 2 bonus shares for 10; 20160623: 0.515 cash
        Object forward = exData(service, TYPE_COMPLEX_BEFORE_RIGHT).data;
        // Forward adjustment moves the earlier bar onto the post-event scale: (16.34 - 0.3) / 1.2
        // = 13.37. The event day keeps its close of 13.02.
        assertEquals((16.34f - 0.3f) / 1.2f, close(forward, before), 0.001);
        assertEquals(13.02f, close(forward, before + 1), 0.001);
        // the volume axis still tops the volume bars, which the parse already scaled
        assertEquals(plain.getYMaxTurnover(), ((KLineBean) forward).getYMaxTurnover());
        Object backward = exData(service, TYPE_COMPLEX_AFTER_RIGHT).data;
        // Backward adjustment lifts later bars by the earlier events. 20161021 comes after only
        // the 20160623 cash, so 16.34 + 0.515 = 16.855.
        assertEquals(16.34f + 0.515f, close(backward, before), 0.001);
        // 13.02 * 1.2 + 0.3 + 0.515 = 16.439.
        assertEquals(13.02f * 1.2f + 0.3f + 0.515f, close(backward, before + 1), 0.001);
        // No adjustment hands back the very bean that was fetched. Its close is still 16.34, so
        // the two adjusted results did not modify it.
        assertSame(plain, exData(service, TYPE_COMPLEX_NO_RIGHT).data);
        assertEquals(16.34f, close(plain, before), 0.001);
    }
}
