/*
 * Runs the login screen: a login button press first makes sure all app permissions are granted,
 * then sends the typed user name and password to the server through the bound service's Volley
 * controller. A successful login stores the user details, cookie and credentials, then, depending
 * on the user type, loads the distributor list before the calendar, and finally opens
 * MainActivity. The loginTimer field is shared by all these callbacks: each end point cancels it,
 * and if it fires first it cancels every queued request. A side drawer offers the forgot password
 * page and the About screen.
 */
package com.lorriria.pais.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorriria.pais.R;
import com.lorriria.pais.adapter.DrawerAdapter;
import com.lorriria.pais.interfaces.IPermissionsListener;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.RequestCalendar;
import com.lorriria.pais.services.objects.request.RequestDistributors;
import com.lorriria.pais.services.objects.request.RequestUserDetails;
import com.lorriria.pais.services.objects.response.UserDetails;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.Consts;
import com.lorriria.pais.utils.GeneralMethods;
import com.lorriria.pais.utils.PermissionManager;
import com.lorriria.pais.utils.PreferencesHelper;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class LoginActivity extends BaseActivity implements IPermissionsListener {
    /**
     * Icons for the login drawer rows, matched by index to the R.array.loginDrawer strings, so
     * both must keep the same order and length.
     */
    private static final int[] drawerItemIcons = {R.drawable.password_icon,R.drawable.contact_icon,};
    private static final String TAG = "LoginActivityTag";
    /**
     * Login timeout: 3 * 60000 = 180000 ms, three minutes for the whole chain of user details,
     * distributors and calendar.
     */
    private static final long LOGIN_TIMER = 3 *60000 ;
    /**
     * Kept in step by the drawer toggle callbacks, and read by the back button and before leaving
     * for MainActivity.
     */
    private boolean isDrawerOpen = false;
    private Button btnLogin;

    /**
     * Set by the first back press and cleared again EXIT_TIME later, so only a second press within
     * that window finishes the activity.
     */
    private boolean isReadyToExit = false;
    private static final long EXIT_TIME = 2 * 1000;
    private EditText txtUserName, txtPassword;
    private DrawerAdapter drawerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView drawerList;
    private boolean mNeedToClearCookies;
    /**
     * Blocks a second permission request while one is pending; onRequestPermissionsResult clears
     * it.
     */
    private boolean isRequestedAlready=false;
    /**
     * Created anew by each doLogin call and cancelled by whichever callback ends the login flow.
     */
    private CountDownTimer loginTimer;
    /**
     * Holds the result of the last permission callback; an empty grantResults array leaves the
     * earlier value in place.
     */
    private boolean isPermissionsGranted = false;
    private ProgressBar mProgressBar;
    private TextView mTvLoginAppVersion;
    private Toolbar toolbar;
    private ImageButton toolbarLogo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        PreferencesHelper.setVisitCheckAll(LoginActivity.this, false);
        TextView mTv=(TextView)toolbar.findViewById(R.id.toolbar_title);
        mTv.setText(R.string.system_login);
        TextView mTvSub=(TextView)toolbar.findViewById(R.id.toolbar_sub_title);
        mTvSub.setVisibility(View.GONE);
        /** Resetting account"acc" and "isAbovePromoter" flags */
        BaseApplication.setAcc(false);
        BaseApplication.setIsAbovePromoter(false);
        // Clears the previous session's user, calendar, cookies and selected promoter, so nothing
        // from an earlier login leaks into this one.
        BaseApplication.setUserDetails(null);
        BaseApplication.setUserCalendar(null);
        BaseApplication.clearAllCookies();
        BaseApplication.setmSelectedPromoter(null);

        txtUserName = (EditText) findViewById(R.id.txtLoginUserName);
        txtPassword = (EditText) findViewById(R.id.txtLoginPassword);
        mProgressBar = (ProgressBar) findViewById(R.id.loginProgressBar);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        mTvLoginAppVersion = (TextView) findViewById(R.id.tv_login_appVersion);
        findViewById(R.id.ididid).setOnClickListener((V -> {
        }));
        setAppVersionAndEnvironment();
        setupDrawer();

        setUpDebugData();
        // Login does not start here directly; it goes through the permission check, which calls
        // doLogin once every permission is granted.
        btnLogin.setOnClickListener((V -> {
            requestPermissionsIfNeeded();
        }));
    }
    /**
     * Shows the version name reported by GeneralMethods in the login footer.
     */
    private void setAppVersionAndEnvironment() {
        String versionName= GeneralMethods.getApplicationVersion(this);
        mTvLoginAppVersion.setText(versionName);
    }


    private void setupDrawer() {

        drawerList = (ListView) findViewById(R.id.listDrawerMain);
        // Looks up the toolbar again and sets it as the action bar once more, so this method also
        // works if it runs before onCreate's own setup.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarLogo=(ImageButton)toolbar.findViewById(R.id.toolbar_logo);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // create adapter
        drawerAdapter = new DrawerAdapter(LoginActivity.this, LoginActivity.this.getResources().getStringArray(R.array.loginDrawer),
                drawerItemIcons);
        // add adapter to list view
        drawerList.setAdapter(drawerAdapter);
        // set item listener
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            // Positions follow R.array.loginDrawer; any other position does nothing.
            switch (position) {
                case 0: // Forgot password
                    forgotPassword();
                    mDrawerLayout.closeDrawers();
                    break;
                case 1: // About
                    openAboutActivity();
                    mDrawerLayout.closeDrawers();
                    break;
            }
        });





        // Assigned after the item listener is installed, which works because that listener only
        // reads it later, when a row is clicked.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.login_drawer_layout);


        // The open and closed callbacks keep isDrawerOpen current; both call super so the toggle
        // icon still animates.
        drawerToggle = new ActionBarDrawerToggle(LoginActivity.this, mDrawerLayout, R.string.cal_drawer_open,
                R.string.cal_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                isDrawerOpen = true;
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                isDrawerOpen = false;

            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    private void openAboutActivity() {
        Intent intent = new Intent(LoginActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * With no ungranted permissions it logs in at once; otherwise it asks only if no request is
     * already pending, and the result arrives in onRequestPermissionsResult.
     */
    private void requestPermissionsIfNeeded() {
        if (PermissionManager.getAllUngrantedPermissions(this).size() == 0) {
            doLogin();
        } else {
            if(!isRequestedAlready){
                isRequestedAlready=true;
                requestPermissions();
            }

        }
    }

    /**
     * forgot password-open url in browser.
     */
    private void forgotPassword() {
        // The forgot password page opens in an external browser or viewer chosen through
        // ACTION_VIEW.
        String url = RequestStringBuilder.postForgotPassword();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * dologin- login to server and set all the values-get all distributors
     * opendashboad activity
     */
    private void doLogin() {
        // Started before any request so the timeout covers the whole login chain; the 50 ms tick
        // does nothing, only onFinish matters.
        loginTimer= new CountDownTimer(LOGIN_TIMER,50){

            @Override
            public void onFinish() {
                setProgressDialog(false,false);
                    Toast.makeText(LoginActivity.this, R.string.login_timout_messege, Toast.LENGTH_LONG).show();
                try {
                    // The predicate returns true for every request, so all pending Volley
                    // requests, not only the login one, are dropped after the timeout.
                    getService().getController(VolleyController.class).getRequestQueue().cancelAll(request -> {
                        return true;
                    });
                } catch (IllegalAccessException i) {
                    FirebaseCrash.report(i);
                    i.printStackTrace();
                } catch (InstantiationException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long l) {

            }
        }.start();
        // Without a connected service nothing is sent: the timer is cancelled and the progress bar
        // hidden, so the user can press login again.
        if (getService() != null && isServiceConnected()) {
            try {
                setProgressDialog(true,false );
                RequestUserDetails requestUserDetails;
                // The last two arguments are passed as empty strings for this login call.
                requestUserDetails = new RequestUserDetails(txtUserName.getText().toString(),
                        txtPassword.getText().toString(), "", "");

                getService().getController(VolleyController.class).getUserDetailsOnLogin(requestUserDetails, response -> {
                    loginTimer.cancel();
                    setProgressDialog(false,false);

                    // Order matters: user details and the cookie from the user GUID are stored
                    // before checkUserType, whose follow-up requests depend on the session.
                    BaseApplication.setUserDetails(response);
                    BaseApplication.setmLocalCookie(response.getmUserGuid());
                    PreferencesHelper.setMeNow(LoginActivity.this, txtUserName.getText().toString());
                    // The typed user name and password are saved to the "complex_prefs" store
                    // under the keys "username" and "password".
                    ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(LoginActivity.this, "complex_prefs", MODE_PRIVATE);
                    complexPreferences.putObject("username", txtUserName.getText().toString());
                    complexPreferences.putObject("password", txtPassword.getText().toString());
                    complexPreferences.commit();

                    checkUserType(response);

                }, error -> {
                    // The timer is cancelled first, so a failed login never also shows the timeout
                    // toast.
                    loginTimer.cancel();
                    Log.e("ASD", "doLogin: " + new Gson().toJson(error));
                    String errorMessage = getString(R.string.err_login);
                    if(error==null||error.getMessage()==null||error.networkResponse==null){
                        if ((error!=null&&error.networkResponse != null) && error.networkResponse.statusCode > 0) {
                            // Password expired: the password field is cleared and a dialog offers
                            // to open the change password page.
                            if (error.networkResponse.statusCode == Consts.ERROR_STATUS_PASS_RESET) { // password expired, you must change password
                                txtPassword.setText("");
                                // The X-UID response header, or "" when absent, is sent to the
                                // change password page as an HTTP header through
                                // Browser.EXTRA_HEADERS.
                                String X_UID = GeneralMethods.findInHeadersList(error.networkResponse.headers, "X-UID", "");
                                mNeedToClearCookies = true;
                                GeneralMethods.createSimpleMessageDialog(LoginActivity.this, getString(R.string.change_password),
                                        getString(R.string.change_password_message), getString(R.string.settings_change_password), (dialog, which) -> {
                                    Bundle localBundle = new Bundle();
                                    localBundle.putString("X-UID", X_UID);

                                    String url = RequestStringBuilder.postChangePassword();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    i.putExtra(Browser.EXTRA_HEADERS, localBundle);
                                    startActivity(i);
                                }, true, true).show();

                            } else if (error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                                Toast.makeText(LoginActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                                doLogout();
                            } else {

                                // Message choice, in order: the wrong credentials string, then
                                // Volley's message, then the response body decoded as UTF-8.
                                if (error.networkResponse.statusCode == Consts.ERROR_STATUS_LOGIN_FAIL) {
                                    errorMessage = getString(R.string.err_login_datails);
                                } else if (error.getMessage() != null) {
                                    errorMessage = error.getMessage();
                                } else if (error.networkResponse != null && error.networkResponse.data != null) {
                                    try {
                                        errorMessage = new String(error.networkResponse.data, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A message containing "DOCTYPE" is an HTML page body, so it is
                                // not shown at all; an empty message falls back to the generic
                                // loading error.
                                if (!errorMessage.contains("DOCTYPE")) {
                                    if (TextUtils.isEmpty(errorMessage))
                                        errorMessage = getString(R.string.data_loading_error);

                                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {

                            // Reached when there is no network response or its status code is not
                            // positive, so only the generic loading error can be shown.
                            errorMessage = getString(R.string.data_loading_error);

                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs after every error branch, so the progress bar is hidden whichever
                    // message was shown.
                    setProgressDialog(false,false);
                });

            } catch (Exception ex) {
                // A thrown exception (for example from getController) ends the attempt the same
                // way a missing service does.
                loginTimer.cancel();
                ex.printStackTrace();
                setProgressDialog(false,false);
            }
        } else {
            loginTimer.cancel();
            setProgressDialog(false,false);
        }
    }

    /**
     * Asks again only for the permissions still missing; the callback comes to
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {
         PermissionManager.requestApplicationPermissionsIfNeeded(this,
                 PermissionManager.getAllUngrantedPermissions(this), this);
    }


    /**
     * Users of the listed types load the distributor list and are marked as above promoter;
     * everyone else goes straight to the calendar.
     */
    private void checkUserType(UserDetails user) {
        int userPermission = user.getmType();
        // Only these user types load the distributor list before the calendar
        if(userPermission != Consts.USER_TYPE_DISTRIBUTOR
                && userPermission != Consts.USER_TYPE_SYSTEM_MANAGER
                && userPermission != Consts.USER_TYPE_REGION_MANAGER
                && userPermission != Consts.USER_TYPE_DISTRIBUTOR_EMPLOYE
                && userPermission != Consts.USER_TYPE_SALES_MANAGER){

            getUserCalendar(user.getmUserNo());
        }else{
            // Distributor and distributor employee users also get the acc flag.
            if(userPermission == Consts.USER_TYPE_DISTRIBUTOR
                    || userPermission == Consts.USER_TYPE_DISTRIBUTOR_EMPLOYE
                    || userPermission == Consts.USER_TYPE_PROMOTER){
                BaseApplication.setAcc(true);
            }
            BaseApplication.setIsAbovePromoter(true);
            // If the service is not connected here, no further request is made and the login timer
            // is left to run out.
            if (getService() != null && isServiceConnected()) {
                try {
                    setProgressDialog(true,false );
                    RequestDistributors param = new RequestDistributors(user.getmUserNo(), false);
                    // Whether the distributor request succeeds or fails, the calendar is still
                    // requested next, so the user can still reach MainActivity without
                    // distributors.
                    getService().getController(VolleyController.class).getDistributorList(param, response -> {
                        BaseApplication.setDistributors(response);
                        setProgressDialog(false,false);
                        getUserCalendar(user.getmUserNo());
                    }, error -> {
                        if (error!=null&&error.networkResponse!=null&&error.networkResponse.statusCode == Consts.ERROR_STATUS_SESSION) {
                            Toast.makeText(LoginActivity.this, getString(R.string.error_session), Toast.LENGTH_LONG).show();
                            doLogout();
                        }

                        setProgressDialog(false,false);
                        getUserCalendar(user.getmUserNo());
                    });
                } catch (Exception ex) {
                    FirebaseCrash.report(ex);
                    ex.printStackTrace();
                setProgressDialog(false,false);
                    getUserCalendar(user.getmUserNo());
                }
            }
        }
    }

    private void getUserCalendar(String mUserNo) {
        try {
            setProgressDialog(true,false );
            // Asks for the calendar from the previous through the next configured months for this
            // user; the first argument is sent empty.
            getService().getController(VolleyController.class).getCalendar(new RequestCalendar("", Consts.GET_CALENDAR_PREVIOUS_MONTHS_NUM, Consts.GET_CALENDAR_NEXT_MONTHS_NUM, mUserNo), responseCalanders -> {
                setProgressDialog(false,false);
                // This success path is the normal end of login: timer cancelled, calendar stored,
                // drawer closed, MainActivity opened and this screen finished so back does not
                // return to it.
                loginTimer.cancel();
                BaseApplication.setUserCalendar(responseCalanders);
                closeDrawerIfOpen();
                Intent controlCenterActivity = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(controlCenterActivity);
                finish();
            }, response -> {
                // On failure the login screen stays open with the progress bar hidden and no
                // message.
                loginTimer.cancel();
                setProgressDialog(false,false);
            });
        } catch (Exception ex) {
            FirebaseCrash.report(ex);
            ex.printStackTrace();
            setProgressDialog(false,false);
        }
    }

    private void closeDrawerIfOpen() {
        if (isDrawerOpen) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * The drawer toggle consumes the home button to open or close the drawer; other items go to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle

        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back first closes an open drawer, then pops fragments, and only on an empty back stack uses
     * the press again to exit check.
     */
    public void onBackPressed() {
        if (isDrawerOpen) {
            mDrawerLayout.closeDrawers();
        } else {
            // With an empty stack, the first press shows a toast and arms isReadyToExit for two
            // seconds; a second press inside that time finishes the activity.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count == 0) {
                if (isReadyToExit) {
                    this.finish();
                }
                startExitTimer();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void startExitTimer() {
        Toast.makeText(this.getApplicationContext(), this.getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
        isReadyToExit = true;

        Handler handler = new Handler();
        // Disarms the exit after EXIT_TIME, 2 * 1000 = 2000 ms, so a press later than two seconds
        // starts the cycle again.
        handler.postDelayed(() -> isReadyToExit = false, EXIT_TIME);
    }

    @Override
    protected void onServiceConnected() {

    }

    @Override
    protected void initScreen() {

    }

    /**
     * Clears the pending flag first so a later login press can ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        isRequestedAlready=false;
        // Stops at the first denied permission; the flag ends true only if every entry in
        // grantResults was granted.
        for(int i : grantResults) {
            if(i != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
                break;
            }
            isPermissionsGranted = true;
        }

        if (isPermissionsGranted) {
            doLogin();
        } else {
            // On denial the user can ask for the permissions again with the approve button or
            // dismiss the dialog and stay on the login screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.permission_denied));
            builder.setPositiveButton(getString(R.string.aprove), (dialogInterface, i) -> {
                requestPermissions();
            });
            builder.setNegativeButton(getString(R.string.abort), (dialogInterface, i) -> {
                // Do nothing
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void setUpDebugData() {

    }

    @Override
    protected void showAddAssignmentDialog() {

    }

    /**
     * Both listener callbacks are left empty; the grant outcome is handled in
     * onRequestPermissionsResult instead.
     */
    @Override
    public void doOnPermissionsGranted(String[] grantedPermissions) {
    }

    @Override
    public void doOnPermissionsDenied(String[] deniedPermissions) {
    }
}
