package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import rx.functions.Func1;

/**
 * Mapping function that turns each row into the fragment's load-ready result; non-row inputs fail
 * the cast.
 */
final class RowMapperFunctionAlt implements Func1 {
    private final AllTransformationsFragment fragment;

    private RowMapperFunctionAlt(AllTransformationsFragment fragment) {
        this.fragment = fragment;
    }

    public static Func1 create(AllTransformationsFragment fragment) {
        return new RowMapperFunctionAlt(fragment);
    }

    @Override public Object call(Object o) {
        return fragment.prepareForShare((TransformInfoRowModel) o);
    }
}
