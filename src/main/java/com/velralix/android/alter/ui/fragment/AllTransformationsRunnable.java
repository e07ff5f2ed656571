package com.velralix.android.alter.ui.fragment;

import java.util.List;

/**
 * Runnable that holds a fragment and a list and passes both to
 * AllTransformationsFragment.filterReadyTransformations when run.
 */
final class AllTransformationsRunnable implements Runnable {
    private final AllTransformationsFragment fragment;
    private final List items;

    private AllTransformationsRunnable(
            AllTransformationsFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    public static Runnable create(
            AllTransformationsFragment fragment, List items) {
        return new AllTransformationsRunnable(
                fragment, items);
    }

    @Override
    public void run() {
        fragment.filterReadyTransformations(
                items);
    }
}
