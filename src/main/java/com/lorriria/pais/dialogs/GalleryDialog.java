/*
 * Offers a choice between the camera and the gallery. A tap on either option calls the matching
 * OnClickListenerGallery method and then closes the dialog, which acts as the click handler for
 * both text views.
 */
package com.lorriria.pais.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorriria.pais.R;

public class GalleryDialog extends Dialog implements View.OnClickListener {
    private OnClickListenerGallery onClickListenerGallery;
    private TextView tvCamera;
    private TextView tvGallery;

    public GalleryDialog(Context context, OnClickListenerGallery onClickListenerGallery) {
        super(context);
        this.onClickListenerGallery = onClickListenerGallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_insert_image);
        initUI();
    }

    private void initUI() {
        tvCamera = findViewById(R.id.tvCamera);
        tvCamera.setOnClickListener(this);
        tvGallery = findViewById(R.id.tvGallery);
        tvGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, calling the listener before dismiss; any other id is ignored and
        // the dialog stays open.
        int id = view.getId();
        if (id == R.id.tvCamera) {
            onClickListenerGallery.onCamera();
            dismiss();
        } else if (id == R.id.tvGallery) {
            onClickListenerGallery.onGallery();
            dismiss();
        }
    }

    public interface OnClickListenerGallery {
        void onCamera();

        void onGallery();
    }
}
