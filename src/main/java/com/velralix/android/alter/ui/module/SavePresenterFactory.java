package com.velralix.android.alter.ui.module;

import com.velralix.android.alter.ui.presenter.SavePresenter;

/**
 * Supplies SavePresenter from its module, rejecting null results.
 */
public final class SavePresenterFactory implements a.a.a_2 {
    private final SavePresenterModule module;

    public SavePresenterFactory(SavePresenterModule module) {
        // Checked only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public Object b() {
        return provideSavePresenter();
    }

    public SavePresenter provideSavePresenter() {
        SavePresenter result = module.provideSavePresenter();
        if (result == null) {
            // A null from the module is an error rather than a value.
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static a.a.a_2<SavePresenter> create(SavePresenterModule module) {
        return new SavePresenterFactory(module);
    }
}
