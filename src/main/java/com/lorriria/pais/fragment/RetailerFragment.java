/*
 * Shows one retailer's details screen and lets the user act on that retailer. onCreateView reads
 * the retailer number and sale point id from the arguments that newInstance puts in.
 * onServiceConnected then asks the backend for the retailer's details, and setUpUi fills the
 * header, the picture and one card per sale point from the response. The buttons of the floating
 * menu get their listeners only at that point. Most actions swap or stack other fragments in the
 * host's fragmentContainerSearch container. Picking or shooting a new profile picture goes through
 * the host activity's result codes and ends in CropperActivity.
 */
package com.lorriria.pais.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.CropperActivity;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.LastVisitsAdapter;
import com.lorriria.pais.adapter.SellPointRetailersAdapter;
import com.lorriria.pais.dialogs.BusinessInfoDialog;
import com.lorriria.pais.dialogs.GalleryDialog;
import com.lorriria.pais.dialogs.WebViewDialog;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestRetailerDetails;
import com.lorriria.pais.services.objects.response.Documents;
import com.lorriria.pais.services.objects.response.FutureVisit;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.ResponseRetailerDetails;
import com.lorriria.pais.services.objects.response.RetailerAtPoint;
import com.lorriria.pais.services.objects.response.SalePoints;
import com.lorriria.pais.services.objects.response.Shift;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.CircleTransform;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.ImageHelper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.Cookie;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The fragment is also the click listener of the six menu buttons and the toggle listener of the
 * menu, and registers itself for both in setUpUi. onAttach requires the host to implement
 * OnRetailerFragmentInterface.
 */
public class RetailerFragment extends BaseFragment implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener {

    /**
     * These are sale point type codes as returned by getmType(). Each code minus one is the index
     * into distTypeIcons and distTypeDisableIcons, so type 3 picks the icons at index 2.
     */
    public final static int BITAN = 1;
    public final static int STORE = 2;
    public final static int DALPAK = 3;
    /**
     * This tag names the fragment in the back stack and is written to the host's lastFragment
     * before the picture chooser opens.
     */
    public static final String TAG = "RetailerFragment";
    /**
     * A store link that wazeNavigation opens when no installed app handles its navigation URL.
     */
    private static final String WAZE_ID = "market://details?id=com.waze";
    /**
     * This field is reassigned for every sale point card, so at any moment it points at the list
     * of the card that was inflated last.
     */
    private RecyclerView mRvSellPoint;
    /**
     * Both views are reassigned per card as well; addRetailersInPoint writes into mTvNoSalesPoints
     * of the current card.
     */
    private TextView mTvNoSalesPoints, mTvShift;
    /**
     * A position id that newInstance leaves out of the arguments. onCreateView then reads the
     * missing "mPosId" key as 0.
     */
    private static final int DEFAULT = -12;
    /**
     * Grey icons for sale points whose status is not 1. They are in the same order as
     * distTypeIcons.
     */
    private int[] distTypeDisableIcons = {R.drawable.icon_bitan_diable, R.drawable.icon_store_disable, R.drawable.icon_dalpak_disable};
    private int[] distTypeIcons = {R.drawable.icon_bitan, R.drawable.icon_store, R.drawable.icon_dalpak};

    // UI components
    private TextView retailerNameTv, retailerUserNoTv, retailerTzTv, retailerMobileTv, retailerMarketerTv, retailerPromoterTv, retailerSellPointsNumTv, retailerFutureVisitDetailsTv;
    private LinearLayout sellPointsContainerLayout;
    private FloatingActionMenu floatingActionMenu;
    private FloatingActionButton bizInfoBtn, freepathFbtn, hishgadOrderFbtn, assignmentFbtn, signRetailerFbtn, photoesFbtn;
    private ImageView ivRetailerPic;
    private ImageView ivSamllIcon;
    /**
     * Set in onAttach and cleared in onDetach; only the free path button calls it.
     */
    private OnRetailerFragmentInterface mListener;
    private ProgressBar mProgressBar;
    /**
     * Comes from the arguments. A value of 0 or less means onServiceConnected never requests
     * details.
     */
    private long mRetailerNo;
    /**
     * The sale point this screen was opened for. It is passed on to the order, hishgad and nested
     * retailer screens, and it picks the entry to assign.
     */
    private int mRetailerPosId;

    /**
     * setUpUi replaces this list on every load. setUpSalePointsLayout builds one card per entry.
     */
    private ArrayList<SalePoints> salePoints = new ArrayList<>();
    /**
     * A copy of the documents array from the last response, handed to RetailerSignatureFragment.
     */
    private Documents[] documents;
    /**
     * Null until the details request succeeds. setUpUi and every menu action read it, and their
     * listeners are registered only after it is set.
     */
    private ResponseRetailerDetails mRetailerDetails;
    /**
     * Kept from onCreateView so that setUpSalePointsLayout can inflate sale point cards later.
     */
    private LayoutInflater inflater;

    // This view
    private View view;
    /**
     * Rebuilt for each sale point that has retailers, so it holds the adapter of the last such
     * card.
     */
    private SellPointRetailersAdapter mSellPointAdapter;
    private ImageView ivAvailable;
    /**
     * The absolute path of the file the camera writes to. It is set in openCameraIntent and read
     * in onActivityResult, and it lives only in this instance.
     */
    private String imgPath;

