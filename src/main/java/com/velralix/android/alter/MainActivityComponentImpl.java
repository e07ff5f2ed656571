package com.velralix.android.alter;

import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.activity.MainActivityMembersInjector;
import com.velralix.android.alter.ui.component.MainActivityInjector;
import com.velralix.android.alter.ui.module.CameraPresenterFactory;
import com.velralix.android.alter.ui.module.CameraPresenterModule;
import com.velralix.android.alter.ui.presenter.CameraPresenter;

/**
 * Injector for MainActivity. It supplies the camera presenter together with the app-wide
 * preferences and api client.
 */
final class MainActivityComponentImpl implements MainActivityInjector {
    private b.a.a_2<CameraPresenter> viewModelProvider;
    private final CameraPresenterModule module;
    final DaggerAppComponent appComponent;
    private a.a_2<MainActivity> injector;

    MainActivityComponentImpl(DaggerAppComponent appComponent, CameraPresenterModule module) {
        this.appComponent = appComponent;
        // The module is checked before initialize uses it to build the presenter factory.
        if (module == null) {
            throw new NullPointerException();
        }
        this.module = module;
        initialize();
    }

    /**
     * The presenter provider must exist before the activity injector is created, since the
     * injector takes it as an argument.
     */
    private void initialize() {
        this.viewModelProvider = a.a.d_2
                .a(CameraPresenterFactory.create(module));

        this.injector = MainActivityMembersInjector
                .create(a.a.b_2.a(),
                        viewModelProvider,
                        appComponent.sharedPreferencesProvider,
                        appComponent.apiClientProvider);
    }

    @Override
    public MainActivity inject(MainActivity activity) {
        injector.a(activity);
        return activity;
    }
}
