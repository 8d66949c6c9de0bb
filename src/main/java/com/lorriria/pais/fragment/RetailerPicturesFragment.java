/*
 * Shows a retailer's photos in a grid and lets the user take a new one with the camera and upload
 * it. newInstance puts the retailer number, name, photos and sale points into the arguments, and
 * initReference reads them back in onCreateView. The add button checks storage permissions and
 * starts the camera with its output going to a new file whose path is kept in imgPath, also across
 * recreation through the saved state. onActivityResult decodes that file, asks for a sale point
 * when there are several, then for a picture title, and hands the bitmap to sendImages. A
 * successful upload appends the local path to the shared photo list and refreshes the grid.
 */
package com.lorriria.pais.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.ImagesGridAdapter;
import com.lorriria.pais.rest.IRetrofitCallback;
import com.lorriria.pais.rest.RetrofitManager;
import com.lorriria.pais.services.objects.response.SalePoints;
import com.lorriria.pais.services.objects.response.UserImage;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.GeneralMethods;
import com.lorriria.pais.utils.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class RetailerPicturesFragment extends Fragment implements View.OnClickListener {
    public static String TAG = "RetailerPicturesFragment";
    /**
     * Same list instance the grid adapter shows; a successful upload appends to it, so
     * notifyDataSetChanged is enough to show the new photo.
     */
    private ArrayList<UserImage> mRetailerPhotosList;
    private String mRetailerName;
    /**
     * Retailer number sent with each upload and shown under the retailer name.
     */
    private long mRetailerNo;
    private LinearLayout btnBackArrow;
    private ImageView addPictureBtn;
    /**
     * Null until the grid is first filled, either in onCreateView when photos exist or on the
     * first successful upload.
     */
    private ImagesGridAdapter imageAdapter;
    private TextView mFloatingBtnsActionName, mFloatingBtnsActionUserNo;
    private ProgressBar mRetailerPhotosProgressBar;
    private TextView mTxvImagesNotFound;
    /**
     * Absolute path of the file the camera writes to. It is set before the camera starts and reset
     * to an empty string after an upload succeeds.
     */
    private String imgPath;
    private GridView mGvRetailerPhotos;
    /**
     * Read from the arguments Bundle, so a fragment restored after recreation still has it.
     */
    private ArrayList<SalePoints> mSalePoints;
    /**
     * Set only on the path with at most one sale point, then read by the title dialog's callback.
     */
    private SalePoints mSalePoint;

    /**
     * Both lists are stored as parcelable lists, so SalePoints and UserImage must be Parcelable.
     * The keys used here must match the ones initReference reads.
     */
    public static RetailerPicturesFragment newInstance(long pRetailerNo, ArrayList<SalePoints> salePoints, ArrayList<UserImage> retailerPhotos, String retailerName) {
        Bundle args = new Bundle();
        args.putLong("mRetailerNo", pRetailerNo);
        args.putParcelableArrayList("retailer_photos", retailerPhotos);
        args.putString("retailer_name", retailerName);
        args.putParcelableArrayList("sale_points", salePoints);

        RetailerPicturesFragment fragment = new RetailerPicturesFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues when the retailer-picture request returned RESULT_OK, or when the request code
        // is none of the three VisitActivity codes, whatever its result code. Every other case
        // returns here.
        if (!((resultCode == Activity.RESULT_OK && requestCode == RetailerActivity.REQUEST_FOR_FRAGMENT_RETAILER_PICTURE)
                || (requestCode != VisitActivity.REQUEST_FOR_ACTIVITY_CAMERA && requestCode != VisitActivity.REQUEST_FOR_ACTIVITY_GALLERY && requestCode != VisitActivity.REQUEST_FOR_FRAGMENT_ORDER_SUMMARY))) {
            return;
        }
        // Decodes the file at imgPath; when this yields no bitmap, no dialog is shown and nothing
        // is uploaded.
        Bitmap bitmap = ImageHelper.decodeFile(imgPath);
        RetailerActivity retailerActivity = (RetailerActivity) getActivity();
        if (bitmap != null) {
            // With more than one sale point the user picks a sale point first, then a title.
            // Otherwise the first entry is used, or no sale point when mSalePoints is empty.
            if (mSalePoints.size() > 1) {
                // Addresses and ids are added in pairs, and sale points with a null address are
                // skipped in both, so index i in one list matches index i in the other. Example:
                // three sale points where the second has no address give two names and two ids.
                ArrayList<String> salePointsArrayList = new ArrayList<>();
                ArrayList<String> salePointsIdsArrayList = new ArrayList<>();
                for (int i = 0; i < mSalePoints.size(); i++) {
                    if (mSalePoints.get(i).getmFullAddress() != null) {
                        salePointsArrayList.add(mSalePoints.get(i).getmFullAddress());
                        salePointsIdsArrayList.add(String.valueOf(mSalePoints.get(i).getmId()));
                    }
                }

                // The chosen sale point's id comes back from this first dialog and is carried into
                // the title dialog's callback.
                GeneralMethods.createListDialogWithTitleCustom_radio_custom_ids(getActivity(),
                        getString(R.string.sale_point_title), false, salePointsArrayList, salePointsIdsArrayList, (salePointName, salePointId) -> {
                            // Titles come from the imageTitlesWithout array resource; the value
                            // picked in the dialog is passed to sendImages as retId.
                            String[] imageTitlesArray = getResources().getStringArray(R.array.imageTitlesWithout);

                            ArrayList<String> pictureList = new ArrayList<>(Arrays.asList(imageTitlesArray));
                            GeneralMethods.createListDialogWithTitleCustom_radio(getActivity(), getString(R.string.image_title), false, pictureList, retId -> {
                                sendImages(bitmap, retailerActivity, retId, salePointId);

                            }).show();

                        }).show();
            } else {
                mSalePoint = mSalePoints.isEmpty() ? null : mSalePoints.get(0);
                String[] imageTitlesArray = getResources().getStringArray(R.array.imageTitlesWithout);

                ArrayList<String> pictureList = new ArrayList<>(Arrays.asList(imageTitlesArray));
                GeneralMethods.createListDialogWithTitleCustom_radio(getActivity(), getString(R.string.image_title), false, pictureList, retId -> {
                    // A null sale point id is sent when the retailer has no sale points.
                    sendImages(bitmap, retailerActivity, retId, mSalePoint == null ? null : String.valueOf(mSalePoint.getmId()));

                }).show();
            }
        }
    }

    /**
     * Uploads through RetrofitManager.postUserPhoto with the retailer number, the picked title and
     * the sale point id. The callback drives the progress bar, the grid and the not-found text.
     */
    private void sendImages(Bitmap bitmap, RetailerActivity retailerActivity, String retId, String salePointId) {
        try {
            RetrofitManager.getInstance().postUserPhoto(requireContext(), bitmap, mRetailerNo, retId, salePointId,
                    new IRetrofitCallback() {
                        @Override
                        public void onRequestStarted() {
                            // Shown when the upload starts; every exit of onSuccess or onError on
                            // an attached fragment hides it again.
                            showProgressBar(true);
                        }

                        @Override
                        public void onSuccess(Response<ResponseBody> responseBody) {
                            // A reply after the user left this screen has nothing to show.
                            if (!isAdded())
                                return;
                            Log.d(TAG, "onResponse: " + responseBody.message());
                            Toast.makeText(getContext(), getString(R.string.image_uploded_seccessfuly), Toast.LENGTH_LONG).show();
                            Log.e("AAA", "sendImages: " + responseBody.message());

                            UserImage userImage = new UserImage();
                            // The new grid item points at the local file, so the photo appears
                            // without reloading the list from the server.
                            userImage.setmURL(imgPath);
                            mRetailerPhotosList.add(userImage);
                            if (imageAdapter != null)
                                imageAdapter.notifyDataSetChanged();
                            else {
                                // First photo for a retailer that had none: the grid had no
                                // adapter yet, so one is created over the same list.
                                imageAdapter = new ImagesGridAdapter
                                        (getContext(), mRetailerPhotosList, RetailerPicturesFragment.this);
                                mGvRetailerPhotos.setAdapter(imageAdapter);
                            }

                            if (mRetailerPhotosList != null && mRetailerPhotosList.size() > 0)
                                mTxvImagesNotFound.setVisibility(View.GONE);
                            else
                                mTxvImagesNotFound.setVisibility(View.VISIBLE);

                            showProgressBar(false);
                            // Cleared once the upload is done; the next capture sets a new path.
                            imgPath = "";
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isAdded())
                                return;
                            Log.e(TAG, "onError: " + e.getMessage());
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                            showProgressBar(false);
                            // After a failed upload the not-found text shows even when the grid
                            // already holds photos.
                            mTxvImagesNotFound.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (Exception e) {
            // Reached when starting the upload throws, for example from requireContext on a
            // fragment that is no longer attached.
            showProgressBar(false);
            e.printStackTrace();
            Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            mTxvImagesNotFound.setVisibility(View.VISIBLE);
        }
    }

    private RequestBody createPartFromString(String stringData) {
        // Wraps a plain string as a request body with the multipart/form-data media type.
        return RequestBody.create(MediaType.parse("multipart/form-data"), stringData);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_retailer_pictures, container, false);
        // Must run before the views below read mRetailerName and mRetailerNo.
        initReference();
        // A photo taken before the activity was recreated is decoded from its saved path.
        if (savedInstanceState != null)
            imgPath = savedInstanceState.getString("img_path");

        mRetailerPhotosProgressBar = rootView.findViewById(R.id.retailerPhotosProgressBar);
        // Hidden until an upload starts.
        showProgressBar(false);
        mTxvImagesNotFound = rootView.findViewById(R.id.txvImagesNotFound);

        btnBackArrow = rootView.findViewById(R.id.FragmentRetailerPicturesArrowBack);
        addPictureBtn = rootView.findViewById(R.id.FragmentRetailerPicturesAddPictureBtn);
        mFloatingBtnsActionName = rootView.findViewById(R.id.FragmentFloatingBtnsActionName);
        mFloatingBtnsActionName.setText(mRetailerName);
        mFloatingBtnsActionUserNo = rootView.findViewById(R.id.FragmentFloatingBtnsActionUserNo);
        mFloatingBtnsActionUserNo.setText(String.valueOf(mRetailerNo));

        mGvRetailerPhotos = rootView.findViewById(R.id.gvRetailerPhotos);

        // The grid gets an adapter only when there are photos; otherwise sendImages creates it on
        // the first success.
        if (mRetailerPhotosList != null && !mRetailerPhotosList.isEmpty()) {
            setRetailerPhotosGrid();
            mTxvImagesNotFound.setVisibility(View.GONE);
        } else
            mTxvImagesNotFound.setVisibility(View.VISIBLE);

        btnBackArrow.setOnClickListener(this);
        addPictureBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file path across recreation of the activity while the camera app is in
        // front; onCreateView reads it back.
        outState.putString("img_path", imgPath);
    }

    private void initReference() {
        // newInstance always sets arguments; a fragment created any other way without them fails
        // here with a NullPointerException.
        Bundle args = getArguments();
        mRetailerNo = args.getLong("mRetailerNo");
        mRetailerPhotosList = args.getParcelableArrayList("retailer_photos");
        mSalePoints = args.getParcelableArrayList("sale_points");
        // Falls back to an empty name when the key is missing.
        mRetailerName = args.getString("retailer_name", "");
    }

    private void setRetailerPhotosGrid() {
        imageAdapter = new ImagesGridAdapter(getContext(), mRetailerPhotosList, this);
        mGvRetailerPhotos.setAdapter(imageAdapter);

        mGvRetailerPhotos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> visible, View v, int position, long id) {
                showPictureInDialog("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showPictureInDialog(String s) {
    }

    @Override
    public void onClick(View view) {
        // Records this fragment's TAG as the host's lastFragment before the camera starts, for
        // either a RetailerActivity or a VisitActivity host.
        if (view.getId() == R.id.FragmentRetailerPicturesAddPictureBtn) {
            if (getActivity() instanceof RetailerActivity)
                ((RetailerActivity) getActivity()).lastFragment = TAG;
            else if (getActivity() instanceof VisitActivity)
                ((VisitActivity) getActivity()).lastFragment = TAG;

            openCameraIntent();
        } else if (view.getId() == R.id.FragmentRetailerPicturesArrowBack)
            Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
    }

    private void openCameraIntent() {
        // When permissions still need asking for, nothing starts here; onRequestPermissionsResult
        // calls this method again after a grant.
        if (checkAndRequestPermissions()) {
            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = ImageHelper.createImageFile();

            // Saved in a field, and in the saved state, so onActivityResult can decode the file the
            // camera wrote.
            imgPath = photoFile.getAbsolutePath();
            // The authority is the package name plus ".utils.GenericFileProvider", so it must
            // match a FileProvider declared with that authority in the manifest.
            Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()), getActivity().getApplicationContext()
                    .getPackageName() + ".utils.GenericFileProvider", photoFile);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Started through the host activity, not the fragment, with the request code that
            // onActivityResult accepts.
            getActivity().startActivityForResult(pictureIntent, RetailerActivity.REQUEST_FOR_FRAGMENT_RETAILER_PICTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; results come in request order, so index 0 is
        // READ_EXTERNAL_STORAGE.
        if (requestCode == Consts.REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retries the camera only when the device has one; a denied permission does
                    // nothing.
                    if (Objects.requireNonNull(getActivity()).getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
                        openCameraIntent();
                    else
                        Toast.makeText(getContext(), getResources().getString(R.string.camera_is_not_available), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private boolean checkAndRequestPermissions() {
        int permissionReadStorage = ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteStorage = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        // 0 is PackageManager.PERMISSION_GRANTED. Both permissions are requested only when neither
        // is granted; if either one is granted, this returns true. From API 33 neither is ever
        // granted, and none is needed for the app's own pictures.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !(permissionReadStorage == 0 || permissionWriteStorage == 0)) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Below API 23 no request is made and false is still returned, so the camera does not
            // start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), Consts.REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    private void showProgressBar(boolean isActivated) {
        // Null before onCreateView binds it; the upload callbacks call this method too.
        if (mRetailerPhotosProgressBar != null)
            if (isActivated) {
                mRetailerPhotosProgressBar.setVisibility(View.VISIBLE);
            } else {
                mRetailerPhotosProgressBar.setVisibility(View.GONE);
            }
    }
}
