/*
 * Binds at most one view at a time. Attaching requires that no view is bound, and detaching must
 * pass that same view, which then also clears the subscriptions.
 */
package com.velralix.android.alter.ui.presenter;

import rx.subscriptions.CompositeSubscription;

/**
 * Base presenter for views patterns. It provides logic of binding/unbinding with view,
 * tracking of subscriptions and their unsubscribing.
 */
public class BasePresenter<V> {

    /**
     * Volatile, so a view set on one thread is seen by work that finishes on another.
     */
    private volatile V view;

    /**
     * Detach uses clear, which ends the held subscriptions but keeps the group usable for the next
     * view.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();


    public void attachView(V view) {
        final V previousView = this.view;
        if (previousView == null) {
            this.view = view;
        } else {
            throw new IllegalStateException("Previous view is not unbounded! previousView = " + previousView);
        }
    }

    protected V getView() {
        return view;
    }

    public void detachView(V view) {
        final V previousView = this.view;
        if (previousView == view) {
            this.view = null;
            subscriptions.clear();
        } else {
            throw new IllegalStateException("Unexpected view! previousView = " + previousView + ", view to unbind = " + view);
        }
    }

}
