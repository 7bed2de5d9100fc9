/*
 * Covers start-up: ConfigUtil.init loads the library settings and starts the alert service and the
 * code-table update service. The remaining tests check those settings and the once-per-day
 * code-table update. They share the "lastUpdateTime" preference, which holds the day of the last
 * successful update as yyyyMMdd. Each update test clears it first, so the service sees today as
 * not yet updated. The error test shows that a failed update leaves the preference untouched and
 * that only the next start of the service requests again.
 */
package com.jalvirex.aqf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.jalvirex.aqf.androidservices.EarlyWarnService;
import com.jalvirex.aqf.androidservices.StockCodeUpdateService;
import com.jalvirex.aqf.db.manager.CodeTableDBManager;
import com.jalvirex.aqf.utils.ConfigUtil;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;


/** J1 start-up, J2 settings, J48 the daily code-table update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void initLoadsSettingsAndStartsBothServices() throws Exception {
        TKFragmentActivity activity = activity();
        // A value ConfigUtil.init will never set, so reading 3000 (the REFRESH_TIME setting)
        // proves that init has reloaded the settings.
        QuotationConfigUtils.sPriceRefreshInterval = 1;
        ConfigUtil.init(activity);
        Await.until(new Await.Condition() {
            @Override
            public boolean met() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null
                        && QuotationConfigUtils.sPriceRefreshInterval == 3000;
            }
        });
        // The wait ends once the first service has started. The pause gives the second
        // startService call time to land before both intents are taken.
        Await.idle(200);
        // getNextStartedService consumes intents in start order, so the alert service must be
        // started before the code-table update service.
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EarlyWarnService.class.getName(), first.getComponent().getClassName());
        assertEquals(StockCodeUpdateService.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void settingsAreReadFromTheLibraryConfiguration() {
        QuotationConfigUtils.loadQuotationConfig(RuntimeEnvironment.getApplication());
        assertEquals("0", QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL"));
        assertEquals("3000", QuotationConfigUtils.getConfigValue("REFRESH_TIME"));
        assertEquals("true", QuotationConfigUtils.getConfigValue("IS_WARN"));
        assertEquals("code20160101.db", QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME"));
        // A key missing from the configuration reads as an empty string, not null.
        assertEquals("", QuotationConfigUtils.getConfigValue("NO_SUCH_SETTING"));
    }

    @Test
    public void codeTableUpdateAppliesInsertsUpdatesAndDeletesOncePerDay() throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        QuotationConfigUtils.loadQuotationConfig(app);
        // Clearing the day makes this start of the service request the update.
        PreferencesUtil.putString(app, "lastUpdateTime", "");
        Robolectric.buildService(StockCodeUpdateService.class).create();
        // Same yyyyMMdd form the service stores, e.g. 20161215. The wait ends only after a
        // successful update has recorded today.
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Await.until(new Await.Condition() {
            @Override
            public boolean met() {
                return today.equals(PreferencesUtil.getString(app, "lastUpdateTime"));
            }
        });
        CodeTableDBManager db = CodeTableDBManager.getInstance(app, QuotationConfigUtils.getConfigValue("DATABASE_FILE_NAME"));
        // One assertion each for a row the update inserted (600000), changed (000001's name) and
        // removed (000999).
        assertNotNull(db.querySensitive("600000", "SH"));
        assertEquals("平安银行", db.querySensitive("000001", "SZ").getName());
        assertNull(db.querySensitive("000999", "SZ"));

        // 同一天再次启动不再请求：删掉的行不会被补回
        db.delete("SH", "600000");
        Robolectric.buildService(StockCodeUpdateService.class).create();
        // Gives a wrongly sent second request time to restore the deleted row before the check.
        Await.idle(1000);
        assertNull(db.querySensitive("600000", "SH"));
        assertTrue(db.fuzzyQuery("平安").size() > 0);
    }

    @Test
    public void codeTableUpdateStopsOnAnErrorAndRequestsAgainOnTheNextStart() throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        QuotationConfigUtils.loadQuotationConfig(app);
        PreferencesUtil.putString(app, "lastUpdateTime", "");
        // Loopback port 1 makes the update request fail. The finally block points the addresses
        // back at the server even if the wait times out.
        System.setProperty("HQ_URL_HTTP", "http://127.0.0.1:1/HQ_URL_HTTP");
        try {
            final StockCodeUpdateService failing = Robolectric.buildService(StockCodeUpdateService.class).create().get();
            Await.until(new Await.Condition() {
                @Override
                public boolean met() {
                    // On an error the service stops itself rather than retrying.
                    return shadowOf(failing).isStoppedBySelf();
                }
            });
        } finally {
            server.pointAddresses();
        }
        // 出错后不再立即重发：服务器恢复后也不会自行更新
        Await.idle(500);
        // The failed run recorded no day, so the next start will request again.
        assertEquals("", PreferencesUtil.getString(app, "lastUpdateTime"));

        // A fresh start against the restored server succeeds and records today.
        Robolectric.buildService(StockCodeUpdateService.class).create();
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Await.until(new Await.Condition() {
            @Override
            public boolean met() {
                return today.equals(PreferencesUtil.getString(app, "lastUpdateTime"));
            }
        });
    }
}
