/*
 * Wires the members of a PictureActivity with a cached PicturePresenter, the SocketManager and
 * SharedPreferences. initialize builds the DoubleCheck-wrapped presenter provider first, because
 * the activity injector takes it together with the app component's providers; inject fills the
 * activity and returns it.
 */
package com.velralix.android.alter;

import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.ui.activity.PictureActivityMembersInjector;
import com.velralix.android.alter.ui.component.PictureActivityInjector;
import com.velralix.android.alter.ui.module.PicturePresenterFactory;
import com.velralix.android.alter.ui.module.PicturePresenterModule;
import com.velralix.android.alter.ui.presenter.PicturePresenter;

import dagger.internal.DoubleCheck;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

final class PictureActivityComponentImpl implements PictureActivityInjector {
    private Provider<PicturePresenter> presenterProvider;
    final DaggerAppComponent appComponent;
    private final PicturePresenterModule module;
    private MembersInjector<PictureActivity> injector;

    PictureActivityComponentImpl(DaggerAppComponent appComponent, PicturePresenterModule module) {
        this.appComponent = appComponent;
        if (module == null) {
            throw new NullPointerException();
        }
        this.module = module;
        initialize();
    }

    private void initialize() {
        // One PicturePresenter per instance of this class, created on first get.
        this.presenterProvider = DoubleCheck.provider(PicturePresenterFactory.create(module));

        // The order here is API client and then preferences, the reverse of MainActivity's; the
        // distinct provider types keep a mismatch from compiling.
        this.injector = PictureActivityMembersInjector
                .create(MembersInjectors.noOp(),
                        presenterProvider,
                        appComponent.apiClientProvider,
                        appComponent.sharedPreferencesProvider);
    }

    @Override
    public PictureActivity inject(PictureActivity activity) {
        // Returns the argument itself after injection.
        injector.injectMembers(activity);
        return activity;
    }
}
