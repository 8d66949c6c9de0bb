package com.lorriria.pais;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.fasterxml.jackson.databind.JsonNode;
import com.lorriria.pais.activity.SupportiveInfoActivity;
import com.lorriria.pais.adapter.SupportInfoOrder_DeliveryAdapter;
import com.lorriria.pais.adapter.SupportInfoOrder_OrdersAdapter;
import com.lorriria.pais.dialogs.AddMessageDialog;
import com.lorriria.pais.dialogs.WebViewDialog;
import com.lorriria.pais.fragment.HishGadSupportInfoFragment;
import com.lorriria.pais.fragment.SupportiveInfoFilesFragment;
import com.lorriria.pais.fragment.SupportiveInfoMenuFragment;
import com.lorriria.pais.fragment.SupportiveInfoMessagesFragment;
import com.lorriria.pais.fragment.SupportiveInfoSalesFragment;
import com.lorriria.pais.services.Mapper;
import com.lorriria.pais.services.RequestStringBuilder;
import com.lorriria.pais.services.controler.VolleyController;
import com.lorriria.pais.services.objects.request.HishgadOrder;
import com.lorriria.pais.services.objects.request.RequestOrderHishgad;
import com.lorriria.pais.services.objects.response.ResponseHishgadDeliveriesArray;
import com.lorriria.pais.services.objects.response.ResponseHishgadOrdersArray;
import com.lorriria.pais.utils.BaseApplication;
import com.roughike.bottombar.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import host.AppHost;

import static com.lorriria.pais.Views.find;
import static com.lorriria.pais.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs I1-I7: supportive information (sales, Hishgad, messages, files, incentive pages). */
@RunWith(RobolectricTestRunner.class)
public class SupportiveInfoJobsTest {

    @Before
    public void resetBackend() {
        AppHost.backend().reset();
    }

    @Test
    public void hubMenuOpensEachPart() {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");
        assertTrue(shown(info) instanceof SupportiveInfoMenuFragment);

        // Each part is left once its data has arrived.
        tap(info, R.id.SupportiveInfoMenuSells);
        assertTrue(shown(info) instanceof SupportiveInfoSalesFragment);
        AppHost.waitFor(() -> !text(info, R.id.FragmentSalesTotalSalesSum).isEmpty());
        back(info);
        tap(info, R.id.SupportiveInfoMenuHishgad);
        assertTrue(shown(info) instanceof HishGadSupportInfoFragment);
        AppHost.waitFor(() -> ((RecyclerView) info.findViewById(R.id.rv_hishgad_info)).getAdapter() != null);
        back(info);
        tap(info, R.id.SupportiveInfoMenuRemindersAndMessages);
        assertTrue(shown(info) instanceof SupportiveInfoMessagesFragment);
        AppHost.waitFor(() -> ((RecyclerView) info.findViewById(R.id.FragmentMessagesRecyclerView)).getAdapter() != null);
        back(info);
        tap(info, R.id.SupportiveInfoMenuFilesAndReports);
        assertTrue(shown(info) instanceof SupportiveInfoFilesFragment);
        AppHost.waitFor(() -> ((RecyclerView) info.findViewById(R.id.rvUserDocs)).getAdapter().getItemCount() > 0);
        back(info);
        // Back leaves only the files screen, over the menu it was added on.
        assertTrue(shown(info) instanceof SupportiveInfoMenuFragment && !info.isFinishing());
        tap(info, R.id.SupportiveInfoMenuTamrizim);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
    }

