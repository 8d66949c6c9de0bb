/*
 * Drives the app under Robolectric from its login screen, one test per user job, and checks both
 * what its screens, dialogs and toasts show and what the backend served by AppHost has recorded in
 * its JSON state. Tests reach the dashboard through dashboard(), which waits for its startup
 * requests to answer. They then act through small helpers: drawer() taps a side-drawer row,
 * clickRow() lays out a RecyclerView and taps a row, and confirm() presses the positive button of
 * the latest dialog. post() calls the backend directly as another client would, and has() scans
 * one of the backend's state arrays for a matching element.
 */
package com.lorriria.pais;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lorriria.pais.activity.AboutActivity;
import com.lorriria.pais.activity.AddTaskActivity;
import com.lorriria.pais.activity.CalendarActivity;
import com.lorriria.pais.activity.LoginActivity;
import com.lorriria.pais.activity.MainActivity;
import com.lorriria.pais.activity.PaisPreferencesActivity;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.activity.SupportiveInfoActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.dialogs.AddPictureDialog;
import com.lorriria.pais.dialogs.SelectPromoterDialog;
import com.lorriria.pais.dialogs.SelectRetailerDialog;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.ListComplexVisitInProcess;
import com.lorriria.pais.object.VisitInProcess;
import com.lorriria.pais.services.objects.response.ResponseRetailerData;
import com.lorriria.pais.utils.BaseApplication;
import com.roughike.bottombar.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Predicate;

import host.AppHost;

