/*
 * Runnable that calls startPreview on its fragment when run. The private constructor leaves create
 * as the only way to build one.
 */
package com.velralix.android.alter.ui.fragment;

final class CameraStartPreviewRunnable implements Runnable {
    private final Camera2Fragment fragment;

    private CameraStartPreviewRunnable(Camera2Fragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(Camera2Fragment fragment) {
        return new CameraStartPreviewRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.startPreview();
    }
}
