package com.velralix.android.alter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import io.socket.client.IO;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import photoserver.PhotoServer;

/**
 * The stand-in photo server shared by the tests, with the app's lookup setting pointed at it, and
 * a wait that keeps the main looper running.
 */
public final class AlterTestSupport {
    private static PhotoServer server;

    public static synchronized PhotoServer server() throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port. One server is started per JVM and shared
            // by all tests.
            server = PhotoServer.start(0, new File("target/photoserver-test"));
        }
        // Set on every call, so a test that changed the property gets it back.
        System.setProperty("alter.lookupUrl", server.baseUrl());
        // Each test's app starts without the file roots and socket managers that earlier apps left.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(IO.class, "managers")).clear();
        return server;
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A twenty-second deadline, after which the loop fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Runs posted main-thread work on each pass, so the callbacks the condition waits on
            // get to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last pass, so work posted as the condition turned true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlterTestSupport() {
    }
}
