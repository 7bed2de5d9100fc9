/*
 * Exercises the per-instrument services against the test server. QQQHChartServiceImpl builds
 * time-sharing and day, week and month K-line beans and computes indicators on them.
 * QQQHPanKouServiceImpl returns quote-panel field maps, and QQQHDealDetailsServiceImp returns five
 * price levels and the latest trades. Requests are configured through parameter objects set before
 * getDataList, results come back through Await.Result, and Await.firstPush captures a service's
 * first timer push. The indicator tests skip the network and feed hand-built candles in, so every
 * expected value can be traced by hand from the closes, highs and lows.
 */
package com.jalvirex.aqf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.thinkive.framework.compatible.Parameter;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.KLineBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.bean.parameter.HandicapDetailsParam;
import com.jalvirex.aqf.bean.parameter.StockDetailChartServiceParam;
import com.jalvirex.aqf.bean.parameter.StockDetailPanKouServiceParam;
import com.jalvirex.aqf.constants.StockType;
import com.jalvirex.aqf.services.QQQHChartServiceImpl;
import com.jalvirex.aqf.services.QQQHDealDetailsServiceImp;
import com.jalvirex.aqf.services.QQQHPanKouServiceImpl;
import com.jalvirex.quotation_chart.viewbeans.CandleLine.CandleLineBean;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** J41 futures/options charts, J39 their indicators, J42 quote panel, J43 five levels and latest trades. */
@RunWith(RobolectricTestRunner.class)
public class InstrumentDetailTest extends ServerTest {

    /**
     * Each call builds a fresh service with its own parameter. It always asks for 100 points with
     * a lastCount of 13 and uses FUTURES_ZJS as the stock type, even for cu1702 and T1703. Tests
     * that need another period change the stored parameter instead of calling this again.
     */
    private static QQQHChartServiceImpl chart(String id, int serviceType) {
        QQQHChartServiceImpl service = new QQQHChartServiceImpl(activity());
        StockDetailChartServiceParam param = new StockDetailChartServiceParam();
        param.setId(id);
        param.setServiceType(serviceType);
        param.setCount("100");
        param.setLastCount("13");
        param.setStockType(StockType.FUTURES_ZJS);
        service.setDetailParam(param);
        return service;
    }

    private static HandicapDetailsParam deals(String id, int serviceType) {
        HandicapDetailsParam param = new HandicapDetailsParam();
        param.setId(id);
        param.setServiceType(serviceType);
        return param;
    }

    /**
     * Series entries are strings, and Float.parseFloat throws on null, so empty warm-up slots are
     * checked on the raw array with assertNull instead.
     */
    private static float at(String[] series, int i) {
        return Float.parseFloat(series[i]);
    }


    /** Candles with open = close, the given closes, highs and lows, volume 100·(i+1). */
    private static KLineBean candles(float[] close, float[] high, float[] low) {
        // Open equals close, so no candle has a body. Turnover 100, 200, 300… gives every index a
        // distinct volume for OBV, and the candles are appended to the bean's own list.
        KLineBean bean = new KLineBean();
        for (int i = 0; i < close.length; i++) {
            CandleLineBean c = new CandleLineBean();
            c.setOpenPrice(close[i]);
            c.setClosePrice(close[i]);
            c.setHeightPrice(high[i]);
            c.setLowPrice(low[i]);
            c.setTurnover(100 * (i + 1));
            bean.getCandleLineDataList().add(c);
        }
        return bean;
    }

