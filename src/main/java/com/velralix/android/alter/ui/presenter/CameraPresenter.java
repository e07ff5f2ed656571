package com.velralix.android.alter.ui.presenter;

import android.support.v4.app.ad;

import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.activity.MainActivity;
import com.velralix.android.alter.ui.fragment.CameraFragment;
import com.velralix.android.alter.util.AppConstants;

public class CameraPresenter extends BasePresenter<Object> {
	MainActivity activity;
	private rx.g.b_2 subscriptions3;

	public CameraPresenter(MainActivity activity) {
		this.activity = activity;
		subscriptions3 = new rx.g.b_2();
	}

	public void showCameraFragment() {
		// Adds the fragment hidden; a later transaction must show it.
		ad transaction = activity.f().a();
		CameraFragment fragment = new CameraFragment();
		transaction.a(R.id.main_content_view, fragment, AppConstants.cameraFragmentTag);
		transaction.b(fragment);
		transaction.a();
	}


	/**
	 * Ends this presenter's own subscriptions, separate from the base ones.
	 */
	public void unsubscribe() {
		subscriptions3.a();
	}
}
