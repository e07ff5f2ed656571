/*
 * Declares one method that injects dependencies into a picture activity and returns an activity.
 */
package com.velralix.android.alter.ui.component;

import com.velralix.android.alter.ui.activity.PictureActivity;

public interface PictureActivityInjector {
    PictureActivity inject(PictureActivity pictureActivity);
}
