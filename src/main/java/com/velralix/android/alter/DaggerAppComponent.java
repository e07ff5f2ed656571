/*
 * Root component implementation: the constructor takes the builder's AppModule and wraps three
 * AppModule factories in DoubleCheck. As a result, SharedPreferences, SocketManager and Handler
 * are each created at most once, on first get, and shared from then on. Each plus overload builds
 * a new subcomponent and passes this, and the subcomponents read the package-private provider
 * fields directly. Those fields must therefore be set before any plus call, which the constructor
 * guarantees by running initialize.
 */
package com.velralix.android.alter;

import android.content.SharedPreferences;
import android.os.Handler;

import com.velralix.android.alter.api.SocketManager;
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

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Package-private so subcomponent classes in this package can pass these providers to their
     * injectors; each is assigned once in initialize.
     */
    Provider<SharedPreferences> sharedPreferencesProvider;
    Provider<SocketManager> apiClientProvider;
    Provider<Handler> handlerProvider;

    DaggerAppComponent(AppComponentBuilder builder) {
        // Only checked when assertions are on; a null builder otherwise fails on the first
        // builder.appModule access.
        assert builder != null;
        initialize(builder);
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    private void initialize(final AppComponentBuilder builder) {
        // DoubleCheck defers creation until the first get, so building the component creates none
        // of the three objects.
        this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule));

        this.apiClientProvider = DoubleCheck.provider(ApiClientFactory.create(builder.appModule));

        this.handlerProvider = DoubleCheck.provider(HandlerFactory.create(builder.appModule));
    }

    @Override
    public MainActivityInjector plus(CameraPresenterModule module) {
        // Each call makes a fresh subcomponent; a null module makes its constructor throw
        // NullPointerException.
        return new MainActivityComponentImpl(this, module);
    }

    @Override
    public CameraFragmentInjector plus(SavePresenterModule module) {
        return new CameraFragmentComponentImpl(this, module);
    }

    @Override
    public PictureActivityInjector plus(PicturePresenterModule module) {
        return new PictureActivityComponentImpl(this, module);
    }

    @Override
    public InstagramFragmentInjector plus(InstagramModule module) {
        return new InstagramFragmentComponentImpl(this, module);
    }

    @Override
    public AllTransformationsInjector plus(FragmentModule module) {
        return new AllTransformationsFragmentComponentImpl(this, module);
    }

    @Override
    public NotificationImageActivityInjector plus(ActivityModule module) {
        return new NotificationImageActivityComponentImpl(this, module);
    }
}