    /**
     * Fails attachment with a RuntimeException when the host does not implement the callback
     * interface, so mListener is never null while the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRetailerFragmentInterface) {
            mListener = (OnRetailerFragmentInterface) context;
        } else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    /**
     * Only inflates the view, configures the menu and reads the arguments. The network request
     * waits for onServiceConnected, and the host's progress dialog stays up until that request
     * ends.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_retailer, container, false);
        this.inflater = inflater;

        // Drops sale points left over from an earlier view of the same instance, for example one
        // brought back from the back stack.
        resetArrays();

        floatingActionMenu = view.findViewById(R.id.FragmentRetailerActionBtn);
        // A tap outside the open menu closes it. The icon does not animate because onMenuToggle
        // swaps its image instead.
        floatingActionMenu.setClosedOnTouchOutside(true);
        floatingActionMenu.setIconAnimated(false);

        mProgressBar = view.findViewById(R.id.FragmentRetailerProgressBar);
        // Keeps the spinner drawn above the sibling views of the layout.
        mProgressBar.bringToFront();

        // getArguments() must not be null here, which holds for instances made by newInstance.
        Bundle bundleArgs = getArguments();
        // getLong returns 0 when the key is missing, and onServiceConnected then requests nothing.
        mRetailerNo = bundleArgs.getLong("mRetailerNo");
        // This is 0 when newInstance was given DEFAULT and so stored no "mPosId" key.
        mRetailerPosId = bundleArgs.getInt("mPosId");
        showProgressBar(true);

        return view;
    }

    /**
     * Sends the details request only when mEWMainService is available and mRetailerNo is positive;
     * in every other case nothing is loaded.
     */
    @Override
    protected void onServiceConnected() {
        if (mEWMainService != null) {
            if (mRetailerNo > 0) getResponseFromRetailer(mRetailerNo);
        }
    }

