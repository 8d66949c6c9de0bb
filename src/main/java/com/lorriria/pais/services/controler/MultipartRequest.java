/*
 * Sends one image file to a URL as a multipart POST through Volley and hands the server's reply,
 * decoded as UTF-8 text, to the given listener. The constructor stores the listener, takes the
 * File from the RequestAddImage and adds it to a shared builder as a single binary part. Volley
 * then calls getBody, which builds the entity and writes it into a byte array. getBodyContentType
 * reads the content type, including the boundary, from that built entity. Headers default to an
 * empty map unless setHeaders supplies one.
 */
package com.lorriria.pais.services.controler;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.lorriria.pais.services.objects.request.RequestAddImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultipartRequest extends Request<String> {

    /**
     * The builder is filled once in the constructor and built each time getBody runs.
     */
    MultipartEntityBuilder entity = MultipartEntityBuilder.create();
    /**
     * Stays null until getBody runs, and getBodyContentType relies on getBody having run first.
     */
    HttpEntity httpentity;
    private static final String FILE_PART_NAME = "File";

    private RequestAddImage mRequestAddImage;
    private final Response.Listener<String> mListener;
    private final File mFilePart;
    private HashMap<String,String> mHeaders;

    public MultipartRequest(String url,
                            RequestAddImage requestAddImage,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);

        mListener = listener;
        mRequestAddImage = requestAddImage;
        mFilePart = mRequestAddImage.getFileToUpload();
        // The mode is set before the part is added, and the builder applies it when build runs in
        // getBody.
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        buildMultipartEntity(requestAddImage);
    }

    private void buildMultipartEntity(RequestAddImage requestAddImage)
    {
        // The file goes in as one part named "File" with content type image/png, and "File" is
        // also sent as its file name whatever the real file is called.
        entity.addBinaryBody(FILE_PART_NAME, mFilePart, ContentType.create("image/png"), FILE_PART_NAME);
    }

    @Override
    public String getBodyContentType()
    {
        return httpentity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            // Building here assigns httpentity, so the content type and boundary that
            // getBodyContentType reports match these bytes.
            httpentity = entity.build();
            httpentity.writeTo(bos);
        }
        catch (IOException e)
        {
            // On a write failure only a log line is written, and the bytes already written are
            // returned, possibly none.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The whole body is decoded as UTF-8 whatever charset the response headers declare, then
        // paired with this request's cache entry.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                getCacheEntry());

    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    public void setHeaders(HashMap<String,String> headers){
        mHeaders = headers;
    }

    @Override
    public final HashMap<String, String> getHeaders() {
        // A missing map is replaced by an empty one and kept, so each later call returns that same
        // instance.
        if (mHeaders == null){
            mHeaders = new  HashMap<String, String>();
        }
        return mHeaders;
    }
}
