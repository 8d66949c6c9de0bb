package com.lorriria.pais.services.controler;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley POST with a multipart/form-data body: one text part per getParams() entry, then one file
 * part per getByteData() entry, the map key being the part's field name. The raw response goes to
 * the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    private final String mBoundary = "volley" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        // An upload must reach the server every time, never be answered from the cache.
        setShouldCache(false);
    }

    /**
     * File parts by field name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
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
                    writeText(bos, mBoundary, entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    writeFile(bos, mBoundary, entry.getKey(), part.mFileName, part.mType, part.mContent);
                }
            }
            writeEnd(bos, mBoundary);
        } catch (IOException e) {
            VolleyLog.e("IOException writing the multipart body");
        }
        return bos.toByteArray();
    }

    /** One text part; VolleyMultipartArrayRequest writes its parts with these too. */
    static void writeText(ByteArrayOutputStream bos, String boundary, String name, String value) throws IOException {
        write(bos, TWO_HYPHENS + boundary + LINE_END);
        write(bos, "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        write(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
        write(bos, value + LINE_END);
    }

    static void writeFile(ByteArrayOutputStream bos, String boundary, String name, String fileName, String type,
                          byte[] content) throws IOException {
        write(bos, TWO_HYPHENS + boundary + LINE_END);
        write(bos, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + LINE_END);
        write(bos, "Content-Type: " + type + LINE_END + LINE_END);
        bos.write(content);
        write(bos, LINE_END);
    }

    /** The closing boundary. */
    static void writeEnd(ByteArrayOutputStream bos, String boundary) throws IOException {
        write(bos, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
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
     * One file: its name as sent, its bytes and its MIME type.
     */
    public static class DataPart {
        private final String mFileName;
        private final byte[] mContent;
        private final String mType;

        public DataPart(String name, byte[] data, String mimeType) {
            mFileName = name;
            mContent = data;
            mType = mimeType;
        }
    }
}
