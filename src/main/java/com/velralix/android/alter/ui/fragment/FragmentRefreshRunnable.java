/*
 * Runnable that calls refreshTransformations on the fragment it was built with. The private
 * constructor leaves create as the only way to build one.
 */
package com.velralix.android.alter.ui.fragment;

final class FragmentRefreshRunnable implements Runnable {
    private final AllTransformationsFragment fragment;

    private FragmentRefreshRunnable(AllTransformationsFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AllTransformationsFragment fragment) {
        return new FragmentRefreshRunnable(fragment);
    }

    @Override public void run() {
        fragment.refreshTransformations();
    }
}
