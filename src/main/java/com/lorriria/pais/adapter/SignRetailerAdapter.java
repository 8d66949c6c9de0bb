/*
 * Lists the Documents of one retailer, each row showing the document name, a type icon picked from
 * the file name, and a signed or needs-signature status. Tapping the row or its icon forwards the
 * document's fields, the retailer number and the position to SignDocumentListener. Tapping the
 * signature button opens a dialog with a DrawingView. Save turns the drawing into a bitmap and
 * uploads it through the activity's VolleyController while a progress dialog shows. On success the
 * row is marked signed and the button then previews the new signature. The Context must be a
 * BaseActivity, because it is cast for the service, for logout and for running on the UI thread.
 */
package com.lorriria.pais.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.object.DrawingView;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestUserPhotos;
import com.lorriria.pais.services.objects.response.Documents;
import com.lorriria.pais.utils.Consts;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

public class SignRetailerAdapter extends RecyclerView.Adapter<SignRetailerAdapter.RecyclerViewHolder> {
    private Context mContext;
    /**
     * Only the array is copied, so the Documents objects are shared with the caller, and a null
     * array throws in the constructor or in setData.
     */
    private Documents[] documentsArray;
    private int[] documentTypePic = {R.drawable.jpg, R.drawable.png, R.drawable.mov, R.drawable.mp3};
    /**
     * Created lazily by setProgressDialog and set back to null on each hide, so the next show
     * builds a fresh dialog.
     */
    private ProgressDialog mProgressDialog;
    private long retailerNo;
    private boolean mNoSignature = false;
    private SignDocumentListener listener;

    /**
     * Carries everything a caller needs to open or sign a document without reading it back from
     * the adapter.
     */
    public interface SignDocumentListener {
        void onClick(String url, String docName, String fileName, int documentNo, long retailerNo, int position, boolean isSigned, boolean needSignature);
    }

    public SignRetailerAdapter(Documents[] docArray, long retailerNo, Context context, SignDocumentListener listener) {
        mContext = context;
        this.documentsArray = Arrays.copyOf(docArray, docArray.length);
        this.retailerNo = retailerNo;
        this.listener = listener;
    }

