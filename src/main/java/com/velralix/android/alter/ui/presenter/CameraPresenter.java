/*
 * Puts a new camera fragment into the main activity's content container under a fixed tag. It also
 * keeps its own subscription group, which unsubscribe empties.
 */
package com.velralix.android.alter.ui.presenter;

import android.support.v4.app.FragmentTransaction;

import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.fragment.CameraFragment;
import com.velralix.android.alter.util.AppConstants;

import rx.subscriptions.CompositeSubscription;

public class CameraPresenter extends BasePresenter<Object> {
	MainActivity activity;
	private CompositeSubscription ownSubscriptions;

	public CameraPresenter(MainActivity activity) {
		this.activity = activity;
		ownSubscriptions = new CompositeSubscription();
	}

	public void showCameraFragment() {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		CameraFragment fragment = new CameraFragment();
		transaction.add(R.id.main_content_view, fragment, AppConstants.cameraFragmentTag);
		transaction.show(fragment);
		// The commit is queued to run later on the main thread, so the fragment is not yet
		// attached when this returns; it throws if the activity has already saved its state.
		transaction.commit();
	}


	public void unsubscribe() {
		ownSubscriptions.clear();
	}
}
