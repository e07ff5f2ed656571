/*
 * Wires the members of an InstagramFragment: a SafeUiFragment base injector fed the shared
 * Handler, plus an AboutPresenter provider built from the InstagramModule. The constructor checks
 * the module, initialize builds the providers and then the fragment injector, and inject forwards
 * each fragment to that injector.
 */
package com.velralix.android.alter;

import com.velralix.android.alter.ui.fragment.InstagramFragment;
import com.velralix.android.alter.ui.fragment.InstagramFragmentInjector;
import com.velralix.android.alter.ui.fragment.InstagramFragmentMembersInjector;
import com.velralix.android.alter.ui.fragment.InstagramModule;
import com.velralix.android.alter.ui.fragment.InstagramModuleProvideFactory;
import com.velralix.android.alter.ui.fragment.SafeUiFragment;
import com.velralix.android.alter.ui.fragment.SafeUiFragment_MembersInjector;
import com.velralix.android.alter.ui.presenter.AboutPresenter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

final class InstagramFragmentComponentImpl implements InstagramFragmentInjector {
    private final InstagramModule module;
    private Provider<AboutPresenter> aboutPresenterProvider;
    final DaggerAppComponent appComponent;
    private MembersInjector<SafeUiFragment> safeUiFragmentMembersInjector;
    private MembersInjector<InstagramFragment> injector;

    InstagramFragmentComponentImpl(DaggerAppComponent appComponent, InstagramModule module) {
        this.appComponent = appComponent;
        // Rejects a null module before initialize passes it to InstagramModuleProvideFactory.
        if (module == null) {
            throw new NullPointerException();
        }
        this.module = module;
        initialize();
    }

    private void initialize() {
        // The no-op injector means no members above SafeUiFragment are filled.
        this.safeUiFragmentMembersInjector = SafeUiFragment_MembersInjector
                .create(MembersInjectors.noOp(), appComponent.handlerProvider);

        // Uncached, so each get goes through the factory, not a stored AboutPresenter.
        this.aboutPresenterProvider = InstagramModuleProvideFactory
                .create(module);

        // Built last because it takes the two injector objects created just above.
        this.injector = InstagramFragmentMembersInjector
                .create(safeUiFragmentMembersInjector, aboutPresenterProvider);
    }

    @Override
    public void inject(InstagramFragment fragment) {
        // Sets the fragment's fields in place and returns nothing.
        injector.injectMembers(fragment);
    }
}
