/*
 * Application subclass that builds the app-wide dependency graph once in onCreate and exposes it
 * through a static getter. It also creates one analytics Tracker lazily on first request.
 */
package com.velralix.android.alter;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AlterApp extends Application {
    /**
     * Static so code without an Application reference can reach the graph; it stays null until
     * onCreate has run.
     */
    private static AppComponent appComponent;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        initComponent();
    }

    private void initComponent() {
        appComponent = DaggerAppComponent
                .builder()
                .setAppModule(new AppModule(this))
                .build();
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     */
    synchronized public Tracker getTracker() {
        // The synchronized method plus this null check make concurrent first callers share a
        // single Tracker; later calls return the cached one.
        if (tracker == null) {
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
            tracker = googleAnalytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
