/*
 * Robolectric tests drive the visit screens the way a user would: log in, open a visit from the
 * dashboard or the calendar, read and edit its details, start it, work through the visit menu's
 * sub-screens, and close it. Each test then checks the views and the JSON state kept by
 * AppHost.backend(). The helpers at the bottom build on each other: visitFromDashboard, then
 * details, then startedVisit, then menu, with fragment waiting until the visit container holds the
 * expected fragment type. Many tests share the "complex_prefs" ComplexPreferences store, whose
 * "complex_visit_list" entry holds the visits in progress, and some seed it before the app reads
 * it. A sub-screen row is tapped only after the main visit fragment is shown, and every
 * RecyclerView is laid out before its rows are looked up.
 */
package com.lorriria.pais;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.lorriria.pais.activity.CalendarActivity;
import com.lorriria.pais.activity.MainActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.WeekEventsAdapter;
import com.lorriria.pais.fragment.SupportiveInfoSalesFragment;
import com.lorriria.pais.fragment.VisitAssignmentFragment;
import com.lorriria.pais.fragment.VisitCheckListFragment;
import com.lorriria.pais.fragment.VisitDebtFragment;
import com.lorriria.pais.fragment.VisitDetailsFragment;
import com.lorriria.pais.fragment.VisitHishgadMainFragment;
import com.lorriria.pais.fragment.VisitHishgadOrderSummaryFragment;
import com.lorriria.pais.fragment.VisitHishgadSuppliesFragment;
import com.lorriria.pais.fragment.VisitMainFragment;
import com.lorriria.pais.fragment.WebViewFragment;
import com.lorriria.pais.object.ComplexPreferences;
import com.lorriria.pais.object.InOrderHishgadCardArrayList;
import com.lorriria.pais.object.ListComplexVisitInProcess;
import com.lorriria.pais.object.VisitInProcess;
import com.lorriria.pais.services.RequestStringBuilder;
import com.roughike.bottombar.BottomBar;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.AppHost;

