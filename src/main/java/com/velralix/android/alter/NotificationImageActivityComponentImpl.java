/*
 * Wires the members of a NotificationImageActivity with a HomePresenter provider built from the
 * ActivityModule. The constructor checks the module, initialize builds the provider and then the
 * activity injector, and inject forwards each activity to it.
 */
package com.velralix.android.alter;

import com.velralix.android.alter.ui.activity.ActivityModule;
import com.velralix.android.alter.ui.activity.ActivityModuleProvideFactory;
import com.velralix.android.alter.ui.activity.NotificationImageActivity;
import com.velralix.android.alter.ui.activity.NotificationImageActivityInjector;
import com.velralix.android.alter.ui.activity.NotificationImageActivityMembersInjector;
import com.velralix.android.alter.ui.presenter.HomePresenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

final class NotificationImageActivityComponentImpl implements NotificationImageActivityInjector {
    private Provider<HomePresenter> presenterProvider;
    private final ActivityModule module;
    final DaggerAppComponent appComponent;
    private MembersInjector<NotificationImageActivity> injector;

    NotificationImageActivityComponentImpl(DaggerAppComponent appComponent, ActivityModule module) {
        this.appComponent = appComponent;
        // Fails early so ActivityModuleProvideFactory never receives a null module.
        if (module == null) {
            throw new NullPointerException();
        }
        this.module = module;
        initialize();
    }

    private void initialize() {
        // Unlike the other activity presenters, this one is not DoubleCheck-wrapped, so nothing
        // caches the presenter between gets.
        this.presenterProvider = ActivityModuleProvideFactory
                .create(module);

        // The no-op injector leaves supertype members alone; only the presenter comes from this
        // component.
        this.injector = NotificationImageActivityMembersInjector
                .create(MembersInjectors.noOp(), presenterProvider);
    }

    @Override
    public void inject(NotificationImageActivity activity) {
        // Nothing is returned, unlike MainActivity and PictureActivity.
        injector.injectMembers(activity);
    }
}