    @Test
    public void timeSharingOfAnInstrument() throws Exception {
        QQQHChartServiceImpl service = chart("IF1612", QQQHChartServiceImpl.NOW_TIME_SHARINGPLAN);
        // The times are minutes of the day: 570 / 60 = 9.5 gives the 9:30 start and 915 / 60 =
        // 15.25 gives the 15:15 end seen in the bottom scale.
        service.setTimes(new String[]{"570", "915"});
        Await.Result result = new Await.Result();
        service.getDataList(result);
        TimeSharingBean bean = (TimeSharingBean) result.await().data;
        // There are twelve minute points, so index 11 holds the last price, the same 3478.2 the
        // panel test reports for IF1612.
        assertEquals(12, bean.getPrices().size());
        assertEquals("09:30", bean.getDates().get(0));
        assertEquals("3478.2", bean.getPrices().get(11));
        assertEquals("3492.55", bean.getAverages().get(11));
        assertEquals("3510", bean.getYesterday());
        // Only the two ends of the five-slot bottom scale carry labels; the middle slots are empty
        // strings.
        assertEquals(Arrays.asList("9:30", "", "", "", "15:15"), bean.getBottomScale());
        // 最大跌幅 (3470-3510)/3510 = -1.14%，刻度以昨结为中心对称
        assertEquals(Arrays.asList("1.14%", "0.57%", "0.00%", "-0.57%", "-1.14%"), bean.getRightScale());
    }

    @Test
    public void emptyMinuteSeriesFallsBackToThePreviousSettlement() throws Exception {
        Await.Result result = new Await.Result();
        // T1703 has no minute data, so the scale cannot come from prices and is built around the
        // previous settlement alone.
        chart("T1703", QQQHChartServiceImpl.NOW_TIME_SHARINGPLAN).getDataList(result);
        TimeSharingBean bean = (TimeSharingBean) result.await().data;
        assertEquals("98.6", bean.getYesterday());
        assertTrue(bean.getPrices().isEmpty());
        // Without prices the range is 98.6 ± 0.20, printed with two decimals.
        assertEquals("98.80", bean.getYMaxPrice());
        assertEquals("98.40", bean.getYMinPrice());
    }

    @Test
    public void dayWeekAndMonthKLines() throws Exception {
        QQQHChartServiceImpl service = chart("IF1612", QQQHChartServiceImpl.MONTH_K_LINE);
        Await.Result result = new Await.Result();
        service.getDataList(result);
        KLineBean month = (KLineBean) result.await().data;
        // Month points are dated yyyyMMdd, and index 1 is the October candle inspected next.
        assertEquals(Arrays.asList("20160930", "20161031", "20161130"), month.getDates());
        CandleLineBean october = month.getCandleLineDataList().get(1);
        assertEquals(3264.8f, october.getOpenPrice(), 1e-3);
        assertEquals(3290.0f, october.getHeightPrice(), 1e-3);
        assertEquals(3191.2f, october.getLowPrice(), 1e-3);
        assertEquals(3280.8f, october.getClosePrice(), 1e-3);
        assertEquals(776024f, october.getTurnover(), 0);
        assertEquals(1, october.getIndex());
        // 成交量柱：高 776024，方向 = 收 - 开 = 16
        assertEquals(776024f, month.getTurnovers().get(1).getTurnover(), 0);
        assertEquals(16, month.getTurnovers().get(1).getIsUp(), 1e-3);
        assertEquals("0", month.getSame());
        // 复权后重算坐标：成交量轴上限仍等于最高的成交量柱
        String axis = month.getYMaxTurnover();
        // Parsing the already-parsed bean again must leave the volume-axis maximum unchanged, so
        // the parse can be repeated after adjustment without inflating it.
        service.figureKLineDataParsingFromKLineBean(month, new Await.Result());
        assertEquals(axis, month.getYMaxTurnover());

        // 切换周期前换一个新 bean，否则按下标插入会与旧数据交错
        ((StockDetailChartServiceParam) service.getDetailParam()).setServiceType(QQQHChartServiceImpl.WEEK_K_LINE);
        service.setNewKlineBean(new KLineBean());
        result = new Await.Result();
        service.getDataList(result);
        KLineBean week = (KLineBean) result.await().data;
        assertEquals(13, week.getDates().size());
        assertEquals("1", week.getSame());

        ((StockDetailChartServiceParam) service.getDetailParam()).setServiceType(QQQHChartServiceImpl.DAY_K_LINE);
        service.setNewKlineBean(new KLineBean());
        result = new Await.Result();
        service.getDataList(result);
        KLineBean day = (KLineBean) result.await().data;
        assertEquals(58, day.getDates().size());
        // The first day's open of 3294.6 shows that the fresh bean holds no leftover month or week
        // candles ahead of the daily ones.
        assertEquals(3294.6f, day.getCandleLineDataList().get(0).getOpenPrice(), 1e-3);
    }

