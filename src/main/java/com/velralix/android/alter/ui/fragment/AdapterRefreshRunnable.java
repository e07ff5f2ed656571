/*
 * Runnable that calls refreshAdapter on the fragment it was built with. The constructor is
 * private, so instances are made only through create.
 */
package com.velralix.android.alter.ui.fragment;

final class AdapterRefreshRunnable implements Runnable {
    private final AllTransformationsFragment fragment;

    private AdapterRefreshRunnable(AllTransformationsFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AllTransformationsFragment fragment) {
        return new AdapterRefreshRunnable(fragment);
    }

    @Override public void run() {
        fragment.refreshAdapter();
    }
}
