/*
 * Base Retrofit callback that sorts every outcome into one of two abstract hooks: onResponse with
 * the body when the call succeeded with a body, onError with an exception otherwise. Each failure
 * path also shows a short Toast on the stored context, and transport failures first check
 * connectivity to choose the message.
 */
package com.lorriria.pais.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <br> ==========================================
 * <br> Content: Base callback for all REST requests
 **/

public abstract class Callback<RESPONSE> implements retrofit2.Callback<RESPONSE> {

    private Context context;

    public Callback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<RESPONSE> call, Response<RESPONSE> response) {
        // A successful status with no body, such as 204, skips the 4xx branches and reaches the
        // last one, which shows 204 and calls onError.
        if (response.isSuccessful() && response.body() != null) {
            onResponse(response.body());
        } else if (response.code() == 401) {
            Toast.makeText(context, "Incorect cred", Toast.LENGTH_SHORT).show();
            // The exception message is only the status code, for example 401 or 404, for onError
            // to inspect.
            onError(call, new Exception(String.valueOf(response.code())));
        } else if (response.code() >= 400 && response.code() <= 499) {
            try {
                // The error body is parsed only to pick the toast text; string() consumes the
                // body, so onError cannot read it again, and any read or parse failure lands in
                // the catch.
                new JSONObject(response.errorBody() != null ? response.errorBody().string() : null);
                Toast.makeText(context, "Code", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("ASD", "onResponse: " + e.getMessage());
            }
            onError(call, new Exception(String.valueOf(response.code())));
        } else {
            Toast.makeText(context, String.valueOf(response.code()), Toast.LENGTH_SHORT).show();
            onError(call, new Exception(String.valueOf(response.code())));
        }
    }

    @Override
    public void onFailure(Call<RESPONSE> call, Throwable t) {
        // A connected network that also answers a ping means the failure is reported as a server
        // error.
        if (isConnected(context) && isOnline()) {
            Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
            onError(call, t);
        } else {
            Toast.makeText(context, "Check network connection", Toast.LENGTH_SHORT).show();
            onError(call, t);
        }

    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Runs one ping and waits for it to finish; exit status 0 means a reply came back, and any
     * exception counts as offline.
     */
    public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("ping -c 1 www.google.com");
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public abstract void onResponse(RESPONSE response);

    public abstract void onError(Call<RESPONSE> call, Throwable t);
}
