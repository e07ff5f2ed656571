package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

/**
 * Deferred source body for a load: each subscriber is passed with this row to the fragment's
 * static load routine.
 */
final class TransformInfoLoadAction implements rx.d_2 {
    private final TransformInfoRowModel model;

    private TransformInfoLoadAction(TransformInfoRowModel model) {
        this.model = model;
    }

    public static rx.d_2 create(TransformInfoRowModel model) {
        return new TransformInfoLoadAction(model);
    }

    @Override public void a(Object o) {
        AllTransformationsFragment.subscribeLoad(model, (rx.j) o);
    }
}
