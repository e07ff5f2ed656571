package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.ui.presenter.SettingsPresenter;

/**
 * Provider that asks the module for a presenter on every call, with no caching.
 */
public final class TransformPresenterProvider implements a.a.a_2 {
  private final FragmentModule module;

  public TransformPresenterProvider(FragmentModule module) {  assert module != null;
    this.module = module;
  }

  @Override
  public Object b() {
    return provide();
  }

  public SettingsPresenter provide() {
    SettingsPresenter presenter = module.createPresenter();
    // A null presenter is rejected here, so injected fields never receive null from this provider.
    if (presenter == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return presenter;
  }

  public static a.a.a_2<SettingsPresenter> create(FragmentModule module) {
    return new TransformPresenterProvider(module);
  }
}
