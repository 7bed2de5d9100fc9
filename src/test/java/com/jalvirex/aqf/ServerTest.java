/*
 * Starts one QuotationServer per test class before its tests run and stops it after they finish,
 * so subclasses share it through the static field. activity() gives services a fully set-up host
 * activity under Robolectric.
 */
package com.jalvirex.aqf;

import com.android.thinkive.framework.compatible.TKFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        // setup() takes the activity through its create, start and resume steps, so services built
        // on it get a live host.
        return Robolectric.buildActivity(TKFragmentActivity.class).setup().get();
    }
}
