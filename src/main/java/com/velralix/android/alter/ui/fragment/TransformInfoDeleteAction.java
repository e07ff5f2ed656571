package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

/**
 * Deferred source body for a delete: each subscriber is handed to the fragment's static delete
 * routine together with this row.
 */
final class TransformInfoDeleteAction implements rx.d_2 {
    private final TransformInfoRowModel model;

    private TransformInfoDeleteAction(TransformInfoRowModel model) {
        this.model = model;
    }

    public static rx.d_2 create(TransformInfoRowModel model) {
        return new TransformInfoDeleteAction(model);
    }

    @Override public void a(Object o) {
        // The argument is cast to rx.j; any other type throws ClassCastException.
        AllTransformationsFragment.subscribeDelete(model, (rx.j) o);
    }
}
