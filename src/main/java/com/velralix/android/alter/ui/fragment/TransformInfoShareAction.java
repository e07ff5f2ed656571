/*
 * Deferred source body for a share. Each subscriber is passed, together with this row, to the
 * fragment's static subscribeShare, so the work starts only when something subscribes.
 */
package com.velralix.android.alter.ui.fragment;

import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;

import rx.Observable;
import rx.Subscriber;

final class TransformInfoShareAction implements Observable.OnSubscribe {
    private final TransformInfoRowModel model;

    private TransformInfoShareAction(TransformInfoRowModel model) {
        this.model = model;
    }

    public static Observable.OnSubscribe create(TransformInfoRowModel model) {
        return new TransformInfoShareAction(model);
    }

    @Override public void call(Object subscriber) {
        // The argument is cast to Subscriber, and any other type throws ClassCastException.
        AllTransformationsFragment.subscribeShare(model, (Subscriber) subscriber);
    }
}
