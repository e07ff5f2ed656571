package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import rx.functions.Func1;

/**
 * Mapping function that turns each row into the fragment's save-ready result; non-row inputs
 * fail the cast.
 */
final class RowMapperFunction implements Func1 {
    private final AllTransformationsFragment fragment;

    private RowMapperFunction(AllTransformationsFragment fragment) {
        this.fragment = fragment;
    }

    public static Func1 create(AllTransformationsFragment fragment) {
        return new RowMapperFunction(fragment);
    }

    @Override public Object call(Object row) {
        return fragment.prepareForSave((TransformInfoRowModel) row);
    }
}
