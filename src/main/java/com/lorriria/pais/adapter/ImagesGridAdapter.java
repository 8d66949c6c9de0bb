/*
 * Feeds a grid of user image thumbnails. getView inflates a gallery_item row or reuses a recycled
 * one, stores the image path and a one-based id in that row's ViewHolder, and lets the holder load
 * the picture with Picasso. Paths containing "http" load from the network, scaled to fit the
 * thumbnail; any other path is read as a local file, cropped to 300 by 300. Tapping a thumbnail
 * opens a dialog that loads the same path at a larger size. On any load error the logo drawable is
 * shown instead.
 */
package com.lorriria.pais.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.lorriria.pais.R;
import com.lorriria.pais.services.objects.response.UserImage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImagesGridAdapter extends BaseAdapter {

    /**
     * Context of the screen that built this adapter, used to inflate its rows. Preview dialogs use
     * the context of the tapped thumbnail's view.
     */
    private Context mContext;
    /**
     * The list is held as passed in, not copied. getCount and getItem index straight into it, so
     * the caller's later edits show once the grid is refreshed.
     */
    private ArrayList<UserImage> mPhotosList;
    private Fragment mFragment;

    public ImagesGridAdapter(Context context, ArrayList<UserImage> photosList, Fragment fragment) {
        mContext = context;
        mPhotosList = photosList;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mPhotosList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotosList.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means there is no recycled row to reuse, so a new one is inflated and its
        // holder is stored in the view tag; recycled rows get their holder back from that tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.gallery_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.path = mPhotosList.get(position).getmURL();
        // Ids are one-based to match getItemId, so position 0 gets id 1.
        viewHolder.id = position + 1;
        viewHolder.build(mContext, viewHolder);
        return view;
    }

    @Override
    public long getItemId(int position) {
        return (position + 1);
    }

    private static class ViewHolder {

        ImageView imageview;
        ProgressBar photoProgressBar;
        String path;
        int id;

        private ViewHolder(View view) {
            imageview = view.findViewById(R.id.thumbImage);
            photoProgressBar = view.findViewById(R.id.photoProgressBar);
        }

        void build(Context context, ViewHolder holder) {
            holder.photoProgressBar.setVisibility(View.VISIBLE);
            holder.imageview.setVisibility(View.VISIBLE);
            // Any path with "http" anywhere in it takes the network branch, which also covers
            // "https"; every other string is treated as a file path.
            if ((holder.path.contains("https")) || (holder.path.contains("http"))) {
                Picasso.get().setLoggingEnabled(true);
                // fit() waits until the ImageView is measured and then scales the image to its
                // size.
                Picasso.get().load(holder.path).fit()
                        .error(R.drawable.logo_pais).into(holder.imageview);
                holder.photoProgressBar.setVisibility(View.GONE);
            } else {
                Picasso.get().load(new File(holder.path))
                        .centerCrop().resize(300,300)
                        .error(R.drawable.logo_pais)
                        .into(imageview);
                holder.photoProgressBar.setVisibility(View.GONE);
            }

            // The listener captures this holder's current path and is replaced on every bind, so a
            // tap previews the image the recycled row shows now.
            imageview.setOnClickListener(v -> showImagePreviewDialog(holder.path));

            holder.photoProgressBar.setVisibility(View.GONE);
        }

        private void showImagePreviewDialog(String path) {
            Dialog mDialogView = new Dialog(imageview.getContext());
            mDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogView.setContentView(R.layout.custom_fullimage_dialog);
            // The content view is set before show(), so the findViewById calls after it find the
            // full image and the close button.
            mDialogView.show();

            ImageView fbNavigation = (ImageView) mDialogView.findViewById(R.id.fullimage);
            if (path.contains("http") || path.contains("https")) {
                // Remote images are resized to 1200 by 640 and local files to 600 by 320;
                // centerInside keeps the whole image inside those bounds without cropping.
                Picasso.get().load(path).resize(1200, 640).centerInside()
                        .error(R.drawable.logo_pais).into(fbNavigation);
            } else {
                Picasso.get().load(new File(path)).resize(600, 320).centerInside()
                        .error(R.drawable.logo_pais).into(fbNavigation);
            }

            ImageView closeImage = (ImageView) mDialogView.findViewById(R.id.btnCloseFrame);
            closeImage.setOnClickListener(view -> mDialogView.dismiss());

        }
    }
}
