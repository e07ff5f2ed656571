/*
 * Fills a CameraFragment's injected fields in two steps. First the SafeUiFragment injector handles
 * the inherited members, then cameraPresenter gets a value from the SavePresenter provider. create
 * builds the injector from those two dependencies.
 */
package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.ui.presenter.SavePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CameraFragmentMembersInjector implements MembersInjector<CameraFragment> {
  private final MembersInjector<SafeUiFragment> baseInjector;
  private final Provider<SavePresenter> presenterProvider;

  public CameraFragmentMembersInjector(MembersInjector<SafeUiFragment> baseInjector, Provider<SavePresenter> presenterProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null dependency surfaces
    // later, as a NullPointerException inside injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(CameraFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base members come first, so the superclass state is in place before the subclass field
    // is assigned.
    this.baseInjector.injectMembers(fragment);
    // The provider is asked for a presenter on each injection, not when this injector is built.
    fragment.cameraPresenter = presenterProvider.get();
  }

  public static MembersInjector<CameraFragment> create(MembersInjector<SafeUiFragment> baseInjector, Provider<SavePresenter> presenterProvider) {
      return new CameraFragmentMembersInjector(baseInjector, presenterProvider);
  }
}
