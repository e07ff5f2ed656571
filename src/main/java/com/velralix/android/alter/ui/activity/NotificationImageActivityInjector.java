/*
 * Contract for injecting dependencies into a NotificationImageActivity.
 */
package com.velralix.android.alter.ui.activity;

public interface NotificationImageActivityInjector {
    void inject(NotificationImageActivity notificationImageActivity);
}
