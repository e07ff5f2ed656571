/*
 * Wires the members of an AllTransformationsFragment from the app component's shared providers
 * plus a presenter provider built from a FragmentModule. The constructor rejects a null module and
 * then runs initialize. That builds a base injector for SafeUiFragment members, then a
 * SettingsPresenter provider from the module, then the fragment injector, which chains the base
 * injector with the API client and presenter providers. inject hands every fragment to that one
 * injector, so all fragments served by this instance draw from the same provider objects.
 */
package com.velralix.android.alter;

import com.velralix.android.alter.ui.fragment.AllTransformationsFragment;
import com.velralix.android.alter.ui.fragment.AllTransformationsFragment_MembersInjector;
import com.velralix.android.alter.ui.fragment.AllTransformationsInjector;
import com.velralix.android.alter.ui.fragment.FragmentModule;
import com.velralix.android.alter.ui.fragment.SafeUiFragment;
import com.velralix.android.alter.ui.fragment.SafeUiFragment_MembersInjector;
import com.velralix.android.alter.ui.fragment.TransformPresenterProvider;
import com.velralix.android.alter.ui.presenter.SettingsPresenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

final class AllTransformationsFragmentComponentImpl implements AllTransformationsInjector {
    private final FragmentModule fragmentModule;
    private Provider<SettingsPresenter> settingsPresenterProvider;
    final DaggerAppComponent appComponent;
    private MembersInjector<SafeUiFragment> safeUiFragmentMembersInjector;
    private MembersInjector<AllTransformationsFragment> injector;

    AllTransformationsFragmentComponentImpl(DaggerAppComponent appComponent, FragmentModule module) {
        this.appComponent = appComponent;
        // A null module fails at once here, before initialize would hand it to the presenter
        // provider; appComponent itself is not checked.
        if (module == null) {
            throw new NullPointerException();
        }
        this.fragmentModule = module;
        initialize();
    }

    /**
     * The order matters here. safeUiFragmentMembersInjector and settingsPresenterProvider must be
     * set before the final injector is built, because it captures them when it is created and
     * would otherwise receive nulls.
     */
    private void initialize() {
        // The no-op injector stands in for the supertype, so nothing above SafeUiFragment is
        // injected; the Handler comes from the app component's DoubleCheck-wrapped provider and is
        // shared.
        this.safeUiFragmentMembersInjector = SafeUiFragment_MembersInjector
                .create(MembersInjectors.noOp(), appComponent.handlerProvider);

        this.settingsPresenterProvider = TransformPresenterProvider
                .create(fragmentModule);

        this.injector = AllTransformationsFragment_MembersInjector
                .create(safeUiFragmentMembersInjector, appComponent.apiClientProvider,
                        settingsPresenterProvider);
    }

    @Override
    public void inject(AllTransformationsFragment fragment) {
        // Fields are set on the given fragment in place; unlike the activity injectors, nothing is
        // returned.
        injector.injectMembers(fragment);
    }
}
