/*
 * Checks that QuotationConfigUtils reads fragment and module entries from a host's
 * xml/quotation_configuration, and builds theme plans whose drawable ids resolve to themed
 * resources. hostContext wraps the application so the host test xml reaches the parser. The After
 * hook empties the static entry lists and theme state, because statics outlive a single test.
 */
package com.jalvirex.aqf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.jalvirex.aqf.bean.FragmentConfig;
import com.jalvirex.aqf.bean.ThemePlan;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** J3 fragment/module configuration (the host's entries), J5 theme plans. */
@RunWith(RobolectricTestRunner.class)
public class QuotationConfigTest {

    /** Fragment classes a host names in its configuration. */
    public static class HSFragment {
    }

    public static class IndexFragment {
    }

    public static class PlateFragment {
    }

    @After
    public void reset() throws Exception {
        // 配置是静态的：清掉宿主的 fragment 条目和主题，别的测试类看到的仍是库自己的配置
        for (String name : new String[] {"mModuleFragmentsList", "mFragmentsList"}) {
            // Both lists are private, so reflection reaches them; they are cleared in place since
            // the static fields keep the same list objects.
            java.lang.reflect.Field field = QuotationConfigUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List) field.get(null)).clear();
        }
        // Resetting the plans and index makes getCurrentTheme start out null, as the theme test
        // expects.
        QuotationConfigUtils.sThemePlans.clear();
        QuotationConfigUtils.sCurThemeIndex = 0;
    }

    /** The host's context: its xml/quotation_configuration is test resource host_quotation_configuration.xml. */
    private static Context hostContext() {
        final Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // This subclass shares the application's assets and overrides only getXml, so any xml id
        // yields a new parser over the test resource.
        final Resources hostRes = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    final XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(QuotationConfigTest.class.getResourceAsStream("/host_quotation_configuration.xml"), "UTF-8");
                    // XmlResourceParser is an interface, so a proxy forwards each call by name to
                    // the same method on the pull parser. close is answered with null because
                    // XmlPullParser has no close method.
                    return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                            new Class[] {XmlResourceParser.class}, new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                                    return "close".equals(m.getName()) ? null
                                            : XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(parser, args);
                                }
                            });
                } catch (Exception e) {
                    // Failures become unchecked because getXml cannot declare checked exceptions.
                    throw new IllegalStateException(e);
                }
            }
        };
        // Only getResources is replaced; every other call goes to the application.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return hostRes;
            }
        };
    }

    @Test
    public void fragmentAndModuleEntriesComeFromTheHostConfiguration() {
        Context host = hostContext();
        // HSFragment is a module fragment, so its config carries a modules list and it is the only
        // class getModuleFragmentList returns.
        FragmentConfig hs = QuotationConfigUtils.getFragmentConfig(host, HSFragment.class);
        assertEquals(Arrays.asList("ZS_LIST_TYPE", "LEADER_UP_PLATE_LIST_TYPE"), hs.getModulesList());
        assertEquals(hs.getModulesList(), QuotationConfigUtils.getModuleList(host, HSFragment.class));
        assertEquals(Arrays.<Class>asList(HSFragment.class), QuotationConfigUtils.getModuleFragmentList(host));
        // 普通 fragment 没有模块；getModuleList 只查 moduleFragment
        assertEquals(IndexFragment.class, QuotationConfigUtils.getFragmentConfig(host, IndexFragment.class).getFragmentClz());
        assertNull(QuotationConfigUtils.getModuleList(host, IndexFragment.class));
        // A class absent from the host xml gets null rather than an empty config.
        assertNull(QuotationConfigUtils.getFragmentConfig(host, QuotationConfigTest.class));
        // 加载不了的类结束解析：其后的条目不再列出，之前读到的设置项保留
        assertEquals(Arrays.<Class>asList(IndexFragment.class), QuotationConfigUtils.getFragmentList(host));
        // PlateFragment gets null from getFragmentConfig too, while IndexFragment above still
        // resolves.
        assertNull(QuotationConfigUtils.getFragmentConfig(host, PlateFragment.class));
    }

    @Test
    public void themePlansResolveTheirPlaceholderDrawables() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // reset left sThemePlans empty, so there is no current plan before initThemePlan.
        assertNull(QuotationConfigUtils.getCurrentTheme());
        QuotationConfigUtils.initThemePlan(context);
        String[] names = {"blue", "red"};
        for (int i = 0; i < names.length; i++) {
            // Index 0 must be the blue plan and 1 the red one; their names are checked with the
            // _theme suffix.
            QuotationConfigUtils.sCurThemeIndex = i;
            ThemePlan plan = QuotationConfigUtils.getCurrentTheme();
            assertEquals(names[i] + "_theme", plan.getThemePlanName());
            int ids = 0;
            for (Method getter : ThemePlan.class.getMethods()) {
                // Getters are found by reflection, so the total of 16 id getters fails if
                // ThemePlan gains or loses one. Each id must be non-zero, named with the plan's
                // theme_ prefix and load as a drawable.
                if (getter.getName().startsWith("get") && getter.getName().endsWith("ResourcesId")) {
                    int id = (Integer) getter.invoke(plan);
                    assertNotEquals(getter.getName(), 0, id);
                    assertTrue(context.getResources().getResourceEntryName(id).startsWith("theme_" + names[i] + "_"));
                    assertNotNull(context.getDrawable(id));
                    ids++;
                }
            }
            assertEquals(16, ids);
        }
        // Index 2 is past the two plans, so getCurrentTheme returns null instead of throwing.
        QuotationConfigUtils.sCurThemeIndex = 2;
        assertNull(QuotationConfigUtils.getCurrentTheme());
    }
}
