/*
 * Lets RetrofitManager report an upload: onRequestStarted before any work, then either onSuccess
 * with the raw response or onError.
 */
package com.lorriria.pais.rest;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * <br> ==========================================
 * <br> Content: Base Retrofit Callback interface
 */
public interface IRetrofitCallback {
    void onRequestStarted();
    void onError(Throwable t);
    void onSuccess(Response<ResponseBody> response);
}
