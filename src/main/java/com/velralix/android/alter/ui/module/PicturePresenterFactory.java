/*
 * Adapts a picture presenter module to Dagger's factory interface; each get asks the module again,
 * and a null answer becomes an exception.
 */
package com.velralix.android.alter.ui.module;

import com.velralix.android.alter.ui.presenter.PicturePresenter;

import dagger.internal.Factory;

public final class PicturePresenterFactory implements Factory {
    private final PicturePresenterModule module;

    public PicturePresenterFactory(PicturePresenterModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Object get() {
        return providePicturePresenter();
    }

    public PicturePresenter providePicturePresenter() {
        PicturePresenter result = module.providePicturePresenter();
        // Fails fast on null, so callers of get never receive a missing presenter.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<PicturePresenter> create(PicturePresenterModule module) {
        return new PicturePresenterFactory(module);
    }
}
