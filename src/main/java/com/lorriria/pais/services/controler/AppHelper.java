package com.lorriria.pais.services.controler;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns an upload's bitmap into the bytes of its file part.
 */
public class AppHelper {

    /**
     * Encoded as PNG, which is lossless and keeps a signature's transparency. The quality
     * argument has no effect on PNG.
     */
    public static byte[] getFileDataFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
