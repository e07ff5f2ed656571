/*
 * Adapts AppModule.provideSharedPreferences to the Factory interface so a provider can fetch the
 * application's default preferences and reject null.
 */
package com.velralix.android.alter;

import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
    private final AppModule module;

    public SharedPreferencesFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SharedPreferences get() {
        // Goes through the module on every get; the DoubleCheck wrapper in DaggerAppComponent
        // makes that happen once.
        SharedPreferences sharedPreferences = module.provideSharedPreferences();
        // A null result throws here instead of reaching injected fields.
        if (sharedPreferences == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return sharedPreferences;
    }

    public static Factory<SharedPreferences> create(AppModule module) {
        return new SharedPreferencesFactory(module);
    }
}
