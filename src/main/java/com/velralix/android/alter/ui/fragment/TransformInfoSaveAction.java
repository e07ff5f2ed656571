package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred source body for a save: each subscriber is handed to the fragment's static save
 * routine together with this row.
 */
final class TransformInfoSaveAction implements Observable.OnSubscribe {
    private final TransformInfoRowModel model;

    private TransformInfoSaveAction(TransformInfoRowModel model) {
        this.model = model;
    }

    /**
     * One body per row. Every subscription to an Observable built from it runs the save again.
     */
    public static Observable.OnSubscribe create(TransformInfoRowModel model) {
        return new TransformInfoSaveAction(model);
    }

    @Override public void call(Object subscriber) {
        // The argument is cast to Subscriber; any other type throws ClassCastException.
        AllTransformationsFragment.subscribeSave(model, (Subscriber) subscriber);
    }
}
