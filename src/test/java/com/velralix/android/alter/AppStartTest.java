/*
 * Checks start-up under Robolectric. The first MainActivity runs in AlterApp, shows the camera
 * fragment, and holds the same user id, longer than one character, in default shared preferences
 * and in AppConstants.userId. A second start after that static field is cleared must bring back
 * the same id.
 */
package com.velralix.android.alter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsWithCameraScreenAndKeepsTheFirstUserId() throws Exception {
        AlterTestSupport.server();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AlterApp);
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag(AppConstants.cameraFragmentTag));
        String userId = PreferenceManager.getDefaultSharedPreferences(first).getString("user_unique_id", "");
        assertTrue(userId.length() > 1);
        assertEquals(userId, AppConstants.userId);

        // The static field is cleared so the second activity cannot reuse the in-memory value; the
        // test expects the stored preference to be read back.
        AppConstants.userId = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(userId, AppConstants.userId);
    }
}
