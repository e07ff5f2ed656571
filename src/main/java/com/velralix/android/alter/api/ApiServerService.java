/*
 * Retrofit call that fetches getapiserver.php and returns the raw, unparsed response body.
 */
package com.velralix.android.alter.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiServerService {

    @GET("getapiserver.php")
    Call<ResponseBody> fetchApiServer();
}
