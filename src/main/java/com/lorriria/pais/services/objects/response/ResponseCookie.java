/*
 * A Volley string request that copies four header values from each response into the default
 * SharedPreferences before handing the body to the standard string parsing. Its outgoing headers
 * come from getAuthHeader, which returns a new empty map, so the request adds no headers of its
 * own.
 */
package com.lorriria.pais.services.objects.response;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ResponseCookie extends StringRequest {

    private final Context mContext;

    public ResponseCookie(Context context, int type, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(type, url, listener, errorListener);
        this.mContext = context;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getAuthHeader(this.mContext);
    }

    /**
     * Static, so it can be called with only a Context and no request instance. Each call returns a
     * new HashMap with no entries.
     */
    static public Map<String, String> getAuthHeader(Context context) {
        Map<String, String> headers = new HashMap<>();

        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Get Cookies and update Preferences
        String MRHSession = response.headers.get("MRHSession");
        String ga = response.headers.get("_ga");
        String LastMRH_Session = response.headers.get("LastMRH_Session");
        String TS01ffcf4a = response.headers.get("TS01ffcf4a");

        // A header absent from the response gives null above. putString with a null value removes
        // that key, so a value stored earlier is dropped rather than kept.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString("MRHSession", MRHSession);
        editor.putString("_ga", ga);
        editor.putString("LastMRH_Session", LastMRH_Session);
        editor.putString("TS01ffcf4a", TS01ffcf4a);
        // apply commits in memory at once and writes to disk in the background. Reads through the
        // same preferences see the new values immediately, even before the file is written.
        editor.apply();
        // Body decoding and cache entry handling are left to StringRequest.
        return super.parseNetworkResponse(response);
    }
}
