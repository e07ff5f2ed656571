package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

/**
 * Callback bound to one row: each emitted string is saved as that row's bitmap through the
 * fragment.
 */
final class RowStringAction implements rx.b.b_2 {
    private final AllTransformationsFragment fragment;
    private final TransformInfoRowModel model;

    private RowStringAction(AllTransformationsFragment fragment,
                            TransformInfoRowModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    public static rx.b.b_2 create(AllTransformationsFragment fragment, TransformInfoRowModel model) {
        return new RowStringAction(fragment, model);
    }

    @Override public void a(Object o) {
        // The emitted value must be a String or null; anything else throws ClassCastException.
        fragment.saveBitmap(model, (String) o);
    }
}
