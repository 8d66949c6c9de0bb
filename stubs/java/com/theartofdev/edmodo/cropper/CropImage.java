// Stand-in for the image cropper library's CropImage helper: the picked image's URI from a result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImage {

    private CropImage() {
    }

    public static Uri getPickImageResultUri(Context context, Intent data) {
        // A null intent gives null here, unlike the library, which then returns its camera capture
        // output URI.
        return data == null ? null : data.getData();
    }
}
