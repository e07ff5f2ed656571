package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred source body for a delete: each subscriber is handed to the fragment's static delete
 * routine together with this row.
 */
final class TransformInfoDeleteAction implements Observable.OnSubscribe {
    private final TransformInfoRowModel model;

    private TransformInfoDeleteAction(TransformInfoRowModel model) {
        this.model = model;
    }

    public static Observable.OnSubscribe create(TransformInfoRowModel model) {
        return new TransformInfoDeleteAction(model);
    }

    @Override public void call(Object o) {
        // The argument is cast to Subscriber; any other type throws ClassCastException.
        AllTransformationsFragment.subscribeSave(model, (Subscriber) o);
    }
}
