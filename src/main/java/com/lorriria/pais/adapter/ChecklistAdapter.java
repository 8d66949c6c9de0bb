/*
 * Binds a list of CheckList items to rows that show a criterion, info text, an editable note, a
 * status icon and up to three photo thumbnails, and writes user edits straight back into those
 * same item objects. onBindViewHolder paints a row from its item and hooks a fresh note watcher.
 * The holder's onClick handles taps on the status icon, camera, note button and photos. Status and
 * camera taps go on through OnItemListener, and photo taps open a delete dialog that empties the
 * picture field. The list given to the constructor is kept as is, so the caller's objects carry
 * every note, status and picture change.
 */
package com.lorriria.pais.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.object.CheckList;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Extends the raw adapter type, so onBindViewHolder gets a plain ViewHolder and casts it; every
 * holder comes from onCreateViewHolder as a MyViewHolder, so the cast holds.
 */
public class ChecklistAdapter extends RecyclerView.Adapter {
    /**
     * Held per instance: the constructor or setOnItemListener sets it.
     */
    private OnItemListener listener;
    private final Context mContext;
    private List<CheckList> checkList;

    /**
     * The listener must be non-null before any status or camera tap, since onClick calls it
     * without a check.
     */
    public ChecklistAdapter(List<CheckList> checkList, Context mContext, OnItemListener l) {
        this.checkList = checkList;
        this.mContext = mContext;
        listener = l;
    }

