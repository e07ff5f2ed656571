/*
 * Rx callback that passes each emitted value, unconverted, to the fragment's showSavedToast.
 * create builds one callback per fragment.
 */
package com.velralix.android.alter.ui.fragment;

import rx.functions.Action1;

final class SavedToastAction implements Action1 {
    private final AllTransformationsFragment fragment;

    private SavedToastAction(AllTransformationsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(AllTransformationsFragment fragment) {
        return new SavedToastAction(fragment);
    }

    @Override public void call(Object savedPath) {
        fragment.showSavedToast(savedPath);
    }
}
