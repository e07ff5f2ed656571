package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred source body for a load: each subscriber is passed with this row to the fragment's
 * static load routine.
 */
final class TransformInfoLoadAction implements Observable.OnSubscribe {
    private final TransformInfoRowModel model;

    private TransformInfoLoadAction(TransformInfoRowModel model) {
        this.model = model;
    }

    public static Observable.OnSubscribe create(TransformInfoRowModel model) {
        return new TransformInfoLoadAction(model);
    }

    @Override public void call(Object o) {
        AllTransformationsFragment.subscribeShare(model, (Subscriber) o);
    }
}
