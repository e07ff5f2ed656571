/*
 * Adapts ActivityModule to the Factory interface. Each get() asks the module for a HomePresenter
 * and rejects a null result.
 */
package com.velralix.android.alter.ui.activity;

import com.velralix.android.alter.ui.presenter.HomePresenter;

import dagger.internal.Factory;

public final class ActivityModuleProvideFactory implements Factory<HomePresenter>  {
  private final ActivityModule module;

  public ActivityModuleProvideFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HomePresenter get() {
    HomePresenter provided = module.provideNotificationImagePresenter();
    // A null from the module fails here with a NullPointerException, not later as an empty
    // injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<HomePresenter> create(ActivityModule module) {
    return new ActivityModuleProvideFactory(module);
  }
}
