package com.jalvirex.aqf;

import com.android.thinkive.framework.compatible.TKFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.QuotationServer;

/**
 * Base of the tests that talk to the stand-in quotation server: one server a test class, on a
 * free loopback port, with every address pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static QuotationServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Await.server();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A host activity to create services with. */
    protected static TKFragmentActivity activity() {
        return Robolectric.buildActivity(TKFragmentActivity.class).setup().get();
    }

    /** A field of a bean that has setters only, declared in its class or a superclass. */
    protected static Object field(Object bean, String name) throws Exception {
        for (Class<?> c = bean.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(bean);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
