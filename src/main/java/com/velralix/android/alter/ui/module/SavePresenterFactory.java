/*
 * Exposes the save presenter module as a Dagger factory; every get delegates to the module and
 * throws if it yields null.
 */
package com.velralix.android.alter.ui.module;

import com.velralix.android.alter.ui.presenter.SavePresenter;

import dagger.internal.Factory;

public final class SavePresenterFactory implements Factory {
    private final SavePresenterModule module;

    public SavePresenterFactory(SavePresenterModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Object get() {
        return provideSavePresenter();
    }

    public SavePresenter provideSavePresenter() {
        SavePresenter result = module.provideSavePresenter();
        // Enforces the non-null contract of the provider method, turning a null into an exception
        // at the point of supply.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<SavePresenter> create(SavePresenterModule module) {
        return new SavePresenterFactory(module);
    }
}
