/*
 * Dagger members injector for AllTransformationsFragment. It first runs the SafeUiFragment
 * injector, then fills the API and presenter fields from their providers. The providers are
 * queried on every injectMembers call, so each injection gets whatever instance they yield at that
 * moment.
 */
package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.api.SocketManager;
import com.velralix.android.alter.ui.presenter.SettingsPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AllTransformationsFragment_MembersInjector implements MembersInjector<AllTransformationsFragment> {
  private final MembersInjector<SafeUiFragment> fragmentInjector;

  private final Provider<SocketManager> apiProvider;

  private final Provider<SettingsPresenter> presenterProvider;

  public AllTransformationsFragment_MembersInjector(
      MembersInjector<SafeUiFragment> fragmentInjector,
      Provider<SocketManager> apiProvider,
      Provider<SettingsPresenter> presenterProvider) {  assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;  assert apiProvider != null;
    this.apiProvider = apiProvider;  assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(AllTransformationsFragment instance) {
    // A null instance fails with an explicit NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members go first, so inherited fields are set before the fragment's own fields.
    fragmentInjector.injectMembers(instance);
    instance.transformationsApi = apiProvider.get();
    instance.transformationsPresenter = presenterProvider.get();
  }

  public static MembersInjector<AllTransformationsFragment> create(
      MembersInjector<SafeUiFragment> fragmentInjector,
      Provider<SocketManager> apiProvider,
      Provider<SettingsPresenter> presenterProvider) {
    return new AllTransformationsFragment_MembersInjector(fragmentInjector, apiProvider, presenterProvider);
  }
}
