/*
 * Retrofit multipart uploads that send an image file plus a userid text part to /UploadImagePost
 * and return the raw response body.
 */
package com.velralix.android.alter.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ImageUploadService {

    @POST("/UploadImagePost")
    @Multipart
    Call<ResponseBody> uploadImage(@Part("userid") RequestBody id,
                                @Part MultipartBody.Part image);

    /**
     * Same endpoint with two more text parts, utype and style_name; the leading slash makes
     * Retrofit resolve the path from the host root.
     */
    @POST("/UploadImagePost")
    @Multipart
    Call<ResponseBody> uploadImage(@Part("userid") RequestBody id,
                                @Part MultipartBody.Part image,
                                @Part("utype") RequestBody type,
                                @Part("style_name") RequestBody style);
}
