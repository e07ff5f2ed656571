/*
 * Robolectric tests for AboutActivity: the version text, the web-page and close buttons, and a tap
 * sequence that toggles a boolean stored under AppConstants.aboutTaskKey and shows a toast. Each
 * click goes through tap, which idles the main looper so that posted work has run before the next
 * tap or check. reset removes the stored key after each test.
 */
package com.velralix.android.alter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.velralix.android.alter.R;
import com.velralix.android.alter.util.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void reset() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove(AppConstants.aboutTaskKey).commit();
    }

    /**
     * The varargs let one call tap a whole sequence in order.
     */
    static void tap(AboutActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean secretMode(AboutActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(AppConstants.aboutTaskKey, false);
    }

    @Test
    public void showsVersionOpensWebPageAndCloses() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        TextView version = (TextView) activity.findViewById(R.id.version_code_text);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("Version 1.0", version.getText().toString());

        tap(activity, R.id.open_web_page);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http", browser.getData().getScheme());

        tap(activity, R.id.close_about_activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starsLogoStarsTogglesTheStoredSecretModeAndOtherTapsDoNothing() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // None of these nine taps has stars, logo, stars in a row, because the other views break
        // each attempt. The last stars and logo here, plus the next stars tap, complete that
        // sequence.
        tap(activity, R.id.stars_id, R.id.white_logo_id, R.id.about_title_text_id, R.id.stars_id,
                R.id.logo_as_text, R.id.white_logo_id, R.id.stars_id, R.id.stars_id, R.id.white_logo_id);
        assertFalse(secretMode(activity));
        assertNull(ShadowToast.getLatestToast());

        tap(activity, R.id.stars_id);
        assertTrue(secretMode(activity));
        assertEquals("God mode is on", ShadowToast.getTextOfLatestToast());

        // A fresh activity reads the stored true value, so the same three taps turn the mode off.
        // This shows the flag lives in preferences, not in the activity.
        AboutActivity again = Robolectric.setupActivity(AboutActivity.class);
        tap(again, R.id.stars_id, R.id.white_logo_id, R.id.stars_id);
        assertFalse(secretMode(again));
        assertEquals("God mode is off", ShadowToast.getTextOfLatestToast());
    }
}
