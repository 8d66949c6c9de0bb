package com.lorriria.pais;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorriria.pais.activity.AddTaskActivity;
import com.lorriria.pais.activity.BaseActivity;
import com.lorriria.pais.activity.CalendarActivity;
import com.lorriria.pais.activity.MainActivity;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.adapter.DayEventAdapter;
import com.lorriria.pais.fragment.AddUpdateVisitFragment;
import com.lorriria.pais.fragment.MapFragment;
import com.lorriria.pais.fragment.MonthCalFragment;
import com.lorriria.pais.fragment.RetailerSearchFragment;
import com.lorriria.pais.fragment.SelectTasksFragment;
import com.lorriria.pais.fragment.SelectWeekFragment;
import com.lorriria.pais.fragment.WeekCalFragment;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.utils.BaseApplication;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.roughike.bottombar.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import host.AppHost;

import static com.lorriria.pais.Views.find;
import static com.lorriria.pais.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1-C13: the week and day calendar, planning visits, the weekly plan, the map, tasks and reminders. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    private static final long DANA = 111;
    private static final ObjectMapper JSON = new ObjectMapper();
    private final List<Request<?>> sent = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void resetBackend() {
        AppHost.backend().reset();
    }

    /** C1: the week's visits from the backend, its status, then the next week. */
    @Test
    public void weekViewShowsTheWeekThenTheNext() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        assertTrue(text(cal, R.id.txtWeekCalVisitsSum).startsWith(visitsInWeek(DANA, 0).size() + "\n"));
        assertEquals("Approved", text(cal, R.id.txtWeekCalStatusName));

        cal.findViewById(R.id.btnWeekCalendarNext).performClick();
        assertTrue(text(cal, R.id.txtWeekCalVisitsSum).startsWith(visitsInWeek(DANA, 1).size() + "\n"));
        assertEquals("Building", text(cal, R.id.txtWeekCalStatusName));
    }

    /** C2: calendar drawer row 0 shows today's visits from the cached calendar. */
    @Test
    public void dayViewShowsTodaysVisits() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        calendarDrawer(cal, 0);
        assertTrue(shown(cal) instanceof MonthCalFragment);
        long today = visits(e -> e.get("PromoterNo").asLong() == DANA && e.get("Type").asInt() == 1
                && day(e).equals(LocalDate.now())).size();
        assertEquals(today, ((RecyclerView) cal.findViewById(R.id.recyclerViewDayCalFrag)).getAdapter().getItemCount());
    }

    /** C3: a day's two visits are reordered in the day view and the backend keeps the new order. */
    @Test
    public void dayViewReorderIsSaved() throws IOException {
        LocalDate monday = sunday(1).plusDays(1);
        post("/rest/api/Event/SaveVisit", "{\"promoterNo\":111,\"retailerNo\":5002,\"posId\":703,\"eventDate\":\""
                + monday + "\"}");
        CalendarActivity cal = openCalendar("dana", "dana111");
        calendarDrawer(cal, 0);
        MonthCalFragment month = (MonthCalFragment) shown(cal);
        month.onSelectedDayChange(cal.findViewById(R.id.calendarMonthView), monday.getYear(), monday.getMonthValue() - 1,
                monday.getDayOfMonth());
        DayEventAdapter day = (DayEventAdapter) ((RecyclerView) cal.findViewById(R.id.recyclerViewDayCalFrag)).getAdapter();
        assertEquals(2, day.getItemCount());
        int first = day.getVisits().get(0).getmId();

        cal.findViewById(R.id.btn_edit).performClick(); // folds the month away
        cal.findViewById(R.id.btn_edit).performClick(); // edit mode
        day.onItemMove(0, 1); // the drag, as the ItemTouchHelper reports it
        cal.findViewById(R.id.btn_edit).performClick(); // save
        AppHost.waitFor(() -> ShadowToast.showedToast(cal.getString(R.string.successfully_saved)));
        assertEquals(2, event(first).get("DayOrder").asInt());
        // Moved back, and the screen turns before the answer: the backend keeps that order.
        cal.findViewById(R.id.btn_edit).performClick();
        day.onItemMove(0, 1);
        synchronized (AppHost.backend()) {
            cal.findViewById(R.id.btn_edit).performClick();
            cal.recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppHost.idle();
        assertEquals(1, event(first).get("DayOrder").asInt());
    }

    /** C4: a visit in the week grid opens VisitActivity for it. */
    @Test
    public void visitInGridOpensIt() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        cal.findViewById(R.id.btnWeekCalendarNext).performClick();
        row(cal.findViewById(R.id.recyclerViewWeekCalFrag), 2).performClick(); // Monday's visit
        Intent visit = shadowOf(cal).getNextStartedActivity();
        assertEquals(VisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(1012, visit.getIntExtra("visit_id", 0));
    }

    /** C5: an empty cell opens the form; retailer and task chosen, the visit is saved and shown in the refetched week. */
    @Test
    public void planVisitFromEmptyCell() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        int before = visitsInWeek(DANA, 1).size();
        openFormOnNextSunday(cal);
        chooseFirstRetailer(cal);
        cal.findViewById(R.id.lilAddVisitAddTasks).performClick();
        pickTask(1);
        cal.findViewById(R.id.btnAddVisitSave).performClick();
        AppHost.waitFor(() -> shown(cal) instanceof WeekCalFragment && visitsInWeek(DANA, 1).size() == before + 1);
        JsonNode added = visits(e -> e.get("Id").asInt() >= 10000).get(0);
        assertEquals(sunday(1), day(added));
        assertEquals(1, added.get("Tasks").size());
        AppHost.waitFor(() -> text(cal, R.id.txtWeekCalVisitsSum).startsWith((before + 1) + "\n"));
    }

    /** C5: without a retailer the form refuses to save and sends nothing. */
    @Test
    public void planVisitWithoutRetailerIsRefused() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        openFormOnNextSunday(cal);
        watchRequests(cal);
        cal.findViewById(R.id.btnAddVisitSave).performClick();
        AppHost.idle();
        assertEquals(Color.RED, ((ColorDrawable) cal.findViewById(R.id.frmAddVisitChooseRetailer).getBackground()).getColor());
        assertTrue(shown(cal) instanceof AddUpdateVisitFragment);
        assertTrue(sent.isEmpty());
    }

    /** C6: trash, select a visit, trash again and confirm: the visit is deleted. */
    @Test
    public void deleteSelectedVisit() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        cal.findViewById(R.id.btnWeekCalendarNext).performClick();
        cal.findViewById(R.id.btnWeekCalDelete).performClick();
        row(cal.findViewById(R.id.recyclerViewWeekCalFrag), 3).performClick(); // Tuesday's visit
        cal.findViewById(R.id.btnWeekCalDelete).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        AppHost.waitFor(() -> ShadowToast.showedToast(cal.getString(R.string.visit_deleted_seccessfuly)));
        assertTrue(visits(e -> e.get("Id").asInt() == 1013).isEmpty());
    }

    /** C7: a promoter sends a building week for approval. */
    @Test
    public void sendWeekForApproval() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        cal.findViewById(R.id.btnWeekCalendarNext).performClick();
        cal.findViewById(R.id.btnWeekCalPlanApprove).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        AppHost.waitFor(() -> weekStatus(DANA, 1) == 2);
        assertEquals(2, event(1013).get("Status").asInt());
    }

    /** C8: a manager picks a promoter whose week was sent and approves it. */
    @Test
    public void managerApprovesWeek() {
        CalendarActivity cal = openCalendar("david", "david110");
        cal.findViewById(R.id.toolbar_selected_promoter).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView promoters = picker.findViewById(R.id.rvSelectPromoterDialog);
        row(promoters, 0).performClick(); // the distributor opens
        rowWithText(promoters, "Eli").performClick();
        watchRequests(cal);
        Object davids = BaseApplication.getmUserCalendar();
        picker.findViewById(R.id.btnSelectPromoterDialog).performClick();
        awaitSent("/GetCalendar/"); // Eli's calendar
        AppHost.waitFor(() -> BaseApplication.getmUserCalendar() != davids);
        cal.findViewById(R.id.btnWeekCalendarNext).performClick();
        assertEquals("Sent for approval", text(cal, R.id.txtWeekCalStatusName));

        cal.findViewById(R.id.btnWeekCalPlanApprove).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        AppHost.waitFor(() -> weekStatus(112, 1) == 3);
        assertEquals(3, event(1023).get("Status").asInt());
    }

    /** C9: an approved week is reopened for editing. */
    @Test
    public void reopenApprovedWeek() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        cal.findViewById(R.id.btnWeekCalAddEdit).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        AppHost.waitFor(() -> weekStatus(DANA, 0) == 1);
        AppHost.waitFor(() -> "Building".equals(text(cal, R.id.txtWeekCalStatusName)));
    }

    /** C9 on a recreated screen: the restored week view is the one redrawn. */
    @Test
    public void reopenWeekAfterRecreation() {
        MainActivity main = loginWithRetailers("dana", "dana111");
        find((ViewGroup) main.getWindow().getDecorView(), BottomBar.class).getChildAt(1).performClick();
        ActivityController<CalendarActivity> screen = Robolectric.buildActivity(CalendarActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppHost.idle();
        CalendarActivity cal = screen.recreate().get();
        AppHost.idle();
        cal.findViewById(R.id.btnWeekCalAddEdit).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        AppHost.waitFor(() -> "Building".equals(text(cal, R.id.txtWeekCalStatusName)));
    }

    /** C10: calendar drawer row 2 opens the map; when the map is ready it pins the week's visits. */
    @Test
    public void mapPinsTheWeeksVisits() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        calendarDrawer(cal, 2);
        MapFragment map = (MapFragment) shown(cal);
        List<MarkerOptions> markers = new ArrayList<>();
        map.onMapReady(recordingMap(markers));
        assertEquals(visitsInWeek(DANA, 0).size(), markers.size());
    }

    /** C11: AddTaskActivity: a retailer, a week and a task are sent; the retailer's visit of that week gets the task. */
    @Test
    public void assignTaskToRetailersWeek() {
        AddTaskActivity tasks = addTaskForNextWeek("Station lottery");
        row(tasks.findViewById(R.id.rv_select_tasks), 2).performClick(); // the third global task
        tasks.findViewById(R.id.txvNext).performClick();
        AppHost.waitFor(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, event(1013).get("Tasks").get(0).get("TaskId").asInt());
    }

    /** C12: AddTaskActivity step 3: a free-text reminder is saved for the retailer over the chosen week. */
    @Test
    public void reminderForRetailer() {
        AddTaskActivity tasks = addTaskForNextWeek("Station lottery");
        ((EditText) tasks.findViewById(R.id.et_select_task)).setText("Bring the posters");
        tasks.findViewById(R.id.TvSaveBtn).performClick();
        AppHost.waitFor(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        JsonNode reminder = visits(e -> "Bring the posters".equals(e.path("Details").asText())).get(0);
        assertEquals(5002, reminder.get("RetailerNo").asInt());
        assertEquals(2, reminder.get("Type").asInt());
        assertEquals(sunday(1), day(reminder));
    }

    /** C12: Back before the reminder's reply leaves step 3 for the week step; the reminder is saved all the same. */
    @Test
    public void reminderLeftBeforeItsReplyIsSaved() {
        AddTaskActivity tasks = addTaskForNextWeek("Station lottery");
        ((EditText) tasks.findViewById(R.id.et_select_task)).setText("Bring the posters");
        tasks.findViewById(R.id.TvSaveBtn).performClick();
        tasks.onBackPressed();
        AppHost.idle();
        assertNull(tasks.getSupportFragmentManager().findFragmentByTag(SelectTasksFragment.TAG));
        assertEquals(1, visits(e -> "Bring the posters".equals(e.path("Details").asText())).size());
    }

    /** C13: main drawer row 4: a retailer picked for a Hishgad order opens its card with caller 22. */
    @Test
    public void pickRetailerForHishgadOrder() {
        MainActivity main = loginWithRetailers("dana", "dana111");
        ((ListView) main.findViewById(R.id.listDrawerMain)).performItemClick(null, 4, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        rowWithText(dialog.findViewById(R.id.rv_dialog_select_retailer), "Station lottery").performClick();
        dialog.findViewById(R.id.dialog_add_picture_btn_send).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RetailerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(22, intent.getIntExtra("caller", 0));
        assertEquals(5002, intent.getLongExtra("retailer_num", 0));
    }

    /** The day view counts only days before this week's Sunday as past: coming weeks (next year's too) take visits. */
    @Test
    public void dayViewPastIsBeforeThisWeek() {
        CalendarActivity cal = openCalendar("dana", "dana111");
        calendarDrawer(cal, 0);
        MonthCalFragment month = (MonthCalFragment) shown(cal);
        CalendarView view = cal.findViewById(R.id.calendarMonthView);

        LocalDate lastWeek = sunday(-1).plusDays(2);
        month.onSelectedDayChange(view, lastWeek.getYear(), lastWeek.getMonthValue() - 1, lastWeek.getDayOfMonth());
        cal.findViewById(R.id.btnMonthCalAdd).performClick();
        assertTrue(ShadowToast.showedToast(cal.getString(R.string.cant_add_visit_for_past_date)));

        LocalDate inThreeWeeks = sunday(3).plusDays(2);
        month.onSelectedDayChange(view, inThreeWeeks.getYear(), inThreeWeeks.getMonthValue() - 1, inThreeWeeks.getDayOfMonth());
        cal.findViewById(R.id.btnMonthCalAdd).performClick();
        AppHost.idle();
        assertTrue(shown(cal) instanceof AddUpdateVisitFragment);
    }

    /** A task picked again in a second tasks dialog is sent once. */
    @Test
    public void taskPickedTwiceIsSentOnce() throws Exception {
        CalendarActivity cal = openCalendar("dana", "dana111");
        openFormOnNextSunday(cal);
        chooseFirstRetailer(cal);
        cal.findViewById(R.id.lilAddVisitAddTasks).performClick();
        pickTask(1);
        cal.findViewById(R.id.lilAddVisitAddTasks).performClick();
        pickTask(1);
        watchRequests(cal);
        cal.findViewById(R.id.btnAddVisitSave).performClick();
        assertEquals(1, JSON.readTree(awaitSent("/SaveVisit").getBody()).get("tasks").size());
    }

    // ---------------------------------------------------------------- steps

    private MainActivity loginWithRetailers(String user, String password) {
        MainActivity main = (MainActivity) AppHost.login(user, password);
        AppHost.waitFor(() -> BaseApplication.getmRetailersList() != null && !BaseApplication.isWaitingToGetRetailers());
        return main;
    }

    /** Logs in and opens the calendar from the dashboard's bottom bar. */
    private CalendarActivity openCalendar(String user, String password) {
        MainActivity main = loginWithRetailers(user, password);
        find((ViewGroup) main.getWindow().getDecorView(), BottomBar.class).getChildAt(1).performClick();
        CalendarActivity cal = (CalendarActivity) AppHost.next(main);
        AppHost.waitFor(() -> shown(cal) instanceof WeekCalFragment && !text(cal, R.id.txtWeekCalStatusName).isEmpty());
        return cal;
    }

    /** Opens AddTaskActivity from the dashboard's drawer (row 5), picks the retailer and next week: step 3 shows. */
    private AddTaskActivity addTaskForNextWeek(String retailer) {
        MainActivity main = loginWithRetailers("dana", "dana111");
        ((ListView) main.findViewById(R.id.listDrawerMain)).performItemClick(null, 5, 5);
        AddTaskActivity tasks = (AddTaskActivity) AppHost.next(main);
        rowWithText(tasks.findViewById(R.id.RecyclerViewSearch), retailer).performClick();
        tasks.findViewById(R.id.txvNext).performClick();
        AppHost.idle();
        assertNotNull(tasks.getSupportFragmentManager().findFragmentByTag(SelectWeekFragment.TAG));
        row(tasks.findViewById(R.id.rv_select_weeks), 1).performClick();
        tasks.findViewById(R.id.txvNext).performClick();
        AppHost.idle();
        assertNotNull(tasks.getSupportFragmentManager().findFragmentByTag(SelectTasksFragment.TAG));
        return tasks;
    }

    /** In the next week (building), the empty cell of Sunday opens the visit form. */
    private void openFormOnNextSunday(CalendarActivity cal) {
        cal.findViewById(R.id.btnWeekCalendarNext).performClick();
        row(cal.findViewById(R.id.recyclerViewWeekCalFrag), 1).performClick();
        AppHost.idle();
        assertTrue(shown(cal) instanceof AddUpdateVisitFragment);
    }

    /** The form's retailer row opens the retailer search; its first retailer returns to the form. */
    private void chooseFirstRetailer(CalendarActivity cal) {
        cal.findViewById(R.id.lilAddVisitChooseRetailer).performClick();
        AppHost.idle();
        assertTrue(shown(cal) instanceof RetailerSearchFragment);
        row(cal.findViewById(R.id.RecyclerViewSearch), 0).performClick();
        AppHost.idle();
        assertTrue(shown(cal) instanceof AddUpdateVisitFragment);
    }

    private void calendarDrawer(CalendarActivity cal, int position) {
        ((ListView) cal.findViewById(R.id.listDrawerCal)).performItemClick(null, position, position);
        AppHost.idle();
    }

    /** Ticks the task in the open tasks dialog and confirms it. */
    private void pickTask(int taskId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_rv_task_choose);
        String name = BaseApplication.getmGlobalTaskList()[taskId - 1].getmName();
        rowWithText(list, name).findViewById(R.id.tv_add_task_item).performClick();
        dialog.findViewById(R.id.dialog_retailer_choose_all_retailers_btn).performClick();
    }

    private void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /** Keeps every request the app's Volley queue finishes. */
    private void watchRequests(BaseActivity activity) {
        try {
            activity.getService().getController(VolleyController.class).getRequestQueue()
                    .addRequestFinishedListener(sent::add);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first watched request whose address ends so, once it has finished. */
    private Request<?> awaitSent(String endpoint) {
        AppHost.waitFor(() -> sent.stream().anyMatch(r -> r.getUrl().endsWith(endpoint)));
        return sent.stream().filter(r -> r.getUrl().endsWith(endpoint)).findFirst().get();
    }

    /**
     * The map Google Play services would hand over once ready: it keeps the markers the app adds.
     * Its factories answer as the maps service would, with wrapped values.
     */
    private static GoogleMap recordingMap(List<MarkerOptions> markers) {
        BitmapDescriptorFactory.zza(proxy(zzi.class, args -> ObjectWrapper.wrap(args == null ? 0 : args[0])));
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, args -> ObjectWrapper.wrap(args == null ? 0 : args[0])));
        return new GoogleMap(proxy(IGoogleMapDelegate.class, args -> {
            if (args != null && args.length == 1 && args[0] instanceof MarkerOptions) {
                markers.add((MarkerOptions) args[0]);
            }
            return null;
        }));
    }

    private interface Answer {
        Object answer(Object[] args);
    }

    /** An object of that interface: what it hands out as another interface is again such an object. */
    private static <T> T proxy(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            Class<?> returns = method.getReturnType();
            Object value = answer.answer(args);
            if (value == null && returns.isInterface()) {
                return proxy(returns, a -> null);
            }
            return returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : value;
        }));
    }

    // ---------------------------------------------------------------- screen

    private static Fragment shown(CalendarActivity cal) {
        return cal.getSupportFragmentManager().findFragmentById(R.id.calendarContainer);
    }

    /** The row at that adapter position, after a layout pass. */
    private static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static View rowWithText(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof ViewGroup && containsText((ViewGroup) child, text)) {
                return child;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static boolean containsText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)
                    || v instanceof ViewGroup && containsText((ViewGroup) v, text)) {
                return true;
            }
        }
        return false;
    }

    private static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    // ---------------------------------------------------------------- backend

    /** The Sunday of the week that many weeks from this one. */
    private static LocalDate sunday(int weeks) {
        LocalDate today = LocalDate.now();
        return today.minusDays(today.getDayOfWeek().getValue() % 7).plusWeeks(weeks);
    }

    private static LocalDate day(JsonNode event) {
        return LocalDate.parse(event.get("EventDate").asText().substring(0, 10));
    }

    private static List<JsonNode> visits(Predicate<JsonNode> which) {
        List<JsonNode> out = new ArrayList<>();
        AppHost.backend().state().get("events").forEach(e -> {
            if (which.test(e)) {
                out.add(e);
            }
        });
        return out;
    }

    /** The promoter's visits (not tasks) from Sunday to Thursday of that week. */
    private static List<JsonNode> visitsInWeek(long promoter, int week) {
        LocalDate sunday = sunday(week);
        return visits(e -> e.get("PromoterNo").asLong() == promoter && e.get("Type").asInt() == 1
                && !day(e).isBefore(sunday) && day(e).isBefore(sunday.plusDays(5)));
    }

    private static JsonNode event(int id) {
        return visits(e -> e.get("Id").asInt() == id).get(0);
    }

    private static int weekStatus(long promoter, int week) {
        return AppHost.backend().state().get("weeks").path(promoter + "|" + sunday(week)).asInt(1);
    }

    /** Arranges data in the backend stand-in through its own API, as another client would. */
    private static void post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
