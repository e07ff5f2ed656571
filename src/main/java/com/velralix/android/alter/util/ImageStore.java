/*
 * Keeps shared in-memory state: the gallery list with the newest items at index 0, a dirty flag
 * and the style list. Each successful add sets the dirty flag, and only clearDirty resets it.
 * After setFilterModels, the style list starts with a fixed Add style entry. Adds also announce
 * urls on the AppEventBus url stream.
 */
package com.velralix.android.alter.util;

import com.velralix.android.alter.model.json_models.Styles.FilterModel;
import com.velralix.android.alter.ui.image.GalleryItem;

import java.util.ArrayList;

public class ImageStore {

    private static final ArrayList<GalleryItem> imageList = new ArrayList<GalleryItem>();
    private static boolean dirty = false;
    private static ArrayList<FilterModel> filterModels = new ArrayList<FilterModel>();

    private static final FilterModel addStyleItem = new FilterModel(Integer.MIN_VALUE, "Add style", "");

    public static ArrayList<GalleryItem> getImageList() {
        return imageList;
    }

    public static boolean addImages(ArrayList<GalleryItem> imagesAll) {
        boolean result = false;
        if (imagesAll != null && imagesAll.size() != 0) {
            // The batch goes in front in its own order, and only the url of its first item is
            // emitted.
            if (imageList.addAll(0, imagesAll)) {
                dirty = true;
                AppEventBus.getInstance().emitUrl(imagesAll.get(0).getUrl());
                result = true;
            }
        }

        return result;
    }

    public static boolean addImage(GalleryItem image) {
        boolean result = false;
        if (image != null) {
            imageList.add(0, image);
            dirty = true;
            AppEventBus.getInstance().emitUrl(image.getUrl());
            result = true;
        }

        return result;
    }

    public static boolean setFilterModels(ArrayList<FilterModel> models) {
        boolean result = false;
        if (models != null) {
            filterModels = models;
            // The caller's list itself is stored and gains the entry at index 0, so passing the
            // same list twice leaves two Add style entries.
            filterModels.add(0, addStyleItem);
            result = true;
        } else {
            filterModels = new ArrayList<FilterModel>();
            filterModels.add(0, addStyleItem);
        }

        return result;
    }

    public static ArrayList<FilterModel> getFilterModels() {
        return filterModels;
    }

    public static boolean isDirty() {
        return dirty;
    }

    public static void clearDirty() {
        dirty = false;
    }
}