    /**
     * Shows both spinners, asks the VolleyController for this retailer's details and handles the
     * result. Success stores the response and builds the screen. Each error path, like the success
     * path, hides both spinners.
     */
    private void getResponseFromRetailer(long retailerNo) {
        mProgressBar.setVisibility(View.VISIBLE);
        RetailerActivity retailerActivity = (RetailerActivity) getActivity();
        try {
            RequestRetailerDetails requestRetailerDetails = new RequestRetailerDetails(retailerNo);
            if (mEWMainService != null)
                mEWMainService.getController(VolleyController.class).getRetailerDetails(requestRetailerDetails, response -> {
                    // Must be stored before setUpUi, which reads every value from this field.
                    mRetailerDetails = response;
                    setUpUi();
                    mProgressBar.setVisibility(View.GONE);
                    // The menu becomes visible only after the screen is filled, so its buttons act
                    // on loaded details.
                    floatingActionMenu.setVisibility(View.VISIBLE);
                    showProgressBar(false);

                }, error -> {
                    // A timeout logs the user out without a message. A status code equal to
                    // Consts.ERROR_STATUS_SESSION shows the session message and then logs out.
                    // Both checks apply only when the host is a BaseActivity.
                    if (error != null && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (getActivity() instanceof BaseActivity && error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else {
                        // A null error shows no message. In this branch the menu is made visible
                        // again so the user can still use it.
                        if (error != null) {
                            Toast.makeText(getActivity(), getString(R.string.no_zachian), Toast.LENGTH_LONG).show();
                        }
                        floatingActionMenu.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setVisibility(View.GONE);
                    showProgressBar(false);
                });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.GONE);
            floatingActionMenu.setVisibility(View.VISIBLE);
            showProgressBar(false);
        }
    }

    /**
     * Looks up the views, wires the listeners and fills everything from mRetailerDetails, which
     * must be non-null. It may run again after a reload, so the sale point container is emptied
     * before new cards are added.
     */
    public void setUpUi() {
        ivRetailerPic = view.findViewById(R.id.ivRetailerImage);
        ivSamllIcon = view.findViewById(R.id.ivSmallIcon);
        ivAvailable = view.findViewById(R.id.iv_available);

        retailerNameTv = view.findViewById(R.id.FragmentRetailerName);
        retailerUserNoTv = view.findViewById(R.id.FragmentRetailerUserNo);
        retailerFutureVisitDetailsTv = view.findViewById(R.id.FragmentRetailerFutureVisitDateAndSellPointDetails);
        retailerTzTv = view.findViewById(R.id.FragmentRetailerTz);
        retailerMobileTv = view.findViewById(R.id.FragmentRetailerMobile);
        retailerMarketerTv = view.findViewById(R.id.FragmentRetailerMarketer);
        retailerPromoterTv = view.findViewById(R.id.FragmentRetailerPromoter);
        retailerSellPointsNumTv = view.findViewById(R.id.FragmentRetailerSellPointsNum);
        sellPointsContainerLayout = view.findViewById(R.id.FragmentRetailerSellPointsContainer);
        // Without this, a second load would append a second set of cards under the first.
        if (sellPointsContainerLayout != null) {
            sellPointsContainerLayout.removeAllViewsInLayout();
        }

        bizInfoBtn = view.findViewById(R.id.FragmentRetailerBizInfoBtn);
        freepathFbtn = view.findViewById(R.id.FragmentRetailerFreepathBtn);
        hishgadOrderFbtn = view.findViewById(R.id.FragmentRetailerHishgadOrderBtn);
        assignmentFbtn = view.findViewById(R.id.FragmentRetailerAssigmentsBtn);
        signRetailerFbtn = view.findViewById(R.id.FragmentRetailerSignRetailerBtn);
        photoesFbtn = view.findViewById(R.id.FragmentRetailerPhotoesBtn);

        // From here on this fragment handles the menu toggle and each button click.
        floatingActionMenu.setOnMenuToggleListener(this);

        bizInfoBtn.setOnClickListener(this);
        freepathFbtn.setOnClickListener(this);
        hishgadOrderFbtn.setOnClickListener(this);
        assignmentFbtn.setOnClickListener(this);
        signRetailerFbtn.setOnClickListener(this);
        photoesFbtn.setOnClickListener(this);
        // A null bitmap opens the full-image dialog on the retailer's remote picture, with an edit
        // button that leads to the picture chooser.
        ivRetailerPic.setOnClickListener(view -> showFullImage(null, false));

        // A null picture URL hides the picture view, so it cannot be tapped and showFullImage is
        // never reached with a null URL.
        if (mRetailerDetails.getUserPic() != null) {
            Uri imageUrl = Uri.parse(mRetailerDetails.getUserPic());
            Credentials.basic("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request().newBuilder()
                                .addHeader("cookie", "LoggedInUser=" + BaseApplication.getmLocalCookie())
                                .build();
                        Log.e(TAG, "setUpUi: cookie header added");
                        return chain.proceed(request);
                    }).build();

            Log.e(TAG, "setUpUi:  aaa " + imageUrl);

            try {
                Picasso.get().setLoggingEnabled(true);
                // Both cache policies are off, so a new picture saved at the same URL is fetched
                // again instead of shown from cache. The placeholder stays in view until the load
                // finishes.
                Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .fit().transform(new CircleTransform()).placeholder(R.drawable.add_photo).transform(new CircleTransform())
                        .into(ivRetailerPic, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The small overlay icon appears only after the real picture has
                                // loaded and is hidden when the load fails.
                                ivSamllIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                ivSamllIcon.setVisibility(View.GONE);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view is shown even before the load ends, so the placeholder is visible
            // meanwhile.
            ivRetailerPic.setVisibility(View.VISIBLE);
        } else {
            ivRetailerPic.setVisibility(View.GONE);
        }

        if (mRetailerDetails.isAvailable()) {
            ivAvailable.setVisibility(View.VISIBLE);
        } else {
            ivAvailable.setVisibility(View.GONE);
        }

        retailerNameTv.setText(mRetailerDetails.getmName());
        // The user number is turned into a String; an int passed to setText would be read as a
        // resource id.
        retailerUserNoTv.setText(String.valueOf(mRetailerDetails.getmUserNo()));
        retailerTzTv.setText(mRetailerDetails.getmTZ());
        retailerMobileTv.setText(mRetailerDetails.getmMobile());
        retailerPromoterTv.setText(mRetailerDetails.getmParentName());
        retailerMarketerTv.setText(mRetailerDetails.getDistName());

        // Arrays.asList needs a non-null array, so the response must always carry the sale point
        // and document arrays, even if they are empty.
        salePoints.clear();
        salePoints = new ArrayList<>(Arrays.asList(mRetailerDetails.getmSalePoints()));
        documents = Arrays.copyOf(mRetailerDetails.getmDocuments(), mRetailerDetails.getmDocuments().length);

        // Zero, one and many sale points each get their own wording. For many, the count comes
        // first, so 3 sale points give "3" followed by the plural text.
        if (salePoints.size() == 0) {
            retailerSellPointsNumTv.setText("אין נקודות מכירה");
        } else if (salePoints.size() == 1) {
            retailerSellPointsNumTv.setText("נקודת מכירה אחת");
        } else {
            retailerSellPointsNumTv.setText(mRetailerDetails.getmSalePoints().length + " נקודות מכירה");
        }

        // Runs last, because it reads the salePoints list that was just replaced.
        setUpSalePointsLayout();
    }

    private Cookie createNonPersistentCookie() {
        return new Cookie.Builder()
                .domain("https://app-host.example")
                .path("/")
                .name("LoggedInUser")
                .value("COOKIE_VALUE_PLACEHOLDER")
                .secure()
                .build();
    }

    /**
     * A null bitmap loads the retailer's remote picture, and the edit button closes the dialog and
     * opens the chooser. A non-null bitmap is saved to the media store and shown from there,
     * turned 270 degrees when isRotate is true, and its edit button only closes the dialog.
     */
    private void showFullImage(Bitmap bitmap, boolean isRotate) {
        final Dialog d = new Dialog(Objects.requireNonNull(getActivity()), R.style.Theme_Dialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_gallery);

        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ImageView iv = d.findViewById(R.id.vp_dialog_gallery);
        TextView tvEmptyMessage = d.findViewById(R.id.tvEmptyMessage);

        if (bitmap == null) {

            Log.e(TAG, "showFullImage: " + mRetailerDetails.getUserPic());

            // An empty URL loads nothing and leaves tvEmptyMessage visible.
            if (!mRetailerDetails.getUserPic().equals("")) {
                try {
                    Picasso.get().load(mRetailerDetails.getUserPic()).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.splash).into(iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvEmptyMessage.setVisibility(View.GONE);
            }

            // The chooser opens before the dialog closes, and both happen in the same tap.
            d.findViewById(R.id.btnEditImage).setOnClickListener(view -> {
                insertImageDialog();
                d.dismiss();
            });
        } else {
            // When the permission check fails, it starts the permission request, and the dialog
            // opens with no image in it.
            if (checkAndRequestPermissions()) {
                Uri uri = getImageUri(getContext(), bitmap);
                if (isRotate) {
                    Picasso.get().load(uri).rotate(270).fit().centerCrop().placeholder(R.drawable.splash).into(iv);
                } else {
                    Picasso.get().load(uri).fit().centerCrop().placeholder(R.drawable.splash).into(iv);
                }
            }
            ((ImageButton) d.findViewById(R.id.btnEditImage)).setOnClickListener(view -> {
                d.dismiss();
            });
        }

        d.findViewById(R.id.iv_gallery_exit).setOnClickListener(view -> {
            d.dismiss();
        });
        d.show();
    }

    /**
     * Marks this fragment as the host's last fragment, then offers gallery or camera in a
     * GalleryDialog. The dialog's window is made full width and wraps its content height.
     */
    private void insertImageDialog() {
        if (getActivity() instanceof RetailerActivity) {
            ((RetailerActivity) getActivity()).lastFragment = TAG;
        } else if (getActivity() instanceof RetailerActivity) {
            ((VisitActivity) getActivity()).lastFragment = TAG;
        }

        // Each choice is passed to the method that starts the matching external activity.
        GalleryDialog dialog = new GalleryDialog(getContext(), new GalleryDialog.OnClickListenerGallery() {
            @Override
            public void onGallery() {
                openGallery();
            }

            @Override
            public void onCamera() {
                openCameraIntent();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Picks any image type. It is started on the host activity with the gallery request code, so
     * the result reaches the activity before anything else; no permission check comes first here.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        getActivity().startActivityForResult(photoPickerIntent, RetailerActivity.REQUEST_FOR_GALLERY_PICK_PROFILE_PICTURE);
    }

    /**
     * Shoots into a new file that ImageHelper creates. The camera gets a FileProvider URI whose
     * authority is the package name plus ".utils.GenericFileProvider", and that authority must
     * match the provider the app declares. The path is kept in imgPath because the result is read
     * back from that file.
     */
    private void openCameraIntent() {
        if (checkAndRequestPermissions()) {
            Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File pictureFile = ImageHelper.createImageFile();
            imgPath = pictureFile.getAbsolutePath();

            Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()),
                    getActivity().getApplicationContext().getPackageName() + ".utils.GenericFileProvider",
                    pictureFile);

            // With EXTRA_OUTPUT set, the camera writes the full picture into the given file
            // instead of returning it in the result.
            photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            getActivity().startActivityForResult(photoPickerIntent, RetailerActivity.REQUEST_FOR_FRAGMENT_RETAILER_PROFILE_PICTURE);
        } else {
            // On refusal, the permission request has already been started by
            // checkAndRequestPermissions. Nothing here tries again, so the user has to tap the
            // camera choice once more after granting.
            Log.e(TAG, "openCameraIntent: false ASD");
            showProgressBar(false);
        }
    }

    /**
     * Returns true when no request is needed. Below API 33, both storage permissions are requested
     * only if read and write are both denied. For example, on API 30 with read denied and write
     * granted, the list stays empty and the method returns true.
     */
    private boolean checkAndRequestPermissions() {
        int read = ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        // From API 33 neither is ever granted, and none is needed for the app's own pictures.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && read != PackageManager.PERMISSION_GRANTED && write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }

        // A request is pending, so the caller must not go on now. The permission result arrives
        // later through the fragment's permission callback with
        // Consts.REQUEST_ID_MULTIPLE_PERMISSIONS.
        if (!listPermissionsNeeded.isEmpty()) {
            // Runtime permission requests exist only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), Consts.REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
            return false;
        }

        return true;
    }

    //get URI
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    //get real path from URI
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Handles only successful results for the two picture request codes; every other result is
     * ignored. Both paths end in openCropperActivity. A camera result passes the file path and the
     * decoded bitmap. A gallery pick passes the picked URI as a string and a null bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Relies on imgPath set by openCameraIntent on this same instance before the camera was
        // launched.
        if (resultCode == Activity.RESULT_OK && requestCode == RetailerActivity.REQUEST_FOR_FRAGMENT_RETAILER_PROFILE_PICTURE) {
            Bitmap bitmap = ImageHelper.decodeFile(imgPath);
            openCropperActivity(imgPath, bitmap);

        } else if (resultCode == Activity.RESULT_OK && requestCode == RetailerActivity.REQUEST_FOR_GALLERY_PICK_PROFILE_PICTURE && data != null) {
            try {
                final Uri imageUri = data.getData();
                final InputStream imageStream = getContext().getContentResolver().openInputStream(imageUri);
                final Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                openCropperActivity(CropImage.getPickImageResultUri(getContext(), data).toString(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the retailer number and the image location as extras. The bitmap goes through
     * BaseApplication instead of the Intent, and it is null for gallery picks.
     */
    private void openCropperActivity(String imagePath, Bitmap bitmap) {
        Intent cropperIntent = new Intent(getContext(), CropperActivity.class);
        cropperIntent.putExtra("USER_NUMBER", mRetailerNo);
        cropperIntent.putExtra("IMAGE_URI", imagePath);
        BaseApplication.setImageForCroping(bitmap);
        startActivity(cropperIntent);
    }

    private String convertBitmapToFile(Bitmap imageBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Shows or hides the host's progress dialog. It does nothing while the fragment has no
     * activity.
     */
    private void showProgressBar(boolean show) {
        RetailerActivity retailerActivity = (RetailerActivity) getActivity();
        if (null != retailerActivity) {
            retailerActivity.setProgressDialog(show, false);
        }
    }

    /**
     * Builds one card per sale point. Each card shows address, name, type, id, last visit date and
     * first shift, plus lists of shifts, other retailers at the point and planned visits that
     * expand and collapse. Each card is added to the container only after it is filled.
     */
    private void setUpSalePointsLayout() {
        View sellPointLayout;
        for (int i = 0; i < salePoints.size(); i++) {
            // No parent is given, so the card gets its layout parameters from the container when
            // addView is called at the end.
            sellPointLayout = (LinearLayout) inflater.inflate(R.layout.item_retailer_sellpoint, null, false);

            ImageView distTypePicIv = sellPointLayout.findViewById(R.id.ItemRetailerSellPointDistTypePic);
            ImageView wazeIv = sellPointLayout.findViewById(R.id.ItemRetailerSellPointWaze);
            TextView fullAddressTv = sellPointLayout.findViewById(R.id.ItemRetailerSellPointFullAddress);
            TextView mTvStore = sellPointLayout.findViewById(R.id.tvStoreNameItemRetailerSellPoint);
            TextView distTypeNameTv = sellPointLayout.findViewById(R.id.ItemRetailerSellPointDistTypeName);
            TextView idTv = sellPointLayout.findViewById(R.id.ItemRetailerSellPointId);
            TextView lastVisitTv = sellPointLayout.findViewById(R.id.ItemRetailerSellPointLastVisit);
            // These three fields now point at the current card. addRetailersInPoint, later in the
            // same pass, depends on that, so these lookups must stay before that call.
            mTvNoSalesPoints = sellPointLayout.findViewById(R.id.tv_no_sellPoints);
            mTvShift = sellPointLayout.findViewById(R.id.tv_firstShift);
            LinearLayout mLlMoreRetailersExpand = sellPointLayout.findViewById(R.id.ItemRetailerSellPointMoreRetailersLayout);
            LinearLayout mLlExpandFutureVisits = sellPointLayout.findViewById(R.id.ItemRetailerSellPointPlainedVisitsLayout);
            LinearLayout mLlMoreRetailersShow = sellPointLayout.findViewById(R.id.ItemRetailerSellPointMoreRetailersShowLayout);
            mRvSellPoint = sellPointLayout.findViewById(R.id.rv_item_retailer_sellPoint);
            mRvSellPoint.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            LinearLayout mLlFutureVisitsShow = sellPointLayout.findViewById(R.id.ItemRetailerSellPointPlainedVisitsShowLayout);
            ImageView mIvMoreRetailersDropDown = sellPointLayout.findViewById(R.id.shiftsMoreRetailersDropDownImg);
            ImageView mIvSellPointDropDown = sellPointLayout.findViewById(R.id.ItemRetailerSellPointMoreRetailersDropDownImg);
            ImageView mIvFutureVisitsDropDown = sellPointLayout.findViewById(R.id.ItemRetailerSellPointPlainedVisitsDropDownImg);
            RecyclerView mRvRetailerSellPoint = sellPointLayout.findViewById(R.id.rv_retailerSellPoint);

            // Address and city are joined through the blank_space string format.
            String fulAddress = getString(R.string.blank_space, salePoints.get(i).getmAddress(), salePoints.get(i).getmCity());
            fullAddressTv.setText(fulAddress);

            // A final per-card copy, so each card's navigation icon keeps its own address. For
            // example, the address "Herzl 5" and the city "Haifa" become "Herzl 5 Haifa".
            final String address = salePoints.get(i).getmAddress() + " " + salePoints.get(i).getmCity();
            wazeIv.setOnClickListener(v -> {
                wazeNavigation(address);

            });
            distTypeNameTv.setText(salePoints.get(i).getmPosTypeName());
            mTvStore.setText(salePoints.get(i).getmName());

            mRvRetailerSellPoint.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter receives the full shift list, which must not be null because it is also
            // read just below.
            LastVisitsAdapter lastVisitsAdapter = new LastVisitsAdapter(salePoints.get(i).getShift());
            mRvRetailerSellPoint.setAdapter(lastVisitsAdapter);

            if (salePoints != null && salePoints.size() > 0 && salePoints.get(i) != null) {
                // With at least one shift, the first one's start and end are shown through the
                // minus format and the arrow stays visible. Without shifts, the no_shifts text is
                // shown and the arrow is hidden but still takes its space.
                if (salePoints.size() > 0 && salePoints.get(i).getShift().size() > 0) {
                    mIvMoreRetailersDropDown.setVisibility(View.VISIBLE);
                    String textFrom = getString(R.string.minus, ((Shift) salePoints.get(i).getShift().get(0)).getShiftStart(), ((Shift) salePoints.get(i).getShift().get(0)).getShiftEnd());
                    mTvShift.setText(textFrom);

                } else {
                    mTvShift.setText(getString(R.string.no_shifts));
                    mIvMoreRetailersDropDown.setVisibility(View.INVISIBLE);
                }
            }


            // Tapping the shift row switches the shift list between shown and gone and flips the
            // arrow to match.
            sellPointLayout.findViewById(R.id.shiftsRetailersLayout).setOnClickListener(v -> {
                if (mRvRetailerSellPoint.getVisibility() == View.VISIBLE) {
                    mRvRetailerSellPoint.setVisibility(View.GONE);
                    mIvMoreRetailersDropDown.setImageResource(R.drawable.drop_down);
                } else {
                    mRvRetailerSellPoint.setVisibility(View.VISIBLE);
                    mIvMoreRetailersDropDown.setImageResource(R.drawable.drop_up);
                }
            });
            // A null date shows the fixed "no visit" text. Any other value is formatted by
            // DateUtil.
            String lastVisit = salePoints.get(i).getmLastVisit();
            if (lastVisit != null)
                lastVisitTv.setText(DateUtil.getDateFromStr(lastVisit));
            else lastVisitTv.setText("לא היה ביקור");

            String beginning = salePoints.get(i).getmLastShiftStart();
            String exit = salePoints.get(i).getmLastShiftEnd();


            idTv.setText(String.valueOf(salePoints.get(i).getmId()));

            int distType = salePoints.get(i).getmType();

            // Status 1 picks the full icon and any other status the grey one. For example, type 2
            // with status 0 shows distTypeDisableIcons[1]. A type outside 1 to 3 keeps the image
            // the layout sets.
            if (salePoints.get(i).getmStatus() == 1) { // 1 == פעילה status
                switch (distType) {
                    case BITAN:
                        distTypePicIv.setImageResource(distTypeIcons[0]);
                        break;
                    case STORE:
                        distTypePicIv.setImageResource(distTypeIcons[1]);
                        break;
                    case DALPAK:
                        distTypePicIv.setImageResource(distTypeIcons[2]);
                        break;
                }
            } else {
                switch (distType) {
                    case BITAN:
                        distTypePicIv.setImageResource(distTypeDisableIcons[0]);
                        break;
                    case STORE:
                        distTypePicIv.setImageResource(distTypeDisableIcons[1]);
                        break;
                    case DALPAK:
                        distTypePicIv.setImageResource(distTypeDisableIcons[2]);
                        break;
                }
            }
            // The retailers array must not be null. Each lambda below uses its own card's copies.
            final RetailerAtPoint[] retailers = Arrays.copyOf(salePoints.get(i).getmRetailersAtPoint(), salePoints.get(i).getmRetailersAtPoint().length);
            final ArrayList<FutureVisit> futureVisits = salePoints.get(i).getFutureVisits();

            // Starts from the layout's visibility: a section that is gone opens with the up arrow,
            // and any other state closes it with the down arrow.
            mLlMoreRetailersExpand.setOnClickListener(v -> {
                if (mLlMoreRetailersShow.getVisibility() == View.GONE) {
                    mLlMoreRetailersShow.setVisibility(View.VISIBLE);
                    mIvSellPointDropDown.setImageResource(R.drawable.drop_up);
                } else {
                    mLlMoreRetailersShow.setVisibility(View.GONE);
                    mIvSellPointDropDown.setImageResource(R.drawable.drop_down);
                }
            });
            mLlExpandFutureVisits.setOnClickListener(v -> {
                if (mLlFutureVisitsShow.getVisibility() == View.GONE) {
                    mLlFutureVisitsShow.setVisibility(View.VISIBLE);
                    mIvFutureVisitsDropDown.setImageResource(R.drawable.drop_up);
                } else {
                    mLlFutureVisitsShow.setVisibility(View.GONE);
                    mIvFutureVisitsDropDown.setImageResource(R.drawable.drop_down);
                }
            });
            // Both helpers fill this card's views before the card is attached to the container on
            // the next line.
            addRetailersInPoint(retailers, mLlMoreRetailersShow);
            addFutureVisitsInPoint(futureVisits, mLlFutureVisitsShow);
            sellPointsContainerLayout.addView(sellPointLayout);
        }
    }


    /**
     * Opens the address through the navigation URL scheme. If no installed app can handle it, the
     * store link in WAZE_ID is opened instead.
     */
    private void wazeNavigation(String address) {
        try {
            if (address != null) {
                String url = "waze://?q=" + address;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else
                Toast.makeText(getActivity(), getString(R.string.no_address), Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WAZE_ID)));
        }
    }

    /**
     * Shows the other retailers at this point, skipping entries with a null name. An empty array
     * hides the list and writes a not-found message on the card. A non-empty array whose names are
     * all null gives an empty list and no message.
     */
    private void addRetailersInPoint(RetailerAtPoint[] retailers, LinearLayout retailersContainerLayout) {

        // Made visible first, because the list starts each card in whatever state its layout gives
        // it.
        mRvSellPoint.setVisibility(View.VISIBLE);
        ArrayList<RetailerAtPoint> retailerAtPoints = new ArrayList<>();
        if (retailers.length > 0) {
            for (RetailerAtPoint retailer : retailers) {
                if (retailer.getmName() != null) {
                    retailerAtPoints.add(retailer);
                }
            }

            // Tapping a retailer adds a new RetailerFragment for that retailer on top of this one,
            // not in its place, with this screen's sale point id. Back then returns here.
            mSellPointAdapter = new SellPointRetailersAdapter(getActivity(), retailerAtPoints, retailer -> {

                Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                        .beginTransaction().add(R.id.fragmentContainerSearch,
                        RetailerFragment.newInstance(retailer.getmRetailerNo(), mRetailerPosId),
                        "RetailerFragment").addToBackStack("RetailerFragmentTAG_FOR_REOPENING_FRAGMENT").commit();
            });

            mRvSellPoint.setAdapter(mSellPointAdapter);
        } else {
            mRvSellPoint.setVisibility(View.GONE);
            mTvNoSalesPoints.setText(getString(R.string.blank_space, getString(R.string.not_found), getString(R.string.more_retailers_at_the_same_point)));
        }
    }

    /**
     * Clears the section, then adds one grey row per planned visit with its date. An empty list
     * gets a single not-found row. futureVisits must not be null.
     */
    private void addFutureVisitsInPoint(ArrayList<FutureVisit> futureVisits, LinearLayout futureVisitsLayout) {
        futureVisitsLayout.removeAllViewsInLayout();
        if (futureVisits.size() > 0) {
            // one row per future visit
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins and setPadding take pixels, while setTextSize(16) is in scaled pixels, so
            // the spacing does not follow screen density the way the text size does.
            layoutParams.setMargins(0, 10, 0, 0);

            for (final FutureVisit tmp : futureVisits) {
                TextView futureVisit = new TextView(getActivity());
                futureVisit.setTextColor(getResources().getColor(R.color.solid_black));
                futureVisit.setBackgroundColor(getResources().getColor(R.color.light_grey));
                futureVisit.setTextSize(16);
                futureVisit.setLayoutParams(layoutParams);
                futureVisit.setPadding(10, 15, 10, 15);
                futureVisit.setText(tmp.getmVisitDate());
                // Opens VisitActivity for the tapped visit and then finishes the host, so Back
                // from the visit does not return to this screen.
                futureVisit.setOnClickListener(view -> {
                    // opening the clicked visit
                    Intent visitActivity = new Intent(getActivity(), VisitActivity.class);
                    visitActivity.putExtra("total_day_visits", -1);
                    visitActivity.putExtra("visit_id", tmp.getmVisitId());
                    startActivity(visitActivity);
                    Objects.requireNonNull(getActivity()).finish();
                });

                futureVisitsLayout.addView(futureVisit);
            }
        } else {
            // a single row saying no visits were found
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);

            TextView noFutureVisit = new TextView(getActivity());
            noFutureVisit.setTextColor(getResources().getColor(R.color.solid_black));
            noFutureVisit.setBackgroundColor(getResources().getColor(R.color.light_grey));
            noFutureVisit.setTextSize(16);
            noFutureVisit.setLayoutParams(layoutParams);
            noFutureVisit.setPadding(10, 15, 10, 15);
            noFutureVisit.setText(getString(R.string.blank_space, getString(R.string.not_found), getString(R.string.visits)));
            futureVisitsLayout.addView(noFutureVisit);
        }
    }

    /**
     * The keys here are the ones onCreateView reads. When mPosId equals DEFAULT, no position is
     * stored and the fragment later reads 0.
     */
    public static RetailerFragment newInstance(long retailerNo, int mPosId) {
        Bundle args = new Bundle();
        args.putLong("mRetailerNo", retailerNo);
        if (mPosId != DEFAULT) {
            args.putInt("mPosId", mPosId);
        }
        RetailerFragment fragment = new RetailerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the list in place. setUpUi later replaces it with a new one.
     */
    private void resetArrays() {
        if (salePoints != null) salePoints.clear();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached fragment does not hold on to the activity.
        mListener = null;
    }

    /**
     * Icon animation is off, so this swaps the image itself: the business-info image while the
     * menu is open, the action image while it is closed.
     */
    @Override
    public void onMenuToggle(boolean opened) {
        if (opened) {
            floatingActionMenu.getMenuIconView().setImageResource(R.drawable.fbt_info_business);
        } else {
            floatingActionMenu.getMenuIconView().setImageResource(R.drawable.fbt_action);
        }
    }

    /**
     * Sends each menu button to its action by view id. Every case reads mRetailerDetails, which is
     * set before any listener is registered.
     */
    @Override
    public void onClick(View view) {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment;

        switch (view.getId()) {

            // biz-info button clicked
            case R.id.FragmentRetailerBizInfoBtn:
                // The text views are looked up after show(). Every dialog entry dismisses the
                // dialog after starting its action.
                BusinessInfoDialog businessInfoDialog = new BusinessInfoDialog(getActivity(), mRetailerDetails);
                businessInfoDialog.show();

                TextView dialogSales, dialogDebt, dialogHishgad, dialogSite;
                dialogSales = businessInfoDialog.findViewById(R.id.txvSales);
                dialogDebt = businessInfoDialog.findViewById(R.id.txvDebt);
                dialogHishgad = businessInfoDialog.findViewById(R.id.txvHishGad);
                dialogSite = businessInfoDialog.findViewById(R.id.txvRetailerSite);

                // check is with incentives and show site accordingly
                if (!BaseApplication.getUserDetails().isWithIncentives()) {
                    // The divider is null-checked, so a dialog layout without it still works.
                    dialogSite.setVisibility(View.GONE);
                    View dividerView = businessInfoDialog.findViewById(R.id.incentives_divider);
                    if (dividerView != null) {
                        dividerView.setVisibility(View.GONE);
                    }
                }

                // Replaces this screen with the sales screen for this retailer and puts it on the
                // back stack, so Back returns here.
                dialogSales.setOnClickListener(view1 -> {
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainerSearch,
                                    SupportiveInfoSalesFragment.newInstance(mRetailerNo, true, true,
                                            mRetailerDetails.getmName(), String.valueOf(
                                                    mRetailerDetails.getmUserNo()), mRetailerDetails.getmSalePoints()),
                                    "SupportiveInfoSalesFragment")
                            .addToBackStack("SupportiveInfoSalesFragment").commit();
                    businessInfoDialog.dismiss();
                });

                dialogHishgad.setOnClickListener(view12 -> {
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainerSearch,
                                    VisitHishgadMainFragment.newInstance(mRetailerDetails.getmParentNo(),
                                            mRetailerNo, mRetailerPosId, true, false,
                                            true, mRetailerDetails.getmName(),
                                            String.valueOf(mRetailerDetails.getmUserNo())),
                                    "VisitHishgadMainFragment")
                            .addToBackStack("VisitHishgadMainFragment").commit();
                    businessInfoDialog.dismiss();
                });

                // check user type for debt view
                int mBaseType = BaseApplication.getUserDetails().getmType();
                if (mBaseType == Consts.USER_TYPE_SYSTEM_MANAGER || mBaseType == Consts.USER_TYPE_REGION_MANAGER) {
                    dialogDebt.setVisibility(View.GONE);
                } else {
                    dialogDebt.setVisibility(View.VISIBLE);
                    dialogDebt.setOnClickListener(view14 -> {
                        fragmentManager.beginTransaction()
                                .replace(R.id.fragmentContainerSearch,
                                        VisitDebtFragment.newInstance(mRetailerNo, true,
                                                mRetailerDetails.getmName(),
                                                String.valueOf(mRetailerDetails.getmUserNo())),
                                        "VisitDebtFragment")
                                .addToBackStack("VisitDebtFragment").commit();
                        businessInfoDialog.dismiss();
                    });
                }

                // incentive webview in tamrizim
                dialogSite.setOnClickListener(view13 -> {
                    businessInfoDialog.dismiss();
                    openTamrizimWebViewDialog();
                });

                break;
            // free path button clicked
            case R.id.FragmentRetailerFreepathBtn:
                // Users above promoter level only get a not-supported message.
                if (BaseApplication.getIsAbovePromoter())
                    Toast.makeText(getActivity(), getString(R.string.operation_not_supported), Toast.LENGTH_SHORT).show();
                else {
                    // This card's retailer among those to assign, at its sale point (or its first
                    // one), is stored under "retailer", where the visit form reads it.
                    ResponseRetailerData linkedRetailer = null;
                    for (ResponseRetailerData retailer : BaseApplication.getmAssignRetailersList()) {
                        // The user number is compared with the long mRetailerNo after widening.
                        // For example, with entries for user 7 at points 3 and 5 and
                        // mRetailerPosId 5, the first entry is taken and then replaced by the one
                        // at point 5. With mRetailerPosId 0, the entry at point 3 stays.
                        if (retailer.getmUserNo() == mRetailerNo && (linkedRetailer == null || retailer.getmPosId() == mRetailerPosId)) {
                            linkedRetailer = retailer;
                        }
                    }
                    if (linkedRetailer != null) {
                        // The object is written with commit() before the host callback runs, so
                        // the host can read it at once.
                        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(getActivity(),
                                "complex_prefs", Context.MODE_PRIVATE);
                        complexPreferences.putObject("retailer", linkedRetailer);
                        complexPreferences.commit();
                        // Passes the sale point and the retailer's user number to the host.
                        mListener.onRetailerFragmentFreelanceSelected(linkedRetailer.getmPosId(), linkedRetailer.getmUserNo());
                    } else
                        Toast.makeText(getActivity(), getString(R.string.operation_not_supported_assign), Toast.LENGTH_SHORT).show();
                }
                break;
            // hishgad order button clicked
            case R.id.FragmentRetailerHishgadOrderBtn:
                // Only promoter level and below can order. The hishgad screen replaces this one
                // and gets an empty user number string.
                if (BaseApplication.getIsAbovePromoter())
                    Toast.makeText(getActivity(), getResources().getString(R.string.order_hishgad_only_for_promoters), Toast.LENGTH_SHORT).show();
                else {
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainerSearch,
                                    VisitHishgadMainFragment.newInstance(mRetailerDetails.getmParentNo(), mRetailerNo,
                                            mRetailerPosId, false, false, true, mRetailerDetails.getmName(), ""),
                                    "VisitHishgadMainFragment")
                            .addToBackStack("VisitHishgadMainFragment").commit();
                }
                break;
            // assignments button clicked
            case R.id.FragmentRetailerAssigmentsBtn:

                // The event id is that of the first planned visit, or 0 when there are none or the
                // first entry is null.
                int futureEventId = 0;
                if (mRetailerDetails.getmFutureVisits() != null && mRetailerDetails.getmFutureVisits().size() > 0 && mRetailerDetails.getmFutureVisits().get(0) != null) {

                    futureEventId = ((FutureVisit) mRetailerDetails.getmFutureVisits().get(0)).getmVisitId();
                }

                fragment = new RetailerAssignmentsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("event_id", futureEventId);
                fragment.setArguments(bundle);
                // Added instead of replaced, so this screen stays underneath and comes back on
                // Back.
                fragmentManager.beginTransaction().add(R.id.fragmentContainerSearch, fragment).addToBackStack(RetailerAssignmentsFragment.TAG).commit();
                break;
            // sign retailer button clicked
            case R.id.FragmentRetailerSignRetailerBtn:
                // Gets the documents copy made in setUpUi, together with the retailer's user
                // number and name.
                fragmentManager.beginTransaction().replace(R.id.fragmentContainerSearch,
                        RetailerSignatureFragment.newInstance(mRetailerDetails.getmUserNo(), documents,
                                mRetailerDetails.getmName()), RetailerSignatureFragment.TAG).addToBackStack(RetailerSignatureFragment.TAG).commit();
                break;

            // photoes button clicked
            case R.id.FragmentRetailerPhotoesBtn:
                // A new list made from the current sale point array, passed with the retailer's
                // images to the pictures screen.
                ArrayList<SalePoints> retailerSalePoints = new ArrayList<>(Arrays.asList(mRetailerDetails.getmSalePoints()));

                fragmentManager.beginTransaction().replace(R.id.fragmentContainerSearch,
                        RetailerPicturesFragment.newInstance(mRetailerDetails.getmUserNo(),
                                retailerSalePoints,
                                mRetailerDetails.getmUserImages(),
                                mRetailerDetails.getmName()), RetailerPicturesFragment.TAG).addToBackStack(RetailerPicturesFragment.TAG).commit();
                break;

            default:
                break;
        }

    }

    /**
     * Open tamrizim url webview dialog frame with extra variables.
     */
    private void openTamrizimWebViewDialog() {

        // The dialog gets the URL built by RequestStringBuilder and this screen's retailer number.
        WebViewDialog webViewDialog = new WebViewDialog(getActivity(), RequestStringBuilder.getTamrizimUrl(), mRetailerNo);
        webViewDialog.show();
    }

    /**
     * Callback the host must implement. It is called from the free-path button with the sale
     * point and the retailer's user number.
     */
    public interface OnRetailerFragmentInterface {

        void onRetailerFragmentFreelanceSelected(int futureVisitId, int parentId);

    }
}
