package com.velralix.android.alter.api;

import d.a.l;
import d.a.o;
import d.a.q;
import d.h;

import okhttp3.ah;
import okhttp3.aq;
import okhttp3.at;

public interface ImageUploadService {

    /**
     * Multipart upload of an image with the user id as a separate part.
     */
    @o(a = "/UploadImagePost")
    @l
    h<at> uploadImage(@q(a = "userid") aq id,
                                @q ah image);

    /**
     * Same endpoint, adding the upload type and style name as extra parts.
     */
    @o(a = "/UploadImagePost")
    @l
    h<at> uploadImage(@q(a = "userid") aq id,
                                @q ah image,
                                @q(a = "utype") aq type,
                                @q(a = "style_name") aq style);
}