import static android.content.Context.MODE_PRIVATE;
import static com.lorriria.pais.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S2-S13: log in, dashboard, navigation, settings and log out, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    /**
     * Runs before every test, so each test begins from the backend's reset state even though
     * several tests change that state through post() or through the app.
     */
    @Before
    public void resetBackend() {
        AppHost.backend().reset();
    }

    // S2
    @Test
    public void promoterLogsInToHerDashboard() {
        // Dana is a promoter: her user number is 111, her calendar is loaded by the time login
        // returns, and her toolbar hides the selected-promoter label.
        Activity main = AppHost.login("dana", "dana111");
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("111", BaseApplication.getUserDetails().getmUserNo());
        assertTrue(BaseApplication.getmUserCalendar().length > 0);
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_selected_promoter).getVisibility());
    }

    // S2
    @Test
    public void managerLogsInShowingHisFirstPromoter() {
        // Uses dashboard() rather than AppHost.login so the selected promoter and the next-visit
        // line are filled in before they are read.
        Activity main = dashboard("david", "david110");
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("111", BaseApplication.getmSelectedPromoter().getUserNo());
        assertTrue(text(main, R.id.toolbar_selected_promoter).contains("Dana Katz"));
        // Dana's calendar, not the manager's own from the login: her three visits today.
        assertEquals(main.getString(R.string.next_visit) + " 1 " + main.getString(R.string.from) + " 3", text(main, R.id.txtNextVisitMain));
        // A distributor with no promoters yet has no first promoter: his dashboard opens all the same.
        main = dashboard("tamar", "tamar130");
        // For Tamar the test checks only that his dashboard opened and greets him; it reads no
        // promoter.
        assertTrue(text(main, R.id.toolbar_title).contains("Tamar"));
    }

    // S2
    @Test
    public void wrongPasswordShowsTheErrorAndNoDashboard() {
        // Fills the fields and presses login itself rather than using AppHost.login, so the test
        // stays on the login screen and can watch the failure.
        Activity login = AppHost.start();
        ((EditText) login.findViewById(R.id.txtLoginUserName)).setText("dana");
        ((EditText) login.findViewById(R.id.txtLoginPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The toast comes only after the login request answers, so the test polls for it instead
        // of reading it at once.
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.err_login_datails), ShadowToast.getTextOfLatestToast());
        // A failed login starts no activity and leaves no user details in BaseApplication.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(BaseApplication.getUserDetails());
    }

    // S2: an expired password (419) offers the change-password page, handing on the server's X-UID
    @Test
    public void expiredPasswordOffersTheChangePasswordPage() {
        // In the backend's data, eli's password has expired, so this login is answered with the
        // dialog rather than the dashboard.
        Activity login = AppHost.start();
        ((EditText) login.findViewById(R.id.txtLoginUserName)).setText("eli");
        ((EditText) login.findViewById(R.id.txtLoginPassword)).setText("eli112");
        login.findViewById(R.id.btnLogin).performClick();
        // Waiting for the custom dialog's button as well as for a dialog keeps the test from
        // clicking before that dialog's view is in place.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_customDialog_Button1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_customDialog_Button1).performClick();
        // The dialog's first button opens the browser on the backend's change-password page.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(AppHost.backend().baseUrl() + "/changepassword", browser.getDataString());
        String uid = null;
        // Reads eli's ChangeUid from the backend state; if no user is named eli, uid stays null
        // and the header check below fails.
        for (JsonNode user : AppHost.backend().state().get("users")) {
            if (user.get("Username").asText().equals("eli")) {
                uid = user.get("ChangeUid").asText();
            }
        }
        assertEquals(uid, browser.getBundleExtra(Browser.EXTRA_HEADERS).getString("X-UID"));
    }

    // S2: after a denied permission and "abort", the next press of login asks for it again
    @Test
    public void loginAsksAgainForADeniedPermission() {
        Activity login = AppHost.start();
        // Camera permission is denied before the first press, so pressing login makes the app
        // request it.
        shadowOf(login.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        login.findViewById(R.id.btnLogin).performClick();
        // The request is kept so that a later request can be told apart from it by identity.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // Delivers the denial as the system would; the app then shows the alert whose negative
        // button is pressed next.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        login.findViewById(R.id.btnLogin).performClick();
        // A different PermissionsRequest object means login recorded a new request instead of
        // leaving the earlier one as the last.
        assertNotSame(asked, shadowOf(login).getLastRequestedPermission());
    }

    // S3
    @Test
    public void forgotPasswordOpensTheBrowser() {
        Activity login = AppHost.start();
        // In the login drawer, row 0 is the forgot-password entry; row 1 opens About.
        shadowOf((ListView) login.findViewById(R.id.listDrawerMain)).performItemClick(0);
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppHost.backend().baseUrl() + "/forgotpassword", browser.getDataString());
    }

    // S4
    @Test
    public void aboutOpensFromTheLoginDrawer() {
        Activity login = AppHost.start();
        shadowOf((ListView) login.findViewById(R.id.listDrawerMain)).performItemClick(1);
        Activity about = AppHost.next(login);
        assertEquals(AboutActivity.class, about.getClass());
        // The version line must begin with the version_num string; the rest of the line is not
        // checked.
        assertTrue(text(about, R.id.tv_about_version).startsWith(about.getString(R.string.version_num)));
    }

    // S5
    @Test
    public void dashboardShowsTheNextVisitAndTheWeeksSales() {
        Activity main = dashboard("dana", "dana111");
        assertTrue(text(main, R.id.toolbar_title).contains("Dana"));
        // Hadar lottery is the retailer of Dana's next visit in the backend's calendar.
        assertEquals("Hadar lottery", text(main, R.id.txtNextVisitNameMain));
        // The expected total is summed from the backend's sales of retailers 5001 and 5002 and
        // then formatted with grouping separators, so 12345 becomes "12,345" in an English locale.
        assertEquals(String.format("%,d", weekSales(5001, 5002)), text(main, R.id.tvMainSalesTotalSalesSum));
        assertFalse(text(main, R.id.tvMainSalesDateRange).isEmpty());
        // The week's chart is drawn by a page from the app's assets, not by a remote URL.
        assertEquals("file:///android_asset/chart.html", shadowOf((WebView) main.findViewById(R.id.webViewMain)).getLastLoadedUrl());
    }

    // S6
    @Test
    public void startsTheNextVisitAndNavigatesToIt() {
        Activity main = dashboard("dana", "dana111");
        main.findViewById(R.id.btnStartVisitMain).performClick();
        // peek leaves the intent queued, so AppHost.next can still start the VisitActivity below.
        // Visit 1006 is the first of Dana's three visits today.
        Intent visit = shadowOf(main).peekNextStartedActivity();
        assertEquals(1006, visit.getIntExtra("visit_id", 0));
        assertEquals(3, visit.getIntExtra("total_day_visits", 0));
        assertEquals(VisitActivity.class, AppHost.next(main).getClass());

        // The navigation icon builds a waze query from the address that the dashboard shows.
        main.findViewById(R.id.iv_mainActivity_navigationIcon).performClick();
        Intent waze = shadowOf(main).getNextStartedActivity();
        assertEquals("waze://?q=" + text(main, R.id.txtFranchiseAddressMain), waze.getDataString());
    }

    // S7
    @Test
    public void sentWeekOffersAPlanReminder() throws IOException {
        // Earlier, the promoter reopened this week's plan and sent it for approval again.
        for (String path : new String[]{"/rest/api/Week/EditWeeklyPlan", "/rest/api/Week/ApproveWeeklyPlanRequest"}) {
            // Both calls are made in this order and dated today, so the week counts as sent again
            // before the dashboard loads.
            post(path, "{\"promoterNo\":111,\"date\":\"" + LocalDate.now() + "\"}");
        }
        Activity main = dashboard("dana", "dana111");
        // With the week sent and awaiting approval, tapping the no-data text offers a reminder,
        // and confirm() sends it.
        main.findViewById(R.id.tvMainNoData).performClick();
        confirm();
        AppHost.waitFor(() -> main.getString(R.string.reminder_sent_seccessfuly).equals(ShadowToast.getTextOfLatestToast()));
        // The reminder is recorded as a message to user 110, the manager David.
        assertTrue(has(AppHost.backend().state().get("messages"),
                m -> m.get("UserNo").asLong() == 110 && m.get("Name").asText().equals("Weekly plan reminder")));
    }

    // S8
    @Test
    public void managerChoosesAnotherPromoter() {
        Activity main = dashboard("david", "david110");
        main.findViewById(R.id.toolbar_selected_promoter).performClick();
        SelectPromoterDialog dialog = (SelectPromoterDialog) ShadowDialog.getLatestDialog();
        RecyclerView promoters = dialog.findViewById(R.id.rvSelectPromoterDialog);
        // Row 2 selects Eli, user 112; the tap on row 0 comes first here, as it also does in the
        // next test.
        clickRow(promoters, 0);
        clickRow(promoters, 2);
        dialog.findViewById(R.id.btnSelectPromoterDialog).performClick();
        // The dashboard reloads for the new promoter, so the test waits until Eli's next visit is
        // shown.
        AppHost.waitFor(() -> "Yafo lottery".equals(text(main, R.id.txtNextVisitNameMain)));
        assertEquals("112", BaseApplication.getmSelectedPromoter().getUserNo());
        assertTrue(text(main, R.id.toolbar_selected_promoter).contains("Eli Ohana"));
    }

    // S8: after a promoter with nothing to start, the next one's visit can be started again.
    @Test
    public void managerBackToPromoterWithAVisitCanStartIt() throws IOException {
        post("/rest/api/Event/PostPostponeVisit", "{\"eventId\":1022,\"cause\":1}"); // Eli's only coming visit
        Activity main = dashboard("david", "david110");
        // On each pass the list is looked up again from the dialog shown last, since the earlier
        // dialog has been used up.
        for (int promoter : new int[]{2, 1}) { // Eli, then Dana again
            main.findViewById(R.id.toolbar_selected_promoter).performClick();
            RecyclerView promoters = ShadowDialog.getLatestDialog().findViewById(R.id.rvSelectPromoterDialog);
            clickRow(promoters, 0);
            clickRow(promoters, promoter);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectPromoterDialog).performClick();
            AppHost.idle();
        }
        // Back on Dana, her next visit shows again and its start button is visible once more.
        assertEquals("Hadar lottery", text(main, R.id.txtNextVisitNameMain));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnStartVisitMain).getVisibility());
    }

    // S9
    @Test
    public void bottomBarTabsAndDrawerRowsOpenTheirScreens() {
        Activity main = dashboard("dana", "dana111");
        BottomBar bar = bottomBar(main);
        // Bottom bar children 0 to 3 map to these screens in order; the first and third tabs both
        // open RetailerActivity.
        Class<?>[] tabs = {RetailerActivity.class, CalendarActivity.class, RetailerActivity.class, SupportiveInfoActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            bar.getChildAt(i).performClick();
            assertEquals(tabs[i], AppHost.next(main).getClass());
        }
        // Rows 2, 4, 6 and 10 are left out because they open a dialog, the camera or logout, which
        // other tests cover.
        int[] rows = {0, 1, 3, 5, 7, 8, 9};
        Class<?>[] screens = {RetailerActivity.class, CalendarActivity.class, RetailerActivity.class, AddTaskActivity.class,
                SupportiveInfoActivity.class, SupportiveInfoActivity.class, PaisPreferencesActivity.class};
        for (int i = 0; i < rows.length; i++) {
            drawer(main, rows[i]);
            assertEquals(screens[i], AppHost.next(main).getClass());
        }
        // Row 4 shows a retailer-selection dialog instead of starting an activity.
        drawer(main, 4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectRetailerDialog);
    }

    // S10
    @Test
    public void visitsInProgressOpenAndDelete() {
        Activity main = dashboard("dana", "dana111");
        // A started visit, kept as VisitActivity keeps it.
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(main, "complex_prefs", MODE_PRIVATE);
        ListComplexVisitInProcess saved = new ListComplexVisitInProcess();
        // Visit 1006 is stored with empty lists and the final flag set, as a visit that was just
        // started.
        saved.getVisitsInProcessList().add(new VisitInProcess(1006, "Hadar lottery", new ArrayList<>(), new ArrayList<>(), true));
        prefs.putObject("complex_visit_list", saved);
        prefs.commit();

        drawer(main, 2);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_visits_in_process_list_view);
        // Each row shows the retailer name, two spaces, and then the visit id.
        assertEquals("Hadar lottery  1006", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals(1006, shadowOf(main).getNextStartedActivity().getIntExtra("visit_id", 0));

        drawer(main, 2);
        list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_visits_in_process_list_view);
        // The long click is sent through the listener directly, since the shadow offers no
        // long-click helper.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm();
        // After confirming, the stored list no longer holds the visit, so the deletion reached the
        // preferences.
        assertTrue(prefs.getObject("complex_visit_list", ListComplexVisitInProcess.class).getVisitsInProcessList().isEmpty());
    }

    // S11
    @Test
    public void photoForARetailerReachesTheBackend() throws IOException {
        Activity main = dashboard("dana", "dana111");
        AddPictureDialog dialog = takePhotoAndTitleIt(main);
        // The row position comes from BaseApplication's unique-retailer list, the order in which
        // the dialog's list shows them.
        shadowOf((ListView) dialog.findViewById(R.id.dialog_add_picture_retailers_listview)).performItemClick(retailer("Hadar lottery"));
        dialog.findViewById(R.id.dialog_add_picture_btn_send).performClick();
        // Retailer 5001 has two sale points: the second is chosen.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_customDialog) != null);
        // Row 1 is the second sale point, which the backend records as SalePoint 702.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_customDialog), 1);
        AppHost.waitFor(() -> has(AppHost.backend().state().get("images"), i -> i.get("Owner").asLong() == 5001
                && i.get("Title").asText().equals(title(main)) && i.get("SalePoint").asText().equals("702")));
        uploadedToast(main);
    }

    // S11: the dialog's "for the user" choice without a retailer
    @Test
    public void photoForTheUserAloneReachesTheBackend() throws IOException {
        // With the user box checked, the image is stored under Dana's user number 111 instead of a
        // retailer.
        Activity main = dashboard("dana", "dana111");
        AddPictureDialog dialog = takePhotoAndTitleIt(main);
        ((CheckBox) dialog.findViewById(R.id.dialog_add_picture_user_checkbox)).setChecked(true);
        dialog.findViewById(R.id.dialog_add_picture_btn_send).performClick();
        AppHost.waitFor(() -> has(AppHost.backend().state().get("images"),
                i -> i.get("Owner").asLong() == 111 && i.get("Title").asText().equals(title(main))));
        uploadedToast(main);
    }

    /** The app tells the user that the upload is done. */
    private static void uploadedToast(Activity main) {
        // Compares against the app's own string resource, so the check holds in any locale.
        AppHost.waitFor(() -> main.getString(R.string.image_uploded_seccessfuly).equals(ShadowToast.getTextOfLatestToast()));
    }

    // S12
    @Test
    public void settingsChoicesSurviveReopening() {
        Activity main = dashboard("dana", "dana111");
        // Drawer row 9 opens the settings screen.
        drawer(main, 9);
        Activity settings = AppHost.next(main);
        settings.findViewById(R.id.ll_settings_navigation).performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rv_preferences_dialog_options);
        // The options dialog's rows have no view holders until the list is laid out.
        layOut(options);
        // Option 1's radio button is chosen; after reopening, the screen shows it as Google Maps.
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_row_radio_adapter).performClick();
        ((Switch) settings.findViewById(R.id.v_switch_drawer)).setChecked(true);
        // The About entry shows a plain message dialog whose text begins with the app's name
        // string.
        settings.findViewById(R.id.ll_settings_about).performClick();
        TextView about = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(about.getText().toString().startsWith(settings.getString(R.string.pais_app)));
        // Finishing and reopening makes the new screen read the stored choices instead of keeping
        // the old screen's state.
        settings.finish();

        drawer(main, 9);
        Activity reopened = AppHost.next(main);
        assertEquals("Google Maps", text(reopened, R.id.tv_settings_user_navigation_preference));
        assertTrue(((Switch) reopened.findViewById(R.id.v_switch_drawer)).isChecked());
    }

    // S13, then S2: the same user logs in again
    @Test
    public void drawerLogoutEndsTheSessionAndReturnsToLogin() {
        Activity main = dashboard("dana", "dana111");
        // The session GUID is taken before logout, which may clear the user details.
        String session = BaseApplication.getUserDetails().getmUserGuid();
        drawer(main, 10);
        // Logout waits for a server request, so the test polls until the login screen's intent is
        // queued.
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity login = AppHost.next(main);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(has(AppHost.backend().state().get("endedSessions"), s -> s.asText().equals(session)));
        // Logs in again from the returned login screen, to show that a new session can start after
        // logout.
        assertEquals(MainActivity.class, AppHost.login(login, "dana", "dana111").getClass());
    }

    // S13: a session the server has ended (420) logs the app out at its next request
    @Test
    public void endedSessionLogsOut() throws IOException {
        Activity main = dashboard("dana", "dana111");
        // Ends the session from outside the app, so the app's next request is the one answered
        // with 420.
        post("/logoff.lgf/", "{\"cookie\":\"" + BaseApplication.getUserDetails().getmUserGuid() + "\"}");
        // Row 1 opens the calendar, whose request meets the ended session.
        drawer(main, 1);
        Activity calendar = AppHost.next(main);
        AppHost.waitFor(() -> shadowOf(calendar).peekNextStartedActivity() != null);
        assertEquals(calendar.getString(R.string.error_session), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, AppHost.next(calendar).getClass());
    }

    // S13
    @Test
    public void backTwiceLogsOutAndExits() {
        Activity main = dashboard("dana", "dana111");
        String session = BaseApplication.getUserDetails().getmUserGuid();
        // The first back press alone does not exit; the second one brings the confirmation dialog
        // that confirm() accepts.
        main.onBackPressed();
        main.onBackPressed();
        confirm();
        AppHost.waitFor(main::isFinishing);
        // Exiting this way also ends the session on the backend, not only the activity.
        assertTrue(has(AppHost.backend().state().get("endedSessions"), s -> s.asText().equals(session)));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and waits until the dashboard's startup requests have answered. */
    private static Activity dashboard(String user, String password) {
        // The dashboard is ready when the retailer list is loaded and no longer pending, and the
        // week's sales total is shown.
        Activity main = AppHost.login(user, password);
        AppHost.waitFor(() -> BaseApplication.getmRetailersList() != null && !BaseApplication.isWaitingToGetRetailers()
                && !text(main, R.id.tvMainSalesTotalSalesSum).isEmpty());
        return main;
    }

    /**
     * Taps a row of the activity's drawer list, then lets queued work run so that what it opens is
     * in place.
     */
    private static void drawer(Activity activity, int row) {
        shadowOf((ListView) activity.findViewById(R.id.listDrawerMain)).performItemClick(row);
        AppHost.idle();
    }

    /** Taps the positive button of the dialog shown last. */
    private static void confirm() {
        // Handles both the androidx and the platform AlertDialog; any other kind of dialog fails
        // with a ClassCastException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
        AppHost.idle();
    }

    /**
     * Measures the view at exactly 1080 pixels wide and at most 1920 tall, then lays it out, so a
     * RecyclerView binds the rows that fit.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Rows lying beyond the laid-out height have no view holder, and tapping one fails with a
     * NullPointerException.
     */
    private static void clickRow(RecyclerView list, int position) {
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.idle();
    }

    /**
     * Searches only the coordinator's direct children and returns the first BottomBar it finds.
     */
    private static BottomBar bottomBar(Activity main) {
        ViewGroup coordinator = main.findViewById(R.id.coordinatorLayoutMain);
        for (int i = 0; i < coordinator.getChildCount(); i++) {
            if (coordinator.getChildAt(i) instanceof BottomBar) {
                return (BottomBar) coordinator.getChildAt(i);
            }
        }
        throw new AssertionError("no bottom bar");
    }

    /** This week's (Sunday to today) sales of these retailers in the stand-in, subscriptions (brand 65) left out. */
    private static long weekSales(long... retailers) {
        LocalDate today = LocalDate.now();
        // getValue runs from Monday as 1 to Sunday as 7, so taking it modulo 7 makes Sunday 0. On
        // a Wednesday (3), three days back is Sunday.
        LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
        long sum = 0;
        for (JsonNode s : AppHost.backend().state().get("sales")) {
            LocalDate day = LocalDate.parse(s.get("Date").asText());
            boolean ours = java.util.Arrays.stream(retailers).anyMatch(r -> r == s.get("RetailerNo").asLong());
            // Both ends are inclusive, so sales dated Sunday and today are counted.
            if (ours && !day.isBefore(sunday) && !day.isAfter(today)) {
                // The Sales object's field iterator is used as an Iterable so that each brand key
                // can be read; brand 65 adds 0.
                for (Map.Entry<String, JsonNode> brand : (Iterable<Map.Entry<String, JsonNode>>) s.get("Sales")::fields) {
                    sum += brand.getKey().equals("65") ? 0 : brand.getValue().asLong();
                }
            }
        }
        return sum;
    }

    /**
     * Returns false for an empty array; a state key that is missing gives null here and fails with
     * a NullPointerException.
     */
    private static boolean has(JsonNode array, Predicate<JsonNode> test) {
        for (JsonNode n : array) {
            if (test.test(n)) {
                return true;
            }
        }
        return false;
    }

    /** A call to the stand-in from another client. */
    private static void post(String path, String json) throws IOException {
        // Goes straight to the backend URL, bypassing the app, as another device acting for the
        // same users would.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; any answer other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Returns the list position of the first retailer with this exact name, or fails the test if
     * there is none.
     */
    private static int retailer(String name) {
        ArrayList<ResponseRetailerData> retailers = BaseApplication.getUniqueRetailersList();
        for (int i = 0; i < retailers.size(); i++) {
            if (retailers.get(i).getmName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no retailer " + name);
    }

    /**
     * Returns the first image title, the one that takePhotoAndTitleIt chooses by tapping row 0.
     */
    private static String title(Activity activity) {
        return activity.getResources().getStringArray(R.array.imageTitles)[0];
    }

    /** Drawer row 6 opens the camera, the host hands back a picture as the camera would, the first title is chosen. */
    private static AddPictureDialog takePhotoAndTitleIt(Activity main) throws IOException {
        drawer(main, 6);
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the file that the camera should write to; the test writes into that same
        // URI.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            // A blank 400 by 300 JPEG at quality 90 is enough to stand in as the photo's content.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK to the activity as the camera app would, which makes it show the title
        // dialog.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Dialog titles = ShadowDialog.getLatestDialog();
        clickRow(titles.findViewById(R.id.rv_customDialog), 0);
        titles.findViewById(R.id.dialog_radio_btn_send).performClick();
        AppHost.idle();
        // After the title is sent, the dialog shown last is the add-picture dialog that the caller
        // fills in.
        return (AddPictureDialog) ShadowDialog.getLatestDialog();
    }
}
