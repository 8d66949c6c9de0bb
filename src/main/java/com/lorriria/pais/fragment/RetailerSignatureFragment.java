/*
 * Shows one retailer's name, number and documents, lets the user open a document for viewing, and
 * uploads a camera picture for that retailer. newInstance packs the number, name and document
 * array into arguments, and onCreateView unpacks them. A tapped row opens WebViewDocFragment on
 * the back stack; on coming back, onResume may fetch the retailer's details again and hand the new
 * documents to the same adapter. The add-picture button checks storage permissions and starts the
 * camera from the host activity with a file whose path is kept in imgPath; onActivityResult then
 * decodes that file and posts it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.SignRetailerAdapter;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestRetailerDetails;
import com.lorriria.pais.services.objects.request.RequestUserPhotos;
import com.lorriria.pais.services.objects.response.Documents;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.ImageHelper;
import com.lorriria.pais.utils.PreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class RetailerSignatureFragment extends Fragment implements View.OnClickListener {

    /**
     * Written into the host activity's lastFragment field when the add-picture button is tapped.
     */
    public static String TAG = "RetailerSignatureFragment";
    /**
     * Starts as a copy of the argument array and is replaced by each successful refresh in
     * getResponseFromRetailer; the adapter receives the new array through setData.
     */
    private Documents[] documentsArray;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SignRetailerAdapter adapter;
    private TextView nameTv;
    private TextView userNoTv;
    private ImageView addPictureBtn;
    private LinearLayout btnBackArrow;
    private ProgressBar mRetailerSignatureProgressBar;
    private TextView mTxvDocumentsNotFound;

    private String mName;
    private long mRetailerNo;
    /**
     * Absolute path of the file the camera writes to. It is set in openCameraIntent and read in
     * onActivityResult, so it is null until the camera has been opened from this instance.
     */
    private String imgPath;

    /**
     * The keys written here must match those read in onCreateView: "retailer_documents",
     * "mRetailerNo" and "retailer_name". The document array must not be null, because onCreateView
     * reads its length.
     */
    public static RetailerSignatureFragment newInstance(long mRetailerNo, Documents[] mDocuments, String name) {
        Bundle args = new Bundle();
        args.putParcelableArray("retailer_documents",mDocuments);
        args.putLong("mRetailerNo",mRetailerNo);
        args.putString("retailer_name",name);
        RetailerSignatureFragment fragment = new RetailerSignatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = ImageHelper.decodeFile(imgPath);
            sendSignatureToServer(bitmap);
        } else {
            showProgressBar(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retailer_signature, container, false);
        mRetailerSignatureProgressBar = view.findViewById(R.id.retailerSignatureProgressBar);
        recyclerView = view.findViewById(R.id.FragmentSignRetailerRecyclerView);
        nameTv = view.findViewById(R.id.FragmentRetailerSignatureName);
        userNoTv = view.findViewById(R.id.FragmentRetailerSignatureUserNo);
        addPictureBtn = view.findViewById(R.id.FragmentRetailerSignatureAddPictureBtn);
        addPictureBtn.setOnClickListener(this);

        Bundle bundle = getArguments();
        // getArguments() is null when the fragment is built without newInstance, and this line
        // would then throw.
        mRetailerNo = bundle.getLong("mRetailerNo");
        mName = bundle.getString("retailer_name", "");
        // getParcelableArray returns a Parcelable[] whose runtime type is not Documents[], so a
        // plain cast would fail; copyOf with Documents[].class builds a new array of the right
        // type holding the same elements.
        documentsArray = Arrays.copyOf(bundle.getParcelableArray("retailer_documents"),
                bundle.getParcelableArray("retailer_documents").length, Documents[].class);
        nameTv.setText(mName);
        userNoTv.setText(String.valueOf(mRetailerNo));
        btnBackArrow = view.findViewById(R.id.FragmentRetailerSignatureBtnBackTitle);
        // Pops this fragment off the back stack; under VisitActivity it also shows the activity's
        // title area again.
        btnBackArrow.setOnClickListener(v -> {
            Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
            if(getActivity() instanceof VisitActivity) {
                ((VisitActivity) getActivity()).setTitleContainerVisible(true);
            }
        });
        mTxvDocumentsNotFound = view.findViewById(R.id.txvDocumentsNotFound);
        // The adapter is created only for a non-empty list, so a retailer with no documents leaves
        // adapter null and onResume never refreshes this screen.
        if(documentsArray.length>0) {
            adapter = new SignRetailerAdapter(documentsArray, mRetailerNo, getActivity(), new DocumentClickListener());
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            showNotFound(false);
        } else {
            showNotFound(true);
        }
        // The progress bar starts hidden on every newly created view.
        showProgressBar(false);
        return view;
    }

    /**
     * Does nothing if the text view was not found in the layout.
     */
    private void showNotFound(boolean show) {
        if (mTxvDocumentsNotFound != null) {
            if(show) {
                mTxvDocumentsNotFound.setVisibility(View.VISIBLE);
            } else {
                mTxvDocumentsNotFound.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives a row tap from SignRetailerAdapter with the document's details and opens them in
     * WebViewDocFragment. The container is visitContainer under VisitActivity and
     * fragmentContainerSearch under any other host. Adding the transaction to the back stack under
     * WebViewDocFragment.TAG lets Back return here, which runs onResume.
     */
    private class DocumentClickListener implements SignRetailerAdapter.SignDocumentListener {
        @Override
        public void onClick(String typeName, String url, String name, int docIdDb, long retailerId, int docPageNumber,
                            boolean isRequireSignature,boolean isMandatory ) {
            FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
            if(getActivity() instanceof VisitActivity ) {
                fragmentManager.beginTransaction().replace(R.id.visitContainer,
                        WebViewDocFragment.newInstance(typeName, url, name, docIdDb, retailerId,
                                docPageNumber, isRequireSignature,isMandatory), WebViewDocFragment.TAG)
                        .addToBackStack(WebViewDocFragment.TAG).commit();
            } else {
                fragmentManager.beginTransaction().replace(R.id.fragmentContainerSearch,
                        WebViewDocFragment.newInstance(typeName, url, name, docIdDb, retailerId,
                                docPageNumber, isRequireSignature,isMandatory), WebViewDocFragment.TAG)
                        .addToBackStack(WebViewDocFragment.TAG).commit();
            }
        }
    }

    private void showProgressBar(boolean show) {
        if (mRetailerSignatureProgressBar != null) {
            if(show) {
                mRetailerSignatureProgressBar.setVisibility(View.VISIBLE);
            } else {
                mRetailerSignatureProgressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Wraps the bitmap in RequestUserPhotos with this retailer's number and a file name of
     * "picture" followed by the current time in milliseconds and ".png". It then posts the request
     * through the host activity's VolleyController. Both callbacks hide the progress bar. On
     * error, a session status logs the user out, and an error whose text contains the error_volley
     * string shows that string. Any other error shows no message. Without a BaseActivity host, the
     * cast or requireNonNull throws inside the try and ends in the generic error toast.
     */
    private void sendSignatureToServer(Bitmap bitmap) {
        try {
            RequestUserPhotos requestUserPhotos = new RequestUserPhotos(mRetailerNo,"",bitmap, -1,
                    "picture"+ Calendar.getInstance().getTimeInMillis()+".png",
                    null);
            ((BaseActivity) (Objects.requireNonNull(getActivity()))).
                    getService().getController(VolleyController.class).postUserPhotos(requestUserPhotos, null, v -> {
                // The reply can arrive after the fragment is detached, when getContext() is null;
                // the toast is then skipped.
                if (getContext() != null) {
                    Toast.makeText(getContext(), getContext().getString(R.string.image_uploded_seccessfuly), Toast.LENGTH_LONG).show();
                }
                showProgressBar(false);
            }, volleyError -> {
                if(getActivity() instanceof BaseActivity && volleyError!=null && volleyError.networkResponse!=null
                        && volleyError.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                    Toast.makeText(getActivity(),getString(R.string.error_session), Toast.LENGTH_LONG).show();
                    ((BaseActivity) getActivity()).doLogout();
                } else if (volleyError != null && volleyError.toString().contains(getString(R.string.error_volley))) {
                    Toast.makeText(getContext(), getString(R.string.error_volley), Toast.LENGTH_LONG).show();
                }
                showProgressBar(false);
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            showProgressBar(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The bar shown here is hidden again by openCameraIntent on both of its paths, so it only
        // covers the permission check and camera setup.
        if(view.getId() == R.id.FragmentRetailerSignatureAddPictureBtn) {
            showProgressBar(true);
            // Records this fragment's TAG on whichever of the two host activity types is present;
            // any other host records nothing.
            if(getActivity() instanceof RetailerActivity) {
                ((RetailerActivity) getActivity()).lastFragment = TAG;
            }else if(getActivity() instanceof VisitActivity){
                ((VisitActivity) getActivity()).lastFragment = TAG;
            }
            openCameraIntent();
        }
    }

    private void openCameraIntent() {
        // When permissions are missing, checkAndRequestPermissions has already asked for them and
        // the camera is not opened; the user must tap again after granting.
        if (checkAndRequestPermissions()){
            Intent pictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            //Create a file to store the result
            File mediaFile = ImageHelper.createImageFile();
            // Stored before launching, because onActivityResult decodes this path; the same File
            // is also handed to the activity through setOutputFile.
            imgPath = mediaFile.getAbsolutePath();
            ((BaseActivity) Objects.requireNonNull(getActivity())).setOutputFile(mediaFile);
            // FileProvider.getUriForFile needs an authority that matches a provider declared in
            // the manifest, here the package name plus ".utils.GenericFileProvider"; a mismatch
            // throws IllegalArgumentException.
            Uri imgUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".utils.GenericFileProvider", mediaFile);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            // Started from the activity with request code 11, so the result is delivered to the
            // activity's onActivityResult.
            getActivity().startActivityForResult(pictureIntent, 11);
            showProgressBar(false);
        }else {
            showProgressBar(false);
        }
    }

    /**
     * Check the storage permissions and request them if missing.
     * @return true if the permissions are granted
     */
    private boolean checkAndRequestPermissions() {
        int readExtStorage = ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExtStorage = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Permissions are requested only when both read and write are denied; if either one is
        // granted, or from API 33, where neither is ever granted, the method returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && (readExtStorage != PackageManager.PERMISSION_GRANTED) && (writeExtStorage != PackageManager.PERMISSION_GRANTED)) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below API 23 nothing is requested, since permissions there are granted at
                // install time, yet false is still returned. Asking through the fragment sends the
                // answer to this fragment's onRequestPermissionsResult.
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), Consts.REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both refreshing branches do the same work; the first one also requires the "from sign"
        // preference to be set. A refresh happens only when an adapter exists and the
        // BaseApplication flag is set, and it leaves that flag true and the preference false.
        // Otherwise only the preference is cleared.
        if(adapter !=null && BaseApplication.getIsGoingBackFromWebViewDocFragment() &&
                PreferencesHelper.getFromSign(Objects.requireNonNull(getActivity()))) {
            getResponseFromRetailer();
            PreferencesHelper.setFromSign(getActivity(), false);
            BaseApplication.setIsGoingBackFromWebViewDocFragment(true);
        } else if(adapter !=null && BaseApplication.getIsGoingBackFromWebViewDocFragment()) {
            getResponseFromRetailer();
            PreferencesHelper.setFromSign(getActivity(), false);
            BaseApplication.setIsGoingBackFromWebViewDocFragment(true);
        } else {
            PreferencesHelper.setFromSign(Objects.requireNonNull(getActivity()), false);
        }
    }

    /**
     * Shows the activity's progress dialog and asks for this retailer's details through the static
     * BaseFragment.mEWMainService; when that service is null the dialog is simply closed. On
     * success the returned documents replace documentsArray and go to the existing adapter, which
     * redraws the whole list.
     */
    private void getResponseFromRetailer(){
        ((BaseActivity) Objects.requireNonNull(getActivity())).setProgressDialog(true, false);
        try {
            RequestRetailerDetails requestRetailerDetails=new RequestRetailerDetails(mRetailerNo);
            if(BaseFragment.mEWMainService!=null) {
                BaseFragment.mEWMainService.getController(VolleyController.class).getRetailerDetails(requestRetailerDetails,
                        mResponseRetailerDetails -> {
                            // Copies the response's array, so the adapter does not hold the same
                            // array object as the response.
                            documentsArray = Arrays.copyOf(mResponseRetailerDetails.getmDocuments(),
                                    mResponseRetailerDetails.getmDocuments().length);
                            ((BaseActivity)getActivity()).setProgressDialog(false, false);
                            adapter.setData(documentsArray);
                            adapter.notifyDataSetChanged();
                        }, v -> {
                            // A timeout is handled like an expired session: the user is told to
                            // connect again and is logged out. A session status also logs out, and
                            // any other non-null error shows the internet error toast.
                            if(v != null && v instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                                Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                                ((BaseActivity)getActivity()).doLogout();
                            } else if(getActivity() instanceof BaseActivity && v!=null && v.networkResponse!=null
                                    && v.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(getActivity(),getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                ((BaseActivity) getActivity()).doLogout();
                            } else if (v != null) {
                                Toast.makeText(getActivity(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                            }
                            ((BaseActivity)getActivity()).setProgressDialog(false, false);
                            showProgressBar(false);
                        });
            } else {
                ((BaseActivity) getActivity()).setProgressDialog(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            ((BaseActivity)getActivity()).setProgressDialog(false, false);
            showProgressBar(false);
        }
    }
}
