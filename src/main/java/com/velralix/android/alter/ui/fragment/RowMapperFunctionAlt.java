package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

/**
 * Mapping function that turns each row into the fragment's load-ready result; non-row inputs fail
 * the cast.
 */
final class RowMapperFunctionAlt implements rx.b.f {
    private final AllTransformationsFragment fragment;

    private RowMapperFunctionAlt(AllTransformationsFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.f create(AllTransformationsFragment fragment) {
        return new RowMapperFunctionAlt(fragment);
    }

    @Override public Object a(Object o) {
        return fragment.prepareForLoad((TransformInfoRowModel) o);
    }
}
