package com.velralix.android.alter;

import com.velralix.android.alter.api.SocketManager;

/**
 * Adapts AppModule.provideApiClient to the provider type, and a null client is never handed on.
 */
public final class ApiClientFactory implements a.a.a_2<SocketManager> {
    private final AppModule module;

    public ApiClientFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SocketManager b() {
        SocketManager socketManager = module.provideApiClient();

        // A null client would otherwise only show up later, inside whichever screen used it.
        if (socketManager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return socketManager;
    }

    public static a.a.a_2<SocketManager> create(AppModule module) {
        return new ApiClientFactory(module);
    }
}
