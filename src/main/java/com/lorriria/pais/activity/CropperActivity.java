/*
 * onCreate chooses a picture source, cuts the square once into mCropped, shows it and wires Cancel
 * and Save. Save sends mCropped through RetrofitManager.addImage, and the callback drives the
 * progress state. An HTTP success sets RESULT_OK and closes the screen. Any other outcome shows an
 * error and keeps the screen open for another try. onDestroy clears the shared hand-over bitmap,
 * so a later screen can't pick up a stale picture.
 */
package com.lorriria.pais.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorriria.pais.R;
import com.lorriria.pais.rest.IRetrofitCallback;
import com.lorriria.pais.rest.RetrofitManager;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.imageHelper.ImageHelper;

import java.io.File;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Crops a retailer's new profile picture to its centred square and uploads it. The picture comes
 * as a bitmap through BaseApplication (camera) or, when that is null, from IMAGE_URI (gallery);
 * USER_NUMBER is the retailer number it belongs to.
 */
public class CropperActivity extends AppCompatActivity {

    /**
     * Longest side a gallery picture is sampled down to before cropping.
     */
    private static final int MAX_SIZE = 1024;

    /**
     * Stays 0 when the intent carries no USER_NUMBER extra.
     */
    private long mUserNumber;
    /**
     * Set once in onCreate; it is both the image on screen and the bitmap turned into the uploaded
     * file.
     */
    private Bitmap mCropped;
    private ProgressBar mProgressBar;
    private Button mBtnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        mProgressBar = findViewById(R.id.pb_cropper_upload);
        mBtnSave = findViewById(R.id.btn_cropper_save);

        mUserNumber = getIntent().getLongExtra("USER_NUMBER", 0);
        // The camera hand-over wins; the gallery URI is only decoded when it is null.
        Bitmap source = BaseApplication.getImageForCroping();
        if (source == null) {
            source = decodeUri(getIntent().getStringExtra("IMAGE_URI"));
        }
        // Neither source gave a bitmap. The return is needed because the cropping below would fail
        // on a null source.
        if (source == null) {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square on the longer side. A 4000x3000 picture gives size 3000, x
        // offset (4000-3000)/2 = 500 and y offset 0, so a 3000x3000 square is cut from the middle.
        mCropped = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        ((ImageView) findViewById(R.id.iv_cropper_image)).setImageBitmap(mCropped);

        // Finishing without setResult leaves the result at RESULT_CANCELED.
        findViewById(R.id.btn_cropper_cancel).setOnClickListener(v -> finish());
        mBtnSave.setOnClickListener(v -> upload());
    }

    @Override
    protected void onDestroy() {
        // The hand-over bitmap is no longer needed once this screen is gone.
        BaseApplication.setImageForCroping(null);
        super.onDestroy();
    }

    /**
     * IMAGE_URI is a content or file URI, or a plain file path. Null when nothing can be decoded.
     */
    private Bitmap decodeUri(String imageUri) {
        if (imageUri == null) {
            return null;
        }
        Uri uri = Uri.parse(imageUri);
        // A string with no scheme, such as a bare path, is wrapped as a file URI so the content
        // resolver can open it.
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(imageUri));
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is opened a second time because
            // the first one is used up.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // The sample size doubles while the longest side divided by the next power of two
            // still reaches MAX_SIZE. For 4000 pixels, 4000/2 = 2000 gives 2, then 4000/4 = 1000
            // stops, so the picture decodes at about 2000 pixels.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void upload() {
        // The millisecond timestamp gives each upload its own file name.
        File file = ImageHelper.convertBitmapToFile(this, "profile_" + System.currentTimeMillis() + ".jpg", mCropped);
        RetrofitManager.getInstance().addImage(file, mUserNumber, new IRetrofitCallback() {
            @Override
            public void onRequestStarted() {
                showProgress(true);
            }

            @Override
            public void onError(Throwable t) {
                // Progress is hidden and Save enabled again, so the user can retry after a network
                // failure.
                showProgress(false);
                Toast.makeText(CropperActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                // onSuccess also receives HTTP error responses. Only a successful code counts; the
                // rest get the error toast.
                if (response.isSuccessful()) {
                    Toast.makeText(CropperActivity.this, getString(R.string.image_uploded_seccessfuly), Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CropperActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Save stays disabled while the upload runs, so one tap sends one picture.
     */
    private void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mBtnSave.setEnabled(!show);
    }
}
