/*
 * Runs the save step for a captured camera Image: it copies the first plane's bytes, closes the
 * Image, and decodes the bytes into an RGB_565 bitmap. The bitmap goes through
 * Camera2Fragment.access$200, then ImageSaver writes it, the resulting path is stored in
 * fragment.savedFile, and fragment.onPictureSaved() is called on whichever thread runs this.
 */
package com.velralix.android.alter.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;

import com.velralix.android.alter.util.ImageSaver;

import java.io.File;
import java.nio.ByteBuffer;

import timber.log.Timber;

class ImageSaveRunnable implements Runnable {
    private final Image image;
    private final File outputFile;
    final Camera2Fragment fragment;

    public ImageSaveRunnable(
            Camera2Fragment fragment, final Image image, final File outputFile) {
        this.fragment = fragment;
        this.image = image;
        this.outputFile = outputFile;
    }

    @Override
    public void run() {
        // Read image data into dynamically allocated buffer, to be passed to Bitmap
        // factory:
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // Sizes the array to exactly the bytes left unread in the plane buffer.
        byte[] bytes = new byte[buffer.remaining()];

        buffer.get(bytes);
        // The bytes are copied, so the image goes back to its reader at once.
        image.close();
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
        // alpha and colour depth.
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inDither = true;

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
        Bitmap bitmapRotate = Camera2Fragment.access$200(
                fragment, bitmap);
        fragment.savedFile =
                ImageSaver.saveImageToPath(bitmapRotate, fragment.getContext(), false);

        fragment.onPictureSaved();
        Timber.d("savedFileName = " + fragment.savedFile);
    }
}
