/*
 * Injects an InstagramFragment in two steps. First the SafeUiFragment injector fills the inherited
 * members, then instagramPresenter is set from a provider of AboutPresenter. create wraps the
 * constructor and returns the result as a MembersInjector.
 */
package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.ui.presenter.AboutPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstagramFragmentMembersInjector implements MembersInjector<InstagramFragment> {
  private final MembersInjector<SafeUiFragment> baseInjector;
  private final Provider<AboutPresenter> presenterProvider;

  public InstagramFragmentMembersInjector(MembersInjector<SafeUiFragment> baseInjector, Provider<AboutPresenter> presenterProvider) {  
    // These asserts are checked only when assertions are enabled. With them off, a null dependency
    // fails later inside injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(InstagramFragment fragment) {  
    // A null fragment is rejected before any injection, so neither the base injector nor the
    // provider is called.
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are filled first, so the subclass field is assigned on top of a fully
    // injected base.
    this.baseInjector.injectMembers(fragment);
    // The instagramPresenter field receives the AboutPresenter, so that field's type must accept
    // it.
    fragment.instagramPresenter = presenterProvider.get();
  }

  public static MembersInjector<InstagramFragment> create(MembersInjector<SafeUiFragment> baseInjector, Provider<AboutPresenter> presenterProvider) {  
      return new InstagramFragmentMembersInjector(baseInjector, presenterProvider);
  }
}
