/*
 * Runnable that carries a CameraDevice together with a Camera2Fragment$2 owner. Running it passes
 * that device to the owner's handleCameraDevice. Instances are built through create.
 */
package com.velralix.android.alter.ui.fragment;

import android.hardware.camera2.CameraDevice;

final class CameraDeviceRunnable implements Runnable {
    private final CameraDevice device;
    private final Camera2Fragment$2 owner;

    private CameraDeviceRunnable(Camera2Fragment$2 owner, CameraDevice device) {
        this.owner = owner;
        this.device = device;
    }

    public static Runnable create(Camera2Fragment$2 owner, CameraDevice device) {
        return new CameraDeviceRunnable(owner, device);
    }

    @Override public void run() {
        owner.handleCameraDevice(device);
    }
}
