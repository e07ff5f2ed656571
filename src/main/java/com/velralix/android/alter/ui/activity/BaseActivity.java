package com.velralix.android.alter.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each one fills its own dependencies from the app component.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Nothing in this class calls it. Each subclass decides when to run its own injection.
     */
    protected abstract void injectDependencies();
}
