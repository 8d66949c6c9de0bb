/*
 * Contract for controllers that are handed a shared Volley request queue by their caller.
 */
package com.lorriria.pais.services.controler;

import com.android.volley.RequestQueue;

public interface IController {

    public void setVolleyRequestQueue (RequestQueue requestQueue);
}