import static com.lorriria.pais.Views.find;
import static com.lorriria.pais.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs V1-V14: the visit, from the dashboard or the calendar to its closing. */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {

    /** Rows of the visit menu (R.array.visitChecklist, then the incentive row). */
    private static final int CHECKLIST = 0, TASKS = 1, SALES = 2, HISHGAD = 3, DEBT = 4, INCENTIVE = 5;

    /**
     * Runs before each test, because the assertions read events, orders and images back from
     * AppHost.backend().state() and must not see what an earlier test posted.
     */
    @Before
    public void resetBackend() {
        AppHost.backend().reset();
    }

    // ---------------------------------------------------------------- V1 open a visit

    @Test
    public void dashboardButtonOpensNextVisitDetails() {
        // The test expects the dashboard's next visit for this login to be event 1006.
        VisitActivity visit = visitFromDashboard("dana", "dana111");
        // Waits for the details fragment first, so the visit and retailer are read only after the
        // screen has been built.
        fragment(visit, VisitDetailsFragment.class);
        assertEquals(1006, visit.getmVisit().getmId());
        assertEquals("Hadar lottery", visit.mRetailer.getmName());
    }

    @Test
    public void calendarCellOpensThatVisit() {
        Activity main = AppHost.login("dana", "dana111");
        // The bottom bar is found by type under the window's decor view, and its second child
        // (index 1) is the tab expected to start CalendarActivity.
        BottomBar bar = find((ViewGroup) main.getWindow().getDecorView(), BottomBar.class);
        bar.getChildAt(1).performClick();
        CalendarActivity calendar = (CalendarActivity) AppHost.next(main);
        // The week grid binds no cells until it is measured and laid out, so layout comes before
        // any view holder is looked up.
        RecyclerView grid = calendar.findViewById(R.id.recyclerViewWeekCalFrag);
        layout(grid);
        // Walks adapter positions from 0 until one reports DATA_VIEW, and that first data cell is
        // the one tapped.
        int cell = 0;
        while (grid.getAdapter().getItemViewType(cell) != WeekEventsAdapter.DATA_VIEW) {
            cell++;
        }
        View view = grid.findViewHolderForAdapterPosition(cell).itemView;
        // The text of the TextView that Views.find returns inside the cell is kept as the expected
        // retailer name for the visit the tap opens.
        String retailer = ((TextView) find((ViewGroup) view, TextView.class)).getText().toString();
        view.performClick();
        VisitActivity visit = (VisitActivity) AppHost.next(calendar);
        fragment(visit, VisitDetailsFragment.class);
        assertEquals(retailer, visit.getmVisit().getmRetailerName());
    }

    @Test
    public void recreatedVisitScreenShowsItsScreenOnce() {
        Activity main = AppHost.login("dana", "dana111");
        main.findViewById(R.id.btnStartVisitMain).performClick();
        // Builds the visit activity through an ActivityController from the intent the dashboard
        // button started, instead of AppHost.next, so the test can call recreate() on it.
        ActivityController<VisitActivity> screen = Robolectric.buildActivity(VisitActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        fragment(screen.get(), VisitDetailsFragment.class);
        // recreate() destroys the activity and rebuilds it, and get() returns the new instance,
        // which is the one checked below.
        VisitActivity visit = screen.recreate().get();
        AppHost.idle();
        // One back press must finish the rebuilt activity, so recreation must not leave an extra
        // screen behind that would take the press instead.
        visit.onBackPressed();
        assertTrue(visit.isFinishing());
    }

    // ---------------------------------------------------------------- V2-V5 the visit's details

    @Test
    public void detailsShowVisitRetailerFutureVisitsAndNavigate() {
        VisitActivity visit = details("dana", "dana111");
        // The title is only expected to end with the status word, so any prefix before "Approved"
        // is allowed.
        assertTrue(text(visit, R.id.tvVisitDetailsTitle).endsWith("Approved"));
        assertEquals("Herzl 10, Tel Aviv", text(visit, R.id.tvVisitDetailsAddress));
        assertEquals("03-5555001", text(visit, R.id.tvVisitDetailsPhone));
        assertTrue(text(visit, R.id.tvVisitDetailsTaskList).contains("Hang the new campaign poster"));
        assertTrue(text(visit, R.id.tvVisitDetailsPointInfo).contains("701"));
        // Tapping the future-visits row fills the list layout below it, and the test needs at
        // least one row there.
        visit.findViewById(R.id.lilVisitDetailsFutureVisits).performClick();
        ViewGroup future = visit.findViewById(R.id.lilVisitDetailsFutureVisitsList);
        assertTrue(future.getChildCount() >= 1);
        // The navigation icon starts an intent whose data is a navigation query built from the
        // retailer's address, and the failure message shows the full data string.
        visit.findViewById(R.id.imgVisitDetailsNavigation).performClick();
        Intent navigate = shadowOf(visit).getNextStartedActivity();
        assertTrue(navigate.getDataString(), navigate.getDataString().startsWith("waze://?q=Herzl 10"));
        // Only the store-page prefix of the parking button's intent is checked, not the package id
        // after it.
        visit.findViewById(R.id.btnVisitDetailsParking).performClick();
        Intent park = shadowOf(visit).getNextStartedActivity();
        assertTrue(park.getDataString(), park.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void addedTaskIsSavedAndShown() {
        VisitActivity visit = details("dana", "dana111");
        // Tapping the task list opens the task chooser dialog, and getLatestDialog returns it.
        visit.findViewById(R.id.tvVisitDetailsTaskList).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView tasks = dialog.findViewById(R.id.dialog_rv_task_choose);
        // Only the rows that layout binds are scanned, since getChildCount counts the laid-out
        // children and not the adapter's items.
        layout(tasks);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            TextView task = tasks.getChildAt(i).findViewById(R.id.tv_add_task_item);
            if (task.getText().toString().equals("Count the scratch card stock")) {
                task.performClick();
            }
        }
        // The button with this id confirms the chosen tasks, and the save then finishes
        // asynchronously.
        dialog.findViewById(R.id.dialog_retailer_choose_all_retailers_btn).performClick();
        // Polls until the details screen shows the added task, which means the save has come back.
        AppHost.waitFor(() -> text(visit, R.id.tvVisitDetailsTaskList).contains("Count the scratch card stock"));
        // The backend event then has 2 tasks: the one task it already had
        // (taskStatusIsSavedInProcess finds exactly 1) plus the added one.
        assertEquals(2, event(1006).get("Tasks").size());
    }

    @Test
    public void postponedVisitIsStoredAndDashboardReturns() {
        VisitActivity visit = details("dana", "dana111");
        // The cancel button's dialog shows up asynchronously, so the test waits until it is both
        // present and showing.
        visit.findViewById(R.id.btnVisitDetailsCancelVisit).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView causes = dialog.findViewById(R.id.dialog_postpone_cancel_cause_list_view);
        // Selects position 1 with id 1, the second cause in the list, whose text is expected to
        // become the event's Comments.
        causes.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.btn_dialog_delete_visit).performClick();
        // started() drains the intents the visit activity started until it finds one for
        // MainActivity.
        AppHost.waitFor(() -> started(visit, MainActivity.class));
        // The test expects a postponed event to be stored with status 10 and the chosen cause as
        // its comment.
        assertEquals(10, event(1006).get("Status").asInt());
        assertEquals("Retailer asked to postpone", event(1006).get("Comments").asText());
    }

    @Test
    public void managerMovesVisitDateButNotToFriday() {
        // A second account is used, and the visit id is read from the screen because this login's
        // next visit need not be 1006.
        VisitActivity visit = details("david", "david110");
        int id = visit.getmVisit().getmId();
        visit.findViewById(R.id.ll_choose_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Starts from tomorrow and steps day by day to the first Friday: on a Monday this takes 4
        // steps, and on a Friday 7, so the date is always in the future.
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
        ((CalendarPickerView) picker.findViewById(R.id.dialog_calendar_picker_picker)).selectDate(day.getTime());
        picker.findViewById(R.id.dialog_calendar_picker_btn).performClick();
        // Picking a Friday must show the weekend_error toast and keep the picker open.
        assertEquals(visit.getString(R.string.weekend_error), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        // Friday plus 3 days is the following Monday, a weekday, so this pick is expected to be
        // saved.
        day.add(Calendar.DATE, 3);
        ((CalendarPickerView) picker.findViewById(R.id.dialog_calendar_picker_picker)).selectDate(day.getTime());
        picker.findViewById(R.id.dialog_calendar_picker_btn).performClick();
        AppHost.waitFor(() -> visit.getString(R.string.successfully_saved).equals(ShadowToast.getTextOfLatestToast()));
        // %tF formats the calendar as yyyy-MM-dd, so only the date part of EventDate is compared
        // and the time is ignored.
        String moved = String.format("%tF", day);
        assertTrue(event(id).get("EventDate").asText().startsWith(moved));
    }

    @Test
    public void pastVisitDatePickerOpensOnToday() {
        Activity main = AppHost.login("dana", "dana111");
        // Opens visit 1004 directly through the "visit_id" extra instead of the dashboard button,
        // which opens only the next visit.
        main.startActivity(new Intent(main, VisitActivity.class).putExtra("visit_id", 1004));
        VisitActivity visit = (VisitActivity) AppHost.next(main);
        fragment(visit, VisitDetailsFragment.class);
        visit.findViewById(R.id.ll_choose_date).performClick();
        CalendarPickerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_calendar_picker_picker);
        // Both dates go through %tF, so the check is on the day alone: the picker must open on
        // today and not on the visit's past date.
        assertEquals(String.format("%tF", Calendar.getInstance()), String.format("%tF", picker.getSelectedDate()));
    }

    // ---------------------------------------------------------------- V6-V9 the visit menu

    @Test
    public void startingVisitPostsStartAndOpensMenu() {
        VisitActivity visit = startedVisit();
        // Starting the visit must post ActualDate to backend event 1006, and the test polls until
        // it appears.
        AppHost.waitFor(() -> event(1006).hasNonNull("ActualDate"));
        RecyclerView menu = visit.findViewById(R.id.recyclerViewVisitActivity);
        // The menu has six rows, matching the constants CHECKLIST through INCENTIVE (0 to 5).
        assertEquals(6, menu.getAdapter().getItemCount());
    }

    // V6: with three other visits in progress a fourth does not start
    @Test
    public void fourthVisitInProgressIsRefused() {
        VisitActivity visit = details("dana", "dana111");
        // Writes to the same preferences name and key the app reads, so the three visits seeded
        // below already count as in progress when Start is tapped.
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(visit, "complex_prefs", Context.MODE_PRIVATE);
        ListComplexVisitInProcess saved = new ListComplexVisitInProcess();
        for (int id = 1; id <= 3; id++) {
            saved.getVisitsInProcessList().add(new VisitInProcess(id, "Visit " + id, new ArrayList<>(), new ArrayList<>(), false));
        }
        prefs.putObject("complex_visit_list", saved);
        prefs.commit();
        // With three visits already saved, Start must show the exced_max_saved_visit message
        // instead of opening the menu.
        visit.findViewById(R.id.btnVisitDetailsStartVisit).performClick();
        AppHost.idle();
        assertEquals(visit.getString(R.string.exced_max_saved_visit), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // No ActualDate on the event shows that the start was never posted.
        assertFalse(event(1006).hasNonNull("ActualDate"));
    }

    @Test
    public void checklistStatusNoteAndPhotoAreSavedInProcess() throws IOException {
        VisitActivity visit = startedVisit();
        menu(visit, CHECKLIST);
        fragment(visit, VisitCheckListFragment.class);
        RecyclerView list = visit.findViewById(R.id.recyclerViewVisitCheckList);
        View row = row(list, 0);
        // One tap on the status icon is expected to leave status 2 in the saved checklist entry,
        // while two taps on a task row give 4 in taskStatusIsSavedInProcess.
        row.findViewById(R.id.imgStatusChecklistItem).performClick();
        // The note icon shows the row's note field, and its text is set directly.
        row.findViewById(R.id.imgEditNoteChecklistItem).performClick();
        ((EditText) row.findViewById(R.id.txtChecklistItemNote)).setText("Poster torn");
        // The row is scrolled away while the picker is open (as in a split screen); it takes the photo all the same.
        addPhoto(visit, row, () -> {
            // Scrolls to position 2 and lays the list out only 100 px tall, so row 0's view holder
            // is gone before the photo result arrives.
            list.scrollToPosition(2);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 100);
            // The assertion proves the row really is off screen, so the photo must reach the
            // checklist data without its view.
            assertNull(list.findViewHolderForAdapterPosition(0));
        });
        // Leaves the checklist and opens it again, so the saved values are checked after a full
        // round trip through the menu.
        visit.findViewById(R.id.btnVisitChecklistHome).performClick();
        AppHost.idle();
        menu(visit, CHECKLIST);
        fragment(visit, VisitCheckListFragment.class);
        visit.findViewById(R.id.btnVisitChecklistHome).performClick();
        AppHost.idle();
        // The visit results hold one checklist entry for each row the adapter shows.
        assertEquals(list.getAdapter().getItemCount(), visit.getVisitResults().getmChecklist().size());
        VisitInProcess saved = savedVisit(visit);
        assertEquals(2, saved.getmChecklistInProcess().get(0).getmStatus());
        assertEquals("Poster torn", saved.getmChecklistInProcess().get(0).getmComment());
        assertFalse(saved.getmChecklistInProcess().get(0).getmPhotoUrl1().isEmpty());
        // The one picked photo must be queued as exactly one file in the visit results.
        assertEquals(1, visit.getVisitResults().getmFile().size());
        // The system back leaves the checklist too.
        menu(visit, CHECKLIST);
        fragment(visit, VisitCheckListFragment.class);
        // The system back key must also return from the checklist to the visit menu.
        visit.onBackPressed();
        fragment(visit, VisitMainFragment.class);
    }

    // A visit kept in progress without its checklist and task lists opens both.
    @Test
    public void savedVisitWithoutListsOpensChecklistAndTasks() {
        Activity main = AppHost.login("dana", "dana111");
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(main, "complex_prefs", Context.MODE_PRIVATE);
        ListComplexVisitInProcess saved = new ListComplexVisitInProcess();
        // The seeded visit in progress has null checklist and task lists, which the app must fill
        // when these screens are opened.
        saved.getVisitsInProcessList().add(new VisitInProcess(1006, "Hadar lottery", null, null, false));
        prefs.putObject("complex_visit_list", saved);
        prefs.commit();
        main.findViewById(R.id.btnStartVisitMain).performClick();
        VisitActivity visit = (VisitActivity) AppHost.next(main);
        fragment(visit, VisitDetailsFragment.class);
        visit.findViewById(R.id.btnVisitDetailsStartVisit).performClick();
        menu(visit, CHECKLIST);
        fragment(visit, VisitCheckListFragment.class);
        // No idle is needed here, because menu() first waits through fragment() for the main
        // fragment.
        visit.findViewById(R.id.btnVisitChecklistHome).performClick();
        menu(visit, TASKS);
        fragment(visit, VisitAssignmentFragment.class);
        visit.findViewById(R.id.btnVisitAssignmentHome).performClick();
        AppHost.idle();
        // After both screens are visited, the saved entry has a checklist as long as the results'
        // checklist and exactly one task.
        assertEquals(visit.getVisitResults().getmChecklist().size(), savedVisit(visit).getmChecklistInProcess().size());
        assertEquals(1, savedVisit(visit).getmTaskInProcess().size());
    }

    @Test
    public void deletedChecklistPhotoIsNotUploaded() throws IOException {
        VisitActivity visit = startedVisit();
        menu(visit, CHECKLIST);
        fragment(visit, VisitCheckListFragment.class);
        View row = row(visit.findViewById(R.id.recyclerViewVisitCheckList), 0);
        // No extra step is run before the result arrives.
        addPhoto(visit, row, () -> { });
        // Tapping the photo thumbnail opens a confirm dialog, and its positive button removes the
        // photo.
        row.findViewById(R.id.imgPhotoChecklistItem1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        visit.findViewById(R.id.btnVisitChecklistHome).performClick();
        AppHost.idle();
        // The removed photo must leave no file in the visit results.
        assertEquals(0, visit.getVisitResults().getmFile().size());
    }

    @Test
    public void taskStatusIsSavedInProcess() {
        VisitActivity visit = startedVisit();
        menu(visit, TASKS);
        fragment(visit, VisitAssignmentFragment.class);
        View row = row(visit.findViewById(R.id.recyclerViewVisitAssignment), 0);
        // The first task row is expected to be the event's task "Hang the new campaign poster".
        assertEquals("Hang the new campaign poster", ((TextView) row.findViewById(R.id.txtCriteriaChecklistItem)).getText().toString());
        // Two taps on the status icon are expected to give the saved status 4.
        row.findViewById(R.id.imgStatusChecklistItem).performClick();
        row.findViewById(R.id.imgStatusChecklistItem).performClick();
        visit.findViewById(R.id.btnVisitAssignmentHome).performClick();
        AppHost.idle();
        // Opens the tasks screen again and leaves it, so the check covers the saved state after a
        // round trip.
        menu(visit, TASKS);
        fragment(visit, VisitAssignmentFragment.class);
        visit.findViewById(R.id.btnVisitAssignmentHome).performClick();
        AppHost.idle();
        assertEquals(1, visit.getVisitResults().getmTasks().size());
        assertEquals(4, savedVisit(visit).getmTaskInProcess().get(0).getmStatus());
    }

    @Test
    public void salesRowShowsRetailerSales() {
        VisitActivity visit = startedVisit();
        menu(visit, SALES);
        SupportiveInfoSalesFragment sales = fragment(visit, SupportiveInfoSalesFragment.class);
        // Waits until the total is filled in, because the sales figures load asynchronously.
        AppHost.waitFor(() -> !text(visit, R.id.FragmentSalesTotalSalesSum).isEmpty());
        int rows = 0;
        // Adds up every row's figure after removing thousands commas and counts empty rows as 0.
        // For example, rows "1,200" and "800" give 2000.
        for (TextView row : all((ViewGroup) sales.getView(), R.id.ItemSalesDataSales)) {
            rows += row.getText().length() == 0 ? 0 : Integer.parseInt(row.getText().toString().replace(",", ""));
        }
        assertTrue(rows > 0);
        // The shown total must be the same sum in "#,###" form, so 2000 must appear as "2,000".
        assertEquals(new DecimalFormat("#,###").format(rows), text(visit, R.id.FragmentSalesTotalSalesSum));
    }

    // ---------------------------------------------------------------- V10-V11 Hishgad

    @Test
    public void hishgadOrderIsSentAndItsNumberShown() {
        VisitActivity visit = startedVisit();
        hishgad(visit);
        // Sorts by series name and keeps the current adapter, so the test can see that the supply
        // change below replaces it.
        visit.findViewById(R.id.FragmentHishgadMainSoryBySeriesName).performClick();
        RecyclerView cards = visit.findViewById(R.id.FragmentHishgadMainRecyclerView);
        RecyclerView.Adapter<?> sorted = cards.getAdapter();
        Spinner supply = visit.findViewById(R.id.FragmentVisitHishgadMainSupplySpinner);
        supply.setSelection(1);
        // The spinner is laid out because a Spinner reports a new selection to its listener during
        // layout.
        layout(supply);
        AppHost.idle();
        assertTrue(cards.getAdapter() != sorted);
        Dialog dialog = openCard(visit, "Treasure map");
        // Two orderNow taps and one justOrder tap on the same card are expected to end up as
        // Vansale 2 and Presale 1 on item 303.
        page(dialog, "Treasure map").findViewById(R.id.tv_more_orderNow).performClick();
        page(dialog, "Treasure map").findViewById(R.id.tv_more_orderNow).performClick();
        page(dialog, "Treasure map").findViewById(R.id.tv_more_justOrder).performClick();
        dialog.findViewById(R.id.DialogHishgadOrderCloseBtn).performClick();
        AppHost.idle();
        // The list is back in price order with normal supply, and so are the spinner and the sort buttons.
        assertEquals(0, supply.getSelectedItemPosition());
        assertEquals(visit.getColor(R.color.title_blue), ((TextView) visit.findViewById(R.id.FragmentHishgadMainSoryBySeriesName)).getCurrentTextColor());
        AlertDialog done = order(visit);
        // The newest entry in the backend's hishgadOrders list is the one just sent, and its
        // number must appear in the answer dialog.
        String number = orders().get(orders().size() - 1).get("OrderNumber").asText();
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().contains(number));
        JsonNode items = orders().get(orders().size() - 1).get("Items");
        assertEquals(303, items.get(0).get("Id").asInt());
        assertEquals(2, items.get(0).get("Vansale").asInt());
        assertEquals(1, items.get(0).get("Presale").asInt());
        // The answer dialog's negative button leads back to the visit menu.
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        fragment(visit, VisitMainFragment.class);
    }

    // The order screen left before its cards arrive leaves the visit menu, its wait dialog hidden.
    @Test
    public void hishgadLeftBeforeItsCardsArriveLeavesTheMenu() {
        VisitActivity visit = startedVisit();
        // The tap, the back press and the confirmation all run while this thread holds the backend
        // object's lock, so the screen is left before its cards arrive, as the comment above says.
        synchronized (AppHost.backend()) {
            row(visit.findViewById(R.id.recyclerViewVisitActivity), HISHGAD).performClick();
            // Only the main looper is idled here, so the queued main-thread work runs without a
            // full AppHost.idle.
            shadowOf(Looper.getMainLooper()).idle();
            visit.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released, a full idle lets the pending work finish, and every dialog
        // shown during the test must then be hidden.
        AppHost.idle();
        fragment(visit, VisitMainFragment.class);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void immediateSummaryDialogChangesTheCardShown() {
        VisitActivity visit = startedVisit();
        hishgad(visit);
        Dialog dialog = openCard(visit, "Treasure map");
        page(dialog, "Treasure map").findViewById(R.id.tv_more_justOrder).performClick();
        ((ViewPager) dialog.findViewById(R.id.DialogHishgadOrderViewPager)).setCurrentItem(1);
        page(dialog, "Lucky 7").findViewById(R.id.tv_more_orderNow).performClick();
        dialog.findViewById(R.id.DialogHishgadOrderCloseBtn).performClick();
        AppHost.idle();
        visit.findViewById(R.id.FragmentHishgadMainSummaryOrder).performClick();
        fragment(visit, VisitHishgadOrderSummaryFragment.class);
        visit.findViewById(R.id.FragmentVisitHishgadOrderSummaryImmediateLayout).performClick();
        ((ViewGroup) visit.findViewById(R.id.FragmentVisitHishgadOrderSummaryImmediateDDLayout)).getChildAt(0).performClick();
        Dialog summaryDialog = ShadowDialog.getLatestDialog();
        page(summaryDialog, "Lucky 7").findViewById(R.id.tv_more_orderNow).performClick();
        summaryDialog.findViewById(R.id.DialogHishgadOrderCloseBtn).performClick();
        AppHost.idle();
        visit.findViewById(R.id.FragmentVisitHishgadOrderSummaryOrderBtn).performClick();
        // Waits until the backend holds four orders and then reads the fourth.
        AppHost.waitFor(() -> orders().size() == 4);
        JsonNode items = orders().get(3).get("Items");
        assertEquals("[303, 301]", "[" + items.get(0).get("Id") + ", " + items.get(1).get("Id") + "]");
        // Card 303 had only a justOrder tap, so Vansale 0, while card 301 had one orderNow tap in
        // each dialog, so Vansale 2.
        assertEquals(0, items.get(0).get("Vansale").asInt());
        assertEquals(2, items.get(1).get("Vansale").asInt());
    }

    @Test
    public void summaryDialogPassesOverASavedCardNoLongerOffered() {
        VisitActivity visit = startedVisit();
        InOrderHishgadCardArrayList saved = new InOrderHishgadCardArrayList(0);
        saved.addNewCard(399, 10, "Withdrawn card", 20, 1, 0);
        saved.addNewCard(301, 10, "Lucky 7", 20, 2, 0);
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(visit, "complex_prefs", Context.MODE_PRIVATE);
        // The key joins retailer id 5001, the same id the incentive page sends as "retailerid",
        // with "IN_ORDER_HISHGAD". It stores a saved order whose first card, 399, the test name
        // says is no longer offered.
        prefs.putObject("5001IN_ORDER_HISHGAD", saved);
        prefs.commit();
        hishgad(visit);
        visit.findViewById(R.id.FragmentHishgadMainSummaryOrder).performClick();
        fragment(visit, VisitHishgadOrderSummaryFragment.class);
        visit.findViewById(R.id.FragmentVisitHishgadOrderSummaryImmediateLayout).performClick();
        ((ViewGroup) visit.findViewById(R.id.FragmentVisitHishgadOrderSummaryImmediateDDLayout)).getChildAt(1).performClick();
        // The dialog must open on the Lucky 7 page with a total of 2, even though the entry before
        // it names card 399.
        assertEquals("2", ((TextView) page(ShadowDialog.getLatestDialog(), "Lucky 7").findViewById(R.id.tv_totalOrderNow)).getText().toString());
    }

    @Test
    public void backAfterOrderingLeavesTheOrderScreen() {
        VisitActivity visit = startedVisit();
        hishgad(visit);
        Dialog dialog = openCard(visit, "Treasure map");
        page(dialog, "Treasure map").findViewById(R.id.tv_more_orderNow).performClick();
        dialog.findViewById(R.id.DialogHishgadOrderCloseBtn).performClick();
        AppHost.idle();
        AlertDialog done = order(visit);
        // The answer dialog is cancelled instead of using its buttons, and one back press must
        // still leave the order screen.
        done.cancel();
        visit.onBackPressed();
        AppHost.idle();
        fragment(visit, VisitMainFragment.class);
    }

    // The retailer's open order (9002) stays open while the app is stopped; leaving the screen, after the supplies too, clears it.
    @Test
    public void stoppedOrderScreenKeepsTheOpenOrderUntilLeft() {
        Activity main = AppHost.login("dana", "dana111");
        // Visit 1007 is started through an ActivityController, so the test can pause, stop and
        // restart it.
        main.startActivity(new Intent(main, VisitActivity.class).putExtra("visit_id", 1007));
        ActivityController<VisitActivity> screen = Robolectric.buildActivity(VisitActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        VisitActivity visit = screen.get();
        fragment(visit, VisitDetailsFragment.class);
        visit.findViewById(R.id.btnVisitDetailsStartVisit).performClick();
        hishgad(visit);
        screen.pause().stop();
        AppHost.idle();
        // openOrders joins the numbers of status-1 orders, so "9002" means that order alone stays
        // open while the activity is stopped.
        assertEquals("9002", String.valueOf(openOrders()));
        screen.start().resume();
        visit.findViewById(R.id.FragmentHishgadMainSupplies).performClick();
        fragment(visit, VisitHishgadSuppliesFragment.class);
        // The first back press goes from the supplies screen to the order screen, and the second
        // one asks to leave it.
        visit.onBackPressed();
        fragment(visit, VisitHishgadMainFragment.class);
        visit.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        fragment(visit, VisitMainFragment.class);
        // Once the order screen is left, no order has status 1, so the joined string is empty.
        assertEquals("", String.valueOf(openOrders()));
    }

    @Test
    public void suppliesListRetailerDeliveries() {
        VisitActivity visit = startedVisit();
        hishgad(visit);
        visit.findViewById(R.id.FragmentHishgadMainSupplies).performClick();
        fragment(visit, VisitHishgadSuppliesFragment.class);
        ViewGroup supplies = visit.findViewById(R.id.FragmentVisitHishgadSuppliesLayout);
        // Polls until the asynchronously loaded deliveries have added rows.
        AppHost.waitFor(() -> supplies != null && supplies.getChildCount() > 0);
        assertEquals(2, supplies.getChildCount());
        View latest = supplies.getChildAt(0);
        // The first child is the latest delivery: ₪600 over 3 packages, whose rows ₪400 and ₪200
        // add up to the same 600.
        assertEquals("\u20AA 600", ((TextView) latest.findViewById(R.id.ItemSuppliesHishgadTotalAmountTv)).getText().toString());
        assertEquals("3", ((TextView) latest.findViewById(R.id.ItemSuppliesHishgadTotalPackagesTv)).getText().toString());
        assertEquals("[\u20AA 400, \u20AA 200]", String.valueOf(texts(all((ViewGroup) latest, R.id.RowSuppliesHishgadSumTv))));
    }

    // ---------------------------------------------------------------- V12-V14

    @Test
    public void debtShowsTotalsChecksAndGuarantees() {
        VisitActivity visit = startedVisit();
        menu(visit, DEBT);
        fragment(visit, VisitDebtFragment.class);
        // Waits for the adapter, which the fragment sets once the debt data has arrived.
        AppHost.waitFor(() -> ((RecyclerView) visit.findViewById(R.id.rvVisitDebtHig)).getAdapter() != null);
        assertEquals("\u20AA 845", text(visit, R.id.txtDebtGameSysSum).trim());
        assertEquals("\u20AA 400", text(visit, R.id.txtDebtCreditPaymentsSum).trim());
        // The checks total ₪1,500 equals the two ₪750 check rows checked below. Totals use a
        // thousands comma, while the row amounts do not.
        assertEquals("\u20AA 1,500", text(visit, R.id.txtDebtChecksSum).trim());
        // The guarantees total ₪6,500 equals the rows ₪5000 + ₪1500.
        assertEquals("\u20AA 6,500", text(visit, R.id.txtDebtGuaranteeSum).trim());
        RecyclerView checks = visit.findViewById(R.id.rvVisitDebtChecks);
        RecyclerView guarantees = visit.findViewById(R.id.rvVisitDebtGuarantee);
        // Both lists are laid out so that their rows are bound before all() searches them.
        layout(checks);
        layout(guarantees);
        assertEquals("[\u20AA 750, \u20AA 750]", String.valueOf(texts(all(checks, R.id.txtPostDatedChecksItemAmount))));
        assertEquals("[\u20AA 5000, \u20AA 1500]", String.valueOf(texts(all(guarantees, R.id.txtGuaranteeItemAmount))));
    }

    @Test
    public void incentiveRowShowsReportPage() {
        VisitActivity visit = startedVisit();
        menu(visit, INCENTIVE);
        WebViewFragment page = fragment(visit, WebViewFragment.class);
        WebView web = page.getView().findViewById(R.id.dialog_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page is loaded from RequestStringBuilder.getTamrizimUrl(), with the retailer id sent
        // in a "retailerid" header.
        assertTrue(url, url.startsWith(RequestStringBuilder.getTamrizimUrl()));
        assertEquals("5001", shadowOf(web).getLastAdditionalHttpHeaders().get("retailerid"));
        // A cookie must be set for the loaded URL.
        assertNotNull(CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void closingVisitPostsResultsAndPhotosAndReturnsToDashboard() throws IOException {
        VisitActivity visit = startedVisit();
        menu(visit, CHECKLIST);
        fragment(visit, VisitCheckListFragment.class);
        RecyclerView list = visit.findViewById(R.id.recyclerViewVisitCheckList);
        // Marks the first three checklist rows with one tap each, which the closed event must
        // report as "2".
        for (int i = 0; i < 3; i++) {
            row(list, i).findViewById(R.id.imgStatusChecklistItem).performClick();
        }
        addPhoto(visit, row(list, 0), () -> { });
        visit.findViewById(R.id.btnVisitChecklistHome).performClick();
        menu(visit, TASKS);
        fragment(visit, VisitAssignmentFragment.class);
        row(visit.findViewById(R.id.recyclerViewVisitAssignment), 0).findViewById(R.id.imgStatusChecklistItem).performClick();
        visit.findViewById(R.id.btnVisitAssignmentHome).performClick();
        menu(visit, SALES);
        fragment(visit, SupportiveInfoSalesFragment.class);
        // The sales screen is left with the system back key and the incentive screen with its home
        // button, so both ways back to the menu are used.
        visit.onBackPressed();
        menu(visit, INCENTIVE);
        fragment(visit, WebViewFragment.class);
        visit.findViewById(R.id.btnVisitHome).performClick();
        fragment(visit, VisitMainFragment.class);
        visit.findViewById(R.id.btnCloseVisit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> started(visit, MainActivity.class));
        JsonNode event = event(1006);
        // The test expects the closed event to have status 6, and every checklist item status "2".
        assertEquals(6, event.get("Status").asInt());
        for (JsonNode item : event.get("CheckList")) {
            assertEquals("2", item.get("Status").asText());
        }
        assertEquals("2", event.get("Tasks").get(0).get("Status").asText());
        int photos = 0;
        // Counts only the uploaded images tagged with event 1006, and exactly one is expected, the
        // checklist photo.
        for (JsonNode image : AppHost.backend().state().get("images")) {
            photos += image.path("EventId").asInt() == 1006 ? 1 : 0;
        }
        assertEquals(1, photos);
        // Closing must remove the visits-in-progress entry from the preferences.
        assertNull(ComplexPreferences.getComplexPreferences(visit, "complex_prefs", 0)
                .getObject("complex_visit_list", ListComplexVisitInProcess.class));
    }

    // ---------------------------------------------------------------- helpers

    /** The text views of that id under the root, in layout order. */
    private static List<TextView> all(ViewGroup root, int id) {
        // Searches depth first, in child order. A matching TextView is added, and any other
        // ViewGroup is searched in turn, so rows are returned top to bottom as laid out.
        List<TextView> found = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getId() == id && child instanceof TextView) {
                found.add((TextView) child);
            } else if (child instanceof ViewGroup) {
                found.addAll(all((ViewGroup) child, id));
            }
        }
        return found;
    }

    /**
     * Turns views into their texts, so a list compares as one string such as "[₪ 750, ₪ 750]".
     */
    private static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Logs in and opens the next visit from the dashboard button, as the user would. */
    private static VisitActivity visitFromDashboard(String user, String password) {
        // The dashboard button opens the next visit, and AppHost.next returns the activity it
        // started.
        Activity main = AppHost.login(user, password);
        main.findViewById(R.id.btnStartVisitMain).performClick();
        return (VisitActivity) AppHost.next(main);
    }

    private static VisitActivity details(String user, String password) {
        // Returns only once the details fragment is in the visit container.
        VisitActivity visit = visitFromDashboard(user, password);
        fragment(visit, VisitDetailsFragment.class);
        return visit;
    }

    /** Dana's next visit, started from its details screen: the visit menu. */
    private static VisitActivity startedVisit() {
        // Logs in with the account most tests use, then taps Start and waits for the visit menu.
        VisitActivity visit = details("dana", "dana111");
        visit.findViewById(R.id.btnVisitDetailsStartVisit).performClick();
        fragment(visit, VisitMainFragment.class);
        return visit;
    }

    private static void menu(VisitActivity visit, int row) {
        // Waits for the menu fragment first, so the row tapped belongs to the current menu list.
        fragment(visit, VisitMainFragment.class);
        clickRow(visit.findViewById(R.id.recyclerViewVisitActivity), row);
    }

    private static void hishgad(VisitActivity visit) {
        // Opens the order screen and waits until its card list has an adapter, which means the
        // cards have arrived.
        menu(visit, HISHGAD);
        fragment(visit, VisitHishgadMainFragment.class);
        AppHost.waitFor(() -> ((RecyclerView) visit.findViewById(R.id.FragmentHishgadMainRecyclerView)).getAdapter() != null);
        // A dialog that is still showing is dismissed, so the test's later taps reach the
        // fragment.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Taps the card's row of the Hishgad list: its order dialog. */
    private static Dialog openCard(VisitActivity visit, String card) {
        RecyclerView cards = visit.findViewById(R.id.FragmentHishgadMainRecyclerView);
        // Lays the list out so its view holders exist, then matches each row by its card name.
        layout(cards);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            View row = cards.findViewHolderForAdapterPosition(i).itemView;
            if (card.contentEquals(((TextView) row.findViewById(R.id.ItemGirudimListGirudName)).getText())) {
                // Taps the matching card, idles, and returns the latest dialog as that card's
                // order dialog. It fails if no row has the name.
                row.performClick();
                AppHost.idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no card " + card);
    }

    /** The summary of the saved order, then its order button: the answer's dialog. */
    private static AlertDialog order(VisitActivity visit) {
        // Opens the order summary and taps its order button, then waits for the answer dialog.
        visit.findViewById(R.id.FragmentHishgadMainSummaryOrder).performClick();
        fragment(visit, VisitHishgadOrderSummaryFragment.class);
        visit.findViewById(R.id.FragmentVisitHishgadOrderSummaryOrderBtn).performClick();
        // The answer is an AlertDialog, so the test waits until the latest dialog is one and is
        // showing.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static JsonNode orders() {
        // Returns the backend's "hishgadOrders" array, read fresh at each call.
        return AppHost.backend().state().get("hishgadOrders");
    }

    /** The numbers of the open (status 1) Hishgad orders, one after another. */
    private static StringBuilder openOrders() {
        // Joins the numbers of the status-1 orders with no separator: one open order 9002 gives
        // "9002", and two open orders 9001 and 9002 give "90019002".
        StringBuilder open = new StringBuilder();
        for (JsonNode o : orders()) {
            open.append(o.get("Status").asInt() == 1 ? o.get("OrderNumber").asText() : "");
        }
        return open;
    }

    private static JsonNode event(int id) {
        // Finds the backend event whose Id matches, searching the "events" array in order, and
        // fails if there is none.
        for (JsonNode e : AppHost.backend().state().get("events")) {
            if (e.get("Id").asInt() == id) {
                return e;
            }
        }
        throw new AssertionError("no event " + id);
    }

    /** Picks a photo from the gallery for the checklist row, as the system hands it back; meanwhile runs before it does. */
    private static void addPhoto(VisitActivity visit, View row, Runnable meanwhile) throws IOException {
        // The camera icon opens a choice dialog, and its positive button is expected to start the
        // gallery pick.
        row.findViewById(R.id.imgCameraChecklistItem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent pick;
        // Skips started-for-result intents until the one with ACTION_PICK, whose result is
        // delivered below.
        do {
            pick = shadowOf(visit).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        // Writes a real 4×4 PNG to a temporary file, so the app has a decodable image to read.
        File photo = File.createTempFile("shelf", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // meanwhile runs after the picker is open and before its result is delivered, so a test
        // can change the screen in between.
        meanwhile.run();
        // Hands the file URI back as the picked photo's data, and then idles so the app can handle
        // it.
        shadowOf(visit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.idle();
    }

    private static VisitInProcess savedVisit(VisitActivity visit) {
        // Reads the visits-in-progress list the app keeps, requires it to exist, and returns the
        // entry for this screen's visit id.
        ListComplexVisitInProcess saved = ComplexPreferences.getComplexPreferences(visit, "complex_prefs", 0)
                .getObject("complex_visit_list", ListComplexVisitInProcess.class);
        assertNotNull(saved);
        for (VisitInProcess v : saved.getVisitsInProcessList()) {
            if (v.getmVisitId() == visit.getmVisit().getmId()) {
                return v;
            }
        }
        throw new AssertionError("visit not saved");
    }

    /** Whether the activity has started a screen of that type (the intents before it are passed over). */
    private static boolean started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        // Each intent checked is taken off the started-activity queue, so a later call sees only
        // the intents after it.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Fragment> T fragment(VisitActivity visit, Class<T> type) {
        // Polls until the visit container holds a fragment of the type, then returns that fragment
        // cast to it.
        AppHost.waitFor(() -> type.isInstance(visit.getSupportFragmentManager().findFragmentById(R.id.visitContainer)));
        return type.cast(visit.getSupportFragmentManager().findFragmentById(R.id.visitContainer));
    }

    /** The order dialog's page of the card. */
    private static View page(Dialog dialog, String card) {
        // Idles and lays out the dialog, so the ViewPager has created its pages before they are
        // searched by card name.
        AppHost.idle();
        layout(dialog.getWindow().getDecorView());
        ViewGroup pager = dialog.findViewById(R.id.DialogHishgadOrderViewPager);
        // A ViewPager keeps only the pages near the current one as children, so only those can be
        // found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (card.contentEquals(((TextView) page.findViewById(R.id.SwipeHishgadOrderGirudName)).getText())) {
                return page;
            }
        }
        // On failure the message lists the card names of every page found, each followed by ';'.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.append(((TextView) pager.getChildAt(i).findViewById(R.id.SwipeHishgadOrderGirudName)).getText()).append(';');
        }
        throw new AssertionError("no page " + card + " in " + names + " of " + dialog);
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out, because findViewHolderForAdapterPosition finds only rows that are
        // bound.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView list, int position) {
        // Idles after the tap, so the screen the row opens is started.
        row(list, position).performClick();
        AppHost.idle();
    }

    /** Lays the view out on a phone-sized screen, so that lists bind their rows. */
    private static void layout(View view) {
        // Gives an exact width of 1080 px and a height of at most 1920 px, then lays the view out
        // at the height it measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

}
