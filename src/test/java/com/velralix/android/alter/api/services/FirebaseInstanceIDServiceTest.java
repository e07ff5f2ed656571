/*
 * Checks that onTokenRefresh logs "Refreshed token: " followed by the shared FirebaseInstanceId's
 * current token, set here to device-7. The After method sets the token back to null so that no
 * other test sees it.
 */
package com.velralix.android.alter.api.services;

import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDServiceTest {

    @After
    public void reset() {
        FirebaseInstanceId.getInstance().setToken(null);
    }

    @Test
    public void tokenRefreshLogsTheNewToken() {
        FirebaseInstanceId.getInstance().setToken("device-7");
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Refreshed token: device-7")));
    }
}