    @Test
    public void chartRefreshesUntilStoppedAndForwardsErrors() throws Exception {
        // A K-line push arrives with type 0 and carries the whole day series.
        Await.Observer pushed = Await.firstPush(chart("cu1702", QQQHChartServiceImpl.DAY_K_LINE));
        assertEquals(0, pushed.type);
        assertEquals(58, ((KLineBean) pushed.data).getDates().size());

        Await.Result result = new Await.Result();
        // An unknown contract fails on both the time-sharing path and the K-line path, with code
        // "-1" in the fail callback.
        chart("XX0000", QQQHChartServiceImpl.NOW_TIME_SHARINGPLAN).getDataList(result);
        assertEquals("-1", result.await().code);
        result = new Await.Result();
        chart("XX0000", QQQHChartServiceImpl.DAY_K_LINE).getDataList(result);
        assertEquals("-1", result.await().code);
    }

    @Test
    public void indicatorsOfAFetchedKLine() throws Exception {
        QQQHChartServiceImpl service = chart("IF1612", QQQHChartServiceImpl.DAY_K_LINE);
        Await.Result result = new Await.Result();
        service.getDataList(result);
        KLineBean bean = (KLineBean) result.await().data;
        // Each calc method returns the bean it was given, so the calls chain and all write their
        // series into the same object.
        assertSame(bean, service.calcRSI(service.calcOBV(service.calcWR(service.calcDMI(
                service.calcMACD(service.calcKDJ(service.calcBOLL(bean, 20, 2))))))));
        for (String[] series : new String[][]{bean.getRsi6(), bean.getRsi12(), bean.getRsi24(), bean.getObv(), bean.getWr(),
                bean.getPdi(), bean.getMdi(), bean.getAdx(), bean.getAdxr(), bean.getDIF(), bean.getEMA(), bean.getMACD(),
                bean.getK(), bean.getD(), bean.getJ(), bean.getUp(), bean.getMiddle(), bean.getDown()}) {
            assertEquals(58, series.length);
            // Every series holds one string per candle. Only the last slot is parsed, because
            // warm-up slots may be null.
            assertTrue(Float.isFinite(at(series, 57)));
        }
        assertEquals(58, QQQHChartServiceImpl.calcMA(bean.getCandleLineDataList(), 5).size());
    }

