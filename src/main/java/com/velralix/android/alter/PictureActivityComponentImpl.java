package com.velralix.android.alter;

import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.ui.activity.PictureActivityMembersInjector;
import com.velralix.android.alter.ui.component.PictureActivityInjector;
import com.velralix.android.alter.ui.module.PicturePresenterFactory;
import com.velralix.android.alter.ui.module.PicturePresenterModule;
import com.velralix.android.alter.ui.presenter.PicturePresenter;

/**
 * Injector for PictureActivity. It combines the picture presenter with the shared api client and
 * preferences providers.
 */
final class PictureActivityComponentImpl implements PictureActivityInjector {
    private b.a.a_2<PicturePresenter> presenterProvider;
    final DaggerAppComponent appComponent;
    private final PicturePresenterModule module;
    private a.a_2<PictureActivity> injector;

    PictureActivityComponentImpl(DaggerAppComponent appComponent, PicturePresenterModule module) {
        this.appComponent = appComponent;
        // The module is checked for null before initialize builds the presenter factory from it.
        if (module == null) {
            throw new NullPointerException();
        }
        this.module = module;
        initialize();
    }

    /**
     * The presenter provider is created before the injector, which takes it as an argument along
     * with two app-level providers.
     */
    private void initialize() {
        this.presenterProvider = a.a.d_2
                .a(PicturePresenterFactory.create(module));

        this.injector = PictureActivityMembersInjector
                .create(a.a.b_2.a(),
                        presenterProvider,
                        appComponent.apiClientProvider,
                        appComponent.sharedPreferencesProvider);
    }

    @Override
    public PictureActivity inject(PictureActivity activity) {
        injector.a(activity);
        return activity;
    }
}