    /**
     * Replaces the rows with a copy of array but does not notify the adapter, so the caller must
     * trigger a redraw itself.
     */
    public void setData(Documents[] array) {
        this.documentsArray = Arrays.copyOf(array, array.length);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_to_sign, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        Documents docObj = documentsArray[position];
        final String url = documentsArray[position].getmURL();

        // The icon is chosen from the file name, not the URL; a null file name throws inside
        // setDocTypeImageByType.
        setDocTypeImageByType(holder.documentTypeIv, docObj.getmFileName());

        holder.fileNameTv.setText(documentsArray[position].getmName());

        // A fresh dialog, Paint and DrawingView are built on every tap, so no drawing carries over
        // from an earlier attempt.
        holder.signatureDialogBtn.setOnClickListener(v -> {
            // The bind-time position; the upload uses whichever document sits at this index in
            // documentsArray when Save is pressed.
            int docPos = position;
            // Creating dialog box
            View mView = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_sign_document, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            // Set the custom layout as alert dialog view
            builder.setView(mView);
            // Create the alert dialog
            final AlertDialog dialog = builder.create();

            TextView documentNameTv = mView.findViewById(R.id.DialogSignDocumentName);
            documentNameTv.setText(documentsArray[position].getmName());

            TextView signatureSaveBtn = mView.findViewById(R.id.DialogSignDocumentSaveBtn);

            TextView signatureCancelBtn = mView.findViewById(R.id.DialogSignDocumentCancelBtn);

            signatureCancelBtn.setOnClickListener(v4 -> dialog.dismiss());

            LinearLayout linearLayoutContainer = mView.findViewById(R.id.DialogSignDocumentSignatureContainer);

            // define and assign mPaint object
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(v.getContext().getResources().getColor(R.color.solid_black));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // Stroke width is in pixels; round joins and caps keep the signature strokes free of
            // sharp corners.
            mPaint.setStrokeWidth(7);

            // create a DrawingView for the signature
            final DrawingView drawingView = new DrawingView(v.getContext(), mPaint);
            drawingView.setBackgroundColor(Color.WHITE);

            signatureSaveBtn.setOnClickListener(saveBtnView -> {
                //Save the data as bitmap
                Bitmap image = drawingView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                holder.bmImage = image;
                // The upload name is the text before the first '.', so "contract.v2.pdf" becomes
                // "contract.png". A file name with no '.' is used whole.
                StringBuilder name4Pic = new StringBuilder();
                int charCounter = 0;
                // replace the file extension with .png
                while (charCounter < documentsArray[docPos].getmFileName().length()
                        && documentsArray[docPos].getmFileName().charAt(charCounter) != '.') {
                    name4Pic.append(documentsArray[docPos].getmFileName().charAt(charCounter));
                    charCounter++;
                }

                // Shown before the request starts; it is hidden on success, on a general error,
                // and when building or sending the request throws.
                setProgressDialog(true);

                try {
                    // The arguments are the retailer number, an empty string, the signature
                    // bitmap, the document id and the .png name; what each slot means is defined
                    // by RequestUserPhotos.
                    RequestUserPhotos requestUserPhotos = new RequestUserPhotos(
                            retailerNo,
                            "",
                            image,
                            documentsArray[docPos].getmId(),
                            String.valueOf(name4Pic) + ".png",
                            null
                    );

                    ((BaseActivity) mContext).getService().getController(VolleyController.class).postUserPhotos(
                            requestUserPhotos,
                            null,
                            response -> {
                                // On success the row is switched to the signed look in place,
                                // without notifying the adapter, and the signature button now
                                // previews the just-drawn bitmap (as Base64) instead of opening a
                                // new signing dialog.
                                setProgressDialog(false);

                                holder.statusNameTv.setVisibility(View.VISIBLE);
                                holder.statusNameTv.setText(mContext.getResources().getString(R.string.document_signed));
                                holder.statusNameTv.setTextColor(mContext.getResources().getColor(R.color.status_green));
                                holder.statusIv.setVisibility(View.VISIBLE);
                                holder.statusIv.setImageResource(R.drawable.signature_v);
                                holder.signatureDialogBtn.setImageResource(R.drawable.add_signature_press);
                                holder.signatureDialogBtn.setOnClickListener(v2 -> {
                                    String bitmapStr = BitMapToString(image);
                                    showFullImageDialog(bitmapStr);
                                    showFullImageDialog(BitMapToString(image));
                                });
                                dialog.dismiss();
                            }, error -> {
                                // An HTTP status equal to Consts.ERROR_STATUS_SESSION is treated
                                // as an expired session, so the user is told and logged out. Any
                                // other error, including one with no network response, shows a
                                // generic error alert with hard-coded text.
                                if (mContext instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                    Toast.makeText(mContext, ((BaseActivity) mContext).getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                    ((BaseActivity) mContext).doLogout();
                                } else {
                                    setProgressDialog(false);
                                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                                    alertDialog.setTitle("טעות..");
                                    alertDialog.setMessage("משהו השתבש, נסה שנית.");
                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "אוקי",
                                            (dialog2, which) -> dialog2.dismiss());
                                    alertDialog.show();
                                }
                            }
                    );
                } catch (Exception e) {
                    // Any exception while building or sending the request only hides the progress
                    // dialog; the signature dialog stays open, so the user can press Save again.
                    e.printStackTrace();
                    setProgressDialog(false);
                }
            });
            // The canvas is attached only after the Save handler that captures it has been wired
            // up.
            linearLayoutContainer.addView(drawingView);
            //Show alert dialog
            dialog.show();
        });

        // Row and type-icon taps send identical data. docObj and url are taken at bind time, so
        // they reflect the array as it was when this row was bound.
        holder.ll_doc.setOnClickListener(view -> {
            Documents doc = docObj;
            listener.onClick(url, doc.getmName(), doc.getmFileName(), doc.getmId(), retailerNo, position, doc.ismIsSigned(), doc.ismNeedSignature());
        });

        holder.documentTypeIv.setOnClickListener(view -> {
            Documents doc = docObj;
            listener.onClick(url, doc.getmName(), doc.getmFileName(), doc.getmId(), retailerNo, position, doc.ismIsSigned(), doc.ismNeedSignature());
        });

        // Signed takes precedence over needs-signature; otherwise the status text and icon are hidden. A
        // signed row previews the stored signature, which may be a URL or Base64 (see
        // showFullImageDialog).
        if (documentsArray[position].ismIsSigned()) {
            holder.statusNameTv.setVisibility(View.VISIBLE);
            holder.statusNameTv.setText(mContext.getResources().getString(R.string.document_signed));
            holder.statusNameTv.setTextColor(mContext.getResources().getColor(R.color.status_green));
            holder.statusIv.setVisibility(View.VISIBLE);
            holder.statusIv.setImageResource(R.drawable.signature_v);
            // setOnClickListener right below makes the view clickable again, so taps on a signed
            // row open the stored signature preview.
            holder.signatureDialogBtn.setClickable(false);
            holder.signatureDialogBtn.setImageResource(R.drawable.add_signature_press);
            holder.signatureDialogBtn.setOnClickListener(v2 -> {
                String bitmapStr = documentsArray[position].getSignatureFile();
                showFullImageDialog(bitmapStr);
            });
        } else if (documentsArray[position].ismNeedSignature()) {
            holder.statusNameTv.setVisibility(View.VISIBLE);
            holder.statusNameTv.setText(mContext.getResources().getString(R.string.sign_needed));
            holder.statusNameTv.setTextColor(mContext.getResources().getColor(R.color.status_red));
            holder.statusIv.setVisibility(View.VISIBLE);
            holder.statusIv.setImageResource(R.drawable.signature_x);
            // The signing-dialog listener set above stays in place, so tapping opens the signature
            // pad.
            holder.signatureDialogBtn.setClickable(true);
            holder.signatureDialogBtn.setImageResource(R.drawable.add_signature);

        } else {
            mNoSignature = true;
            holder.statusNameTv.setVisibility(View.GONE);
            holder.statusIv.setVisibility(View.GONE);
            holder.signatureDialogBtn.setClickable(true);
            holder.signatureDialogBtn.setImageResource(R.drawable.add_signature);
        }
    }

