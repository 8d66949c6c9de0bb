/*
 * Login variant of JacksonRequest. It sends only a User-Agent header, without the stored cookie,
 * and stores session cookies from any response that sets them, whatever the URL. After storing
 * them it hands the response to the parent for body mapping. Raw types let it be built for any
 * response class.
 */
package com.lorriria.pais.services;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.GeneralMethods;

import java.util.HashMap;
import java.util.Map;

public class JacksonRequestLogin<T> extends JacksonRequest {

	private static final String TAG = "JacksonRequestLogin";
	private String USER_AGENT = "User-Agent"; 
	private String USER_AGENT_CONTENT = "android";

	public JacksonRequestLogin(int method, String url, Object requestPojo,
			@SuppressWarnings("rawtypes") Class responseClazz,
			@SuppressWarnings("rawtypes") Response.Listener listener,
			Response.ErrorListener errorListener) {
		super(method, url, requestPojo, responseClazz, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		// This replaces the parent's headers entirely, so no Cookie header goes out with a login
		// request.
		HashMap<String, String> headers = new HashMap<String, String>();

		headers.put(USER_AGENT, USER_AGENT_CONTENT);
		return headers;
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {

		String cookie = response.headers.get("Set-Cookie");

		// Unlike the parent, every response with Set-Cookie is stored here, not only the logout
		// one.
		if (cookie != null) {
			BaseApplication.setmCookie(cookie);
			String f5SessionCookie = GeneralMethods
					.findExactHeaderInHeadersList(cookie, "MRHSession");
			String f5LastSessionCookie = GeneralMethods
					.findExactHeaderInHeadersList(cookie, "LastMRH_Session");

			//This is F5_ST and PMobile_SessionId
			@SuppressWarnings("unused")
			String f5STCookie = GeneralMethods
					.findExactHeaderInHeadersList(cookie, "F5_ST");
			@SuppressWarnings("unused")
			String pMobileSessionId = GeneralMethods
					.findExactHeaderInHeadersList(cookie, "PMobile_SessionId");
			
			String TS01e83868 = GeneralMethods
					.findExactHeaderInHeadersList(cookie, "TS01e83868");

			BaseApplication.setF5SessionCookie(f5SessionCookie);
			BaseApplication.setF5LastSessionCookie(f5LastSessionCookie);
			BaseApplication.setTS01e83868Cookie(TS01e83868);			
		}

		// The parent maps the body, and repeats its own cookie step only if this URL equals the
		// logout URL.
		return super.parseNetworkResponse(response);
	}
}
