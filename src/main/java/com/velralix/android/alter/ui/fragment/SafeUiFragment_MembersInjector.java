package com.velralix.android.alter.ui.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * Fills the base fragment: parent Fragment members first, then the UI handler.
 */
public final class SafeUiFragment_MembersInjector implements a.a_2<SafeUiFragment> {
  private final a.a_2<Fragment> fragmentProvider;
  
  private final b.a.a_2<Handler> handlerProvider;

  public SafeUiFragment_MembersInjector(
      a.a_2<Fragment> fragmentProvider,
      b.a.a_2<Handler> handlerProvider) {  assert fragmentProvider != null;
    this.fragmentProvider = fragmentProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public void a(SafeUiFragment instance) {
    // Injecting into null fails fast, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragmentProvider.a(instance);
    // This handler is what runWhenReady posts to; leaving it unset breaks off-thread calls.
    instance.uiHandler = handlerProvider.b();
  }

  public static a.a_2<SafeUiFragment> create(
      a.a_2<Fragment> fragmentProvider, b.a.a_2<Handler> handlerProvider) {
    return new SafeUiFragment_MembersInjector(fragmentProvider, handlerProvider);
  }
}