    @Test
    public void indicatorValuesOfASmallSeries() throws Exception {
        QQQHChartServiceImpl service = chart("IF1612", QQQHChartServiceImpl.DAY_K_LINE);
        float[] close = {10, 11, 12, 11, 13, 14, 13, 15, 16, 15, 17, 18};
        float[] high = new float[12];
        float[] low = new float[12];
        for (int i = 0; i < 12; i++) {
            // High and low sit 1 above and below each close, which keeps every true range and
            // every WR and KDJ window easy to trace.
            high[i] = close[i] + 1;
            low[i] = close[i] - 1;
        }
        KLineBean bean = candles(close, high, low);
        service.calcRSI(bean);
        service.calcOBV(bean);
        service.calcWR(bean);
        service.calcMACD(bean);
        service.calcKDJ(bean);
        service.calcBOLL(bean, 5, 2);
        // RSI6 从下标 7 起：止于 7 的 6 个涨跌 +1-1+2+1-1+2，涨 6 跌 2
        assertNull(bean.getRsi6()[6]);
        // The 75 comes from RSI6 = 100 · 6 / (6 + 2).
        assertEquals(75f, at(bean.getRsi6(), 7), 1e-3);
        // OBV 100, +200, +300, -400, +500
        assertEquals(200f, at(bean.getObv(), 3), 0);
        // The running OBV totals are 100, 300, 600, 200, 700.
        assertEquals(700f, at(bean.getObv(), 4), 0);
        // WR 下标 11：最高 19（高价 2..11），最低 10（低价 2..11），收 18
        assertEquals(100 / 9f, at(bean.getWr(), 11), 1e-3);
        // MACD 下标 1：DIF = 132/13 - 272/27 = 28/351，DEA = DIF/5，柱 = 2(DIF-DEA)
        assertEquals(28 / 351f, at(bean.getDIF(), 1), 1e-5);
        // Both EMAs start at the first close of 10, so DIF[0] = 0. The EMAs are then 132/13 =
        // (2·11 + 11·10)/13 and 272/27 = (2·11 + 25·10)/27. DEA[1] = 0.8·0 + 0.2·DIF = DIF/5, and
        // the bar is 2·(DIF − DIF/5) = 1.6·DIF.
        assertEquals(28 / 351f / 5, at(bean.getEMA(), 1), 1e-5);
        assertEquals(1.6f * 28 / 351, at(bean.getMACD(), 1), 1e-5);
        // KDJ 下标 0 的 RSV = (10-9)/(11-9) = 50；下标 1 取 0..1：RSV = (11-9)/(12-9) = 200/3
        assertEquals(50f, at(bean.getK(), 0), 1e-3);
        // K starts at RSV[0] = 50, then follows K = (2·K[-1] + RSV)/3, giving (100 + 200/3)/3 =
        // 500/9. D = (2·D[-1] + K)/3 = (100 + 500/9)/3 = 1400/27, and J = 3K − 2D = 4500/27 −
        // 2800/27 = 1700/27.
        assertEquals(500 / 9f, at(bean.getK(), 1), 1e-3);
        assertEquals(1400 / 27f, at(bean.getD(), 1), 1e-3);
        assertEquals(1700 / 27f, at(bean.getJ(), 1), 1e-3);
        // BOLL 下标 5：中轨取 MA5[4] = 11.4，收盘 1..5 对 MA5[5] = 12.2 的方差和 1.44+.04+1.44+.64+3.24 = 6.8
        double sd = Math.sqrt(6.8 / 5);
        // The middle band lags one candle behind the deviation window, and the deviation divides
        // by N = 5 before the square root. calcBOLL(bean, 5, 2) supplies both the period and the
        // factor 2.
        assertEquals(11.4f, at(bean.getMiddle(), 5), 1e-4);
        assertEquals(11.4 + 2 * sd, at(bean.getUp(), 5), 1e-4);
        assertEquals(11.4 - 2 * sd, at(bean.getDown(), 5), 1e-4);
        // calcMA at index 5 averages closes 1..5, so 61 / 5 = 12.2, the mean used for the
        // deviation above.
        assertEquals(12.2f, Float.parseFloat(QQQHChartServiceImpl.calcMA(bean.getCandleLineDataList(), 5).get(5)), 0);
        // 第二根收盘为 0（停牌）：OBV 100, -200, +300
        assertEquals(200f, at(service.calcOBV(candles(new float[]{10, 0, 11}, new float[3], new float[3])).getObv(), 2), 0);
        // 前 9 根一字（高 = 低 = 收 = 10）：RSV 为 0 而非 NaN；下标 9 高 12 低 10 收 11，RSV 50，K = 50/3
        float[] flat = {10, 10, 10, 10, 10, 10, 10, 10, 10, 11};
        // With nine flat candles K stays at 0, so K[9] = (2·0 + 50)/3 = 50/3; a nonzero starting K
        // would not decay to this value.
        float[] flatHigh = {10, 10, 10, 10, 10, 10, 10, 10, 10, 12};
        float[] flatLow = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
        assertEquals(50 / 3f, at(service.calcKDJ(candles(flat, flatHigh, flatLow)).getK(), 9), 1e-3);
    }

