/*
 * Declares one method that injects dependencies into a main activity and returns an activity.
 */
package com.velralix.android.alter.ui.component;

import com.velralix.android.alter.ui.activity.MainActivity;

public interface MainActivityInjector {
    MainActivity inject(MainActivity mainActivity);
}
