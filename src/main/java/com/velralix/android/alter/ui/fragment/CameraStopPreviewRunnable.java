/*
 * Runnable that calls stopPreview on its fragment when run. The private constructor leaves create
 * as the only way to build one.
 */
package com.velralix.android.alter.ui.fragment;

final class CameraStopPreviewRunnable implements Runnable {
    private final Camera2Fragment fragment;

    private CameraStopPreviewRunnable(Camera2Fragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(Camera2Fragment fragment) {
        return new CameraStopPreviewRunnable(fragment);
    }

    @Override public void run() {
        fragment.stopPreview();
    }
}
