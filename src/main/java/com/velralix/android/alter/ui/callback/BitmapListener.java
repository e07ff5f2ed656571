/*
 * Callbacks that deliver a bitmap, optionally flagged for rotation, or report it cleared.
 */
package com.velralix.android.alter.ui.callback;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapReady(Bitmap image);

    void onBitmapReady(Bitmap image, boolean requiresRotation);

    void onBitmapCleared();
}
