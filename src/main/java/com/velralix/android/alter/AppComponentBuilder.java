package com.velralix.android.alter;

import com.velralix.android.alter.ui.module.SavePresenterModule;

/**
 * A builder for {@link AppComponent}
 */
public final class AppComponentBuilder {
    /**
     * Defaults to a new SavePresenterModule when nothing else has been set.
     */
    private SavePresenterModule savePresenterModule;
    AppModule appModule;

    AppComponentBuilder() {
    }

    /**
     * Builds an instance of {@link AppComponent} using the values given to the builder;
     */
    public AppComponent build() {
        // appModule has no default, so building without it fails here instead of failing later
        // inside the providers.
        if (appModule == null)
            throw new IllegalStateException("appModule must be set");

        if (savePresenterModule == null)
            this.savePresenterModule = new SavePresenterModule();

        return new DaggerAppComponent(this);
    }

    /**
     * Setter for the {@link AppModule} instance required by {@link AppComponent}
     */
    public AppComponentBuilder setAppModule(AppModule appModule) {
        // A null module is rejected at the call that supplies it, so the error points to the
        // caller.
        if (appModule == null)
            throw new NullPointerException("appModule");
        this.appModule = appModule;
        return this;
    }

}
