package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

/**
 * Deferred source body that hands each subscriber with this row to the fragment's static share
 * routine.
 */
final class TransformInfoRemoveAction implements rx.d_2 {
    private final TransformInfoRowModel model;

    private TransformInfoRemoveAction(TransformInfoRowModel model) {
        this.model = model;
    }

    public static rx.d_2 create(TransformInfoRowModel model) {
        return new TransformInfoRemoveAction(model);
    }

    @Override public void a(Object o) {
        AllTransformationsFragment.subscribeShare(model, (rx.j) o);
    }
}
