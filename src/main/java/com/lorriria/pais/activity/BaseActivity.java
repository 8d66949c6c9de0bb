/*
 * Shared base for the app's screens, combining EWService binding, a modal wait dialog with
 * timeouts, drawer navigation and a camera-to-upload photo flow. onCreate prepares the service
 * connection and calls the subclass's initScreen; onStart binds the service, onStop unbinds it and
 * remembers a visible wait dialog so onRestart can show it again. Drawer clicks go through
 * onItemClick, which first asks for confirmation while a Hishgad fragment is on top, then run
 * onItemSwitch. Taking a photo starts a camera intent; onActivityResult decodes the image, asks
 * for a title and a retailer, and sendPictures uploads it, using the picture, mTitle and
 * outputFile fields shared across these steps.
 */
package com.lorriria.pais.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.TimeoutError;
import com.lorriria.pais.R;
import com.lorriria.pais.dialogs.AddPictureDialog;
import com.lorriria.pais.dialogs.SelectRetailerDialog;
import com.lorriria.pais.fragment.AddUpdateVisitFragment;
import com.lorriria.pais.fragment.VisitHishgadMainFragment;
import com.lorriria.pais.fragment.VisitHishgadOrderSummaryFragment;
import com.lorriria.pais.fragment.VisitHishgadSuppliesFragment;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.ListComplexVisitInProcess;
import com.lorriria.pais.object.VisitInProcess;
import com.lorriria.pais.rest.IRetrofitCallback;
import com.lorriria.pais.rest.RetrofitManager;
import com.lorriria.pais.services.EWService;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestRetailerDetails;
import com.lorriria.pais.services.objects.response.ResponseCalendar;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.services.objects.response.ResponseRetailerDetails;
import com.lorriria.pais.services.objects.response.ResponseRetailers;
import com.lorriria.pais.services.objects.response.ResponseVisit;
import com.lorriria.pais.services.objects.response.SalePoints;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;
import com.lorriria.pais.utils.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Ten icon resource ids, indexed from 0; onItemSwitch handles drawer positions 0 to 9 plus
	 * position 10, which has no icon here.
	 */
	public static final int[] drawerItemIcons = new int[] {
            R.drawable.search_icon_gray,
            R.drawable.calendar_nav,
            R.drawable.open_visit_nav,
            R.drawable.add_signature,
            R.drawable.chishgad_nav,
            R.drawable.flag_nav,
            R.drawable.camera_icon,
            R.drawable.messages,
            R.drawable.is_nav,
            R.drawable.settings_nav
    };


	/**
	 * Set to true by closeHishgadFragment and reset by doLogout, so other code can tell that a
	 * logout was deferred until the Hishgad fragment was closed.
	 */
	public boolean mShouldDoLogout = false;
	/**
	 * Assigned in the connection callback and cleared on disconnect; every caller checks
	 * getService() for null before use, because it stays null until binding completes after
	 * onStart.
	 */
	protected EWService mService = null;
	protected ServiceConnection mServiceConnection = null;
	/**
	 * Holds the return value of bindService, so it becomes true when the bind request is accepted,
	 * before onServiceConnected has run and mService is set.
	 */
	protected boolean mServiceConnected = false;
	/**
	 * Updated both in onCreate and in onSaveInstanceState, so it refers to the bundle being saved
	 * once the activity has started stopping.
	 */
	protected Bundle mSavedInstanceState = null;

    /**
     * Kept as a field so the list click handlers can dismiss the dialog they belong to.
     */
    private Dialog dialogVisits;
    /**
     * Request code given to startActivityForResult for the drawer camera; onActivityResult does
     * not test for it directly but accepts any OK result other than the VisitActivity codes.
     */
    private final static int CAM_REQUEST = 0;
    /**
     * Target file for the camera intent; onActivityResult decodes this same file, so it must still
     * hold the path set in onItemSwitch when the result arrives.
     */
    private File outputFile;

    private boolean isClickDisable = false;
    private boolean isHishgadOrderSubmitted = false;
    
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Single wait dialog shared by every caller of setProgressDialog; it is null whenever no
     * dialog is in use, and is rebuilt on the next show request.
     */
    ProgressDialog mProgressDialog;
    /**
     * True only between onStop and onRestart when a wait dialog was visible at stop time.
     */
    private boolean mShowProgressDialog = false;
    /**
     * Set only when a new wait dialog is built, so it chooses that dialog's timeout and is reused
     * when onRestart shows the dialog again.
     */
    private boolean mIsUploadPhoto = false;
    /**
     * Set by the back key listener and read by the dismiss and cancel listeners to tell a back-key
     * close from the cancel button or a normal hide.
     */
    private boolean mBackPressed = false;

    //region Picture
    private String mTitle = null;
    /**
     * Decoded photo from the camera; together with mTitle it is kept between the title dialog, the
     * retailer dialog and the upload in sendPictures.
     */
    private Bitmap picture;
    //endregion


    //region Timers
    private static final long DIALOG_TIMER = 180000;
    /**
     * Both timeouts are in milliseconds: 180000 ms is three minutes for ordinary waits and 240000
     * ms is four minutes for photo uploads.
     */
    private static final long DIALOG_PHOTOS_TIMER = 240000;
    /**
     * Created together with mProgressDialog, so whenever the dialog field is non-null this timer
     * is non-null too, which is what lets onStop and the hide branch cancel it without a check.
     */
    private CountDownTimer mDialogTimer;
    //endregion

	protected abstract void onServiceConnected();

	/**
	 * Called from onCreate before the service is bound, so subclasses cannot use getService() here
	 * and should wait for onServiceConnected.
	 */
	protected abstract void initScreen();

    protected abstract void showAddAssignmentDialog();

	/**
	 * Order matters: the connection object must exist before onStart binds with it, and initScreen
	 * runs after both the saved state and the connection are in place.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
        initServiceConnection();
        initScreen();

        // Keeps the soft keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Builds the callback object only; binding happens in onStart, and a subclass may override
	 * this to leave mServiceConnection null, which makes onStart skip binding.
	 */
	protected void initServiceConnection() {
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				try {
					// The binder is cast to EWService.EWServiceBinder; any exception here,
					// including a failed cast or one thrown by the subclass callback, is caught
					// and ignored, so the subclass callback may not run.
					mService = ((EWService.EWServiceBinder) service).getService();

					BaseActivity.this.onServiceConnected();
				} catch (Exception e) {
                }
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clears both the flag and the reference so later getService() checks see no
				// service and onStop does not try to unbind.
				mServiceConnected = false;
				mService = null;
			}
		};
	}

	@Override
	protected void onStart() {
		// Binding with BIND_AUTO_CREATE starts the service if it is not running; the result
		// decides whether onStop will unbind.
		if (mServiceConnection != null) {
			// Bind the service, creating it if needed
			mServiceConnected = bindService(new Intent(this, EWService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		}

		super.onStart();
	}

    @Override
    protected void onStop() {
        // Unbinds only what onStart bound, keeping each bind matched by one unbind.
        if (mServiceConnected && mServiceConnection != null) {
            // Unbind the service
            unbindService(mServiceConnection);
            mServiceConnected = false;
        }

        // A visible wait dialog is closed before the activity stops, and the flag records that it
        // should come back in onRestart; its timer is stopped so it cannot fire while the screen
        // is hidden.
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mShowProgressDialog = true;
            mDialogTimer.cancel();
        } else
            mShowProgressDialog = false;
        // Dropping the dialog means the next setProgressDialog call builds a new one tied to the
        // current window.
        mProgressDialog = null;

        super.onStop();
    }

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Stores the outgoing bundle before the superclass writes the fragment and view state into
		// it.
		mSavedInstanceState = savedInstanceState;

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

        // Restores a wait dialog that onStop closed, with the same photo or non-photo timeout it
        // had before.
        if (mShowProgressDialog) {
            setProgressDialog(true, mIsUploadPhoto);
            mShowProgressDialog = false;
        }
	}

    /**
     * Runs on the UI thread so network callbacks may call it from any thread. show=true builds the
     * dialog if needed, shows it and starts the timeout; show=false stops the timer, closes the
     * dialog if its activity is still alive and drops it. isPhoto only matters when a new dialog
     * is built.
     */
    public void setProgressDialog(final boolean show, boolean isPhoto) {
        runOnUiThread(() -> {

            // The dialog and its listeners and timer are built only once per use; repeated show
            // calls reuse them, which is why isPhoto is ignored while a dialog already exists.
            if (mProgressDialog == null) {
                // Example: setProgressDialog(true, true) with no dialog selects the 240000 ms
                // timeout; a later setProgressDialog(true, false) before a hide keeps that 240000
                // ms timeout.
                mIsUploadPhoto = isPhoto;
                mProgressDialog = new ProgressDialog(BaseActivity.this);
                // Not cancelable, so touching outside or the back key does not close the dialog by
                // default; closing goes through the cancel button, the timer or show=false.
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                // The cancel button closes the dialog and cancels every queued Volley request,
                // with no exceptions for uploads.
                mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {
                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                        mBackPressed = false;
                        mProgressDialog.dismiss();
						try {
                            if (getService() != null)
                                getService().getController(VolleyController.class).getRequestQueue().cancelAll(request -> true);
                        } catch (IllegalAccessException | InstantiationException e) {
							e.printStackTrace();
						}
                    }
                });
                // Returning false leaves the key event to the dialog's normal handling; the
                // listener only records that back was pressed.
                mProgressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mBackPressed = true;
                    }
                    return false;
                });
                // After a back press, cancels all queued requests except those to the user photo
                // and visit result file upload URLs, so those uploads keep running.
                mProgressDialog.setOnDismissListener(dialog -> {
                    if (mBackPressed) {
                        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                            mBackPressed = false;
                            mProgressDialog.dismiss();
                            try {
                                if (getService() != null)
                                    getService().getController(VolleyController.class).getRequestQueue()
                                            .cancelAll(request -> (!request.getUrl().equals(RequestStringBuilder.getPostUserPhotos()))
                                                    && (!request.getUrl().equals(RequestStringBuilder.getPostVisitResultsFiles())));
                            } catch (IllegalAccessException | InstantiationException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Same filter as the dismiss listener, so whichever of the two callbacks runs
                // applies the same request cancellation.
                mProgressDialog.setOnCancelListener(dialog -> {
                    if (mBackPressed) {
                        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                            mBackPressed = false;
                            mProgressDialog.dismiss();
                            try {
                                if (getService() != null)
                                    getService().getController(VolleyController.class).getRequestQueue()
                                            .cancelAll(request -> (!request.getUrl().equals(RequestStringBuilder.getPostUserPhotos()))
                                                    && (!request.getUrl().equals(RequestStringBuilder.getPostVisitResultsFiles())));
                            } catch (IllegalAccessException | InstantiationException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Example: a photo wait gives 240000 ms, so an upload with no answer after four
                // minutes closes the dialog and shows the timeout message.
                long timer = mIsUploadPhoto ? DIALOG_PHOTOS_TIMER : DIALOG_TIMER;
                // Ticks every 500 ms but onTick does nothing; only onFinish matters.
                mDialogTimer = new CountDownTimer(timer, 500) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (mProgressDialog != null) {
                            // The dialog context wraps the activity, so its base context is
                            // unwrapped to check that the host activity is not finishing or
                            // destroyed before dismissing its window.
                            Context context = ((ContextWrapper) mProgressDialog.getContext()).getBaseContext();
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    mProgressDialog.dismiss();
                                }
                            } else {
                                mProgressDialog.dismiss();
                            }
                            // The field is cleared even when the dismiss was skipped, so the next
                            // show builds a new dialog.
                            mProgressDialog = null;
                            // After timing out, pending requests are cancelled with the same
                            // filter as a back press, keeping photo and visit file uploads alive.
                            Toast.makeText(BaseActivity.this, R.string.login_timout_messege, Toast.LENGTH_LONG).show();
                            try {
                                if (getService() != null)
                                    getService().getController(VolleyController.class).getRequestQueue()
                                            .cancelAll(request -> (!request.getUrl().equals(RequestStringBuilder.getPostUserPhotos()))
                                                    && (!request.getUrl().equals(RequestStringBuilder.getPostVisitResultsFiles())));
                            } catch (IllegalAccessException | InstantiationException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }
            // A second show while visible closes and reopens the dialog and restarts the timer, so
            // the timeout counts from the latest call.
            if (show) {
                if (mProgressDialog != null) {
                    try {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (mProgressDialog != null) {
                            mProgressDialog.show();
                        }
                        mDialogTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Hiding when no dialog exists does nothing, so extra hide calls from several
                // callbacks are harmless.
                if (mProgressDialog != null) {
                    mDialogTimer.cancel();

                    Context context = ((ContextWrapper) mProgressDialog.getContext()).getBaseContext();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            mProgressDialog.dismiss();
                        }
                    } else {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = null;
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
		super.onBackPressed();
	}

	public EWService getService() {
		return mService;
	}

	/**
	 * Drawer click entry point: when a Hishgad fragment is on top, it asks for confirmation first
	 * and runs the chosen action only if the user approves; otherwise the action runs at once.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Passing Fragment.class returns the last non-null fragment in the manager's list, which
        // is treated as the visible one.
        Fragment curFragment = getTopFragmentExtendsClass(Fragment.class);
        if (curFragment instanceof VisitHishgadMainFragment) {
            showHishgadExitDialog(((VisitHishgadMainFragment) curFragment).getRetailerNum(), position, false);
        } else if (curFragment instanceof VisitHishgadSuppliesFragment) {
            showHishgadExitDialog(((VisitHishgadSuppliesFragment) curFragment).getRetailerNum(), position, false);
        } else if (curFragment instanceof VisitHishgadOrderSummaryFragment) {
            showHishgadExitDialog(((VisitHishgadOrderSummaryFragment) curFragment).getRetailerNum(), position, false);
        } else {
            onItemSwitch(position);
        }

	}

    /**
     * Maps a drawer position to its action; positions outside 0 to 10 fall through the switch and
     * do nothing. Most screen targets use FLAG_ACTIVITY_CLEAR_TOP so an existing instance in the
     * task is brought forward instead of stacking a new one.
     */
    private void onItemSwitch(int position) {
        Intent intent;
        switch (position) {
            case 0:
                intent = new Intent(getBaseContext(), RetailerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(getBaseContext(), CalendarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 2:
                showVisitsDialog();
                break;
            case 3:
                // Only for users for whom getIsAbovePromoter is false; the stored "retailer"
                // object is removed before opening RetailerActivity so the free visit starts
                // without a previously chosen retailer.
                if (!BaseApplication.getIsAbovePromoter()) {
                    ComplexPreferences pref = ComplexPreferences.getComplexPreferences(this, "complex_prefs", MODE_PRIVATE);
                    pref.removeObject("retailer");
                    pref.commit();
                    intent = new Intent(getBaseContext(), RetailerActivity.class);
                    intent.putExtra("caller", Consts.CALLER_DRAWER_FREE_VISIT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else
                    Toast.makeText(this, getString(R.string.operation_not_supported), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // The retailer selection opens for users not above promoter, and for those above
                // promoter only when isIsAcc is true; everyone else gets a toast.
                if (!BaseApplication.getIsAbovePromoter()) {
                    new SelectRetailerDialog(BaseActivity.this, new HishGadDialogListener()).show();
                } else {
                    if (BaseApplication.isIsAcc())
                        new SelectRetailerDialog(BaseActivity.this, new HishGadDialogListener()).show();
                    else
                        Toast.makeText(this, getString(R.string.operation_not_supported), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                intent = new Intent(getBaseContext(), AddTaskActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 6:
                // The camera flow needs the retailer list later, so it waits while the list is
                // missing or still being fetched and shows a loading notice instead.
                if (BaseApplication.getmRetailersList() == null || BaseApplication.isWaitingToGetRetailers()) {
                    showRetailersLoadingDialog();
                } else {
                    Log.e(TAG, "onItemSwitch: ASD" );
                    File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File appPicturesDir = new File(mediaStorageDir, "pais");
                    if (!appPicturesDir.exists())
                        appPicturesDir.mkdirs();
                    // The file name includes the current time in milliseconds so each capture gets
                    // a new file in the pais pictures folder.
                    outputFile = new File(appPicturesDir, "camera" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // FileProvider.getUriForFile throws if no provider is declared for this
                    // authority, so it must match the provider entry declared for the app, package
                    // name plus ".utils.GenericFileProvider".
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".utils.GenericFileProvider", outputFile));
                    startActivityForResult(takePictureIntent, CAM_REQUEST);
                }
                break;
            case 7:
                intent = new Intent(getBaseContext(), SupportiveInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_to_messages_fragment", true);
                startActivity(intent);
                break;
            case 8:
                intent = new Intent(getBaseContext(), SupportiveInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 9:
                intent = new Intent(getBaseContext(), PaisPreferencesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // Position 10 has no icon; if the last back stack entry is a VisitHishgadMainFragment
            // it is closed and logout is deferred through mShouldDoLogout, otherwise logout runs
            // now.
            case 10:
                if (getCurrentFragment(getSupportFragmentManager().getBackStackEntryCount() - 1) instanceof VisitHishgadMainFragment) {
                    closeHishgadFragment();
                } else {
                    doLogout();
                }
                break;
        }
    }

    /**
     * Relies on the last back stack entry name being the tag of a VisitHishgadMainFragment, as
     * checked by the caller; removing it without popping leaves its back stack entry in place.
     */
    private void closeHishgadFragment() {
        VisitHishgadMainFragment fr = (VisitHishgadMainFragment) getCurrentFragment(getSupportFragmentManager().getBackStackEntryCount() - 1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fr);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
        mShouldDoLogout = true;
    }

    /**
     * Resets the shared session state in BaseApplication and the stored preferences at once, while
     * the login screen opens only from a postLogout callback, after the server replies or fails.
     */
    public void doLogout() {
        mShouldDoLogout = false;
        Intent mainIntent = new Intent(getBaseContext(), LoginActivity.class);

        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // These static values survive across activities, so they are cleared here to keep the next
        // login from inheriting them.
        BaseApplication.setIsAbovePromoter(false);
        BaseApplication.setAcc(false);
        BaseApplication.setmSelectedPromoter(null);
        BaseApplication.clearRetailersLists();
        // The server logout and the start of LoginActivity happen only when the bind request
        // succeeded; an exception from getController is printed and nothing else happens.
        if (mServiceConnected) {
            try {
                getService().getController(VolleyController.class).postLogout(response -> {
                    BaseApplication.clearAllCookies();
                    startActivity(mainIntent);
                }, error -> {
                    BaseApplication.clearAllCookies();
                    startActivity(mainIntent);

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs right after the request is queued, not in its callback, so stored preferences are
        // cleared regardless of the server reply.
        ComplexPreferences pref = ComplexPreferences.getComplexPreferences(this, "complex_prefs", MODE_PRIVATE);
        pref.logoutPrefs();
    }

	/**
	 * Lists the visits in progress stored under "complex_visit_list": a tap opens VisitActivity
	 * for that visit, a long press asks to delete it from storage. With no stored list, a single
	 * placeholder row is shown with no click handlers.
	 */
	protected void showVisitsDialog() {
		dialogVisits = new Dialog(BaseActivity.this);
		dialogVisits.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogVisits.setContentView(R.layout.dialog_visits_in_process);
		dialogVisits.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogVisits.setCancelable(true);
		dialogVisits.setCanceledOnTouchOutside(true);
		// Returns null when nothing has been stored yet, which selects the placeholder branch
		// below.
		ListComplexVisitInProcess visiteList = (ListComplexVisitInProcess) ComplexPreferences.getComplexPreferences(this, "complex_prefs", MODE_PRIVATE).getObject("complex_visit_list", ListComplexVisitInProcess.class);
		List<String> spinnerArray = new ArrayList<String>();
		ListView listview = dialogVisits.findViewById(R.id.dialog_visits_in_process_list_view);
		if (visiteList != null) {
			final List<VisitInProcess> visitsInProcessList = visiteList.getVisitsInProcessList();
			for (VisitInProcess retailer : visitsInProcessList) {
				// Each row is the retailer name, two spaces and the visit id; the row index
				// matches the index in visitsInProcessList, which the click handlers rely on.
				spinnerArray.add(retailer.getRetailerName() + "  " + retailer.getmVisitId());
			}
			// Closing the dialog after starting VisitActivity keeps it from showing again when the
			// user comes back.
			listview.setOnItemClickListener((adapter, arg1, pos, arg3) -> {
                Intent visitIntent = new Intent(getBaseContext(), VisitActivity.class);
                visitIntent.putExtra("visit_id", visitsInProcessList.get(pos).getmVisitId());
                startActivity(visitIntent);
                dialogVisits.dismiss();
            });
			listview.setOnItemLongClickListener((arg0, arg1, pos, id) -> {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this);
                // Setting Dialog Message
                alertDialog.setMessage(R.string.delete_visit_message);
                // Setting Dialog Title
                alertDialog.setTitle(R.string.delete_visit_title);

                // On pressing Delete button
                alertDialog.setPositiveButton(R.string.aprove, (dialog, which) -> {
                    // Removes the item from the list the adapter was built from, then stores that
                    // list inside a freshly read copy of the stored object, replacing its whole
                    // list.
                    visitsInProcessList.remove(pos);
                    ComplexPreferences pref = ComplexPreferences.getComplexPreferences(getBaseContext(), "complex_prefs", MODE_PRIVATE);
                    // Reading the object again keeps any other fields of the stored object while
                    // the visit list is swapped.
                    ListComplexVisitInProcess visitinprocessList = (ListComplexVisitInProcess) pref.getObject("complex_visit_list", ListComplexVisitInProcess.class);
                    visitinprocessList.setVisitsInProcessList(visitsInProcessList);
                    pref.putObject("complex_visit_list", visitinprocessList);
                    pref.commit();
                    dialogVisits.dismiss();
                });
                // on pressing cancel button
                alertDialog.setNeutralButton(R.string.abort, (dialog, which) -> {
                });


                // Showing Alert Message
                alertDialog.create().show();
                return true;
            });
		} else {
			// Placeholder row; the ListView has no click listeners in this branch, so tapping it
			// does nothing.
			spinnerArray.add(getResources().getString(R.string.no_visits_in_process));
		}
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spinnerArray));
		dialogVisits.show();
	}

	/**
	 * Handles the drawer camera result: any OK result whose request code is not one of the three
	 * VisitActivity codes is treated as a new photo in outputFile, including CAM_REQUEST.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: ASDDD"+ resultCode);
        Log.e(TAG, "onActivityResult: ASDDD"+ requestCode);
        if (resultCode == RESULT_OK && requestCode != VisitActivity.REQUEST_FOR_ACTIVITY_CAMERA && requestCode != VisitActivity.REQUEST_FOR_ACTIVITY_GALLERY && (requestCode != VisitActivity.REQUEST_FOR_FRAGMENT_ORDER_SUMMARY)) {
            // Decodes a down-sampled bitmap with 200 by 200 as the size hint and ARGB_4444 to
            // reduce memory before the EXIF orientation step.
            picture = ImageHelper.decodeSampledBitmapFromFile(Uri.fromFile(outputFile).getPath(),
                    Bitmap.Config.ARGB_4444, 200, 200);
            picture = ImageHelper.orientFromExif(picture, 6);
            String[] titles = getResources().getStringArray(R.array.imageTitles);
            ArrayList<String> titlesList = new ArrayList<>(Arrays.asList(titles));
            // Cleared first so a title from an earlier photo is not reused; the title callback
            // sets it before the retailer dialog opens.
            mTitle = null;
            Dialog alertDialog = GeneralMethods.createListDialogWithTitleCustom_radio(this, getString(R.string.image_title), false, titlesList, title -> {
                mTitle = title;
                new AddPictureDialog(BaseActivity.this, new PictureDialogListener()).show();
            });
            alertDialog.show();
        }
	}

    /**
     * Hides a visible wait dialog when the activity pauses but keeps the field, so onStop still
     * sees the dialog object and records whether it was showing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ((mProgressDialog != null)) {
            mProgressDialog.dismiss();
            Log.e(TAG, "setProgressDialog: ASD onPause");
        }
    }

    public boolean isServiceConnected() {
    	return mServiceConnected;
    }

    /**
     * Adds the fragment on top of the container instead of replacing, and names the back stack
     * entry with the same tag, which is what getCurrentFragment looks up.
     */
    public void swapToFragment(Fragment f, String tag, Bundle arguments, int id) {
        if (arguments != null)
            f.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(id, f, tag).addToBackStack(tag).commit();
    }


    /**
     * Looks up the back stack entry at index and finds its fragment by the entry name, so it only
     * works for entries whose name equals the fragment tag. Example: with an empty back stack the
     * caller passes 0 minus 1, giving -1 and a null result.
     */
    public Fragment getCurrentFragment(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return index > -1 ? fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(index)
                .getName()) : null;
    }

    /**
     * Searches only calendar days in the current week number that are not before today. Days are
     * assumed ordered by week number, so the loop stops once it passes the current week. Returns
     * null when nothing matches or the calendar is empty.
     */
    public ResponseVisit checkPlanedVisit(int mPosId, int mRetailerNo) {
        ResponseCalendar events[] = BaseApplication.getmUserCalendar();
        // Today is rebuilt from its own short-format string so the comparison below works on whole
        // days: an event dated today is not before curDate and still counts.
        Date curDate = DateUtil.getDateObjectFromString(DateUtil.getCurrentDateAsString(DateUtil.PAIS_SHORT_FORMAT));
        // WEEK_OF_YEAR follows the default locale's week rules, and must agree with how the
        // calendar entries number their weeks.
        int weekNum = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        if (events != null && events.length > 0) {
            for (ResponseCalendar responseCalendar : events) {
                if (!DateUtil.getDateObjectFromString(responseCalendar.getmDate()).before(curDate) && weekNum == responseCalendar.getmWeekNumber()) {
                    for (ResponseVisit visit : responseCalendar.getmEvents()) {
                        if (mRetailerNo == visit.getmRetailerNo() && mPosId == visit.getmPosId())
                            return visit;
                    }
                }
                // Example: with the current week 20 and entries for weeks 19, 20 and 21, week 19
                // is skipped, week 20 is searched, and the loop stops at week 21.
                if (weekNum < responseCalendar.getmWeekNumber())
                    break;
            }
        }
        return null;
    }

    public void showAddUpdateVisitFragment(boolean isAdd) {
        showAddUpdateVisitFragment(isAdd, null);
    }

    public void showAddUpdateVisitFragment(boolean isAdd, Date date) {
        showAddUpdateVisitFragment(R.id.fragmentContainerSearch, isAdd, date);
    }

    /**
     * Replaces whatever is in the container with a new add or update visit fragment using fade
     * animations both ways, so back returns to the previous content with a fade.
     */
    public void showAddUpdateVisitFragment(int viewId, boolean isAdd, Date date) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out);
        // The tag is used both for finding the fragment and as the back stack entry name.
        transaction.replace(viewId, AddUpdateVisitFragment.newInstance(isAdd, date), AddUpdateVisitFragment.TAG)
                .addToBackStack(AddUpdateVisitFragment.TAG)
                .commit();
    }

    /**
     * Returns the most recently added non-null fragment whose class is classExtends or a subclass
     * of it, or null when none matches.
     */
    public Fragment getTopFragmentExtendsClass(Class<? extends Fragment> classExtends) {
        Fragment f = null;
        List<Fragment> fragList = getSupportFragmentManager().getFragments();
        if (fragList != null) {
            // Walks from the end because the manager lists fragments in the order they were added.
            for (int i = fragList.size() - 1; i >= 0; i--) {
                if (fragList.get(i) != null && classExtends.isAssignableFrom(fragList.get(i).getClass())) {
                    f = fragList.get(i);
                    break;
                }
            }
        }
        return f;
    }

    /**
     * Shown when the camera action is chosen before filterRetailers has cleared the waiting flag
     * or while the retailer list is null.
     */
    public void showRetailersLoadingDialog() {
        Log.e(TAG, "showRetailersLoadingDialog: ASD" );
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.loading_try_again_later));
        builder.setTitle(R.string.loading_data);
        AlertDialog alertDialog = builder.create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.aprove), (dialog, which) -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Leaving a Hishgad screen removes both stored Hishgad objects for that retailer, keyed as the
     * retailer number followed by "IN_ORDER_HISHGAD" or "RESPONSE_HISHGAD", then continues. With
     * aprove true this happens at once; otherwise only after the user confirms in a dialog.
     */
    public void showHishgadExitDialog(final long mRetailerNum, final int position, boolean aprove) {
        if (aprove) {
            ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "complex_prefs", MODE_PRIVATE);
            complexPreferences.removeObject(mRetailerNum + "IN_ORDER_HISHGAD");
            complexPreferences.removeObject(mRetailerNum + "RESPONSE_HISHGAD");
            complexPreferences.commit();
            // A position of 0 or more replays the chosen drawer action; a negative position means
            // plain back navigation and pops one back stack entry.
            if (position >= 0) {
                onItemSwitch(position);
            } else {
                getSupportFragmentManager().popBackStack();
            }
            // Position 10 also runs doLogout after onItemSwitch has handled position 10 itself.
            if (position == 10) {
                doLogout();
            }
        } else {
            // Abort only closes the dialog, leaving the stored Hishgad data and the current screen
            // unchanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.hishgad_exit_message));
            builder.setTitle(R.string.hishgad_exit_title);
            AlertDialog alertDialog = builder.create();
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.abort), (dialog, which) -> alertDialog.dismiss());
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.aprove), (dialog, which) -> {
                ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "complex_prefs", MODE_PRIVATE);
                complexPreferences.removeObject(mRetailerNum + "IN_ORDER_HISHGAD");
                complexPreferences.removeObject(mRetailerNum + "RESPONSE_HISHGAD");
                complexPreferences.commit();
                alertDialog.dismiss();
                if (position >= 0) {
                    onItemSwitch(position);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
                if (position == 10) {
                    doLogout();
                }
            });
            alertDialog.show();
        }

    }

    /**
     * Reuses the picture dialog listener interface for retailer selection: choosing a retailer
     * opens RetailerActivity in Hishgad mode for it, a null selection does nothing and isUser is
     * not used.
     */
    private class HishGadDialogListener implements AddPictureDialog.DialogListener {
        @Override
        public void onSend(ResponseRetailerData data, boolean isUser) {
            if (data != null) {
                Intent intent = new Intent(BaseActivity.this, RetailerActivity.class);
                intent.putExtra("mPosId", data.getmPosId());
                intent.putExtra("caller", Consts.CALLER_DRAWER_HISHGAD);
                Bundle b = new Bundle();
                // The retailer number passed on is the selected entry's user number.
                b.putLong("retailer_num", data.getmUserNo());
                intent.putExtras(b);
                startActivity(intent);
            }
        }
    }

    /**
     * Passes the chosen retailer on to the upload flow. A null selection uploads for the user
     * alone.
     */
    private class PictureDialogListener implements AddPictureDialog.DialogListener {
        @Override
        public void onSend(ResponseRetailerData data, boolean isUser) {
            if (data != null) {
                getResponseFromRetailer(data, isUser);
            } else {
                sendPictures(null, isUser, null);
            }
        }
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public boolean isClickDisable() {
        return isClickDisable;
    }

    public void setClickDisable(boolean clickDisable) {
        isClickDisable = clickDisable;
    }

    public boolean isHishgadOrderSubmitted() {
        return isHishgadOrderSubmitted;
    }

    public void setHishgadOrderSubmitted(boolean hishgadOrderSubmitted) {
        isHishgadOrderSubmitted = hishgadOrderSubmitted;
    }

    /**
     * Fetches the chosen retailer's details to learn its sale points, then passes them to
     * checkSalesPoints. A timeout or the session error status shows a message and logs out; other
     * errors show a short toast. The photo-type wait dialog is hidden on every reply and on an
     * exception.
     */
    private void getResponseFromRetailer(ResponseRetailerData data, boolean isUser) {
        // Uses the photo timeout, four minutes, since this request leads straight into the upload.
        setProgressDialog(true, true);
        try {
            RequestRetailerDetails requestRetailerDetails = new RequestRetailerDetails(data.getmUserNo());
            if(getService() != null) {
                getService().getController(VolleyController.class).getRetailerDetails(requestRetailerDetails, response -> {
                    setProgressDialog(false, true);
                    checkSalesPoints(response, data, isUser);
                }, error -> {
                    // instanceof is false for null, so the extra null test does not change this
                    // branch.
                    if (error != null && error instanceof TimeoutError) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_again), Toast.LENGTH_SHORT).show();
                        doLogout();
                    } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                        Toast.makeText(this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                        doLogout();
                    } else if (error != null) {
                        Toast.makeText(this, "OnErrorResponse", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after the error branches, including after doLogout has started, so the
                    // dialog never stays open after a failed request.
                    setProgressDialog(false, true);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Exception", Toast.LENGTH_SHORT).show();
            setProgressDialog(false, true);
        }
    }

    /**
     * Chooses the sale point for the upload: with more than one, the user picks from a list; with
     * exactly one its id is used; with none the id is null.
     */
    private void checkSalesPoints(ResponseRetailerDetails response, ResponseRetailerData data, boolean isUser) {
        final ArrayList<SalePoints> salePointsList = new ArrayList<>(Arrays.asList(response.getmSalePoints()));
        if (salePointsList.size() > 1) {
            ArrayList<String> fullAdressList = new ArrayList<>();
            ArrayList<String> salePointNumList = new ArrayList<>();

            for (int i = 0; i < salePointsList.size(); i++) {
                // Sale points without a full address are left out of the list. Example: three
                // points where one has no address give a choice of two.
                if (salePointsList.get(i).getmFullAddress() != null) {
                    fullAdressList.add(salePointsList.get(i).getmFullAddress());
                    salePointNumList.add(String.valueOf(salePointsList.get(i).getmId()));
                }
            }
            // The picker callback's second value is the chosen entry from salePointNumList, the
            // sale point id as a string, which becomes salePointId.
            GeneralMethods.createCustomeMapListDialogWithTitle(BaseActivity.this, getString(R.string.sale_point_title),  false, fullAdressList, salePointNumList, (x, y) -> sendPictures(data, isUser, y)).show();
        } else {
            sendPictures(data, isUser, salePointsList.isEmpty() ? null : String.valueOf(salePointsList.get(0).getmId()));
        }
    }

    /**
     * Uploads the photo with mTitle through RetrofitManager: for a chosen retailer under that
     * retailer's user number and sale point, for the user alone under the current user's number
     * with no sale point, and otherwise shows a toast. Every outcome ends by hiding the wait
     * dialog.
     */
    private void sendPictures(ResponseRetailerData data, boolean isUser, String salePointId) {
        if (data != null) {
            RetrofitManager.getInstance().postUserPhoto(BaseActivity.this, picture, data.getmUserNo(), mTitle, salePointId, new IRetrofitCallback() {
                @Override
                public void onRequestStarted() {
                    setProgressDialog(true, true);
                }

                @Override
                public void onSuccess(Response<ResponseBody> response) {
                    Log.d(TAG, "onResponse: " + response.message());
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.image_uploded_seccessfuly), Toast.LENGTH_LONG).show();
                    setProgressDialog(false, true);
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "onError: " + e.getMessage());
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    setProgressDialog(false, true);
                }
            });
        } else {
            if (isUser) {
                try {
                    // The dialog is shown before the request and again in onRequestStarted; since
                    // it already exists, the second call reopens it and restarts its timeout.
                    setProgressDialog(true, true);
                    RetrofitManager.getInstance().postUserPhoto(BaseActivity.this, picture,
                            Long.parseLong(BaseApplication.getUserDetails().getmUserNo()), mTitle, null, new IRetrofitCallback() {
                                @Override
                                public void onRequestStarted() {
                                    setProgressDialog(true, true);
                                }

                                @Override
                                public void onSuccess(Response<ResponseBody> response) {
                                    Log.d(TAG, "onResponse: " + response.message());
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.image_uploded_seccessfuly), Toast.LENGTH_LONG).show();
                                    setProgressDialog(false, true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "onError: " + e.getMessage());
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                                    setProgressDialog(false, true);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    setProgressDialog(false, true);
                }
            } else {
                // Reached when no retailer was chosen and isUser is false.
                setProgressDialog(false, true);
                Toast.makeText(this, "Not a user", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wraps a plain string as a request body with the multipart form-data media type.
     */
    private RequestBody createPartFromString(String param) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), param);
    }

    /**
     * Keeps only retailers whose status is 1, in their original order; a null retailer list gives
     * an empty result.
     */
    protected ArrayList<ResponseRetailerData> filterRetailers(ResponseRetailers responseRetailers){
        ArrayList<ResponseRetailerData> retailers = new ArrayList<>();
        if (responseRetailers.getmRetailerList() != null) {
            for (ResponseRetailerData data : responseRetailers.getmRetailerList()) {
                if (data.getmStatus() == 1)
                    retailers.add(data);
            }
            // Clearing the waiting flag here is what lets the camera drawer action proceed instead
            // of showing the loading notice; it stays set when the response has no list.
            if (BaseApplication.isWaitingToGetRetailers())
                BaseApplication.setWaitingToGetRetailers(false);
        }
        return retailers;
    }
}