    public void setOnItemListener(OnItemListener l) {
        listener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_check_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // Holders are reused, so without removing the previous watcher each bind would stack
        // another one on the same EditText, and every stacked watcher would also write into the
        // list.
        if (myHolder.noteWatcher != null) {
            myHolder.txtNote.removeTextChangedListener(myHolder.noteWatcher);
        }
        // The item's text is set while no watcher is attached, so filling the field is not written
        // back as an edit.
        myHolder.txtCriteria.setText(checkList.get(position).getmCriteria());
        myHolder.txtNote.setText(checkList.get(position).getmNote());
        myHolder.txtInfo.setText(checkList.get(position).getmInfo());

        myHolder.noteWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The position is read when the edit happens rather than captured at bind time, so
                // a note typed after rows move still lands on the row's current item. NO_POSITION,
                // while the row is being removed or rebound, drops the edit.
                int pos = myHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    checkList.get(pos).setmNote(editable.toString());
                }
            }
        };
        myHolder.txtNote.addTextChangedListener(myHolder.noteWatcher);

        // Status 2 shows the ok icon and 4 the incorrect icon; every other code, including 1 which
        // the tap cycle uses, shows the neutral icon.
        switch (checkList.get(position).getmStatus()) {

            case 2:
                myHolder.imgStatus.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bt_status_ok, null));
                break;
            case 4:
                myHolder.imgStatus.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bt_status_incorrect, null));
                break;
            default:
                myHolder.imgStatus.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bt_status_neutral, null));
                break;
        }

        // The note and picture strings must be non-null, since isEmpty is called on them; an empty
        // string means the field is unset.
        if (!checkList.get(position).getmNote().isEmpty()) {
            myHolder.txtNote.setVisibility(View.VISIBLE);
        }

        if (!checkList.get(position).getmPicture1().isEmpty()) {
            myHolder.imgPhoto1.setVisibility(View.VISIBLE);
            // The stored string is parsed as a URI; Picasso's fit() waits until the ImageView is
            // measured and scales the image to it, and the placeholder shows until the load
            // finishes.
            Uri uri = Uri.parse(checkList.get(position).getmPicture1());
            Picasso.get().load(uri).fit().placeholder(R.drawable.logo_on_blue).into(myHolder.imgPhoto1);
        } else {
            // Empty slots are GONE so the strip closes up, and the camera checks here and in
            // onClick count a GONE slot as free.
            myHolder.imgPhoto1.setVisibility(View.GONE);
        }

        if (!checkList.get(position).getmPicture2().isEmpty()) {
            myHolder.imgPhoto2.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(checkList.get(position).getmPicture2());
            Picasso.get().load(uri).fit().placeholder(R.drawable.logo_on_blue).into(myHolder.imgPhoto2);
        } else {
            myHolder.imgPhoto2.setVisibility(View.GONE);
        }

        if (!checkList.get(position).getmPicture3().isEmpty()) {
            myHolder.imgPhoto3.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(checkList.get(position).getmPicture3());
            Picasso.get().load(uri).fit().placeholder(R.drawable.logo_on_blue).into(myHolder.imgPhoto3);
        } else {
            myHolder.imgPhoto3.setVisibility(View.GONE);
        }

        // The camera icon tells whether the row has any photo: the plain icon when all three slots
        // are GONE, the pressed one otherwise.
        if (myHolder.imgPhoto1.getVisibility() == View.GONE && myHolder.imgPhoto2.getVisibility() == View.GONE && myHolder.imgPhoto3.getVisibility() == View.GONE) {
            myHolder.imgCamera.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.camera_icon, null));
        } else {
            myHolder.imgCamera.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.camera_icon_press, null));
        }
    }

    @Override
    public int getItemCount() {
        return this.checkList.size();
    }

    public CheckList getItem(int position) {
        return this.checkList.get(position);
    }

    /**
     * The holder of the row at position in list. A row that is not laid out, as after a scroll, gets
     * a holder bound from its item, and the list binds the row again when it shows it.
     */
    public MyViewHolder rowHolder(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row != null)
            return (MyViewHolder) list.getChildViewHolder(row);
        // The default getItemViewType gives the same type for every position, and createViewHolder
        // and bindViewHolder run onCreateViewHolder and onBindViewHolder, so the detached holder's
        // views carry the item's current text, status and photos.
        MyViewHolder holder = (MyViewHolder) createViewHolder(list, getItemViewType(position));
        bindViewHolder(holder, position);
        notifyItemChanged(position);
        return holder;
    }

    /**
     * onClick calls the three-argument onItemClick after a status tap, once the new status is
     * stored. It calls onAddPhotoSelected after a camera tap, but only while a photo slot is still
     * free.
     */
    public interface OnItemListener {
        void onItemClick(View view, int position);

        void onItemClick(MyViewHolder view, int position, CheckList current);

        void onAddPhotoSelected(MyViewHolder view);
    }

    /**
     * The dialog does not block. Deleting clears the tapped view's background and hides it, and
     * empties the item's picture of that slot, so the photo is not uploaded.
     */
    private void showDeletePhotoDialog(View view, CheckList item){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.delete_picture);
        builder.setMessage(R.string.proceed_and_delete_the_picture);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            view.setBackgroundResource(0);
            view.setVisibility(View.GONE);
            // The slot is chosen by view id, and any view other than the first two is taken as
            // slot 3.
            if (view.getId() == R.id.imgPhotoChecklistItem1) {
                // An empty string is the unset value that onBindViewHolder tests, so a later bind
                // keeps this slot hidden.
                item.setmPicture1("");
            } else if (view.getId() == R.id.imgPhotoChecklistItem2) {
                item.setmPicture2("");
            } else {
                item.setmPicture3("");
            }
            dialog.dismiss();
        });

        builder.setNegativeButton(R.string.abort, (dialog, which) -> dialog.dismiss());
        builder.setCancelable(true);
        builder.show();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtCriteria;
        public TextView txtInfo;
        public EditText txtNote;
        public ImageView imgCamera, imgEditNote, imgStatus, imgPhoto1, imgPhoto2, imgPhoto3;
        /**
         * The watcher that onBindViewHolder last added to txtNote, kept so the next bind can
         * remove it.
         */
        private TextWatcher noteWatcher;

        public MyViewHolder(View view) {
            super(view);
            this.txtCriteria = (TextView) view.findViewById(R.id.txtCriteriaChecklistItem);
            this.txtInfo = (TextView) view.findViewById(R.id.txtInfoChecklistItem);
            this.txtNote = (EditText) view.findViewById(R.id.txtChecklistItemNote);
            this.imgCamera = (ImageView) view.findViewById(R.id.imgCameraChecklistItem);
            this.imgEditNote = (ImageView) view.findViewById(R.id.imgEditNoteChecklistItem);
            this.imgStatus = (ImageView) view.findViewById(R.id.imgStatusChecklistItem);
            this.imgPhoto1 = (ImageView) view.findViewById(R.id.imgPhotoChecklistItem1);
            this.imgPhoto2 = (ImageView) view.findViewById(R.id.imgPhotoChecklistItem2);
            this.imgPhoto3 = (ImageView) view.findViewById(R.id.imgPhotoChecklistItem3);

            // All six image views share this holder as their listener, and onClick tells them
            // apart by id; the text views get no click listener.
            imgEditNote.setOnClickListener(this);
            imgCamera.setOnClickListener(this);
            imgPhoto1.setOnClickListener(this);
            imgPhoto2.setOnClickListener(this);
            imgPhoto3.setOnClickListener(this);
            imgStatus.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgStatusChecklistItem:
                    // Status taps cycle 1 to 2 to 4 and back to 1, changing the icon and the item
                    // together; a row at 2, for example, shows the incorrect icon and stores 4.
                    // Any other code is left unchanged, but the listener is still called.
                    switch (checkList.get(getAdapterPosition()).getmStatus()) {
                        case 1:
                            imgStatus.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bt_status_ok, null));
                            checkList.get(getAdapterPosition()).setmStatus(2);
                            break;
                        case 2:
                            imgStatus.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bt_status_incorrect, null));
                            checkList.get(getAdapterPosition()).setmStatus(4);
                            break;
                        case 4:
                            imgStatus.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.bt_status_neutral, null));
                            checkList.get(getAdapterPosition()).setmStatus(1);
                            break;
                    }
                    listener.onItemClick(MyViewHolder.this, getAdapterPosition(), checkList.get(getAdapterPosition()));
                    break;
                case R.id.imgCameraChecklistItem:
                    // Three VISIBLE photo views mean the strip is full, so only a short toast
                    // shows; otherwise the listener gets this holder so a picture can be added.
                    if ((imgPhoto1.getVisibility() == View.VISIBLE) && (imgPhoto2.getVisibility() == View.VISIBLE) && (imgPhoto3.getVisibility() == View.VISIBLE))
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.photo_strip_is_full), Toast.LENGTH_SHORT).show();
                    else
                        listener.onAddPhotoSelected(MyViewHolder.this);
                    break;
                case R.id.imgEditNoteChecklistItem:
                    // The note button toggles: a shown but empty note is hidden, and a hidden note
                    // is shown with focus and the soft keyboard. A shown note that has text stays
                    // as it is.
                    if (txtNote.getVisibility() == View.VISIBLE && txtNote.getText().length() <= 0){
                        txtNote.setVisibility(View.GONE);
                    }else if (txtNote.getVisibility() != View.VISIBLE) {
                        txtNote.setVisibility(View.VISIBLE);
                        txtNote.requestFocus();

                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(txtNote, InputMethodManager.SHOW_IMPLICIT);
                    }
                    break;
                case R.id.imgPhotoChecklistItem1:
                    // Each photo tap asks whether to delete that photo, then sets the camera icon
                    // from the three slots' visibility, the same way onBindViewHolder does.
                    showDeletePhotoDialog(v, checkList.get(getAdapterPosition()));
                    if (imgPhoto1.getVisibility() == View.GONE && imgPhoto2.getVisibility() == View.GONE && imgPhoto3.getVisibility() == View.GONE) {
                        imgCamera.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.camera_icon, null));
                    } else {
                        imgCamera.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.camera_icon_press, null));
                    }
                    break;
                case R.id.imgPhotoChecklistItem2:
                    showDeletePhotoDialog(v, checkList.get(getAdapterPosition()));
                    if (imgPhoto1.getVisibility() == View.GONE && imgPhoto2.getVisibility() == View.GONE && imgPhoto3.getVisibility() == View.GONE) {
                        imgCamera.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.camera_icon, null));
                    } else {
                        imgCamera.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.camera_icon_press, null));
                    }
                    break;
                case R.id.imgPhotoChecklistItem3:
                    showDeletePhotoDialog(v, checkList.get(getAdapterPosition()));
                    if (imgPhoto1.getVisibility() == View.GONE && imgPhoto2.getVisibility() == View.GONE && imgPhoto3.getVisibility() == View.GONE) {
                        imgCamera.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.camera_icon, null));
                    } else {
                        imgCamera.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.camera_icon_press, null));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
