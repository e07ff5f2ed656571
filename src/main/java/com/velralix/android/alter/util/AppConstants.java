/*
 * Holds process-wide shared values: fragment tags used to find fragments again, two negative
 * sentinel ids, and bundle or preference keys. Every field is public, static and non-final, so any
 * class can read or overwrite it, and userId stays null until something assigns it.
 */
package com.velralix.android.alter.util;

public class AppConstants {

    public static String userId;
    public static String filterFragmentTag = "filter_fragment_tag";
    public static String cropFragmentTag = "crop_fragment_tag";
    public static String instagramFragmentTag = "instagram_fragment_tag";
    public static String cameraFragmentTag = "camera_fragment_tag";
    public static String galleryFragmentTag = "gallery_fragment_tag";
    public static String userArtFragmentTag = "user_art_fragment_tag";

    public static int notFoundId = -4444;
    public static int invalidId = -4445;

    public static String saveUriStateKey = "save_uri_state";

    public static String aboutTaskKey = "about_task";
    public static String urlNotificationKey = "url_notification";
    public static String isAppOpenKey = "is_app_open";
    public static String changedUrlKey = "changed_url";
    public static String connectErrorKey = "connect_error";

}
