/*
 * Tests the price alert service and the background service that broadcasts met alerts.
 * EarlyWarnServiceImpl holds one detail parameter, set by setDetailParam, which registerWarn,
 * queryWarn, cancelWarn and getDataList all act on. Calling them without a valid parameter throws
 * ParamterWrongException; server-side failures arrive through the callback instead. The broadcast
 * test registers alerts, sets a trading-hours clock, then starts EarlyWarnService and reads the
 * intents it sends.
 */
package com.jalvirex.aqf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;

import com.jalvirex.aqf.androidservices.EarlyWarnService;
import com.jalvirex.aqf.bean.EarlyWarnBean;
import com.jalvirex.aqf.bean.parameter.EarlyWarnParam;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.services.EarlyWarnServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;


/** J46 price alerts per stock, J47 the alert broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WarnTest extends ServerTest {

    private EarlyWarnServiceImpl service;

    @Before
    public void createService() {
        QuotationConfigUtils.loadQuotationConfig(RuntimeEnvironment.getApplication());
        service = new EarlyWarnServiceImpl(activity());
    }

    /**
     * The same market fills both market fields of the parameter.
     */
    private static EarlyWarnParam param(String market, String code, String type, String value) {
        EarlyWarnParam param = new EarlyWarnParam();
        param.setMarket(market);
        param.setCodeMarket(market);
        param.setStockCode(code);
        param.setWarnType(type);
        param.setWarnValue(value);
        return param;
    }

    @Test
    public void registerQueryCancelAndQuote() throws Exception {
        service.setDetailParam(param("HK", "00700", "1", "200"));
        Await.Result registered = new Await.Result();
        service.registerWarn(registered);
        // A successful registration reports null data and a null code.
        assertEquals(null, registered.await().data);
        assertEquals(null, registered.code);

        Await.Result listed = new Await.Result();
        service.queryWarn(listed);
        List<EarlyWarnBean> warns = (List<EarlyWarnBean>) listed.await().data;
        assertEquals(1, warns.size());
        assertEquals("1", warns.get(0).getWarnType());
        assertEquals("200", warns.get(0).getWarnValue());
        // The server stamps each alert with a time.
        assertNotNull(warns.get(0).getWarnTime());

        Await.Result quote = new Await.Result();
        service.getDataList(quote);
        EarlyWarnBean hk = ((List<EarlyWarnBean>) quote.await().data).get(0);
        // getDataList returns the current quote for the parameter's stock, here 191.2 with a 1.38
        // change.
        assertEquals(191.2, hk.getNow(), 1e-9);
        assertEquals(1.38, hk.getChangeRatio(), 1e-9);

        Await.Result cancelled = new Await.Result();
        service.cancelWarn(cancelled);
        assertEquals(null, cancelled.await().code);
        Await.Result none = new Await.Result();
        service.queryWarn(none);
        // After cancelling, the query for this stock comes back as an empty list rather than null.
        assertEquals(0, ((List<?>) none.await().data).size());

        // 定时刷新（沪深）把行情交给观察者 0
        service.setDetailParam(param("SH", "600000", "1", "16"));
        // After an SH parameter is set, the timer delivers the quote to observer type 0 at 16.52.
        Await.Observer observer = Await.firstPush(service);
        assertEquals(0, observer.type);
        assertEquals(16.52, ((List<EarlyWarnBean>) observer.data).get(0).getNow(), 1e-9);
    }

    @Test
    public void aWarningCrossesAnIntentWhole() {
        EarlyWarnBean warn = new EarlyWarnBean();
        warn.setType(9);
        warn.setWarnType("1");
        warn.setWarnValue("16");
        warn.setWarnTime("2030-01-07 10:00:00");
        assertFalse(new Intent().putExtra("warn", warn).hasFileDescriptors());
        Parcel parcel = Parcel.obtain();
        warn.writeToParcel(parcel, 0);
        // Reading must start from position 0, where writeToParcel began. recycle returns the
        // Parcel only after the bean has been read back.
        parcel.setDataPosition(0);
        EarlyWarnBean back = EarlyWarnBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(9, back.getType());
        assertEquals("1", back.getWarnType());
        assertEquals("16", back.getWarnValue());
        assertEquals("2030-01-07 10:00:00", back.getWarnTime());
    }

    @Test
    public void missingParameterThrowsAndServerErrorsReachTheCallback() throws Exception {
        try {
            service.registerWarn(new Await.Result());
            fail("no parameter set");
        } catch (ParamterWrongException expected) {
        }
        try {
            service.setDetailParam(null);
            fail("null parameter");
        } catch (ParamterWrongException expected) {
        }
        try {
            service.getDataList(new Await.Result());
            // The failed null set leaves no parameter, so getDataList still throws.
            fail("null parameter kept");
        } catch (ParamterWrongException expected) {
        }

        service.setDetailParam(param("SH", "600000", "9", "16"));
        Await.Result refused = new Await.Result();
        service.registerWarn(refused);
        // Warning type "9" is refused by the server: an empty code and a message naming the
        // unknown type.
        assertEquals("", refused.await().code);
        assertTrue(refused.message.contains("unknown warning type"));

        System.setProperty("HQ_URL_HTTP", "http://127.0.0.1:1/x");
        try {
            Await.Result quote = new Await.Result();
            service.getDataList(quote);
            // A connection failure gives a message and null data.
            assertNotNull(quote.await().message);
            assertEquals(null, quote.data);
        } finally {
            server.pointAddresses();
        }
    }

    @Test
    @Config(instrumentedPackages = {"com.jalvirex.aqf.androidservices"})
    public void serviceBroadcastsAMetWarningDuringTradingHours() throws Exception {
        // Puts the Shanghai clock within trading hours, so the service polls and broadcasts.
        Await.setShanghaiClock(2030, Calendar.JANUARY, 7, 10);
        Await.Result notMet = new Await.Result();
        service.setDetailParam(param("SH", "600000", "2", "10"));
        service.registerWarn(notMet);
        Await.Result met = new Await.Result();
        // The parameter changes before the first registration has finished. Both alerts are still
        // registered, each with the parameter current when registerWarn was called.
        service.setDetailParam(param("SH", "600000", "1", "16"));
        service.registerWarn(met);
        notMet.await();
        met.await();
        Await.Result second = new Await.Result();
        service.setDetailParam(param("SZ", "002415", "1", "25"));
        service.registerWarn(second);
        second.await();

        // Only the alert at 16 on 600000 and the one at 25 on 002415 are expected to fire; the one
        // at 10 is not.
        ServiceController<EarlyWarnService> controller = Robolectric.buildService(EarlyWarnService.class).create();
        try {
            final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Await.until(new Await.Condition() {
                @Override
                public boolean met() {
                    // Waits for two broadcasts, one per poll.
                    return sent.size() > 1;
                }
            });
            Intent intent = sent.get(0);
            assertEquals(EarlyWarnService.WARN_ACTION, intent.getAction());
            assertEquals("浦发银行", intent.getStringExtra("stockName"));
            assertEquals("600000", intent.getStringExtra("stockCode"));
            assertEquals("SH", intent.getStringExtra("stockMarket"));
            assertEquals("9", intent.getStringExtra("stockType"));
            assertEquals("1", intent.getStringExtra("type"));
            assertEquals("16", intent.getStringExtra("value"));
            assertNotNull(intent.getStringExtra("time"));
            assertEquals(16.52, intent.getDoubleExtra("now", 0), 1e-9);
            // 两个已触发的预警，每次轮询播一个
            assertEquals("002415", sent.get(1).getStringExtra("stockCode"));
        } finally {
            // Destroying the service in finally stops its polling even when an assertion fails.
            controller.destroy();
        }
    }
}
