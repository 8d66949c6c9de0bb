/*
 * Settings screen that shows the saved parking and navigation choices, lets the user change each
 * through a radio dialog, keeps a saved visit switch in sync, and shows an about box. onCreate
 * first binds views and builds the option lists, then fills them from PreferencesHelper, then
 * builds the toolbar greeting and drawer list, and last attaches the drawer toggle. Each
 * preference is stored as an integer position into its in-memory list, so the list order and the
 * stored numbers must agree. The drawer toggle and isDrawerOpen are shared by the menu and back
 * handlers.
 */
package com.lorriria.pais.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorriria.pais.R;
import com.lorriria.pais.adapter.DrawerAdapter;
import com.lorriria.pais.dialogs.AddAssignmentDialog;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.services.objects.response.UserDetails;
import com.lorriria.pais.utils.BaseApplication;
import com.lorriria.pais.utils.DateUtil;
import com.lorriria.pais.utils.GeneralMethods;
import com.lorriria.pais.utils.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PaisPreferencesActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "PaisPreferencesActivity";

	/**
	 * Positions in these lists are the stored preference values, so a stored parking value of 1
	 * means the second entry added below.
	 */
	private ArrayList<String> mParkingArray;
    private ArrayList<String> mNavigationArray;

	private TextView mTvUserParkingPreference;
	private TextView mTvUserNavigationPreference;

	private static final String PANGO = "pango";
	private static final String CELLOPARK = "Cellopark";


	private Switch mVisitSwitch;

	private static final String WAZE = "Waze";
    private static final String GOOGLE_MAPS = "Google Maps";

    private Toolbar toolbar;
	private DrawerLayout mDrawerLayout;
	/**
	 * Updated only by the drawer toggle's open and close callbacks and read by onBackPressed.
	 */
	private boolean isDrawerOpen = false;
	private ActionBarDrawerToggle drawerToggle;
	private DrawerAdapter drawerAdapter;
	private ListView drawerList;
	private LinearLayout mLlParking;
    private LinearLayout mLlNavigation;
    private LinearLayout mLlAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pais_preferences);
		// initReference must run before init, because init reads the lists and text views it sets
		// up.
		initReference();
		init();
		setToolBar();
		setupDrawer();
	}

	private void initReference() {
		mVisitSwitch = (Switch) findViewById(R.id.v_switch_drawer);
		mLlParking = (LinearLayout) findViewById(R.id.ll_settings_parking);
		mLlNavigation = (LinearLayout) findViewById(R.id.ll_settings_navigation);
		mLlAbout = (LinearLayout) findViewById(R.id.ll_settings_about);
		mTvUserNavigationPreference = (TextView) findViewById(R.id.tv_settings_user_navigation_preference);
		mTvUserParkingPreference = (TextView) findViewById(R.id.tv_settings_user_parking_preference);

		// Add order fixes the meaning of stored values: index 0 is PANGO and index 1 is CELLOPARK,
		// and the same holds for the navigation list.
		mParkingArray = new ArrayList<>();
		mParkingArray.add(PANGO);
		mParkingArray.add(CELLOPARK);

		mNavigationArray = new ArrayList<>();
		mNavigationArray.add(WAZE);
        mNavigationArray.add(GOOGLE_MAPS);
	}

	private void init() {

		int navigationPreference = PreferencesHelper.getPreferencesNavigation(this);
		int parkingPreference = PreferencesHelper.getPreferencesParking(this);
		// The stored integer is used directly as a list index, so a value outside 0..1 throws
		// IndexOutOfBoundsException here.
		mTvUserNavigationPreference.setText(mNavigationArray.get(navigationPreference));
		mTvUserParkingPreference.setText(mParkingArray.get(parkingPreference));
		mLlParking.setOnClickListener(this);
		mLlNavigation.setOnClickListener(this);
		mLlAbout.setOnClickListener(this);

		boolean isChecked = PreferencesHelper.getVisitCheckAll(this);
		mVisitSwitch.setChecked(isChecked);
		// The listener is attached after setChecked, so restoring the saved state does not fire a
		// callback that writes the same value back.
		mVisitSwitch.setOnCheckedChangeListener((buttonView, isChecked1) -> {
			PreferencesHelper.setVisitCheckAll(this, isChecked1);
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_settings_parking:
				// The saved value is read fresh on each click, so the dialog preselects whatever
				// was chosen last, including earlier in this session.
				int parkingPreference = PreferencesHelper.getPreferencesParking(this);
				android.app.Dialog parkingDialog = GeneralMethods.createRadioDialog(
						this, getString(R.string.settings_parking),
						mParkingArray, parkingPreference,
						(position, selectedText) -> {
							// Saving the position and setting the label together keeps the screen
							// in step with storage without reloading init.
							PreferencesHelper.setPreferenceParking(this, position);
							mTvUserParkingPreference.setText(selectedText);
						});
				parkingDialog.show();
				break;
			case R.id.ll_settings_navigation:
				int navigationPreference = PreferencesHelper
						.getPreferencesNavigation(this);
				android.app.Dialog navigationDialog = GeneralMethods.createRadioDialog(
						this, getString(R.string.settings_navigation),
						mNavigationArray, navigationPreference,
						(position, selectedText) -> {
							PreferencesHelper.setPreferenceNavigation(this, position);
							mTvUserNavigationPreference.setText(selectedText);
						});
				navigationDialog.show();
				break;
			case R.id.ll_settings_about:
				showAboutDialog();
				break;
		}
	}

	private void showAboutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getAppDataString());
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private String getAppDataString(){
		String settingsText = getString(R.string.pais_app) + "\n";
		// The version shown is a fixed text in the message and does not come from the installed
		// package's versionName.
		settingsText = settingsText + getString(R.string.version_num) + " 2.9.2\n";
		settingsText = settingsText + getString(R.string.update_date) + " " + getBuildDate() + "\n";
		settingsText = settingsText + getString(R.string.environment) + " " + RequestStringBuilder.getEnvironmentName() + "\n";
		settingsText = settingsText + getString(R.string.contact_phone);
		return settingsText;
	}

	/**
	 * Returns the package's last install or update time as text from DateUtil; if the lookup
	 * fails, updateDate keeps its starting value of the current time.
	 */
	private String getBuildDate(){
		PackageManager packageManager = this.getPackageManager();
        Date updateDate = new Date();
		PackageInfo packageInfo = null;
		try {
			// The lookup uses a fixed package name rather than getPackageName, so it succeeds only
			// when the installed package has exactly that name.
			packageInfo = packageManager.getPackageInfo("com.lorriria.pais", PackageManager.GET_PERMISSIONS);
            updateDate = new Date(packageInfo.lastUpdateTime);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return DateUtil.getDateObjectFromDate(updateDate);
	}

	@Override
	protected void onServiceConnected() {
	}

	@Override
	protected void initScreen() {
	}

	@SuppressWarnings("deprecation")
	private void setToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		drawerAdapter = new DrawerAdapter(PaisPreferencesActivity.this,
				getResources().getStringArray(R.array.mainDrawer), drawerItemIcons);
		drawerList = (ListView) findViewById(R.id.listDrawerSettings);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(this);


		TextView title = toolbar.findViewById(R.id.toolbar_title);
		TextView time = toolbar.findViewById(R.id.toolbar_sub_title);

		// userDetails must be non-null here, because getmFirstname is called on it without a
		// check.
		UserDetails userDetails = BaseApplication.getUserDetails();

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		String name = userDetails.getmFirstname();
		String welcome = "";
		// Hour bands: 6–10 is morning, 11–16 afternoon, 17–21 evening, and anything else night, so
		// 22 or 5 gives night. The last branch covers every remaining hour, so welcome is never
		// left empty.
		if (hour < 11 && hour >= 6){
			welcome = getResources().getString(R.string.good_morning);
		} else if (hour < 17 && hour >= 11){
			welcome = getResources().getString(R.string.good_aternoon);
		} else if (hour < 22 && hour >= 17){
			welcome = getResources().getString(R.string.good_evening);
		} else if (hour < 6 || hour >= 22) {
			welcome = getResources().getString(R.string.good_night);
		}

		// The blank_space format string receives the greeting first and the first name second.
		title.setText(getString(R.string.blank_space, welcome, name));
		// The same calendar instance is reused, so the time shown matches the hour that chose the
		// greeting.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
		time.setText(simpleDateFormat.format(calendar.getTime()));
	}

	private void setupDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.prefs_drawer_layout);
		// The anonymous subclass only adds isDrawerOpen tracking and calls super first, so the
		// toggle's own icon animation still runs.
		drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.cal_drawer_open, /* nav drawer opened description */
				R.string.cal_drawer_close /*
										 * nav drawer closed description
										 */
		) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				isDrawerOpen = true;
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				isDrawerOpen = false;
			}
		};

		drawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.addDrawerListener(drawerToggle);
		// syncState aligns the toolbar indicator with the drawer's current open or closed state
		// once the listener is attached.
		drawerToggle.syncState();
	}

	@Override
	protected void showAddAssignmentDialog() {
		new AddAssignmentDialog(this, null).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Drawer item clicks are handled entirely by BaseActivity, and this screen adds nothing of
		// its own.
		super.onItemClick(parent, view, position, id);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance at the home button so it opens or closes the drawer;
		// other items fall through to the base handling.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and leaves the screen only when the drawer is already
		// closed.
		if (isDrawerOpen) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Returns the installed package's versionName, or an empty string if the package lookup
	 * throws.
	 */
	public String getAppVersion() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo = null;
		String string = "";
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),
					0);
			string = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return string;
	}
}
