/*
 * Declares one method that injects dependencies into a given camera fragment.
 */
package com.velralix.android.alter.ui.component;

import com.velralix.android.alter.ui.fragment.CameraFragment;

public interface CameraFragmentInjector {
	public void inject(CameraFragment cameraFragment);
}
