/*
 * Adapts AppModule.provideHandler to the Factory interface so a provider can create main-looper
 * Handlers and reject null.
 */
package com.velralix.android.alter;

import android.os.Handler;

import dagger.internal.Factory;

public final class HandlerFactory implements Factory<Handler> {
    private final AppModule module;

    public HandlerFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Handler get() {
        // Each get creates a new Handler; only the DoubleCheck wrapper in DaggerAppComponent makes
        // it a single shared one.
        Handler handler = module.provideHandler();

        // A null Handler is refused here instead of reaching injected fields.
        if (handler == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return handler;
    }

    public static Factory<Handler> create(AppModule module) {
        return new HandlerFactory(module);
    }
}