    @Override
    public int getItemCount() {
        // Never null after construction, because the constructor copies the array and would
        // already have thrown on null.
        return documentsArray.length;
    }

    /**
     * Views are looked up once per inflated row. The adapter changes them directly, both in bind
     * and later in the upload callback.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView fileNameTv;
        TextView statusNameTv;
        ImageView documentTypeIv;
        ImageView signatureDialogBtn;
        ImageView statusIv;
        Bitmap bmImage;
        LinearLayout ll_doc;
        View textParent;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            fileNameTv = itemView.findViewById(R.id.ItemDocumentToSignFileName);
            statusNameTv = itemView.findViewById(R.id.ItemDocumentToSignStatusName);
            ll_doc = itemView.findViewById(R.id.ll_main_item_doc);
            documentTypeIv = itemView.findViewById(R.id.ItemDocumentToSignDocumentTypePic);
            signatureDialogBtn = itemView.findViewById(R.id.ItemDocumentToSignSignatureAlertBtn);
            statusIv = itemView.findViewById(R.id.ItemDocumentToSignStatusImg);
        }
    }

    /**
     * Checks substrings anywhere in the name, in the order jpg, png, xls/xlsx, doc/docx, pdf, and
     * the first match wins. For example "scan.jpg.pdf" gets the jpg icon and "report.docx" matches
     * ".doc". Anything else gets default_doc.
     */
    private void setDocTypeImageByType(ImageView docImageView, String fileName) {
        int imgResource;

        if (fileName.contains(".jpg")) {
            imgResource = R.drawable.jpg;
        } else {
            if (fileName.contains(".png")) {
                imgResource = R.drawable.png;
            } else {
                if (fileName.contains(".xls") || fileName.contains(".xlsx")) {
                    imgResource = R.drawable.xls;
                } else {
                    if (fileName.contains(".doc") || fileName.contains(".docx")) {
                        imgResource = R.drawable.doc;
                    } else {
                        if (fileName.contains(".pdf")) {
                            imgResource = R.drawable.pdf;
                        } else
                            imgResource = R.drawable.default_doc;
                    }
                }
            }
        }
        docImageView.setImageDrawable(mContext.getResources().getDrawable(imgResource));
    }

