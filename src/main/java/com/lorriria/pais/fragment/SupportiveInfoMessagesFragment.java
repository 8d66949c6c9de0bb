/*
 * Shows the message list of one user number in a RecyclerView, filled from the service controller
 * that the hosting activity exposes. The number is the logged-in user's own, or the selected
 * promoter's when the user is above promoter level; it is worked out on creation and again when
 * the global promoter changes, and a fetch follows each time. Each successful fetch replaces the
 * list, builds a new adapter and attaches a swipe handler. Swiping right sends a delete and drops
 * the row locally, while the add button loads templates, opens a dialog and, on save, posts the
 * message and reloads. Three of the four error callbacks log out on a timeout, and all four log
 * out on the session status code.
 */
package com.lorriria.pais.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.SupportiveInfoActivity;
import com.lorriria.pais.adapter.MessagesAdapter;
import com.lorriria.pais.dialogs.AddMessageDialog;
import com.lorriria.pais.dialogs.MessageDetailsDialog;
import com.lorriria.pais.interfaces.IGlobalPromoterSelectedListener;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.DeleteMessageRequest;
import com.lorriria.pais.services.objects.request.RequestAddMessage;
import com.lorriria.pais.services.objects.request.RequestMessageTemplate;
import com.lorriria.pais.services.objects.request.RequestMessages;
import com.lorriria.pais.services.objects.response.ResponseMessageTemplate;
import com.lorriria.pais.services.objects.response.ResponseMessages;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Implementing IGlobalPromoterSelectedListener lets onGlobalPromoterChanged pick the user number
 * again and refetch.
 */
public class SupportiveInfoMessagesFragment extends Fragment implements IGlobalPromoterSelectedListener {

    /**
     * Passed to setmLastFragment on every onCreateView, so the activity can tell which fragment
     * was shown last.
     */
    protected static final String TAG = "SupportiveInfoMessagesFragment";
    private View view;
    /**
     * Replaced by a new list on each fetch and each promoter change; the swipe handler indexes
     * into it by adapter position to find the id to delete.
     */
    private ArrayList<ResponseMessages> messages;
    private MessagesAdapter adapter;
    private RecyclerView recyclerView;
    private View add, back, progress;
    /**
     * Kept as a string but parsed with Long.valueOf for every request, so a non-numeric value
     * would throw NumberFormatException there.
     */
    private String userNum;
    /**
     * One Paint is reused across every swipe draw frame rather than allocated per frame.
     */
    private Paint paint = new Paint();

    public SupportiveInfoMessagesFragment() {
    }

    public static SupportiveInfoMessagesFragment newInstance() {
        return new SupportiveInfoMessagesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_supportive_info_messages, container, false);
        ((SupportiveInfoActivity) Objects.requireNonNull(getActivity()))
                .setmLastFragment(TAG);
        // Views must be found before the adapter or the click listeners are set.
        initViews(view);
        // Starts empty; no adapter exists until the first fetch succeeds and initMessages runs.
        messages = new ArrayList<>();

        userNum = BaseApplication.getUserDetails().getmUserNo();
        // Example: an above-promoter user with a selected promoter fetches that promoter's
        // messages; with none selected, checkHierarchy is called and this fetch still uses the
        // user's own number.
        if (BaseApplication.getIsAbovePromoter()) {
            if (null != BaseApplication.getmSelectedPromoter()) {
                userNum = BaseApplication.getmSelectedPromoter().getUserNo();
            } else {
                ((SupportiveInfoActivity) getActivity())
                        .checkHierarchy();
            }
        }
        // Runs after userNum is settled, because the request is built from it.
        getMessages();

