/*
 * Shows the current visit's tasks as a checklist, lets each row take up to three photos from the
 * gallery or the camera, and on the home button copies every row's status, note and new photo
 * bytes into the hosting VisitActivity's shared visit results and in-process state before popping
 * itself off the back stack. onCreateView must run first, because it reads the visit, the results
 * list and the in-process state from the activity and builds the adapter from them. A photo
 * request is a three-step sequence: onAddPhotoSelected stores the row position, the dialog
 * launches the picker or camera, and onActivityResult later uses that position, plus outputFile
 * for the camera, to fill a free slot.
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
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.services.objects.response.Task;
import com.lorriria.pais.utils.ImageHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class VisitAssignmentFragment extends Fragment implements ChecklistAdapter.OnItemListener {

    private RecyclerView assignmentRecyclerView;
    private ChecklistAdapter assignmentAdapter;
    private LinearLayoutManager assignmentLayoutManager;
    private ImageButton btnHome;
    private ResponseVisit visit;
    private VisitInProcess visitInProcess;
    /**
     * Adapter position of the row whose photo button was tapped last; it serves as the index into
     * both the adapter and taskList, so only one photo request can be pending at a time.
     */
    private int mAddPhotoItemPosition;
    private List<Task> taskList;
    /**
     * Same list object the activity's visit results returned in onCreateView;
     * collectAssignmentData clears and refills it, then sets it back on the results.
     */
    private ArrayList<RequestTaskChecklistData> visitResultAssignments;
    /**
     * Parallel to visitFileNames: each byte array appended here gets its upload name appended
     * there at the same index.
     */
    private ArrayList<byte[]> visitFilesToUpload;
    private ArrayList<String> visitFileNames;
    private ChecklistAdapter.MyViewHolder viewHolder;
    /**
     * Target file for the camera app, set when the camera button is chosen and read only by the
     * camera branch of onActivityResult.
     */
    private File outputFile;

    /**
     * Takes no arguments; all data comes from the hosting activity, which must be a VisitActivity
     * because onCreateView casts to it.
     */
    public static VisitAssignmentFragment newInstance() {
        return new VisitAssignmentFragment();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemClick(ChecklistAdapter.MyViewHolder viewHolder, int position, CheckList assignment) {
    }

    @Override
    public void onAddPhotoSelected(ChecklistAdapter.MyViewHolder viewHolder) {
        // The position is saved before the dialog opens because the picked or captured image only
        // arrives later in onActivityResult.
        mAddPhotoItemPosition = viewHolder.getAdapterPosition();
        showCameraDialog();
    }

    private void showCameraDialog() {
        // Positive button opens the gallery and negative button opens the camera; cancelling the
        // dialog starts nothing.
        AlertDialog.Builder cameraDialog = new AlertDialog.Builder(getActivity());
        cameraDialog.setTitle(R.string.show_camera_dialog_title);
        cameraDialog.setPositiveButton(R.string.show_camera_dialog_gallery, (dialog, which) -> {
            ((VisitActivity) getActivity()).lastFragment = "VisitAssignmentFragment";
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra("position", 2);
            // Started on the activity rather than the fragment, so the result reaches the activity
            // first; the request code is what lets onActivityResult tell gallery from camera.
            Objects.requireNonNull(getActivity()).startActivityForResult(intent, VisitActivity.REQUEST_FOR_ACTIVITY_GALLERY);
        });
        cameraDialog.setNegativeButton(R.string.show_camera_dialog_take_a_picture, (dialog, which) -> {
            File photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File paisDirectory = new File(photoDirectory, "pais");
            paisDirectory.mkdirs();
            // Name is "task", the task id and the current milliseconds with no separator or
            // extension, e.g. id 7 at 5000 ms gives "task75000"; taskList index matches the row
            // because setAdapterList builds one row per task in order.
            outputFile = new File(paisDirectory,
                    "task" + taskList.get(mAddPhotoItemPosition).getmTaskId() + Calendar.getInstance().getTimeInMillis() + "");
            ((VisitActivity) getActivity()).lastFragment = "VisitAssignmentFragment";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with
            // this authority is declared, and the content URI lets the camera app write into
            // outputFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                    getActivity().getApplicationContext().getPackageName() + ".utils.GenericFileProvider",
                    outputFile));
            getActivity().startActivityForResult(intent, VisitActivity.REQUEST_FOR_ACTIVITY_CAMERA);
        });
        cameraDialog.setCancelable(true);
        cameraDialog.show();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed pick and capture leave the row untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Looks up the row for the stored position and switches its camera icon to the pressed
            // drawable for either kind of result.
            viewHolder = assignmentAdapter.rowHolder(assignmentRecyclerView, mAddPhotoItemPosition);
            viewHolder.imgCamera.setImageDrawable(ResourcesCompat.getDrawable(Objects.requireNonNull(getActivity()).getResources(),
                    R.drawable.camera_icon_press, null));
            // Both branches fill the first hidden slot of three, e.g. slot 1 visible and slot 2
            // hidden puts the photo in slot 2; with all three visible nothing is stored and
            // imageView stays null, so Picasso is skipped.
            if (requestCode == VisitActivity.REQUEST_FOR_ACTIVITY_GALLERY) {
                final Uri imageUri = intent.getData();
                // Bytes are read now and kept on the row item for the later upload, while the URI
                // string is kept as the picture reference.
                final byte[] photo = ImageHelper.getByteArrFromUri(getActivity(), imageUri);
                ImageView imageView = null;
                if (viewHolder.imgPhoto1.getVisibility() != View.VISIBLE) {
                    viewHolder.imgPhoto1.setVisibility(View.VISIBLE);
                    imageView = viewHolder.imgPhoto1;
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setmPicture1(String.valueOf(imageUri));
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setBytePic1(photo);
                } else if (viewHolder.imgPhoto2.getVisibility() != View.VISIBLE) {
                    viewHolder.imgPhoto2.setVisibility(View.VISIBLE);
                    imageView = viewHolder.imgPhoto2;
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setmPicture2(String.valueOf(imageUri));
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setBytePic2(photo);
                } else if (viewHolder.imgPhoto3.getVisibility() != View.VISIBLE) {
                    viewHolder.imgPhoto3.setVisibility(View.VISIBLE);
                    imageView = viewHolder.imgPhoto3;
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setmPicture3(String.valueOf(imageUri));
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setBytePic3(photo);
                }
                if (imageView != null) {
                    Picasso.get().load(imageUri).placeholder(R.drawable.logo_on_blue).into(imageView);
                }
            } else if (requestCode == VisitActivity.REQUEST_FOR_ACTIVITY_CAMERA) {
                // The camera result carries no image data of its own, so the photo is read back
                // from outputFile through a file URI.
                final Uri imageUri = Uri.fromFile(outputFile);
                final byte[] photo = ImageHelper.getByteArrFromUri(getActivity(), imageUri);
                ImageView imageView = null;
                if (viewHolder.imgPhoto1.getVisibility() != View.VISIBLE) {
                    viewHolder.imgPhoto1.setVisibility(View.VISIBLE);
                    imageView = viewHolder.imgPhoto1;
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setmPicture1(String.valueOf(imageUri));
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setBytePic1(photo);
                } else if (viewHolder.imgPhoto2.getVisibility() != View.VISIBLE) {
                    viewHolder.imgPhoto2.setVisibility(View.VISIBLE);
                    imageView = viewHolder.imgPhoto2;
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setmPicture2(String.valueOf(imageUri));
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setBytePic2(photo);
                } else if (viewHolder.imgPhoto3.getVisibility() != View.VISIBLE) {
                    viewHolder.imgPhoto3.setVisibility(View.VISIBLE);
                    imageView = viewHolder.imgPhoto3;
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setmPicture3(String.valueOf(imageUri));
                    assignmentAdapter.getItem(mAddPhotoItemPosition).setBytePic3(photo);
                }
                if (imageView != null) {
                    Picasso.get().load(imageUri).placeholder(R.drawable.logo_on_blue).into(imageView);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visit_assignments, container, false);
        assignmentRecyclerView = view.findViewById(R.id.recyclerViewVisitAssignment);
        btnHome = view.findViewById(R.id.btnVisitAssignmentHome);
        // The home button is the only place that commits the rows back to the activity.
        btnHome.setOnClickListener(v -> collectAssignmentData());
        visit = ((VisitActivity) getActivity()).mVisit;
        visitResultAssignments = ((VisitActivity) getActivity()).getVisitResults().getmTasks();
        // taskList may be null, in which case setAdapterList returns an empty list and the screen
        // shows no rows.
        taskList = visit.getmTasks();
        visitInProcess = ((VisitActivity) getActivity()).getVisitInProcess();
        setupAssignmentAdapter();
        return view;
    }

    /**
     * Walks rows by index and relies on adapter row i, taskList entry i and in-process entry i
     * describing the same task, which setAdapterList sets up.
     */
    public void collectAssignmentData() {
        int adapterItemCount = assignmentAdapter.getItemCount();
        RequestVisitResults visitResults = ((VisitActivity) getActivity()).getVisitResults();
        visitFilesToUpload = visitResults.getmFile();
        visitFileNames = visitResults.getmFileNames();
        // Missing lists are replaced here and written back by the setters below, so the results
        // hold non-null file and name lists after this call.
        if (visitFileNames == null) {
            visitFileNames = new ArrayList<>();
        }
        if (visitFilesToUpload == null) {
            visitFilesToUpload = new ArrayList<>();
        }
        visitResultAssignments.clear();
        for (int i = 0; i < adapterItemCount; i++) {
            // A null note sends an empty comment to the results and leaves the in-process comment
            // as it was.
            String comment = "";
            CheckList currentAssignment = assignmentAdapter.getItem(i);
            if (currentAssignment.getmNote() != null) {
                comment = currentAssignment.getmNote();
                visitInProcess.getmTaskInProcess().get(i).setmComment(comment);
            }
            RequestTaskChecklistData assignment = new RequestTaskChecklistData(taskList.get(i).getmId(),
                    String.valueOf(currentAssignment.getmStatus()), comment);
            // The list is cleared before the loop, so each call leaves one entry per row.
            visitResultAssignments.add(assignment);
            visitInProcess.getmTaskInProcess().get(i).setmStatus(currentAssignment.getmStatus());
            // A picture with bytes is queued once and its bytes are then nulled, so calling this
            // again does not queue it twice; a picture without bytes only updates the stored URL.
            if (currentAssignment.getmPicture1() != null && !currentAssignment.getmPicture1().equals("")) {
                if (currentAssignment.getBytePic1() != null) {
                    visitFilesToUpload.add(currentAssignment.getBytePic1());
                    // Upload name example: row id 12 at 5000 ms gives "task12_5000.png".
                    visitFileNames.add("task" + currentAssignment.getmId() + "_" + Calendar.getInstance().getTimeInMillis() + ".png");
                    currentAssignment.setBytePic1(null);
                }
                visitInProcess.getmTaskInProcess().get(i).setmPhotoUrl1(currentAssignment.getmPicture1());
            }
            if (currentAssignment.getmPicture2() != null && !currentAssignment.getmPicture2().equals("")) {
                if (currentAssignment.getBytePic2() != null) {
                    visitFilesToUpload.add(currentAssignment.getBytePic2());
                    visitFileNames.add("task" + currentAssignment.getmId() + "_" + Calendar.getInstance().getTimeInMillis() + ".png");
                    currentAssignment.setBytePic2(null);
                }
                visitInProcess.getmTaskInProcess().get(i).setmPhotoUrl2(currentAssignment.getmPicture2());
            }
            if (currentAssignment.getmPicture3() != null && !currentAssignment.getmPicture3().equals("")) {
                if (currentAssignment.getBytePic3() != null) {
                    visitFilesToUpload.add(currentAssignment.getBytePic3());
                    visitFileNames.add("task" + currentAssignment.getmId() + "_" + Calendar.getInstance().getTimeInMillis() + ".png");
                    currentAssignment.setBytePic3(null);
                }
                visitInProcess.getmTaskInProcess().get(i).setmPhotoUrl3(currentAssignment.getmPicture3());
            }
        }

        ((VisitActivity) getActivity()).setVisitInProcess(visitInProcess);
        // Results are written back only after every row is processed.
        visitResults.setmTasks(visitResultAssignments);
        visitResults.setmFile(visitFilesToUpload);
        visitResults.setmFileNames(visitFileNames);
        ((VisitActivity) getActivity()).setVisitResults(visitResults);
        // Leaves this screen once the activity holds the updated results and in-process state.
        getFragmentManager().popBackStack();
    }

    private void setupAssignmentAdapter() {
        // Vertical, non-reversed list.
        assignmentLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        assignmentAdapter = new ChecklistAdapter(setAdapterList(), getActivity(), this);
        assignmentRecyclerView.setAdapter(assignmentAdapter);
        assignmentRecyclerView.setLayoutManager(assignmentLayoutManager);
        assignmentRecyclerView.setHasFixedSize(true);
    }

    /**
     * A row is restored from the in-process list (comment, status, photo URLs) when its size
     * equals the task count; otherwise the row comes from the task itself and a matching
     * in-process entry is appended.
     */
    private List<CheckList> setAdapterList() {
        List<CheckList> adapterList = new ArrayList<>();
        if (taskList != null) {
            // A saved visit without an in-process task list starts an empty one for the appends below.
            if (visitInProcess.getmTaskInProcess() == null) {
                visitInProcess.setmTaskInProcess(new ArrayList<>());
            }
            for (int i = 0; i < taskList.size(); i++) {
                // The size is checked on every pass: an empty in-process list for three tasks has
                // size 0, 1 and 2 before each pass, so all three take the else branch and end at
                // size 3, letting the next call restore from it.
                if (visitInProcess.getmTaskInProcess() != null && visitInProcess.getmTaskInProcess().size() == taskList.size()) {
                    adapterList.add(new CheckList(taskList.get(i).getmName(),
                            "",
                            visitInProcess.getmTaskInProcess().get(i).getmComment(),
                            visitInProcess.getmTaskInProcess().get(i).getmStatus(),
                            taskList.get(i).getmId(),
                            visitInProcess.getmTaskInProcess().get(i).getmPhotoUrl1(),
                            visitInProcess.getmTaskInProcess().get(i).getmPhotoUrl2(),
                            visitInProcess.getmTaskInProcess().get(i).getmPhotoUrl3()));
                } else {
                    int status;
                    // A task with no status starts at 1; any other value must be a decimal integer
                    // or Integer.parseInt throws NumberFormatException.
                    if ((taskList.get(i)).getmStatus() == null) {
                        status = 1;
                    } else {
                        status = Integer.parseInt((taskList.get(i)).getmStatus());
                    }
                    adapterList.add(new CheckList((taskList.get(i)).getmName(),
                            taskList.get(i).getmComment(),
                            status,
                            taskList.get(i).getmId()));
                    // The appended entry keeps the same status and task id as the row just added,
                    // so both lists stay index-aligned.
                    visitInProcess.getmTaskInProcess().add(new TaskChecklistInProcess("", status, taskList.get(i).getmId()));
                }
            }
        }
        return adapterList;
    }
}
