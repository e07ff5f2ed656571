/*
 * Checks that TransparentActivity is already finishing once setup has taken it through create,
 * start and resume.
 */
package com.velralix.android.alter.ui.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    @Test
    public void finishesAsSoonAsItOpens() {
        assertTrue(Robolectric.buildActivity(TransparentActivity.class).setup().get().isFinishing());
    }
}
