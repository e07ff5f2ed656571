/*
 * Callbacks for the capture flow: one when the shutter fires, one when progress finishes.
 */
package com.velralix.android.alter.ui.callback;

public interface PhotoListener {

    void onShutterPressed();

    void onProgressFinished();
}
