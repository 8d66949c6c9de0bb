/*
 * Volley request that turns a request object into a JSON body through Mapper and maps the response
 * body into the given class. Each call sends the cookie held in BaseApplication. When the response
 * to the logout URL carries Set-Cookie, the whole value and three named entries taken from it are
 * stored back there for later requests. Mapping failures come back as a Volley error instead of
 * being thrown. Progress callbacks are relayed to an optional listener.
 */
package com.lorriria.pais.services;

import android.os.RecoverySystem;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.GeneralMethods;

import java.util.HashMap;
import java.util.Map;

public class JacksonRequest<T> extends JsonRequest<T> implements
		RecoverySystem.ProgressListener {

	protected RecoverySystem.ProgressListener mProgressListener;

	private final String TAG = JacksonRequest.class.getSimpleName();
	/**
	 * Kept so parseNetworkResponse can tell whether this request went to the logout URL.
	 */
	private final String mLastCallUrl;
	
	protected Class<T> responseType;

	public JacksonRequest(int method, String url, Object requestPojo,
			Class<T> responseClazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// A null pojo, or one that Mapper cannot serialize (string returns null), is passed on as
		// a null body.
		super(method, url, (requestPojo == null) ? null : Mapper
				.string(requestPojo), listener, errorListener);
		this.mLastCallUrl = url;
		this.responseType = responseClazz;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json; charset=utf-8");
		return headers;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", BaseApplication.getmCookie());
		return headers;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		String cookie = response.headers.get("Set-Cookie");

		// Cookies are captured only for the logout URL; responses to any other URL leave the
		// stored cookie as it was.
		if (cookie != null && mLastCallUrl.equals(RequestStringBuilder.postLogout())) {
			BaseApplication.setmCookie(cookie);
			String f5SessionCookie = GeneralMethods
					.findExactHeaderInHeadersList(cookie, "MRHSession");
			String f5LastSessionCookie = GeneralMethods
					.findExactHeaderInHeadersList(cookie, "LastMRH_Session");
			String TS01e83868Cookie = GeneralMethods
					.findExactHeaderInHeadersList(cookie, "TS01e83868");

			BaseApplication.setF5SessionCookie(f5SessionCookie);
			BaseApplication.setF5LastSessionCookie(f5LastSessionCookie);
			BaseApplication.setTS01e83868Cookie(TS01e83868Cookie);
		}

		Response<T> result;
		try {
			// The body is decoded with the charset named in Content-Type, and Volley falls back to
			// ISO-8859-1 when none is given; any parse or mapping exception lands in the catch
			// below.
			T mappedResponse = Mapper.objectOrThrow(new String(response.data,
					HttpHeaderParser.parseCharset(response.headers)),
					responseType);
			// The cache entry is built from the response headers, so normal HTTP caching rules
			// apply to the mapped result.
			result = Response.success(mappedResponse,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			result = Response.error(new VolleyError(e));
		}

		return result;
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return super.parseNetworkError(volleyError);
	}

	public void setProgressListener(RecoverySystem.ProgressListener listener) {
		mProgressListener = listener;
	}

	@Override
	public void onProgress(int progress) {
		// With no listener set, progress updates are silently dropped.
		if (mProgressListener != null) {
			mProgressListener.onProgress(progress);
		}
	}

}
