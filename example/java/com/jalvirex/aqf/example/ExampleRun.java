/*
 * Runs the library end to end inside one Robolectric test, with each stage waiting for something
 * the library does asynchronously: the configuration loading, today's date stored as
 * lastUpdateTime, and a gainers ranking reaching its callback. The stages must run in this order
 * because the database lookup uses the DATABASE_FILE_NAME that the first wait confirms is set.
 * Nothing is asserted, and a wait that times out simply lets the next stage run.
 */
package com.jalvirex.aqf.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.androidservices.StockCodeUpdateService;
import com.jalvirex.aqf.bean.CodeTableBean;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.HSListServiceImpl;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.QuotationServer;

/**
 * The example: starts the stand-in quotation server, points the addresses at it, runs the host
 * activity (which calls ConfigUtil.init) under Robolectric, and prints what the library returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        QuotationServer server = new QuotationServer("stubs/data");
        server.start(0);
        // The addresses are pointed at the server before the activity is built, so the work
        // started inside setup() already sees them.
        server.pointAddresses();
        // setup() drives the activity through create, start and resume, so onCreate, and with it
        // ConfigUtil.init, has run when get() returns; anything it posts to the main looper runs
        // only when waitFor idles that looper.
        ExampleHost host = Robolectric.buildActivity(ExampleHost.class).setup().get();
        waitFor(new Check() {
            public boolean done() {
                return !QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME").isEmpty();
            }
        });
        System.out.println("== settings read by the library");
        for (String key : QuotationConfigUtils.getConfig().keySet()) {
            System.out.println(key + " = " + QuotationConfigUtils.getConfigValue(key));
        }
        System.out.println("refresh interval (ms) = " + QuotationConfigUtils.sPriceRefreshInterval);

        // ConfigUtil.init asked for StockCodeUpdateService; Robolectric records the request, the host runs it.
        Robolectric.buildService(StockCodeUpdateService.class).create();
        // Formatted the same eight-digit yyyyMMdd way as the stored lastUpdateTime, so this wait
        // ends only once the update has run on the current day.
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        final ExampleHost context = host;
        waitFor(new Check() {
            public boolean done() {
                return today.equals(PreferencesUtil.getString(context, "lastUpdateTime"));
            }
        });
        System.out.println("== code table updated on " + PreferencesUtil.getString(host, "lastUpdateTime")
                + "; fuzzyQuery(\"平安\"):");
        CodeTableDBManager db = CodeTableDBManager.getInstance(host, QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME"));
        for (CodeTableBean bean : db.fuzzyQuery("平安")) {
            System.out.println(bean.getMarket() + ":" + bean.getCode() + " " + bean.getName() + " type " + bean.getType());
        }

        // A ranking: the gainers, computed by the stand-in server from its data.
        final List<ListCacheBean> gainers = new ArrayList<ListCacheBean>();
        // Results reach gainers only through the callback. On failure the message is printed and
        // the list stays empty, so the following wait runs its full 15 seconds and then an empty
        // ranking is printed.
        new HSListServiceImpl(host).getDataList(HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE, new ICallBack() {
            @SuppressWarnings("unchecked")
            public void successCallBack(Object info) {
                // The cast is unchecked; a list of another element type would fail only later, in
                // the print loop.
                gainers.addAll((List<ListCacheBean>) info);
            }

            public void failCallBack(String code, String message) {
                System.out.println("gainers failed: " + code + " " + message);
            }
        });
        waitFor(new Check() {
            public boolean done() {
                return !gainers.isEmpty();
            }
        });
        System.out.println("== gainers (HSListServiceImpl.LEADER_UP_STOCK_LIST_TYPE): now, change, change %");
        for (ListCacheBean bean : gainers) {
            System.out.println(bean.getMarket() + ":" + bean.getCode() + " " + bean.getName() + " " + bean.getCacheCol1()
                    + " " + bean.getCacheCol2() + " " + bean.getCacheCol3() + "%");
        }
        server.stop();
    }

    private interface Check {
        boolean done();
    }

    /**
     * Polls check about every 10 ms for at most 15 s, roughly 1500 rounds, and returns silently on
     * timeout. Each round sleeps 10 ms of real time for work on other threads, then advances
     * Robolectric's paused main looper by 10 ms so that callbacks posted to the main thread run.
     */
    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.done() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
