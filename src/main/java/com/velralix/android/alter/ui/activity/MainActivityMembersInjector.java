/*
 * Fills a MainActivity's injected fields. The BaseActivity injector runs first. Then a
 * CameraPresenter, SharedPreferences and SocketManager are each taken from their Provider and
 * assigned. The providers are fixed at construction, and create is a static shortcut to the
 * constructor with the same argument order.
 */
package com.velralix.android.alter.ui.activity;

import android.content.SharedPreferences;

import com.velralix.android.alter.api.SocketManager;
import com.velralix.android.alter.ui.presenter.CameraPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity>  {
  private final MembersInjector<BaseActivity> baseInjector;
  private final Provider<CameraPresenter> presenterProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<SocketManager> apiServiceProvider;

  public MainActivityMembersInjector(
      MembersInjector<BaseActivity> baseInjector,
      Provider<CameraPresenter> presenterProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SocketManager> apiServiceProvider) {
    // These null checks are Java asserts, so they run only when assertions are enabled; otherwise
    // a null provider is stored as given.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null target fails at once, before the base injector or any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields are injected before MainActivity's own, so the inherited part is complete when
    // the subclass fields are set.
    baseInjector.injectMembers(instance);
    // Each injection calls get() again; whether instances are shared between injections depends on
    // the providers passed in.
    instance.presenter = presenterProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.apiClient = apiServiceProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<BaseActivity> baseInjector,
      Provider<CameraPresenter> presenterProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<SocketManager> apiServiceProvider) {
    return new MainActivityMembersInjector(
        baseInjector, presenterProvider, preferencesProvider, apiServiceProvider);
  }
}
