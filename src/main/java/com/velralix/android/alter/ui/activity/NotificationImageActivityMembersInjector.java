/*
 * Injects a NotificationImageActivity in two steps. The BaseActivity injector runs on it first,
 * and then a HomePresenter from the held Provider is assigned to its presenter field.
 */
package com.velralix.android.alter.ui.activity;

import com.velralix.android.alter.ui.presenter.HomePresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationImageActivityMembersInjector implements MembersInjector<NotificationImageActivity> {
  private final MembersInjector<BaseActivity> baseInjector;
  private final Provider<HomePresenter> presenterProvider;

  public NotificationImageActivityMembersInjector(
      MembersInjector<BaseActivity> baseInjector,
      Provider<HomePresenter> presenterProvider) {
    // Asserts check for null only when assertions are enabled.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(NotificationImageActivity instance) {
    // A null target throws before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // The presenter is fetched on each injection, after the inherited fields are set.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<NotificationImageActivity> create(
      MembersInjector<BaseActivity> baseInjector,
      Provider<HomePresenter> presenterProvider) {
    return new NotificationImageActivityMembersInjector(
        baseInjector, presenterProvider);
  }
}
