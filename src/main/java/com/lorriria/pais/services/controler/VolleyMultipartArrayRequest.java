package com.lorriria.pais.services.controler;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Like VolleyMultipartRequest, but the files come as a list, each naming its own field, so several
 * files may share one field name.
 */
public class VolleyMultipartArrayRequest extends Request<NetworkResponse> {

    private final String mBoundary = "volley" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartArrayRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        // An upload must reach the server every time, never be answered from the cache.
        setShouldCache(false);
    }

    /**
     * File parts in sending order; none by default.
     */
    protected ArrayList<DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is sent as an empty field, so the field is still present.
                    VolleyMultipartRequest.writeText(bos, mBoundary, entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            ArrayList<DataPart> data = getByteData();
            if (data != null) {
                for (DataPart part : data) {
                    VolleyMultipartRequest.writeFile(bos, mBoundary, part.mPartName, part.mFileName, part.mType, part.mContent);
                }
            }
            VolleyMultipartRequest.writeEnd(bos, mBoundary);
        } catch (IOException e) {
            VolleyLog.e("IOException writing the multipart body");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file: its name as sent, its bytes, its MIME type and the form field it goes under.
     */
    public static class DataPart {
        private final String mFileName;
        private final byte[] mContent;
        private final String mType;
        private final String mPartName;

        public DataPart(String name, byte[] data, String mimeType, String partName) {
            mFileName = name;
            mContent = data;
            mType = mimeType;
            mPartName = partName;
        }
    }
}
