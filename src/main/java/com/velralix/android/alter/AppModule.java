/*
 * Supplies the app-level objects: a main-thread Handler, the application's default
 * SharedPreferences and a SocketManager. Each method creates or fetches an object on every call;
 * keeping a single shared instance is left to the DoubleCheck wrapping in DaggerAppComponent.
 */
package com.velralix.android.alter;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velralix.android.alter.api.SocketManager;

/**
 * Used to provide any app-level dependencies.
 */
public class AppModule {
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Handler provideHandler() {
        // Bound to the main looper, so work posted through it runs on the UI thread whichever
        // thread posts it.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Package-private; SharedPreferencesFactory in the same package is the caller.
     */
    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    public SocketManager provideApiClient() {
        return new SocketManager();
    }
}
