/*
 * Fills a PictureActivity's injected fields. The BaseActivity injector runs first. Then a
 * PicturePresenter, SocketManager and SharedPreferences are each taken from their Provider and
 * assigned.
 */
package com.velralix.android.alter.ui.activity;

import android.content.SharedPreferences;

import com.velralix.android.alter.api.SocketManager;
import com.velralix.android.alter.ui.presenter.PicturePresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PictureActivityMembersInjector implements MembersInjector<PictureActivity>  {
  private final MembersInjector<BaseActivity> baseInjector;
  private final Provider<PicturePresenter> presenterProvider;
  private final Provider<SocketManager> apiServiceProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * The argument order is presenter, SocketManager, SharedPreferences. This differs from
   * MainActivityMembersInjector, so callers must match it here and in create.
   */
  public PictureActivityMembersInjector(
      MembersInjector<BaseActivity> baseInjector,
      Provider<PicturePresenter> presenterProvider,
      Provider<SocketManager> apiServiceProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // These asserts reject null providers only when assertions are enabled.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(PictureActivity instance) {
    // A null target throws before any injection starts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are injected before PictureActivity's own.
    baseInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
    // The SocketManager provider fills the socketManager field.
    instance.socketManager = apiServiceProvider.get();
    instance.preferences = preferencesProvider.get();
  }

  public static MembersInjector<PictureActivity> create(
      MembersInjector<BaseActivity> baseInjector,
      Provider<PicturePresenter> presenterProvider,
      Provider<SocketManager> apiServiceProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new PictureActivityMembersInjector(
        baseInjector, presenterProvider, apiServiceProvider, preferencesProvider);
  }
}
