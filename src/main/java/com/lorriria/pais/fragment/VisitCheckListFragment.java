/*
 * Shows a visit's checklist as a list, lets the user set each item's status and attach up to three
 * photos per item from the gallery or the camera, and hands the results back to the hosting
 * VisitActivity. onCreateView reads the visit, its result request and its in-process copy from the
 * activity, and setAdapterList builds the rows from them. Photo picks pass through
 * onAddPhotoSelected, showCameraDialog and onActivityResult, which share the chosen row position
 * and the camera file through fields. The home button runs setVisitResultsToActivity, which relies
 * on adapter rows, the visit checklist and the in-process list sharing one index, then leaves the
 * screen.
 */
package com.lorriria.pais.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriria.pais.R;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.ChecklistAdapter;
import com.lorriria.pais.object.CheckList;
import com.lorriria.pais.object.TaskChecklistInProcess;
import com.lorriria.pais.object.VisitInProcess;
import com.lorriria.pais.services.objects.request.RequestTaskChecklistData;
import com.lorriria.pais.services.objects.request.RequestVisitResults;
import com.lorriria.pais.services.objects.response.ResponseCheckList;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.utils.ImageHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class VisitCheckListFragment extends Fragment implements View.OnClickListener, ChecklistAdapter.OnItemListener {

    /**
     * Stored in VisitActivity.lastFragment before each photo request is started, marking this
     * fragment as the one that asked.
     */
    private static final String TAG = "VisitCheckListFragment";
    private RecyclerView checklistRecyclerView;
    private ChecklistAdapter checklistAdapter;
    private LinearLayoutManager checklistLayoutManager;
    private ImageButton btnHome;
    /**
     * Holder of the row that asked for a photo, looked up again on every successful result.
     */
    private ChecklistAdapter.MyViewHolder mvh;
    private ResponseVisit visit;
    /**
     * Camera target chosen when the take-a-picture button is pressed; onActivityResult reads it
     * back, so it must still be set when the camera returns.
     */
    private File outputFile;
    /**
     * Visit checklist from the response, indexed the same as the adapter rows and the in-process
     * checklist.
     */
    private List<ResponseCheckList> checklist;
    /**
     * Adapter position of the row whose add-photo control was tapped last; both the dialog and
     * onActivityResult use it.
     */
    private int mAddPhotoItemPosition;
    //Checklist
    private ArrayList<RequestTaskChecklistData> visitResultChecklist;
    /**
     * Its checklist list is updated in place as statuses, comments and photos change, and is
     * handed back to the activity on exit.
     */
    private VisitInProcess visitInProcess;
    /**
     * File names and bytes for upload, taken from the activity's results and extended here;
     * entries pair up by index.
     */
    private ArrayList<String> visitFileNames;
    private ArrayList<byte[]> visitFilesToUpload;

    public VisitCheckListFragment() {
        // Required empty public constructor
    }

    public static VisitCheckListFragment newInstance() {
        return new VisitCheckListFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVisitChecklistHome:
                collectChecklistData();
                break;
        }
    }

    public void collectChecklistData() {
        // Results are written to the activity first, then the back stack is popped to leave this
        // screen.
        setVisitResultsToActivity();
        getFragmentManager().popBackStack();
    }

    private void setVisitResultsToActivity() {
        // The cast requires the host to be a VisitActivity.
        VisitActivity activity = (VisitActivity) getActivity();
        RequestVisitResults mVistiResults = activity.getVisitResults();
        // File lists already held by the results are appended to rather than replaced; a null list
        // starts empty.
        visitFilesToUpload = mVistiResults.getmFile();
        visitFileNames = mVistiResults.getmFileNames();
        if ( visitFileNames == null){
            visitFileNames = new ArrayList<>();
        }
        if (visitFilesToUpload == null) {
            visitFilesToUpload = new ArrayList<>();
        }
        visitResultChecklist = new ArrayList<>();
        String comment = "";
        int numItems = checklistAdapter.getItemCount();
        // Row i is paired with checklist.get(i) for its id and with in-process entry i, so all
        // three lists need at least numItems entries in the same order.
        for (int i = 0; i < numItems; i++) {
            CheckList checkList = checklistAdapter.getItem(i);
            // A row without a note is sent with an empty comment, and its stored in-process
            // comment is left as it was.
            comment = "";
            if (checkList.getmNote() != null) {
                comment = checkList.getmNote();
                visitInProcess.getmChecklistInProcess().get(i).setmComment(comment);
            }
            // The status goes out as its decimal string, e.g. status 2 becomes "2".
            RequestTaskChecklistData rChecklistData = new RequestTaskChecklistData(checklist.get(i).getmId(), String.valueOf(checkList.getmStatus()), comment);
            visitResultChecklist.add(rChecklistData);
            visitInProcess.getmChecklistInProcess().get(i).setmStatus(checkList.getmStatus());
            // Only slots holding a non-empty picture URI and its bytes are uploaded. Each byte array and its
            // file name are appended together, so the two lists stay paired by position.
            if (checkList.getmPicture1()!=null && !checkList.getmPicture1().equals("")) {
                if (checkList.getBytePic1() != null) {
                    visitFilesToUpload.add(checkList.getBytePic1());
                    // Names follow check<id>_<millis>.png, e.g. item id 7 at time 1000 gives
                    // check7_1000.png.
                    visitFileNames.add("check" + checkList.getmId() + "_" + Calendar.getInstance().getTimeInMillis() + ".png");
                }
                // The URI is kept in the in-process entry even when no bytes are attached, as for
                // a photo URL restored by setAdapterList, so it stays linked without being
                // uploaded again.
                visitInProcess.getmChecklistInProcess().get(i).setmPhotoUrl1(checkList.getmPicture1());
            }
            if (checkList.getmPicture2()!=null && !checkList.getmPicture2().equals("")) {
                if (checkList.getBytePic2() != null) {
                    visitFilesToUpload.add(checkList.getBytePic2());
                    visitFileNames.add("check" + checkList.getmId() + "_" + Calendar.getInstance().getTimeInMillis() + ".png");
                }
                visitInProcess.getmChecklistInProcess().get(i).setmPhotoUrl2(checkList.getmPicture2());
            }
            if (checkList.getmPicture3()!=null && !checkList.getmPicture3().equals("")) {
                if (checkList.getBytePic3() != null) {
                    visitFilesToUpload.add(checkList.getBytePic3());
                    visitFileNames.add("check" + checkList.getmId() + "_" + Calendar.getInstance().getTimeInMillis() + ".png");
                }
                visitInProcess.getmChecklistInProcess().get(i).setmPhotoUrl3(checkList.getmPicture3());
            }
        }
        // Both the in-process state and the rebuilt request are written back to the activity.
        activity.setVisitInProcess(visitInProcess);
        mVistiResults.setmChecklist(visitResultChecklist);
        mVistiResults.setmFile(visitFilesToUpload);
        mVistiResults.setmFileNames(visitFileNames);
        activity.setVisitResults(mVistiResults);
    }

    @Override
    public void onAddPhotoSelected(ChecklistAdapter.MyViewHolder mvh) {
        // Remembers which row asked for the photo, since the dialog and result callbacks receive
        // no position.
        mAddPhotoItemPosition = mvh.getAdapterPosition();
        showCameraDialog();
    }

    @Override
    public void onItemClick(ChecklistAdapter.MyViewHolder mvh, int position, CheckList checkList) {
        // The status is kept as a string on the visit checklist and as a number on the in-process
        // entry.
        checklist.get(position).setmStatus(checkList.getmStatus() + "");
        visitInProcess.getmChecklistInProcess().get(position).setmStatus(checkList.getmStatus());
    }

    private void showCameraDialog() {
        //Creating dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        //Setting title
        builder.setTitle(R.string.show_camera_dialog_title);
        //Setting the possible answers for user
        builder.setPositiveButton(R.string.show_camera_dialog_gallery, (dialog, which) -> {
            ((VisitActivity) getActivity()).lastFragment = TAG;
            // The request is started on the activity, so its result is delivered to the activity
            // under the gallery request code.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.putExtra("position", 2);
            getActivity().startActivityForResult(photoPickerIntent, VisitActivity.REQUEST_FOR_ACTIVITY_GALLERY);
        });
        builder.setNegativeButton(R.string.show_camera_dialog_take_a_picture, (dialog, which) -> {
            // Camera output goes to a pais folder under the shared Pictures directory; mkdirs just
            // returns false when the folder already exists.
            File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File traverseMasterDir = new File(picturesFolder, "pais");
            //Creating the "pais" folder on device
            traverseMasterDir.mkdirs();
            // The name joins "check", the item's check item id and the current millis with no
            // separator or extension.
            outputFile = new File(traverseMasterDir, "check" + checklist.get(mAddPhotoItemPosition).getmCheckItemId() + Calendar.getInstance().getTimeInMillis());
            ((VisitActivity) getActivity()).lastFragment = TAG;
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app gets a content URI from FileProvider, and the authority built here
            // must match a provider the app declares.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".utils.GenericFileProvider", outputFile));
            getActivity().startActivityForResult(cameraIntent, VisitActivity.REQUEST_FOR_ACTIVITY_CAMERA);
        });
        //Setting if the dialog is Cancelable
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed requests change nothing.
        if (resultCode == Activity.RESULT_OK) {
            ImageView imgView = null;
            // The camera icon switches to its pressed form on any successful result, before the
            // request type is checked.
            mvh = checklistAdapter.rowHolder(checklistRecyclerView, mAddPhotoItemPosition);
            mvh.imgCamera.setImageDrawable(ResourcesCompat.getDrawable(Objects.requireNonNull((FragmentActivity) getActivity()).getResources(), R.drawable.camera_icon_press, null));
            if (requestCode == VisitActivity.REQUEST_FOR_ACTIVITY_GALLERY) {
                // Gallery results carry the picked image URI in the returned intent.
                Uri selectImage = data.getData();
                byte[] bBitmap = ImageHelper.getByteArrFromUri(getActivity(), selectImage);
                // A photo view's visibility marks its slot as taken, so the first hidden view gets
                // the image; when all three are shown, nothing is stored and imgView stays null.
                if (mvh.imgPhoto1.getVisibility() != View.VISIBLE) {
                    mvh.imgPhoto1.setVisibility(View.VISIBLE);
                    imgView = mvh.imgPhoto1;
                    // The row's CheckList gets both the URI string and the bytes, which
                    // setVisitResultsToActivity later queues for upload.
                    checklistAdapter.getItem(mAddPhotoItemPosition).setmPicture1(String.valueOf(selectImage));
                    checklistAdapter.getItem(mAddPhotoItemPosition).setBytePic1(bBitmap);
                } else if (mvh.imgPhoto2.getVisibility() != View.VISIBLE) {

                    mvh.imgPhoto2.setVisibility(View.VISIBLE);
                    imgView = mvh.imgPhoto2;
                    checklistAdapter.getItem(mAddPhotoItemPosition).setmPicture2(String.valueOf(selectImage));
                    checklistAdapter.getItem(mAddPhotoItemPosition).setBytePic2(bBitmap);
                } else if (mvh.imgPhoto3.getVisibility() != View.VISIBLE) {

                    mvh.imgPhoto3.setVisibility(View.VISIBLE);
                    imgView = mvh.imgPhoto3;
                    checklistAdapter.getItem(mAddPhotoItemPosition).setmPicture3(String.valueOf(selectImage));
                    checklistAdapter.getItem(mAddPhotoItemPosition).setBytePic3(bBitmap);
                }
                if (imgView != null) {
                    Picasso.get().load(selectImage).placeholder(R.drawable.logo_on_blue).into(imgView);
                }
            } else if (requestCode == VisitActivity.REQUEST_FOR_ACTIVITY_CAMERA) {
                // The camera writes into outputFile, so the URI is rebuilt from that file rather
                // than read from the returned intent.
                Uri uri = Uri.fromFile(outputFile);
                mvh = checklistAdapter.rowHolder(checklistRecyclerView, mAddPhotoItemPosition);
                byte[] bBitmap = ImageHelper.getByteArrFromUri(getActivity(), uri);
                if (mvh.imgPhoto1.getVisibility() != View.VISIBLE) {
                    mvh.imgPhoto1.setVisibility(View.VISIBLE);
                    imgView = mvh.imgPhoto1;
                    checklistAdapter.getItem(mAddPhotoItemPosition).setmPicture1(String.valueOf(uri));
                    checklistAdapter.getItem(mAddPhotoItemPosition).setBytePic1(bBitmap);
                } else if (mvh.imgPhoto2.getVisibility() != View.VISIBLE) {
                    mvh.imgPhoto2.setVisibility(View.VISIBLE);
                    imgView = mvh.imgPhoto2;
                    checklistAdapter.getItem(mAddPhotoItemPosition).setmPicture2(String.valueOf(uri));
                    checklistAdapter.getItem(mAddPhotoItemPosition).setBytePic2(bBitmap);
                } else if (mvh.imgPhoto3.getVisibility() != View.VISIBLE) {
                    mvh.imgPhoto3.setVisibility(View.VISIBLE);
                    imgView = mvh.imgPhoto3;
                    checklistAdapter.getItem(mAddPhotoItemPosition).setmPicture3(String.valueOf(uri));
                    checklistAdapter.getItem(mAddPhotoItemPosition).setBytePic3(bBitmap);
                }
                if (imgView != null) {
                    Picasso.get().load(uri).placeholder(R.drawable.logo_on_blue).into(imgView);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visit_check_list, container, false);
        checklistRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewVisitCheckList);
        btnHome = (ImageButton) view.findViewById(R.id.btnVisitChecklistHome);
        btnHome.setOnClickListener(this);
        // The visit, its result request and its in-process state must be read before
        // setupChecklistAdapter, which builds the rows from them.
        VisitActivity activity = (VisitActivity) getActivity();
        visit = activity.mVisit;
        visitResultChecklist = activity.getVisitResults().getmChecklist();
        checklist = visit.getmCheckList();
        visitInProcess = activity.getVisitInProcess();
        setupChecklistAdapter();
        return view;
    }

    private void setupChecklistAdapter() {
        //Getting the checklist and setting to Adapter
        checklistLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Rows come from setAdapterList, and this fragment receives the adapter's row callbacks.
        checklistAdapter = new ChecklistAdapter(setAdapterList(), getActivity(), this);
        //Add the Adapter created to the RecyclerView and add a Layout Manager to that RecyclerView
        checklistRecyclerView.setAdapter(checklistAdapter);
        checklistRecyclerView.setLayoutManager(checklistLayoutManager);
        checklistRecyclerView.setHasFixedSize(true);
    }

    private List<CheckList> setAdapterList() {
        int status;
        List<CheckList> checkList = new ArrayList<>();
        // With no visit checklist the adapter gets an empty list.
        if (checklist != null) {
            // A saved visit without an in-process checklist starts an empty one for the appends below.
            if (visitInProcess.getmChecklistInProcess() == null) {
                visitInProcess.setmChecklistInProcess(new ArrayList<>());
            }
            for (int i = 0; i < checklist.size(); i++) {
                // The size test runs on each pass; e.g. with three visit items and an empty
                // in-process list, each pass appends one entry, so the sizes seen are 0, 1 and 2
                // and every row is built from the visit.
                if (visitInProcess.getmChecklistInProcess() != null && visitInProcess.getmChecklistInProcess().size() == checklist.size()) {
                    // Restored rows take their comment, status and photo URLs from the in-process
                    // entry, with an empty second field, and carry no photo bytes.
                    checkList.add(new CheckList(checklist.get(i).getmName(), "",
                            visitInProcess.getmChecklistInProcess().get(i).getmComment(), visitInProcess.getmChecklistInProcess().get(i).getmStatus(),
                            checklist.get(i).getmId(), visitInProcess.getmChecklistInProcess().get(i).getmPhotoUrl1(),
                            visitInProcess.getmChecklistInProcess().get(i).getmPhotoUrl2(), visitInProcess.getmChecklistInProcess().get(i).getmPhotoUrl3()));
                } else {
                    // A missing status defaults to 1; a present one must parse as a decimal
                    // integer.
                    status = checklist.get(i).getmStatus() == null ? 1 : Integer.parseInt(checklist.get(i).getmStatus());
                    checkList.add(new CheckList(checklist.get(i).getmName(), checklist.get(i).getmComment(), status, checklist.get(i).getmId()));
                    // Each fresh row also adds a matching in-process entry with an empty comment,
                    // keeping the two lists aligned by index.
                    visitInProcess.getmChecklistInProcess().add(new TaskChecklistInProcess("", status, checklist.get(i).getmId()));
                }
            }
        }
        return checkList;
    }

    /**
     * Has no body, so this callback changes nothing here.
     */
    @Override
    public void onItemClick(View view, int position) {
    }
}
