/*
 * Root graph contract: each plus overload takes a screen-specific module and returns an injector
 * for one activity or fragment type. The overload is chosen by the module's static type, so every
 * module class maps to exactly one injector. The implementation creates a new injector on each
 * call, and every injector reads the app-level providers (Handler, SharedPreferences,
 * SocketManager) that its parent holds.
 */
package com.velralix.android.alter;

import com.velralix.android.alter.ui.activity.ActivityModule;
import com.velralix.android.alter.ui.activity.NotificationImageActivityInjector;
import com.velralix.android.alter.ui.component.CameraFragmentInjector;
import com.velralix.android.alter.ui.component.MainActivityInjector;
import com.velralix.android.alter.ui.component.PictureActivityInjector;
import com.velralix.android.alter.ui.module.CameraPresenterModule;
import com.velralix.android.alter.ui.module.PicturePresenterModule;
import com.velralix.android.alter.ui.module.SavePresenterModule;
import com.velralix.android.alter.ui.fragment.AllTransformationsInjector;
import com.velralix.android.alter.ui.fragment.FragmentModule;
import com.velralix.android.alter.ui.fragment.InstagramFragmentInjector;
import com.velralix.android.alter.ui.fragment.InstagramModule;

public interface AppComponent {

    /**
     * Calling plus twice with modules of the same type yields two independent injectors, so any
     * presenter caching they do is per injector, not app-wide.
     */
    MainActivityInjector plus(CameraPresenterModule module);

    CameraFragmentInjector plus(SavePresenterModule module);

    PictureActivityInjector plus(PicturePresenterModule module);

    InstagramFragmentInjector plus(InstagramModule module);

    AllTransformationsInjector plus(FragmentModule module);

    NotificationImageActivityInjector plus(ActivityModule module);
}
