package com.velralix.android.alter.api;

import d.a.f;
import d.h;

import okhttp3.at;

/**
 * Retrofit service that asks the server which API server address to use.
 */
public interface ApiServerService {

    @f(a = "getapiserver.php")
    h<at> fetchApiServer();
}
