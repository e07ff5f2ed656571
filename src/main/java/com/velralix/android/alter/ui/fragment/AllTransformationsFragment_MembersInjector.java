package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.api.SocketManager;
import com.velralix.android.alter.ui.presenter.SettingsPresenter;

/**
 * Fills the transformations fragment: base-class members first, then the socket API and presenter.
 */
public final class AllTransformationsFragment_MembersInjector implements a.a_2<AllTransformationsFragment> {
  private final a.a_2<SafeUiFragment> fragmentInjector;

  private final b.a.a_2<SocketManager> apiProvider;

  private final b.a.a_2<SettingsPresenter> presenterProvider;

  public AllTransformationsFragment_MembersInjector(
      a.a_2<SafeUiFragment> fragmentInjector,
      b.a.a_2<SocketManager> apiProvider,
      b.a.a_2<SettingsPresenter> presenterProvider) {  assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;  assert apiProvider != null;
    this.apiProvider = apiProvider;  assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void a(AllTransformationsFragment instance) {
    // Injecting into null fails fast, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector runs first, so inherited fields such as the UI handler are set before the
    // subclass fields.
    fragmentInjector.a(instance);
    instance.transformationsApi = apiProvider.b();
    instance.transformationsPresenter = presenterProvider.b();
  }

  public static a.a_2<AllTransformationsFragment> create(
      a.a_2<SafeUiFragment> fragmentInjector,
      b.a.a_2<SocketManager> apiProvider,
      b.a.a_2<SettingsPresenter> presenterProvider) {
    return new AllTransformationsFragment_MembersInjector(fragmentInjector, apiProvider, presenterProvider);
  }
}
