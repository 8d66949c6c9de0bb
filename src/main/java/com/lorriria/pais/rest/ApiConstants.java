/*
 * Shared header strings, the server base address and a Retrofit declaration of the multipart image
 * upload.
 */
package com.lorriria.pais.rest;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Support API access constants
 */

public interface ApiConstants {
    String HEADER_PARAM_AUTH = "Authorization";
    String HEADER_ACCEPT_AUTH = "Accept: application/json";
    String HEADER_CONTENT_TYPE_AUTH = "Content-Type: application/json";
    String HEADER_CONTENT_TYPE_MULTI = "Content-Type: multipart/form-data";

    //API SERVER
    String BASE_ENDPOINT = System.getProperty("pais.base.url", "http://mobile-backend.example");


    //API Endpoints
    String ADD_IMAGE = "/rest/api/File/AddImage";

    /**
     * The session cookie goes both in the Cookie header and, as cookie1, in a form part; any
     * number of file parts can follow.
     */
    @Headers(HEADER_CONTENT_TYPE_MULTI)
    @Multipart
    @POST(ADD_IMAGE)
    public Call<String> addImage(@Header("Cookie") String cookie,
                                 @Part("userNo") String userNo,
                                 @Part("cookie") String cookie1,
                                 @Part("udid") String udid,
                                 @Part MultipartBody.Part... file);

}
