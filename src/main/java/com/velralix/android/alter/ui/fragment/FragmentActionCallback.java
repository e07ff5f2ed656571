package com.velralix.android.alter.ui.fragment;

import rx.functions.Action1;

/**
 * Callback forwarding each emitted value unchanged to the fragment's saved-toast display.
 */
final class FragmentActionCallback implements Action1 {
    private final AllTransformationsFragment fragment;

    private FragmentActionCallback(AllTransformationsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(AllTransformationsFragment fragment) {
        return new FragmentActionCallback(fragment);
    }

    @Override public void call(Object o) {
        fragment.showSavedToast(o);
    }
}
