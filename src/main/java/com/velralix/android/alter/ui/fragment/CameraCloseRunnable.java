/*
 * Runnable that calls closeCamera on its fragment when run. The private constructor leaves create
 * as the only way to build one.
 */
package com.velralix.android.alter.ui.fragment;

final class CameraCloseRunnable implements Runnable {
    private final Camera2Fragment fragment;

    private CameraCloseRunnable(Camera2Fragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(Camera2Fragment fragment) {
        return new CameraCloseRunnable(fragment);
    }

    @Override public void run() {
        fragment.closeCamera();
    }
}
