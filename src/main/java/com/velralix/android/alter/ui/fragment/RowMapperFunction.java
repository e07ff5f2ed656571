package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

/**
 * Mapping function that turns each row into the fragment's delete-ready result; non-row inputs
 * fail the cast.
 */
final class RowMapperFunction implements rx.b.f {
    private final AllTransformationsFragment fragment;

    private RowMapperFunction(AllTransformationsFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.f create(AllTransformationsFragment fragment) {
        return new RowMapperFunction(fragment);
    }

    @Override public Object a(Object o) {
        return fragment.prepareForDelete((TransformInfoRowModel) o);
    }
}
