/*
 * Lets Robolectric tests drive the asynchronous quotation library. until and idle advance the
 * paused main looper while polling, and Observer and Result record what the library delivers so a
 * test can wait and then assert. firstPushes wraps the register, resume, wait and stop order that
 * a push test needs. setShanghaiClock and freshListCache put global state into a known condition.
 */
package com.jalvirex.aqf;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.jalvirex.aqf.bean.BasicStockBean;
import com.jalvirex.aqf.bean.parameter.BasicServiceParameter;
import com.jalvirex.aqf.db.manager.ListCacheDBManager;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.services.BasicQuntationService;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.QuotationServer;

/**
 * Test helper: results come from worker threads and reach the library's callbacks on the main
 * looper, which Robolectric keeps paused; this waits while idling it, within a bound.
 */
public class Await {

    /** How long a test waits for a result. */
    public static final long BOUND_MS = 15000;

    /**
     * met may throw, so a condition can call library methods with checked exceptions; any such
     * exception ends the wait and fails the test.
     */
    public interface Condition {
        boolean met() throws Exception;
    }

    /** Idles the main looper (10 ms of its clock a step) until the condition holds; fails past the bound. */
    public static void until(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + BOUND_MS;
        // The condition is checked before any idling, so one that already holds returns at once
        // without running queued main-looper tasks.
        while (!condition.met()) {
            // The bound is wall-clock time, not looper time, so the wait fails after 15 s however
            // far the looper clock has moved.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for a result");
            }
            // The real sleep gives worker threads time to post their results. idleFor then runs
            // what they posted and advances the looper clock 10 ms, which also fires delayed
            // messages that have fallen due.
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Idles the main looper for ms of real time, for checks that nothing arrives. */
    public static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Drops ListCacheDBManager's instance: it keeps the Context of the first test that used it,
     * and Robolectric gives every test a new application.
     */
    public static void freshListCache() throws Exception {
        // Looks up the private static field by name, so renaming mManager in ListCacheDBManager
        // makes this helper throw NoSuchFieldException.
        Field manager = ListCacheDBManager.class.getDeclaredField("mManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Starts the stand-in server on a free loopback port and points every address at it. */
    public static QuotationServer server() throws Exception {
        QuotationServer server = new QuotationServer("stubs/data");
        server.start(0);
        server.pointAddresses();
        return server;
    }

    /** The codes of a list of stock beans, joined by spaces. */
    public static String codes(Object list) {
        return codes(list, false);
    }

    /** The codes of a list of stock beans, each as market:code when markets is true, joined by spaces. */
    @SuppressWarnings("unchecked")
    public static String codes(Object list, boolean markets) {
        StringBuilder sb = new StringBuilder();
        for (BasicStockBean bean : (List<BasicStockBean>) list) {
            // The separator goes before every element but the first, so two beans give "c1 c2", or
            // "m1:c1 m2:c2" with markets, with no trailing space.
            sb.append(sb.length() == 0 ? "" : " ").append(markets ? bean.getMarket() + ":" : "").append(bean.getCode());
        }
        return sb.toString();
    }

    /** A list parameter with its service type, sort field, order and page. */
    public static <T extends BasicServiceParameter> T param(T p, int type, int sortBy, int order, int curPage, int rowOfPage) {
        p.setServiceType(type);
        p.setSortBy(sortBy);
        p.setOrder(order);
        p.setCurPage(curPage);
        p.setRowOfPage(rowOfPage);
        return p;
    }

    /** Resumes the service until its first push to a new Observer, then stops it; returns the observer. */
    public static Observer firstPush(BasicQuntationService service) throws Exception {
        return firstPushes(service, 1);
    }

    /** Resumes the service until a new Observer holds pushes of the given number of types, then stops it. */
    public static Observer firstPushes(BasicQuntationService service, final int types) throws Exception {
        final Observer observer = new Observer();
        service.registDataObserver(observer);
        service.onResume();
        try {
            until(new Condition() {
                @Override
                public boolean met() {
                    // Counts distinct types, not calls: repeated pushes of one type leave the size
                    // at 1, so the wait ends only once that many different types have arrived.
                    return observer.byType.size() == types;
                }
            });
        } finally {
            // Stopping in finally ends the refreshes even when the wait times out, so a failing
            // test does not leave the service pushing into the next test.
            service.onStop();
        }
        assertFalse(service.isActive());
        return observer;
    }

    /** Sets the system clock to the given hour of a day in Shanghai time. */
    public static void setShanghaiClock(int year, int month, int day, int hour) {
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        // month is Calendar's zero-based month, so 0 is January. Milliseconds are left over from
        // getInstance, so the time can be up to a second past the hour.
        time.set(year, month, day, hour, 0, 0);
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
    }

    /** A DataChangeObserver that keeps the last notification, the last of each type, and how many arrived. */
    public static class Observer implements BasicQuntationService.DataChangeObserver {
        public volatile int calls;
        public volatile int type = -1;
        public volatile Object data;
        public final Map<Integer, Object> byType = new HashMap<Integer, Object>();

        @Override
        public void onDataChanged(int type, Object newData) {
            this.type = type;
            data = newData;
            byType.put(type, newData);
            // Counts every notification, so after idle a test can check that nothing further
            // arrived.
            calls++;
        }

        /** Waits for the first notification. */
        public void await() throws Exception {
            until(new Condition() {
                @Override
                public boolean met() {
                    return calls > 0;
                }
            });
        }
    }

    /** An ICallBack that keeps what reached it. */
    public static class Result implements ICallBack {
        public volatile Object data;
        public volatile String code;
        public volatile String message;
        public volatile int calls;

        @Override
        public void successCallBack(Object info) {
            data = info;
            calls++;
        }

        @Override
        public void failCallBack(String error_code, String error_msg) {
            code = error_code;
            message = error_msg;
            // Success and failure share one counter, so await returns on whichever comes first;
            // the test checks data or code to tell which one it was.
            calls++;
        }

        /** Waits for the first call and returns this. */
        public Result await() throws Exception {
            until(new Condition() {
                @Override
                public boolean met() {
                    return calls > 0;
                }
            });
            return this;
        }
    }
}
