/*
 * Holds one Volley request queue that a caller injects through setVolleyRequestQueue and later
 * reads back. Nothing here creates the queue, so check isRequestQueueNull before using it.
 */
package com.lorriria.pais.services.controler;

import com.android.volley.RequestQueue;

public class AController implements IController {

    private RequestQueue mRequestQueue;

    @Override
    public void setVolleyRequestQueue(RequestQueue requestQueue) {
        this.mRequestQueue = requestQueue;
    }

    public boolean isRequestQueueNull(){
        return mRequestQueue == null;
    }

    public RequestQueue getRequestQueue (){
        return mRequestQueue;
    }
}
