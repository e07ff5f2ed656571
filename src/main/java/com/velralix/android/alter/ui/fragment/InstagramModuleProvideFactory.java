/*
 * Turns InstagramModule into a Factory. Each get call asks the module for an AboutPresenter and
 * throws instead of returning null.
 */
package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.ui.presenter.AboutPresenter;

import dagger.internal.Factory;

public final class InstagramModuleProvideFactory implements Factory<AboutPresenter> {
  private final InstagramModule module;

  public InstagramModuleProvideFactory(InstagramModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AboutPresenter get() {  
    AboutPresenter result = module.provideInstagramPresenter();
    // The module builds its presenter with new, but the class is not final. This check therefore
    // catches a subclass override of provideInstagramPresenter that returns null.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Static factory that exposes the instance only through the Factory type.
   */
  public static Factory<AboutPresenter> create(InstagramModule module) {  
      return new InstagramModuleProvideFactory(module);
  }
}
