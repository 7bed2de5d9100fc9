/*
 * Checks the static memory caches in MemoryCacheUtils. Each of the pankou, fenshi and wudang
 * caches holds a bounded number of keys and evicts the least recently used one. The three caches
 * keep separate key spaces. A value the host saved through the framework's MessageManager is read
 * back by key, and an empty string comes back for an unknown key.
 */
package com.jalvirex.aqf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.aqf.bean.DealDetailsBean;
import com.jalvirex.aqf.bean.StockDetailPanKouBean;
import com.jalvirex.aqf.bean.TimeSharingBean;
import com.jalvirex.aqf.utils.MemoryCacheUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** J55 memory caches and the app message 50041. */
@RunWith(RobolectricTestRunner.class)
public class MemoryCacheTest {

    @Test
    public void eachCacheKeepsItsTwentyMostRecentlyUsedEntries() {
        // Kept as a reference so assertSame can prove the very same list is returned, not an equal
        // one.
        ArrayList<StockDetailPanKouBean> first = new ArrayList<StockDetailPanKouBean>();
        MemoryCacheUtils.savePankouCach("lru0", first);
        // Keys lru1 to lru19 bring the cache to twenty entries, with lru0 the oldest until it is
        // read below.
        for (int i = 1; i < 20; i++) {
            MemoryCacheUtils.savePankouCach("lru" + i, new ArrayList<StockDetailPanKouBean>());
        }
        // 读过的 lru0 变成最近使用，第 21 个键挤掉的是 lru1
        assertSame(first, MemoryCacheUtils.getPankouCach("lru0"));
        MemoryCacheUtils.savePankouCach("lru20", new ArrayList<StockDetailPanKouBean>());
        assertNull(MemoryCacheUtils.getPankouCach("lru1"));
        assertSame(first, MemoryCacheUtils.getPankouCach("lru0"));

        // Saving under lru1 in the fenshi and wudang caches shows they do not share the pankou
        // cache's keys: the evicted pankou entry for lru1 stays null.
        TimeSharingBean fenshi = new TimeSharingBean();
        DealDetailsBean wudang = new DealDetailsBean();
        MemoryCacheUtils.saveFenshiCach("lru1", fenshi);
        MemoryCacheUtils.saveWudangCach("lru1", wudang);
        assertSame(fenshi, MemoryCacheUtils.getFenshiCach("lru1"));
        assertSame(wudang, MemoryCacheUtils.getWudangCach("lru1"));
        assertNull(MemoryCacheUtils.getPankouCach("lru1"));
    }

    @Test
    public void valuesTheHostSavedAreReadThroughMessage50041() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject save = new JSONObject().put("key", "phone").put("value", "13800000000");
        // The value is saved host-side with message 50040 first, so getDataToMemoryByMsg has
        // something to read.
        MessageManager.getInstance(context).sendMessage(new AppMessage(50040, save));
        assertEquals("13800000000", MemoryCacheUtils.getDataToMemoryByMsg(context, "phone"));
        // A key that was never saved yields an empty string, not null.
        assertEquals("", MemoryCacheUtils.getDataToMemoryByMsg(context, "no_such_key"));
    }
}