    @Test
    public void dmiOfARiseEndingInOneFall() throws Exception {
        // 0..40 每根涨 1（TR 2, +DM 1, -DM 0），41 回落：高 50 低 47 收 48（TR 3, +DM 0, -DM 2）
        float[] close = new float[42];
        // TR = max(high − low, |high − prevClose|, |low − prevClose|). For a rising candle that is
        // max(2, 2, 0) = 2. For candle 41 against close 50 it is max(3, 0, 3) = 3, and −DM =
        // prevLow 49 − 47 = 2.
        float[] high = new float[42];
        float[] low = new float[42];
        for (int i = 0; i < 41; i++) {
            close[i] = 10 + i;
            high[i] = 11 + i;
            low[i] = 9 + i;
        }
        close[41] = 48;
        high[41] = 50;
        low[41] = 47;
        // candles reads only as many highs and lows as there are closes, so the shared 42-slot
        // arrays also serve the shorter series below.
        KLineBean bean = chart("IF1612", QQQHChartServiceImpl.DAY_K_LINE).calcDMI(candles(close, high, low));
        // 14..40：PDI 14/28，MDI 0，DX 1；41：PDI 13/29，MDI 2/29，DX 11/15
        assertEquals(0.5f, at(bean.getPdi(), 40), 1e-5);
        // PDI and MDI are fractions, not percentages. The last 14 candles give +DM 13 over TR 13·2
        // + 3 = 29, and DX = (13 − 2)/(13 + 2) = 11/15.
        assertEquals(13 / 29f, at(bean.getPdi(), 41), 1e-5);
        assertEquals(2 / 29f, at(bean.getMdi(), 41), 1e-5);
        // ADX[27] = DX[14..27] 之和 14 / 14 = 1，其后 ADX = (6·ADX[-1] + DX)/7：28..40 仍为 1
        double adx41 = (6 + 11 / 15.0) / 7;
        // ADX first appears at index 27, which is 2·14 − 1, which is why fewer than 28 usable
        // candles leave it null.
        assertEquals(1f, at(bean.getAdx(), 27), 1e-4);
        assertEquals(adx41, at(bean.getAdx(), 41), 1e-4);
        // ADXR[41] = (ADX[41] + ADX[28]) / 2
        assertEquals((adx41 + 1) / 2, at(bean.getAdxr(), 41), 1e-4);
        // 20 根（不足 2·14）：不算 DMI，而非 ArrayIndexOutOfBoundsException
        assertNull(chart("IF1612", QQQHChartServiceImpl.DAY_K_LINE).calcDMI(candles(Arrays.copyOf(close, 20), high, low)).getAdx());
        // 28 根而首根收盘为 0：自首个正收盘起不足 2·14 根，同样不算
        float[] fromZero = Arrays.copyOf(close, 28);
        // Counting starts at the first positive close, so 28 candles with a zero first close leave
        // 27, one short.
        fromZero[0] = 0;
        assertNull(chart("IF1612", QQQHChartServiceImpl.DAY_K_LINE).calcDMI(candles(fromZero, high, low)).getAdx());
    }

