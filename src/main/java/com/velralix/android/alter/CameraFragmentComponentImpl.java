/*
 * Wires the members of a CameraFragment: a SafeUiFragment base injector fed the shared Handler,
 * plus a SavePresenter provider built from the SavePresenterModule. The constructor rejects a null
 * module before initialize builds the providers, and inject forwards each fragment to the single
 * chained injector.
 */
package com.velralix.android.alter;

import com.velralix.android.alter.ui.component.CameraFragmentInjector;
import com.velralix.android.alter.ui.module.SavePresenterFactory;
import com.velralix.android.alter.ui.module.SavePresenterModule;
import com.velralix.android.alter.ui.fragment.CameraFragment;
import com.velralix.android.alter.ui.fragment.CameraFragmentMembersInjector;
import com.velralix.android.alter.ui.fragment.SafeUiFragment;
import com.velralix.android.alter.ui.fragment.SafeUiFragment_MembersInjector;
import com.velralix.android.alter.ui.presenter.SavePresenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

final class CameraFragmentComponentImpl implements CameraFragmentInjector {
    private final SavePresenterModule module;
    final DaggerAppComponent appComponent;
    private MembersInjector<SafeUiFragment> safeUiFragmentMembersInjector;
    private Provider<SavePresenter> savePresenterProvider;
    private MembersInjector<CameraFragment> injector;

    CameraFragmentComponentImpl(DaggerAppComponent appComponent, SavePresenterModule module) {
        this.appComponent = appComponent;
        // Fails before initialize, since SavePresenterFactory.create would otherwise receive the
        // null module.
        if (module == null) {
            throw new NullPointerException();
        }
        this.module = module;
        initialize();
    }

    /**
     * safeUiFragmentMembersInjector and savePresenterProvider must be created first, because the
     * fragment injector takes both and keeps the references it was given.
     */
    private void initialize() {
        // The no-op injector covers the supertypes above SafeUiFragment; the Handler provider is
        // the app component's cached one.
        this.safeUiFragmentMembersInjector = SafeUiFragment_MembersInjector
                .create(MembersInjectors.noOp(), appComponent.handlerProvider);

        // Not wrapped in DoubleCheck, unlike the activity presenters, so each get goes straight to
        // SavePresenterFactory.
        this.savePresenterProvider = SavePresenterFactory
                .create(module);

        this.injector = CameraFragmentMembersInjector
                .create(safeUiFragmentMembersInjector, savePresenterProvider);
    }

    @Override
    public void inject(CameraFragment fragment) {
        // Fills the fragment's fields in place; a fragment injected twice receives its values
        // again from the same providers.
        injector.injectMembers(fragment);
    }
}