        add.setOnClickListener(new AddClickListener());
        back.setOnClickListener((event) -> getActivity().onBackPressed());
        return view;
    }

    private void initViews(View view) {
        add = view.findViewById(R.id.fragment_messages_add);
        recyclerView = view.findViewById(R.id.FragmentMessagesRecyclerView);
        back = view.findViewById(R.id.fragment_messages_back);
        progress = view.findViewById(R.id.fragment_messages_progress);
        recyclerView.setHasFixedSize(true);
        Context context = Objects.requireNonNull(getActivity()).getApplicationContext();
        // The layout manager is built on the application context, not the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Runs on each successful fetch, so the adapter is rebuilt over the newest list each time.
     */
    private void initMessages() {
        adapter = new MessagesAdapter(messages, new MessageChooseListener());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        initSwipe();
    }

    // Swiping a message to the right deletes it
    private void initSwipe() {
        // Drag flags of 0 disable dragging; only a swipe to the right is recognised.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Rows can't be reordered, so a move is never accepted.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The position is read before the request is sent and is used both for the id and
                // for the local removal below.
                int position = viewHolder.getAdapterPosition();
                SupportiveInfoActivity activity = (SupportiveInfoActivity) getActivity();
                activity.showProgress();
                // The delete is keyed by the current user number and the message's own id.
                DeleteMessageRequest request = new DeleteMessageRequest(Long.valueOf(userNum), (messages.get(position)).getmId());
                try {
                    // On success only the progress indicator is hidden; the list is not refetched.
                    activity.getService().getController(VolleyController.class).deleteMessage(request, (response) -> activity.hideProgress(), (error) -> {
                        if (null != error && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                            Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else if (getActivity() instanceof BaseActivity && null != error && null != error.networkResponse && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            ((BaseActivity) getActivity()).doLogout();
                        } else {

                            SupportiveInfoActivity activity1 = activity;
                            activity1.hideProgress();
                            // Once the user has left this screen there is nothing to reload.
                            if (!isAdded())
                                return;

                            // The extra toast appears only when the error text contains the
                            // error_volley string.
                            if (error != null && error.toString().contains(getString(R.string.error_volley))) {
                                Toast.makeText(activity1, getString(R.string.error_volley), Toast.LENGTH_LONG).show();
                            }
                            getMessages();
                        }
                    });
                } catch (IllegalAccessException | java.lang.InstantiationException e) {
                    e.printStackTrace();
                }
                // The row is removed locally as soon as the delete is sent, without waiting for
                // the reply. On an error other than a timeout or status 420, getMessages() reloads
                // the list from the server while this screen is still shown.
                if (i == ItemTouchHelper.RIGHT) {
                    adapter.removeItem(position);
                    adapter.notifyDataSetChanged();
                    // The adapter is set again after the removal so the RecyclerView redraws from
                    // it.
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The superclass draws the row at its swiped offset first, so the red background
                // and icon are painted after it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                // Drawing happens only while swiping, not for drag or idle states.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon's side is one third of the row height. For a 150 px row, width is
                    // 50, so the icon spans left+50 to left+100 across and top+50 to bottom-50
                    // down.
                    float width = height / 3;
                    paint.setColor(Color.parseColor("#DE030A"));
                    // The red band runs from the row's left edge to dX; e.g. a row at left 0
                    // swiped by 200 px gets a band from 0 to 200.
                    RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                    c.drawRect(background, paint);
                    // The bin bitmap is decoded again on every frame of the swipe.
                    Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.delete_bin);
                    RectF deleteIcon = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                    c.drawBitmap(image, null, deleteIcon, paint);
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Public, so it can be called from outside this class as well as after delete, add and
     * promoter change.
     */
    public void getMessages() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setProgressDialog(true, false);
        // Without a connected service no request is made and only the dialog calls run.
        if (activity.isServiceConnected()) {
            try {
                RequestMessages requestMessages = new RequestMessages(Long.valueOf(userNum));
                activity.getService().getController(VolleyController.class).getMessages(requestMessages, responseMessages -> {
                    // A fresh list is built rather than clearing the old one; initMessages then
                    // binds a new adapter to it.
                    messages = new ArrayList<>();
                    Collections.addAll(messages, responseMessages);
                    activity.setProgressDialog(false, false);
                    initMessages();
                }, (error) -> {
                    if (null != error && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                        Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).doLogout();
                    } else if (getActivity() instanceof BaseActivity && null != error && null != error.networkResponse && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        ((BaseActivity) getActivity()).doLogout();
                    }
                    // This runs after either logout branch as well, so the progress indicator is
                    // hidden on every error.
                    SupportiveInfoActivity activity1 = (SupportiveInfoActivity) activity;
                    activity1.hideProgress();
                    activity1.setProgressDialog(false, false);
                });
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
        // This runs once the request is queued (or when none is, without the service), before any
        // reply arrives. The success and error callbacks clear the dialog again when the reply comes in.
        activity.setProgressDialog(false, false);
    }

    /**
     * Returns null when getController throws, and callers use the result directly.
     */
    private VolleyController generateVolley() {
        VolleyController volley = null;
        try {
            volley = ((SupportiveInfoActivity) getActivity()).getService().getController(VolleyController.class);
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return volley;
    }

    @Override
    public void onGlobalPromoterChanged() {
        // The list is emptied before the user number is chosen again by the same rules as in
        // onCreateView.
        messages = new ArrayList<>();
        userNum = BaseApplication.getUserDetails().getmUserNo();
        if (BaseApplication.getIsAbovePromoter()) {
            if (null != BaseApplication.getmSelectedPromoter()) {
                userNum = BaseApplication.getmSelectedPromoter().getUserNo();
            } else {
                ((SupportiveInfoActivity)(Objects.requireNonNull(getActivity()))).checkHierarchy();
            }
        }
        // Fetches for the newly chosen user number.
        getMessages();
    }

    private class MessageChooseListener implements MessagesAdapter.MessageClickListener {

        @Override
        public void onClick(ResponseMessages message) {
            // Tapping a row opens a read-only details dialog for that message.
            MessageDetailsDialog detailsDialog = new MessageDetailsDialog(getContext(), message);
            detailsDialog.show();
        }
    }

    private class MessageDialogListener implements AddMessageDialog.DialogListener {

        @Override
        public void onSave(String subject, String body, String userNo) {

            // The timestamp is taken on the device at save time in this pattern.
            final String mDateTimeFormat = "yyyy/MM/dd HH:mm";
            String currentDate = DateUtil.getCurrentDateAsString(mDateTimeFormat);
            // The request takes userNo, body, subject and date in that order, unlike the order of
            // onSave's parameters.
            RequestAddMessage message = new RequestAddMessage(userNo, body, subject, currentDate);
            SupportiveInfoActivity activity = (SupportiveInfoActivity) getActivity();
            activity.showProgress();
            generateVolley().addMessage(message, (response) -> {
                // The list is reloaded only while this screen is shown.
                if (isAdded())
                    getMessages();
                // These run whether or not the reload was started, so the indicator is always
                // cleared on success.
                activity.hideProgress();
                activity.setProgressDialog(false, false);
            }, (error) -> {
                if (null != error && error instanceof TimeoutError && getActivity() instanceof BaseActivity) {
                    Toast.makeText(getContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                    ((BaseActivity) getActivity()).doLogout();
                } else if (getActivity() instanceof BaseActivity && null != error && null != error.networkResponse && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                    Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                    ((BaseActivity) getActivity()).doLogout();
                } else {

                    SupportiveInfoActivity activity1 = activity;
                    if (null != error) {
                        // A duration of 1 is Toast.LENGTH_LONG; the raw error text is shown.
                        Toast.makeText(activity1, error.toString(), 1).show();
                    }
                    activity1.setProgressDialog(false, false);
                    activity1.hideProgress();
                }
            });
        }
    }

    private class AddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Templates are fetched on every tap, before the dialog opens, so the dialog always
            // gets the server's current list.
            generateVolley().getMessagesTemplate(new RequestMessageTemplate(), (responseMessageTemplates -> {
                // A reply after the user left this screen has nothing to show.
                if (!isAdded())
                    return;
                // Two parallel arrays of equal length: entry i of each comes from the same
                // template, so 3 templates give two arrays of length 3.
                String[] templateNames = new String[responseMessageTemplates.length];
                String[] bodies = new String[responseMessageTemplates.length];

                for (int i = 0; i < responseMessageTemplates.length; i++) {
                    ResponseMessageTemplate template = responseMessageTemplates[i];
                    templateNames[i] = template.getName();
                    bodies[i] = template.getBody();
                }

                // The dialog reports saves to MessageDialogListener, which posts the message and
                // reloads.
                AddMessageDialog dialog = new AddMessageDialog(getContext(), new MessageDialogListener(), templateNames, bodies);
                dialog.show();
            }), error -> {
                // Only the session status code is handled here; a timeout or any other error shows
                // nothing.
                if (getActivity() instanceof BaseActivity && null != error && null != error.networkResponse && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                    Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                    ((BaseActivity) getActivity()).doLogout();
                } else if (getActivity() instanceof SupportiveInfoActivity && null != error && null != error.networkResponse && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                    Toast.makeText(getActivity(), getString(R.string.error_session), Toast.LENGTH_LONG).show();
                    ((SupportiveInfoActivity) getActivity()).doLogout();
                }
            });
        }
    }
}
