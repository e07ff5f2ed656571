/*
 * Tests MainActivity's server lookup against the shared test photo server. A normal reply sets
 * MainActivity.changedUrl to the server's base URL and leads to an "event ErrorCodes" line in the
 * server log. A lookup answered with status 500 sets changedUrl to AppConstants.connectErrorKey
 * instead.
 */
package com.velralix.android.alter;

import static org.junit.Assert.assertEquals;

import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoserver.PhotoServer;

@RunWith(RobolectricTestRunner.class)
public class ServerLookupTest {

    @Test
    public void mainActivityLooksUpTheServerAndConnectsItsSocket() throws Exception {
        PhotoServer server = AlterTestSupport.server();
        MainActivity.changedUrl = "";
        // The server and its log are shared with earlier tests, so only lines logged after this
        // index count.
        int logged = PhotoServer.LOG.size();
        Robolectric.buildActivity(MainActivity.class).setup();

        AlterTestSupport.waitFor("the lookup", () -> !MainActivity.changedUrl.isEmpty());
        assertEquals(server.baseUrl(), MainActivity.changedUrl);
        AlterTestSupport.waitFor("the ErrorCodes request", () -> PhotoServer.LOG.subList(logged, PhotoServer.LOG.size())
                .stream().anyMatch(line -> line.startsWith("event ErrorCodes")));
    }

    @Test
    public void lookupAnsweredWithAnErrorStatusMarksTheConnectError() throws Exception {
        PhotoServer server = AlterTestSupport.server();
        server.setLookupStatus(500);
        // The finally block puts status 200 back so that a failed assertion does not leave later
        // tests with a failing lookup.
        try {
            MainActivity.changedUrl = "";
            Robolectric.buildActivity(MainActivity.class).setup();
            AlterTestSupport.waitFor("the lookup", () -> !MainActivity.changedUrl.isEmpty());
            assertEquals(AppConstants.connectErrorKey, MainActivity.changedUrl);
        } finally {
            server.setLookupStatus(200);
        }
    }
}