    @Test
    public void quotePanelOfInstruments() throws Exception {
        final QQQHPanKouServiceImpl service = new QQQHPanKouServiceImpl(activity());
        StockDetailPanKouServiceParam param = new StockDetailPanKouServiceParam();
        // The field ids are joined into the request's field value as "9:4:30:35:", trailing colon
        // included. stockDetail writes that value into the caller's Parameter, where it is read
        // back below.
        param.setFieldList(new ArrayList<Integer>(Arrays.asList(9, 4, 30, 35)));
        service.setDetailParam(param);
        // 未给合约参数时 getDataList 无从发送
        assertThrows(NullPointerException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                // Without a contract parameter, getDataList throws at the call instead of
                // reporting through the callback.
                service.getDataList(new Await.Result());
            }
        });
        Parameter contracts = new Parameter();
        // Contracts are separated by colons. One bean comes back per contract in the same order,
        // with its values keyed by the field id as a string.
        contracts.addParameter("instrumentID", "IF1612:cu1702");
        Await.Result result = new Await.Result();
        service.stockDetail(contracts, result);
        List<StockDetailPanKouBean> list = (List<StockDetailPanKouBean>) result.await().data;
        assertEquals("9:4:30:35:", contracts.getString("field"));
        assertEquals(2, list.size());
        assertEquals("3478.2", list.get(0).getDataMap().get("9"));
        assertEquals("3510", list.get(0).getDataMap().get("4"));
        assertEquals("46580", list.get(1).getDataMap().get("30"));
        assertEquals("46590", list.get(1).getDataMap().get("35"));

        Parameter one = new Parameter();
        one.addParameter("instrumentID", "T1703");
        // setmParameter supplies the contracts that getDataList sends, reusing the field list
        // already set.
        service.setmParameter(one);
        result = new Await.Result();
        service.getDataList(result);
        list = (List<StockDetailPanKouBean>) result.await().data;
        assertEquals("98.215", list.get(0).getDataMap().get("9"));

        Await.Observer pushed = Await.firstPush(service);
        assertEquals(0, pushed.type);
        // The push carries one bean, matching the single contract set last.
        assertEquals(1, ((List<?>) pushed.data).size());

        // 服务端错误（缺合约键）到达 failCallBack
        result = new Await.Result();
        service.stockDetail(new Parameter(), result);
        assertEquals("-1", result.await().code);
    }

    @Test
    public void fiveLevelsAndLatestTrades() throws Exception {
        final QQQHDealDetailsServiceImp service = new QQQHDealDetailsServiceImp(activity());
        // 先 getDataList 才能 onResume
        assertThrows(NullPointerException.class, new ThrowingRunnable() {
            @Override
            public void run() {
                service.onResume();
            }
        });
        Await.Result result = new Await.Result();
        // Five levels arrive as one list of ten. The sell prices step down by 0.2 from 3479.0 to
        // 3478.2, the buy prices continue from 3478.0, and the amounts share the same index.
        service.getDataList(deals("IF1612", QQQHDealDetailsServiceImp.GET_DEAL_FIVE), result);
        DealDetailsBean five = (DealDetailsBean) result.await().data;
        // 卖五..卖一，买一..买五
        assertEquals(Arrays.asList(3479.0, 3478.8, 3478.6, 3478.4, 3478.2, 3478.0, 3477.8, 3477.6, 3477.4, 3477.2),
                five.getDealPriceList());
        assertEquals(Arrays.asList(11.0, 9.0, 4.0, 7.0, 2.0, 5.0, 8.0, 3.0, 12.0, 6.0), five.getDealAmountList());
        assertEquals(3510.0, five.getYesterdayPrice(), 0);

        result = new Await.Result();
        service.getDataList(deals("IF1612", QQQHDealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS), result);
        DealDetailsBean trades = (DealDetailsBean) result.await().data;
        // The trade list has 14 slots, and IF1612 fills them all, starting at 093045 and ending on
        // 3478.2. isHave is false here and true for the padded cu1702 list below.
        assertEquals(14, trades.getDealTimeList().size());
        assertEquals("093045", trades.getDealTimeList().get(0));
        assertEquals(3478.2, trades.getDealPriceList().get(13), 0);
        assertFalse(trades.isHave());

        // 不足 14 笔时前面以 -1 补位
        result = new Await.Result();
        service.getDataList(deals("cu1702", QQQHDealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS), result);
        trades = (DealDetailsBean) result.await().data;
        // cu1702 has five trades, so slots 0..8 hold "-1" and the real trades sit in 9..13. Hand
        // amounts come back as Long.
        assertEquals("-1", trades.getDealTimeList().get(8));
        assertEquals("090000", trades.getDealTimeList().get(9));
        assertEquals(Long.valueOf(10), trades.getDealHandAmountList().get(13));
        assertEquals(46200.0, trades.getYesterdayPrice(), 0);
        assertTrue(trades.isHave());

        Await.Observer pushed = Await.firstPush(service);
        // The push uses the type of the last getDataList call, the latest-trades one.
        assertEquals(QQQHDealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS, pushed.type);
        assertTrue(pushed.data instanceof DealDetailsBean);
    }

    @Test
    public void dealErrorsReachFailCallBack() throws Exception {
        QQQHDealDetailsServiceImp service = new QQQHDealDetailsServiceImp(activity());
        Await.Result trades = new Await.Result();
        service.getDataList(deals("XX0000", QQQHDealDetailsServiceImp.GET_QUANTITATIVE_DEAL_DETAILS), trades);
        assertEquals("-1", trades.await().code);
        Await.Result five = new Await.Result();
        service.getDataList(deals("XX0000", QQQHDealDetailsServiceImp.GET_DEAL_FIVE), five);
        assertEquals("-1", five.await().code);
    }
}
