/*
 * Wraps a camera presenter module as a Dagger factory, asking the module on every get and refusing
 * a null result.
 */
package com.velralix.android.alter.ui.module;

import com.velralix.android.alter.ui.presenter.CameraPresenter;

import dagger.internal.Factory;

public final class CameraPresenterFactory implements Factory {
    private final CameraPresenterModule module;

    public CameraPresenterFactory(CameraPresenterModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Object get() {
        return provideCameraPresenter();
    }

    public CameraPresenter provideCameraPresenter() {
        CameraPresenter result = module.provideCameraPresenter();
        if (result == null) {
            // A null from the module stops here with an exception rather than reaching injected
            // code.
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<CameraPresenter> create(CameraPresenterModule module) {
        return new CameraPresenterFactory(module);
    }
}
