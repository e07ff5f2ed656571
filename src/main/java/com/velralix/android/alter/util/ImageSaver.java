/*
 * Writes bitmaps as JPEG files, either to an images folder in the app cache or to a public
 * Pictures subfolder. Each save method first gets a timestamped file from a create method, then
 * compresses the bitmap, records the path in ImageStore and announces it on the AppEventBus url
 * stream. For public files only, it then asks the media scanner to index the file. cleanCache
 * removes the cache folder recursively through deleteDirectory.
 */
package com.velralix.android.alter.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.velralix.android.alter.R;
import com.velralix.android.alter.ui.image.GalleryItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.logging.AppLog;

public class ImageSaver {

    /**
     * Either create method sets this as soon as it builds a name, before any bytes are written, so
     * it can name a file whose save later failed.
     */
    public static File lastImageFile;

    /**
     * The bitmap passed in is returned unchanged, or null when saving fails.
     */
    public static Bitmap saveImage(Bitmap image, Context context, boolean isCache) {

        File imageFile = null;
        if (isCache) {
            // If the directory cannot be made, this is null, so the FileOutputStream constructor
            // throws and the catch below turns that into a null return.
            imageFile = createCacheFile(context);
        } else {
            imageFile = createPictureFile(context.getString(R.string.app_name));
        }

        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            image.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

            // ImageStore.addImage already emits this path, so url subscribers receive it twice for
            // each successful save.
            ImageStore.addImage(new GalleryItem(imageFile.getAbsolutePath()));
            AppEventBus.getInstance().emitUrl(imageFile.getAbsolutePath());

            if (!isCache) {
                // Cache files stay out of the media index; only Pictures files are broadcast to
                // the scanner.
                scanMediaFile(imageFile, context);
            }

        } catch (Exception e) {
            AppLog.log("Exception in saveImage = " + e.getMessage());
            return null;
        }

        return image;
    }

    /**
     * Copies in 1024-byte chunks. The streams are closed even if a read or write throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        try {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void scanMediaFile(File imageFile, Context context) {
        // The broadcast asks the system media scanner to index the file so it appears in gallery
        // apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Same as saveImage, but returns the path, or null when saving fails.
     */
    public static String saveImageToPath(Bitmap image, Context context, boolean isCache) {

        File imageFile = null;
        if (isCache) {
            imageFile = createCacheFile(context);
        } else {
            imageFile = createPictureFile(context.getString(R.string.app_name));
        }

        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            image.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

            ImageStore.addImage(new GalleryItem(imageFile.getAbsolutePath()));
            AppEventBus.getInstance().emitUrl(imageFile.getAbsolutePath());

            if (!isCache) {
                scanMediaFile(imageFile, context);
            }

        } catch (Exception e) {
            AppLog.log("Exception in saveImage = " + e.getMessage());
            return null;
        }

        return imageFile.getAbsolutePath();
    }

    public static File createCacheFile(Context context) {

        File appStoragePath = context.getCacheDir();
        File imagePath = new File(appStoragePath, "images");

        // mkdirs also creates any missing parents; if it fails, null is returned and no file name
        // is built.
        if (!imagePath.exists()) {
            boolean created = imagePath.mkdirs();

            if (!created) {
                AppLog.log("failed to create directory");
                return null;
            }
        }

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names have one-second resolution, so two saves within the same second get the same name
        // and the second overwrites the first.
        String jpegName = "IMG_ALT_" + timeStamp + ".jpg";
        File imageFile = new File(imagePath, jpegName);

        lastImageFile = imageFile;

        return imageFile;
    }

    public static File createPictureFile(String fileName) {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            if (!created) {
                AppLog.log("failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The separator is prepended here because the path below is joined by string concatenation
        // rather than by the File(parent, child) constructor.
        String jpegName = File.separator + "IMG_ALT_" + timeStamp + ".jpg";

        File imageFile = new File(dir.getPath() + jpegName);

        lastImageFile = imageFile;

        return imageFile;

    }

    public static void cleanCache(Context context) {
        AppLog.log("cleanCache");
        File appStoragePath = context.getCacheDir();
        File imagePath = new File(appStoragePath, "images");

        AppLog.log("image path = " + imagePath.getAbsolutePath());
        // deleteDirectory removes the images folder itself as well; createCacheFile recreates it
        // on the next save.
        AppLog.log("end cleaning cache = " + deleteDirectory(imagePath));
    }

    public static boolean deleteDirectory(File dir) {
        // The walk is depth-first, deleting each child before its parent because File.delete fails
        // on a non-empty directory. The first child that fails stops the walk and returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                AppLog.log("children[i] = " + children[i]);
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
