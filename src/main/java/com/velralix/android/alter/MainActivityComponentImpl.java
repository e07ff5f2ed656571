/*
 * Wires the members of a MainActivity with a CameraPresenter, SharedPreferences and the
 * SocketManager. initialize wraps the presenter factory in DoubleCheck and hands it, with the app
 * component's shared providers, to a single activity injector; inject fills the activity and
 * returns it.
 */
package com.velralix.android.alter;

import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.activity.MainActivityMembersInjector;
import com.velralix.android.alter.ui.component.MainActivityInjector;
import com.velralix.android.alter.ui.module.CameraPresenterFactory;
import com.velralix.android.alter.ui.module.CameraPresenterModule;
import com.velralix.android.alter.ui.presenter.CameraPresenter;

import dagger.internal.DoubleCheck;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

final class MainActivityComponentImpl implements MainActivityInjector {
    private Provider<CameraPresenter> cameraPresenterProvider;
    private final CameraPresenterModule module;
    final DaggerAppComponent appComponent;
    private MembersInjector<MainActivity> injector;

    MainActivityComponentImpl(DaggerAppComponent appComponent, CameraPresenterModule module) {
        this.appComponent = appComponent;
        if (module == null) {
            throw new NullPointerException();
        }
        this.module = module;
        initialize();
    }

    private void initialize() {
        // DoubleCheck caches one CameraPresenter per instance of this class; another plus call
        // yields a separate presenter.
        this.cameraPresenterProvider = DoubleCheck.provider(CameraPresenterFactory.create(module));

        // Arguments bind by position, but the provider types all differ, so a swapped pair fails
        // to compile rather than injecting the wrong object.
        this.injector = MainActivityMembersInjector
                .create(MembersInjectors.noOp(),
                        cameraPresenterProvider,
                        appComponent.sharedPreferencesProvider,
                        appComponent.apiClientProvider);
    }

    @Override
    public MainActivity inject(MainActivity activity) {
        // Returns the same activity so a caller can inject and use it in one expression.
        injector.injectMembers(activity);
        return activity;
    }
}
