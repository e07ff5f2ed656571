/*
 * Dagger factory that builds a SettingsPresenter from FragmentModule on each request and rejects
 * null.
 */
package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.ui.presenter.SettingsPresenter;

import dagger.internal.Factory;

public final class TransformPresenterProvider implements Factory {
  private final FragmentModule module;

  public TransformPresenterProvider(FragmentModule module) {  assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    // get goes through provide, so the null check covers both entry points.
    return provide();
  }

  public SettingsPresenter provide() {
    SettingsPresenter presenter = module.createPresenter();
    // A null from createPresenter throws here instead of reaching a fragment's field.
    if (presenter == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return presenter;
  }

  public static Factory<SettingsPresenter> create(FragmentModule module) {
    return new TransformPresenterProvider(module);
  }
}