    /**
     * Posts to the UI thread, so network callbacks can call it. A show reuses the current dialog
     * or builds a non-cancelable one, and a hide dismisses the dialog and drops the reference.
     */
    public void setProgressDialog(boolean show) {
        ((BaseActivity) mContext).runOnUiThread(() -> {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(mContext.getString(R.string.please_wait));
            }
            if (show) {
                mProgressDialog.show();
            } else {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        });
    }

    // loads an image from a URL into a new ImageView
    private ImageView imageViewWithLoadedPic(String url1) {
        ImageView imageView = new ImageView(mContext);
        imageView.setPadding(40, 40, 40, 40);
        // A one-element array lets the background step hand the bitmap to onPostExecute from
        // inside the anonymous class.
        final Bitmap[] bmp = new Bitmap[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    InputStream in = new URL(url1).openStream();

                    bmp[0] = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A failed download or decode leaves bmp[0] null, so the view stays blank.
                if (bmp[0] != null)
                    imageView.setImageBitmap(bmp[0]);
            }
        }.execute();
        // Returned at once; the picture appears only after the background load finishes.
        return imageView;
    }

    /**
     * Shows a full-screen preview with a close button and a minimum size of 400 by 400 pixels for
     * the image.
     */
    private void showFullImageDialog(String strBitmap) {

        Dialog builder = new Dialog(mContext);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.custom_fullimage_dialog);
        builder.show();
        ImageView imageView = builder.findViewById(R.id.fullimage);

        //SET MIN WIDTH AND HEIGHT OF IMAGE
        imageView.setMinimumWidth(400);
        imageView.setMinimumHeight(400);

        // Text containing "http" is treated as a URL and loaded by Picasso, scaled to fit inside
        // 1200x640, with the x_black icon on failure; any other text is decoded as Base64 image
        // data.
        if (strBitmap.contains("http") || strBitmap.contains("https")) {
            Picasso.get()
                    .load(strBitmap)
                    .resize(1200, 640)
                    .centerInside()
                    .error(R.drawable.x_black)
                    .into(imageView);
        } else {
            // Text that cannot be decoded gives null here, which leaves the image view empty.
            Bitmap bitmap = StringToBitMap(strBitmap);
            imageView.setImageBitmap(bitmap);
        }

        ImageView cancelBtn = builder.findViewById(R.id.btnCloseFrame);
        cancelBtn.setOnClickListener(v -> {
            builder.dismiss();
        });
    }

    /**
     * Encodes as lossless PNG (PNG ignores the quality value) and then as Base64 with DEFAULT
     * flags, which insert line breaks; StringToBitMap reverses this.
     */
    private String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    private Bitmap StringToBitMap(String encodedString) {
        try {
            // Malformed Base64 throws and is caught, returning null; bytes that are not an image
            // make decodeByteArray return null as well.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
