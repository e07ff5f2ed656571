/*
 * Dagger members injector for SafeUiFragment. It runs the Fragment injector, then sets uiHandler
 * from its provider. runWhenReady posts to uiHandler, so injection must finish before any task is
 * deferred.
 */
package com.velralix.android.alter.ui.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SafeUiFragment_MembersInjector implements MembersInjector<SafeUiFragment> {
  private final MembersInjector<Fragment> fragmentInjector;
  
  private final Provider<Handler> handlerProvider;

  public SafeUiFragment_MembersInjector(
      MembersInjector<Fragment> fragmentInjector,
      Provider<Handler> handlerProvider) {  assert fragmentInjector != null;
    this.fragmentInjector = fragmentInjector;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public void injectMembers(SafeUiFragment instance) {
    // A null instance fails fast with a NullPointerException, and nothing is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragmentInjector.injectMembers(instance);
    // The provider is asked on every injection, so each fragment gets whatever Handler it returns.
    instance.uiHandler = handlerProvider.get();
  }

  public static MembersInjector<SafeUiFragment> create(
      MembersInjector<Fragment> fragmentInjector, Provider<Handler> handlerProvider) {
    return new SafeUiFragment_MembersInjector(fragmentInjector, handlerProvider);
  }
}
