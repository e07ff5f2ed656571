package com.velralix.android.alter;

import android.content.SharedPreferences;

/**
 * Adapts AppModule.provideSharedPreferences to the provider type and rejects a null return.
 */
public final class SharedPreferencesFactory implements a.a.a_2<SharedPreferences> {
    private final AppModule module;

    public SharedPreferencesFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SharedPreferences b() {
        SharedPreferences sharedPreferences = module.provideSharedPreferences();
        // Stops here on null, so injected screens can read preferences without checking for null.
        if (sharedPreferences == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return sharedPreferences;
    }

    public static a.a.a_2<SharedPreferences> create(AppModule module) {
        return new SharedPreferencesFactory(module);
    }
}
