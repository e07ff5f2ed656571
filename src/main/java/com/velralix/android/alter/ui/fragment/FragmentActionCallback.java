package com.velralix.android.alter.ui.fragment;

/**
 * Callback forwarding each emitted value unchanged to the fragment's saved-toast display.
 */
final class FragmentActionCallback implements rx.b.b_2 {
    private final AllTransformationsFragment fragment;

    private FragmentActionCallback(AllTransformationsFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.b_2 create(AllTransformationsFragment fragment) {
        return new FragmentActionCallback(fragment);
    }

    @Override public void a(Object o) {
        fragment.showSavedToast(o);
    }
}
