package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import rx.functions.Action1;

/**
 * Callback bound to one row: each emitted cache path is shared for that row through the
 * fragment.
 */
final class RowStringAction implements Action1 {
    private final AllTransformationsFragment fragment;
    private final TransformInfoRowModel model;

    private RowStringAction(AllTransformationsFragment fragment,
                            TransformInfoRowModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    public static Action1 create(AllTransformationsFragment fragment, TransformInfoRowModel model) {
        return new RowStringAction(fragment, model);
    }

    @Override public void call(Object path) {
        // The emitted value must be a String or null; anything else throws ClassCastException.
        fragment.shareCachedFile(model, (String) path);
    }
}
