/*
 * Adapts AppModule.provideApiClient to the Factory interface, so a provider can create
 * SocketManager instances on demand and reject null results.
 */
package com.velralix.android.alter;

import com.velralix.android.alter.api.SocketManager;

import dagger.internal.Factory;

public final class ApiClientFactory implements Factory<SocketManager> {
    private final AppModule module;

    public ApiClientFactory(AppModule module) {
        // The assert only fires when assertions are enabled; otherwise a null module surfaces as a
        // NullPointerException in get.
        assert module != null;
        this.module = module;
    }

    @Override
    public SocketManager get() {
        SocketManager socketManager = module.provideApiClient();

        // A null result is refused here rather than being passed on to injected fields.
        if (socketManager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return socketManager;
    }

    public static Factory<SocketManager> create(AppModule module) {
        return new ApiClientFactory(module);
    }
}