    @Test
    public void recreatedHubKeepsItsToolbarAndDrawer() {
        Activity main = AppHost.login("dana", "dana111");
        find(main.getWindow().getDecorView(), BottomBar.class).getChildAt(3).performClick();
        ActivityController<SupportiveInfoActivity> screen = Robolectric.buildActivity(SupportiveInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppHost.idle();
        SupportiveInfoActivity info = screen.recreate().get();
        AppHost.idle();
        assertTrue(shown(info) instanceof SupportiveInfoMenuFragment);
        assertTrue(text(info, R.id.toolbar_title).contains("Dana"));
        // The home icon is the drawer toggle's.
        assertTrue(shadowOf(info).clickMenuItem(android.R.id.home));
    }

    @Test
    public void managerPicksPromoter() {
        SupportiveInfoActivity info = openSupportiveInfo("david", "david110");
        tap(info, R.id.SupportiveInfoMenuSells);
        Spinner retailers = info.findViewById(R.id.FragmentSalesRetailerSpinner);
        AppHost.waitFor(() -> retailers.getSelectedItem() != null);

        tap(info, R.id.toolbar_selected_promoter);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView promoters = picker.findViewById(R.id.rvSelectPromoterDialog);
        // Opens the distributor and picks his second promoter.
        row(promoters, 0).performClick();
        row(promoters, 2).performClick();
        picker.findViewById(R.id.btnSelectPromoterDialog).performClick();

        assertEquals("112", BaseApplication.getmSelectedPromoter().getUserNo());
        awaitText(info, R.id.FragmentSalesRetailerSpinner, "Yafo lottery");
        LocalDate sunday = sunday();
        awaitText(info, R.id.FragmentSalesTotalSalesSum, money(sales(List.of("5003"), sunday, LocalDate.now())));
        assertTrue(text(info, R.id.toolbar_selected_promoter).contains("Eli Ohana"));
    }

    @Test
    public void salesOverviewForTwoPeriods() {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");
        tap(info, R.id.SupportiveInfoMenuSells);
        List<String> both = List.of("5001", "5002");
        LocalDate today = LocalDate.now();

        // This week against the week before.
        Spinner period = info.findViewById(R.id.FragmentSalesPeriodSpinner);
        period.setSelection(3);
        LocalDate sunday = sunday();
        awaitText(info, R.id.FragmentSalesTotalSalesSum, money(sales(both, sunday, today)));
        assertCompare(info, sales(both, sunday, today), sales(both, sunday.minusWeeks(1), today.minusWeeks(1)));
        // The header's first dates are last week's, as the rows put last week's sales first.
        String header = ((TextView) ((ViewGroup) info.findViewById(R.id.ll_rv_title)).getChildAt(1)).getText().toString();
        assertTrue(header, header.startsWith(sunday.minusWeeks(1).format(DateTimeFormatter.ofPattern("dd/MM/yy"))));
        SupportiveInfoSalesFragment.ChartWebInterface pie = (SupportiveInfoSalesFragment.ChartWebInterface)
                shadowOf((WebView) info.findViewById(R.id.FragmentSalesWebView)).getJavascriptInterface("Android");
        assertEquals(sales(both, "21", sunday, today), pie.getLoto(), 0);

        // This month against the month before, then for one retailer only.
        period.setSelection(5);
        LocalDate first = today.withDayOfMonth(1);
        awaitText(info, R.id.FragmentSalesTotalSalesSum, money(sales(both, first, today)));
        assertCompare(info, sales(both, first, today), sales(both, first.minusMonths(1), today.minusMonths(1)));

        // Unticks the second retailer in the spinner's choice dialog, then OK.
        Spinner retailerSpinner = info.findViewById(R.id.FragmentSalesRetailerSpinner);
        retailerSpinner.performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ((DialogInterface.OnMultiChoiceClickListener) retailerSpinner).onClick(choice, 1, false);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> hadar = List.of("5001");
        awaitText(info, R.id.FragmentSalesTotalSalesSum, money(sales(hadar, first, today)));
        assertCompare(info, sales(hadar, first, today), sales(hadar, first.minusMonths(1), today.minusMonths(1)));
    }

    @Test
    public void overviewKeepsItsRetailersAfterOneRetailersSales() {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");
        tap(info, R.id.SupportiveInfoMenuSells);
        AppHost.waitFor(() -> !text(info, R.id.FragmentSalesTotalSalesSum).isEmpty());

        // From the hub's drawer: Station lottery's card, its business info, its sales.
        ((ListView) info.findViewById(R.id.SupportiveInfoListDrawer)).performItemClick(null, 0, 0);
        Activity retailers = AppHost.next(info);
        ((SearchView) retailers.findViewById(R.id.SearchViewSearch)).setQuery("Station", false);
        row(retailers.findViewById(R.id.RecyclerViewSearch), 0).findViewById(R.id.lilParentLayout).performClick();
        AppHost.waitFor(() -> "Station lottery".equals(text(retailers, R.id.FragmentRetailerName)));
        tap(retailers, R.id.FragmentRetailerBizInfoBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.txvSales).performClick();
        AppHost.idle();

        // Back on the overview, this month is still both retailers'.
        ((Spinner) info.findViewById(R.id.FragmentSalesPeriodSpinner)).setSelection(5);
        LocalDate today = LocalDate.now();
        awaitText(info, R.id.FragmentSalesTotalSalesSum, money(sales(List.of("5001", "5002"), today.withDayOfMonth(1), today)));
    }

    @Test
    public void hishgadInventoryOrdersAndSupplies() throws Exception {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");
        tap(info, R.id.SupportiveInfoMenuHishgad);
        RecyclerView list = info.findViewById(R.id.rv_hishgad_info);

        // Inventory: each card with the promoter's and the distributor's stock.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View lucky7 = row(list, 0);
        assertEquals("Lucky 7", text(lucky7, R.id.tv_hishgadInfoParent_orderNumber));
        assertEquals(stock(111, "301"), text(lucky7, R.id.tv_hishgadInfoParent_orderAmount));
        assertEquals(stock(110, "301"), text(lucky7, R.id.tv_hishgadInfoParent_orderSum));

        // Orders over all their dates, then those of one retailer by name.
        tap(info, R.id.tv_hishGadSupportInfo_orders);
        AppHost.waitFor(() -> list.getAdapter() instanceof SupportInfoOrder_OrdersAdapter);
        wholeDateRange(info);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(shekels(info, orders(null, "TotalPrice")), text(info, R.id.tv_nis_sum));
        assertEquals(String.valueOf(orders(null, "Amount")), text(info, R.id.tv_packageSum));
        ((TextView) info.findViewById(R.id.search_z_support)).setText("Station");
        AppHost.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Station lottery", text(row(list, 0), R.id.tv_hishgadInfoParent_retailer));
        assertEquals(shekels(info, orders(5002L, "TotalPrice")), text(info, R.id.tv_nis_sum));

        // Supplies: two deliveries to Hadar lottery, 2 x Lucky 7 and 1 x Gold rush, then 3 x Lucky 7 and
        // 2 x Treasure map, a package worth 200 each (price x pieces).
        tap(info, R.id.tv_hishGadSupportInfo_supplies);
        AppHost.waitFor(() -> list.getAdapter() instanceof SupportInfoOrder_DeliveryAdapter);
        wholeDateRange(info);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(shekels(info, 8 * 200), text(info, R.id.tv_nis_sum));
        assertEquals("8", text(info, R.id.tv_packageSum));

        // A package of each sold off the van today at both retailers: a search matching both keeps both.
        sell(info, 5001, 301);
        sell(info, 5002, 302);
        tap(info, R.id.tv_hishGadSupportInfo_supplies);
        wholeDateRange(info);
        ((TextView) info.findViewById(R.id.search_z_support)).setText("lottery");
        AppHost.idle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(shekels(info, 10 * 200), text(info, R.id.tv_nis_sum));

        // A row the list reuses for another record shows again what the first record had left out.
        SupportInfoOrder_DeliveryAdapter deliveries = new SupportInfoOrder_DeliveryAdapter(new ArrayList<>(), info);
        deliveries.updateOrderData(Mapper.get().readValue(REUSED, ResponseHishgadDeliveriesArray.class));
        SupportInfoOrder_OrdersAdapter orders = new SupportInfoOrder_OrdersAdapter(new ArrayList<>(), info);
        orders.updateOrderData(Mapper.get().readValue(REUSED, ResponseHishgadOrdersArray.class));
        for (ExpandableRecyclerAdapter<?, ?, ?, ?> adapter : List.of(deliveries, orders)) {
            assertEquals(2, adapter.getItemCount());
            adapter.expandAllParents();
            assertShown(reused(list, adapter, 0, 2), R.id.tv_hishgadInfoParent_retailer, R.id.tv_hishgadInfoParent_date);
            assertShown(reused(list, adapter, 1, 3), R.id.tv_child_hishgadInfoChild_name);
        }

        // The screen turns while the orders load: their answer comes to the screen it turned from.
        synchronized (AppHost.backend()) {
            info.findViewById(R.id.tv_hishGadSupportInfo_orders).performClick();
            info.recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppHost.idle();
    }

    @Test
    public void messagesListDeleteAndAddFromTemplate() {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");
        tap(info, R.id.SupportiveInfoMenuRemindersAndMessages);
        RecyclerView list = info.findViewById(R.id.FragmentMessagesRecyclerView);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // The newest first, with its day and time; a tap shows it with its sender.
        View newest = row(list, 0);
        assertEquals("Region meeting", text(newest, R.id.ItemMessagesName));
        assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yy")), text(newest, R.id.ItemMessagesDate));
        assertEquals("17:05", text(newest, R.id.ItemMessagesTime));
        newest.performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Region meeting", text(details.getWindow().getDecorView(), R.id.message_details_dialog_header));
        assertTrue(text(details.getWindow().getDecorView(), R.id.message_details_dialog_body).endsWith("Miri Levi"));
        details.dismiss();

        // A right swipe deletes it.
        swipeRight(list, row(list, 0));
        AppHost.waitFor(() -> messages(111).size() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // "+" offers the templates; the chosen one fills the text and is sent to the promoter herself.
        tap(info, R.id.fragment_messages_add);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddMessageDialog);
        Dialog add = ShadowDialog.getLatestDialog();
        // Row 0 is the prompt, row 2 the second template.
        ((Spinner) add.findViewById(R.id.message_dialog_spinner)).setSelection(2);
        AppHost.idle();
        add.findViewById(R.id.message_dialog_save).performClick();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        JsonNode sent = messages(111).get(0);
        assertEquals("Stock check", sent.get("Name").asText());
        assertEquals("Please count the scratch card stock at your retailers.", sent.get("Body").asText());
        assertEquals(111, sent.get("Sender").asLong());
        LocalDateTime sendTime = LocalDateTime.parse(sent.get("SendTime").asText(), DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"));
        assertTrue(sendTime.toString(), Math.abs(Duration.between(sendTime, LocalDateTime.now()).toMinutes()) <= 1);
        assertEquals("Stock check", text(row(list, 0), R.id.ItemMessagesName));
    }

    /** Back from the messages before an answer (a delete's, a new message's, the templates') leaves the menu working. */
    @Test
    public void messagesLeftBeforeTheirAnswersLeaveTheMenu() {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");
        View progress = info.findViewById(R.id.SupportiveInfoActivityProgressBar);
        RecyclerView list = openMessages(info);
        swipeRight(list, row(list, 0), () -> progress.getVisibility() == View.VISIBLE);
        back(info);
        assertEquals(1, messages(111).size());
        assertEquals(View.GONE, progress.getVisibility());

        openMessages(info);
        Dialog add = templateChosen(info);
        add.findViewById(R.id.message_dialog_save).performClick();
        back(info);
        assertEquals(2, messages(111).size());
        assertEquals(View.GONE, progress.getVisibility());

        openMessages(info);
        info.findViewById(R.id.fragment_messages_add).performClick();
        back(info);
        assertTrue(shown(info) instanceof SupportiveInfoMenuFragment);
    }

    /** The same when the answers fail, here on a session the server ended: a delete's, the list's. */
    @Test
    public void messagesLeftBeforeTheirFailuresLeaveTheMenu() throws IOException {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");
        View progress = info.findViewById(R.id.SupportiveInfoActivityProgressBar);
        RecyclerView list = openMessages(info);
        AppHost.endSession();
        swipeRight(list, row(list, 0), () -> progress.getVisibility() == View.VISIBLE);
        back(info);
        assertEquals(View.GONE, progress.getVisibility());

        info.findViewById(R.id.SupportiveInfoMenuRemindersAndMessages).performClick();
        info.getSupportFragmentManager().executePendingTransactions();
        back(info);
        assertTrue(shown(info) instanceof SupportiveInfoMenuFragment);
    }

    /** The same for a new message's failing answer. */
    @Test
    public void messageSentThenLeftBeforeItFailsLeavesTheMenu() throws IOException {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");
        openMessages(info);
        Dialog add = templateChosen(info);
        AppHost.endSession();
        add.findViewById(R.id.message_dialog_save).performClick();
        back(info);
        assertEquals(View.GONE, info.findViewById(R.id.SupportiveInfoActivityProgressBar).getVisibility());
    }

    @Test
    public void filesByCategorySortedAndOpened() {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");
        tap(info, R.id.SupportiveInfoMenuFilesAndReports);
        RecyclerView list = info.findViewById(R.id.rvUserDocs);
        // Two categories, open: Procedures (Visit procedure, Card catalogue) and Reports (Monthly report).
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Procedures", text(row(list, 0), R.id.txvRowTitle));
        assertEquals("2", text(row(list, 0), R.id.txvDocsCount));
        assertEquals("Visit procedure", text(row(list, 1), R.id.txvItemFilesAndReportsFileName));
        assertEquals("Reports", text(row(list, 3), R.id.txvRowTitle));

        // Sorted by file name, ascending: catalogue.png before procedure.pdf.
        tap(info, R.id.FragmentFilesAndReportsFilterCell);
        tap(info, R.id.FragmentFilesAndReportsFileNameRb);
        tap(info, R.id.FragmentFilesAndReportsUpOrder);
        assertEquals("Card catalogue", text(row(list, 1), R.id.txvItemFilesAndReportsFileName));
        assertEquals("Visit procedure", text(row(list, 2), R.id.txvItemFilesAndReportsFileName));

        // A document opens in the viewer the system offers.
        row(list, 2).findViewById(R.id.lilRowContainer).performClick();
        Intent view = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppHost.backend().baseUrl() + "/files/sample.pdf", view.getDataString());
        // With no viewer on the device, the tap is answered with a message.
        shadowOf(info.getApplication()).checkActivities(true);
        row(list, 2).findViewById(R.id.lilRowContainer).performClick();
        assertTrue(ShadowToast.showedToast(info.getString(R.string.something_went_wrong)));
    }

    @Test
    public void incentivePagesInWebDialog() {
        SupportiveInfoActivity info = openSupportiveInfo("dana", "dana111");

        tap(info, R.id.SupportiveInfoMenuTamrizim);
        Dialog incentives = ShadowDialog.getLatestDialog();
        WebView page = incentives.findViewById(R.id.dialog_web_view);
        assertEquals(RequestStringBuilder.getTamrizimUrl() + "?userid=111", shadowOf(page).getLastLoadedUrl());
        assertEquals("111", shadowOf(page).getLastAdditionalHttpHeaders().get("userid"));
        // The page's site gets the session cookie.
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(RequestStringBuilder.getTamrizimUrl()))
                .contains(BaseApplication.getmCookie().split(";")[0]));
        // The page's close link closes the dialog.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, RequestStringBuilder.postCloseWebView());
        assertFalse(incentives.isShowing());

        tap(info, R.id.llTheNewButton);
        page = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_view);
        assertEquals(RequestStringBuilder.getHitchashbenotUrl() + "?userid=111", shadowOf(page).getLastLoadedUrl());
    }

    /** Logs in and taps the dashboard's supportive-info tab (bottom bar position 3). */
    private static SupportiveInfoActivity openSupportiveInfo(String user, String password) {
        Activity main = AppHost.login(user, password);
        // The dashboard has loaded its retailers and sales before the user moves on.
        AppHost.waitFor(() -> BaseApplication.getmPromoterRetailersListUnfiltered() != null && BaseApplication.getmTotalSales() != null);
        BottomBar bar = find(main.getWindow().getDecorView(), BottomBar.class);
        bar.getChildAt(3).performClick();
        SupportiveInfoActivity info = (SupportiveInfoActivity) AppHost.next(main);
        AppHost.idle();
        return info;
    }

    /** The user's messages in the stand-in, the newest first. */
    private static List<JsonNode> messages(long userNo) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode m : AppHost.backend().state().get("messages")) {
            if (m.get("UserNo").asLong() == userNo) {
                out.add(m);
            }
        }
        out.sort((a, b) -> b.get("SendTime").asText().compareTo(a.get("SendTime").asText()));
        return out;
    }

    /** Opens the messages from the menu and waits for their list. */
    private static RecyclerView openMessages(SupportiveInfoActivity info) {
        tap(info, R.id.SupportiveInfoMenuRemindersAndMessages);
        RecyclerView list = info.findViewById(R.id.FragmentMessagesRecyclerView);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** "+" on the messages, with the second template chosen in the dialog it opens. */
    private static Dialog templateChosen(SupportiveInfoActivity info) {
        tap(info, R.id.fragment_messages_add);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddMessageDialog);
        Dialog add = ShadowDialog.getLatestDialog();
        ((Spinner) add.findViewById(R.id.message_dialog_spinner)).setSelection(2);
        AppHost.idle();
        return add;
    }

    /** Drags the row to the right across the list and runs the swipe's animation until the condition holds. */
    private static void swipeRight(RecyclerView list, View row, BooleanSupplier until) {
        drag(list, row);
        for (int task = 0; task < 1000 && !until.getAsBoolean(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Drags the row to the right across the list and lets the swipe animation end. */
    private static void swipeRight(RecyclerView list, View row) {
        drag(list, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Drags the row to the right across the list, as a finger would. */
    private static void drag(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 40; x <= list.getWidth(); x += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 4, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
    }

    /** From the oldest date (the last) to the newest (the first). */
    private static void wholeDateRange(Activity info) {
        Spinner from = info.findViewById(R.id.spinner_from_date);
        from.setSelection(from.getCount() - 1);
        AppHost.idle();
        ((Spinner) info.findViewById(R.id.spinner_to_date)).setSelection(0);
        AppHost.idle();
    }

    /** A delivery or order without retailer, date and card names, then one with them. */
    private static final String REUSED = """
            [{"Date": "", "CreateDate": "", "RetailerName": "", "HishgadSales": [{"BrandName": ""}], "Items": [{"Name": ""}]},
             {"Date": "2024-05-01T00:00:00", "CreateDate": "2024-05-01T12:00:00", "RetailerName": "Hadar lottery",
              "HishgadSales": [{"BrandName": "Lucky 7"}], "Items": [{"Name": "Lucky 7"}]}]""";

    /** Sells one package of the card off dana's van to the retailer, as a visit's order sends it. */
    private static void sell(SupportiveInfoActivity info, long retailer, long card) throws Exception {
        info.getService().getController(VolleyController.class).postOrderHishgad(new RequestOrderHishgad(111, retailer, 0, 0,
                new HishgadOrder[] {new HishgadOrder(card, 0, 1, 0, 0)}, "0"), answer -> { }, error -> { });
        AppHost.idle();
    }

    /** The adapter's row at first, bound again to the record at second, as the list reuses a row. */
    private static View reused(RecyclerView list, ExpandableRecyclerAdapter<?, ?, ?, ?> adapter, int first, int second) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(first));
        adapter.onBindViewHolder(holder, first);
        adapter.onBindViewHolder(holder, second);
        return holder.itemView;
    }

    private static void assertShown(View row, int... ids) {
        for (int id : ids) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
    }

    /** The owner's stock of a scratch card in the stand-in's data. */
    private static String stock(long owner, String card) {
        for (JsonNode o : AppHost.backend().state().get("cardInventory")) {
            if (o.get("Owner").asLong() == owner) {
                return o.get("Cards").path(card).asText("0");
            }
        }
        return "0";
    }

    /** Sum of a field over dana's Hishgad orders in the stand-in's data, or over one retailer's. */
    private static long orders(Long retailer, String field) {
        long sum = 0;
        for (JsonNode o : AppHost.backend().state().get("hishgadOrders")) {
            if (o.get("PromoterNo").asLong() == 111 && (retailer == null || o.get("RetailerNo").asLong() == retailer)) {
                sum += o.get(field).asLong();
            }
        }
        return sum;
    }

    private static String shekels(Activity activity, long sum) {
        return activity.getString(R.string.blank_space, activity.getString(R.string.ils_sign), money(sum));
    }

    /** The compare list's total line (on its fixed-cards row): this period's and the one before. */
    private static void assertCompare(Activity info, long current, long previous) {
        RecyclerView compare = info.findViewById(R.id.rv_saleCompare);
        await(() -> {
            RecyclerView.ViewHolder total = compare.getAdapter() == null ? null
                    : compare.findViewHolderForAdapterPosition(compare.getAdapter().getItemCount() - 2);
            return total == null ? "" : text(total.itemView, R.id.tv_this_year_salesSum) + " / "
                    + text(total.itemView, R.id.tv_last_year_salesSum);
        }, money(current) + " / " + money(previous));
    }

    /** Net sales of all games but subscriptions (65) in the stand-in's data for these retailers and days. */
    private static long sales(List<String> retailers, LocalDate from, LocalDate to) {
        return sales(retailers, null, from, to);
    }

    private static long sales(List<String> retailers, String game, LocalDate from, LocalDate to) {
        long sum = 0;
        for (JsonNode row : AppHost.backend().state().get("sales")) {
            LocalDate day = LocalDate.parse(row.get("Date").asText());
            if (!retailers.contains(row.get("RetailerNo").asText()) || day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            for (Iterator<Map.Entry<String, JsonNode>> it = row.get("Sales").fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> brand = it.next();
                if (game == null ? !brand.getKey().equals("65") : brand.getKey().equals(game)) {
                    sum += brand.getValue().asLong();
                }
            }
        }
        return sum;
    }

    private static LocalDate sunday() {
        LocalDate today = LocalDate.now();
        return today.minusDays(today.getDayOfWeek().getValue() % 7);
    }

    private static String money(long sum) {
        return new DecimalFormat("###,###,###,###").format(sum);
    }

    /** Waits for the view's text (a spinner's shown item) to become the expected one, as the answers arrive. */
    private static void awaitText(Activity activity, int id, String expected) {
        View view = activity.findViewById(id);
        await(() -> view instanceof Spinner ? String.valueOf(((Spinner) view).getSelectedItem())
                : ((TextView) view).getText().toString(), expected);
    }

    private static void await(Supplier<String> shown, String expected) {
        try {
            AppHost.waitFor(() -> expected.equals(shown.get()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, shown.get());
        }
    }

    /** The row at this adapter position, laid out as the list shows it. */
    private static View row(RecyclerView list, int position) {
        AppHost.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The fragment the screen's container shows. */
    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.SupportiveInfoActivityFragmentContainer);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
    }

    private static void back(Activity activity) {
        activity.onBackPressed();
        AppHost.idle();
    }

}
