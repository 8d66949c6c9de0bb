/*
 * Robolectric tests that log in through AppHost, open the retailer search from the dashboard's
 * bottom bar, and drive its screens by tapping views, choosing spinner rows and dialog buttons.
 * After each action they check what the screen shows, and also what the backend now holds, read as
 * JSON from AppHost.backend().state() (retailers, events, signatures, images). Shared helpers open
 * a retailer's card from the search list and read the backend. They lay views out on a 1080x1920
 * screen after idling the main looper, so RecyclerView rows are bound before
 * findViewHolderForAdapterPosition is called. Dialogs are reached through
 * ShadowDialog.getLatestDialog(), so each step reads the dialog its previous tap opened.
 */
package com.lorriria.pais;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lorriria.pais.activity.CropperActivity;
import com.lorriria.pais.activity.RetailerActivity;
import com.lorriria.pais.activity.VisitActivity;
import com.lorriria.pais.dialogs.BusinessInfoDialog;
import com.lorriria.pais.dialogs.WebViewDialog;
import com.lorriria.pais.fragment.RetailerFragment;
import com.lorriria.pais.fragment.RetailerSearchFragment;
import com.lorriria.pais.fragment.RetailerSignatureFragment;
import com.lorriria.pais.fragment.SupportiveInfoSalesFragment;
import com.lorriria.pais.utils.BaseApplication;
import com.roughike.bottombar.BottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import host.AppHost;

import static com.lorriria.pais.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs R1-R8: the retailers' screens, from the dashboard's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class RetailerJobsTest {

    /**
     * Runs before every test, because tests add events, signatures and images to the backend and
     * later tests count and look up those records.
     */
    @Before
    public void resetBackend() {
        AppHost.backend().reset();
    }

    // R1
    @Test
    public void searchFilterAndDial() {
        RetailerActivity retailers = retailers("dana", "dana111");
        RecyclerView list = retailers.findViewById(R.id.RecyclerViewSearch);
        SearchView search = retailers.findViewById(R.id.SearchViewSearch);
        // Passing false changes the query without submitting it, so the list filters as if the
        // text were typed. The expected list holds "Hadar lottery" twice, so order and count are
        // checked, not just which names appear.
        search.setQuery("Tel Aviv", false);
        assertEquals(List.of("Hadar lottery", "Hadar lottery", "Station lottery"), names(list));
        search.setQuery("Jerusalem", false);
        assertEquals(List.of(), names(list));

        // The query is cleared first, so the rows left afterwards come from the distribution
        // channel filter alone.
        search.setQuery("", false);
        ((Spinner) retailers.findViewById(R.id.FragementSearchListSpin)).setSelection(RetailerSearchFragment.DISTRIBUTION_CHANNEL_FILTER);
        // layout() idles the main looper before measuring, so work posted by the first spinner's
        // selection runs before the channel spinner is set.
        layout(list);
        ((Spinner) retailers.findViewById(R.id.FragmentRetailerSearchDistributionChannnelSpinner)).setSelection(1);
        assertEquals(List.of("Station lottery"), names(list));

        // The phone field inside the row, not the row itself, takes the tap; it must start an
        // activity whose data is the retailer's tel: address.
        row(list, "Station lottery").findViewById(R.id.rowSearchPhoneTv).performClick();
        assertEquals("tel:03-5555002", shadowOf(retailers).getNextStartedActivity().getDataString());
    }

    // R1: a row tapped after the search put another row above it opens its own retailer.
    @Test
    public void rowTappedAfterSearchingOpensItsRetailer() {
        RetailerActivity retailers = retailers("dana", "dana111");
        RecyclerView list = retailers.findViewById(R.id.RecyclerViewSearch);
        SearchView search = retailers.findViewById(R.id.SearchViewSearch);
        search.setQuery("Station", false);
        // Binds the rows for "Station" first. Widening the query to "St" then puts "Hadar lottery"
        // above "Station lottery", so the row tapped now sits at a different position than before.
        layout(list);
        search.setQuery("St", false);
        assertEquals(List.of("Hadar lottery", "Station lottery"), names(list));
        row(list, "Station lottery").performClick();
        AppHost.idle();
        // The shown card's arguments must carry Station lottery's retailer number, 5002, not the
        // number of the row that used to be at that position.
        assertEquals(5002L, shown(retailers).getArguments().getLong("mRetailerNo"));
    }

    // R1: the filter path matches the typed query whatever its case, as the typed search does.
    @Test
    public void filterMatchesTheQueryInAnyCase() {
        RetailerActivity retailers = retailers("dana", "dana111");
        RecyclerView list = retailers.findViewById(R.id.RecyclerViewSearch);
        ((SearchView) retailers.findViewById(R.id.SearchViewSearch)).setQuery("herzl", false);
        ((Spinner) retailers.findViewById(R.id.FragementSearchListSpin)).setSelection(RetailerSearchFragment.DISTRIBUTION_CHANNEL_FILTER);
        layout(list);
        ((Spinner) retailers.findViewById(R.id.FragmentRetailerSearchDistributionChannnelSpinner)).setSelection(2);
        assertEquals(List.of("Hadar lottery"), names(list));
    }

    // R1: a query pasted over a narrower one, after the search was cleared, filters the whole list.
    @Test
    public void pastedQueryFiltersTheWholeList() {
        RetailerActivity retailers = retailers("dana", "dana111");
        SearchView search = retailers.findViewById(R.id.SearchViewSearch);
        // Query, clear, the same query again, then a different one. The final "levinsky" must be
        // matched against every retailer, not only those the earlier "herzl" had left.
        search.setQuery("herzl", false);
        search.setQuery("", false);
        search.setQuery("herzl", false);
        search.setQuery("levinsky", false);
        assertEquals(List.of("Station lottery"), names(retailers.findViewById(R.id.RecyclerViewSearch)));
    }

    // R2
    @Test
    public void cardShowsTheSalePointsAndOpensAFutureVisit() {
        RetailerActivity retailers = retailers("dana", "dana111");
        RetailerFragment card = card(retailers, "Hadar lottery");
        ViewGroup points = card.getView().findViewById(R.id.FragmentRetailerSellPointsContainer);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < points.getChildCount(); i++) {
            // Each child of the container is one sale point row. Its id text is collected in
            // display order, to compare with the backend's PosIds array.
            ids.add(((TextView) points.getChildAt(i).findViewById(R.id.ItemRetailerSellPointId)).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        // Hadar lottery is retailer 5001. The sale points must appear in the same order as its
        // PosIds.
        retailer(5001).get("PosIds").forEach(p -> expected.add(p.asText()));
        assertEquals(expected, ids);

        // The first sale point's first future visit is today's visit 1006.
        ViewGroup visits = points.getChildAt(0).findViewById(R.id.ItemRetailerSellPointPlainedVisitsShowLayout);
        TextView today = (TextView) visits.getChildAt(0);
        // The label uses the JVM's default time zone and locale with the pattern dd/MM/yy, so it
        // shows today's date in the same form the app formats it.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yy").format(new java.util.Date()), today.getText().toString());
        today.performClick();
        Intent visit = shadowOf(retailers).getNextStartedActivity();
        assertEquals(VisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(1006, visit.getIntExtra("visit_id", 0));
    }

    // R3
    @Test
    public void profilePictureIsCroppedAndUploaded() throws IOException {
        RetailerActivity retailers = retailers("dana", "dana111");
        // As from Android 13, the storage permissions are never granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RetailerFragment card = card(retailers, "Station lottery");
        card.getView().findViewById(R.id.ivRetailerImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEditImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        // Hands the app a 400x300 JPEG. The cropper's saved result must come back from the backend
        // at 300 by 300, so the check covers both the crop and the upload.
        takePhoto(retailers);
        CropperActivity cropper = (CropperActivity) AppHost.next(retailers);
        cropper.findViewById(R.id.btn_cropper_save).performClick();
        AppHost.waitFor(cropper::isFinishing);
        // The stored file is fetched over HTTP by the name the retailer record now holds in
        // UserPic. If the bytes cannot be decoded, ImageIO returns null and the width check fails.
        BufferedImage stored = ImageIO.read(new URL(AppHost.backend().baseUrl() + "/files/"
                + retailer(5002).get("UserPic").asText()));
        assertEquals(300, stored.getWidth());
        assertEquals(300, stored.getHeight());
    }

    // R4
    @Test
    public void businessInfoOpensSiteAndSales() {
        RetailerActivity retailers = retailers("dana", "dana111");
        RetailerFragment card = card(retailers, "Station lottery");
        card.getView().findViewById(R.id.FragmentRetailerBizInfoBtn).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof BusinessInfoDialog);
        info.findViewById(R.id.txvRetailerSite).performClick();
        // Opening the site dismisses the business info dialog and shows a WebViewDialog in its
        // place.
        assertFalse(info.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);

        // The info dialog was dismissed above, so it is opened again from the card before its
        // sales link is tapped.
        card.getView().findViewById(R.id.FragmentRetailerBizInfoBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txvSales).performClick();
        AppHost.idle();
        assertTrue(shown(retailers) instanceof SupportiveInfoSalesFragment);
    }

    // R5
    @Test
    public void freePathVisitIsSavedAndOpened() {
        RetailerActivity retailers = retailers("dana", "dana111");
        ((SearchView) retailers.findViewById(R.id.SearchViewSearch)).setQuery("Carmel", false);
        RetailerFragment card = card(retailers, "Hadar lottery");
        card.getView().findViewById(R.id.FragmentRetailerFreepathBtn).performClick();
        // Today's planned visit at this sale point is offered, and found again by the form; the promoter
        // keeps the free path both times.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Saving the form asks once more about today's planned visit. That second dialog is
        // cancelled below rather than answered.
        shown(retailers).getView().findViewById(R.id.btnAddVisitSave).performClick();
        AppHost.idle();
        // Backing out of the second choice leaves the save button working.
        ShadowDialog.getLatestDialog().cancel();
        AppHost.idle();
        // After the cancel, the save button must still respond: a new dialog shows, and its
        // positive button completes the free path.
        shown(retailers).getView().findViewById(R.id.btnAddVisitSave).performClick();
        AppHost.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The visit screen is started only after the save's reply arrives, so the test waits for a
        // started activity instead of idling once.
        AppHost.waitFor(() -> shadowOf(retailers).peekNextStartedActivity() != null);
        Intent visit = shadowOf(retailers).getNextStartedActivity();
        assertEquals(VisitActivity.class.getName(), visit.getComponent().getClassName());
        assertTrue(visit.getBooleanExtra("freelance_visit", false));
        // The visit id passed to VisitActivity must name a backend event for retailer 5001 at sale
        // point 702, with FreePath true.
        JsonNode saved = event(visit.getIntExtra("visit_id", 0));
        assertEquals(5001, saved.get("RetailerNo").asLong());
        assertEquals(702, saved.get("PosId").asLong());
        assertTrue(saved.get("FreePath").asBoolean());
    }

    // R5: the free path offers today's approved visit at the card's sale point as the planned one.
    @Test
    public void freePathOffersTodaysPlannedVisit() {
        RetailerActivity retailers = retailers("dana", "dana111");
        card(retailers, "Hadar lottery").getView().findViewById(R.id.FragmentRetailerFreepathBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(1006, shadowOf(retailers).getNextStartedActivity().getIntExtra("visit_id", 0));
    }

    // R5: a card opened from another retailer's sale point takes the free path for its own retailer, here one
    // this promoter may not visit, and not for the retailer chosen in the search before.
    @Test
    public void freePathFromAnotherRetailerAtThePointIsRefused() {
        RetailerActivity retailers = retailers("dana", "dana111");
        RetailerFragment card = card(retailers, "Station lottery");
        View point = ((ViewGroup) card.getView().findViewById(R.id.FragmentRetailerSellPointsContainer)).getChildAt(0);
        // Tapping this layout shows the other retailers at the card's first sale point. Their list
        // is laid out so position 0 has a bound row to tap.
        point.findViewById(R.id.ItemRetailerSellPointMoreRetailersLayout).performClick();
        RecyclerView atPoint = point.findViewById(R.id.rv_item_retailer_sellPoint);
        layout(atPoint);
        atPoint.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idle();
        RetailerFragment other = (RetailerFragment) shown(retailers);
        // The new card fills in its name after its details arrive, so the test waits for "Station
        // corner" before using the card.
        AppHost.waitFor(() -> "Station corner".equals(((TextView) other.getView().findViewById(R.id.FragmentRetailerName)).getText().toString()));
        other.getView().findViewById(R.id.FragmentRetailerFreepathBtn).performClick();
        AppHost.idle();
        // The refusal is a toast with the operation_not_supported_assign text. The same card
        // fragment must still be shown, so nothing navigated.
        assertEquals(retailers.getString(R.string.operation_not_supported_assign), ShadowToast.getTextOfLatestToast());
        assertEquals(other, shown(retailers));
    }

    // R6
    @Test
    public void nextVisitsTasksAreListed() {
        RetailerActivity retailers = retailers("dana", "dana111");
        RetailerFragment card = card(retailers, "Hadar lottery");
        card.getView().findViewById(R.id.FragmentRetailerAssigmentsBtn).performClick();
        AppHost.idle();
        ListView tasks = retailers.findViewById(R.id.lvAssignments);
        // The tasks arrive by request, so the adapter is polled until it has rows.
        AppHost.waitFor(() -> tasks.getAdapter().getCount() > 0);
        // The next visit is the first sale point's visit of today, 1006.
        List<String> expected = new ArrayList<>();
        event(1006).get("Tasks").forEach(t -> expected.add(t.get("Name").asText()));
        List<Object> shownTasks = new ArrayList<>();
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            // The adapter's items are compared by equals with the task names from event 1006, so
            // each item must equal its name string, in the event's order.
            shownTasks.add(tasks.getAdapter().getItem(i));
        }
        assertEquals(expected, shownTasks);

        // The card's buttons stay reachable beneath (as by a screen reader); back from the screen one opens,
        // the tasks show once.
        card.getView().findViewById(R.id.FragmentRetailerSignRetailerBtn).performClick();
        AppHost.idle();
        retailers.onBackPressed();
        AppHost.idle();
        assertEquals(expected.size(), ((ListView) retailers.findViewById(R.id.lvAssignments)).getAdapter().getCount());
    }

    // R6: after the tasks screen's own back arrow, one Back leaves the card for the search.
    @Test
    public void tasksBackArrowLeavesTheCardOneBackFromTheSearch() {
        RetailerActivity retailers = retailers("dana", "dana111");
        card(retailers, "Hadar lottery").getView().findViewById(R.id.FragmentRetailerAssigmentsBtn).performClick();
        AppHost.idle();
        shown(retailers).getView().findViewById(R.id.btnBack).performClick();
        AppHost.idle();
        // After the tasks screen's back arrow, a single Back must reach the search fragment, not
        // the card.
        retailers.onBackPressed();
        AppHost.idle();
        assertTrue(shown(retailers) instanceof RetailerSearchFragment);
    }

    // R6: tasks left by their back arrow before their request fails (on a session the server ended) leave the card.
    @Test
    public void tasksLeftBeforeTheirRequestFailsLeaveTheCard() throws IOException {
        RetailerActivity retailers = retailers("dana", "dana111");
        RetailerFragment card = card(retailers, "Hadar lottery");
        // Ends the session on the server, so the tasks request that follows fails.
        AppHost.endSession();
        card.getView().findViewById(R.id.FragmentRetailerAssigmentsBtn).performClick();
        // Runs the pending fragment transaction at once, so the tasks screen and its back arrow
        // exist before the request's failure can arrive.
        retailers.getSupportFragmentManager().executePendingTransactions();
        retailers.findViewById(R.id.btnBack).performClick();
        retailers.getSupportFragmentManager().executePendingTransactions();
        AppHost.idle();
        // After the failure is handled, the card that opened the tasks must be the fragment shown.
        assertEquals(card, shown(retailers));
    }

    // R7: the document's row takes the signature drawn in its dialog; a row listed without a status shows it.
    @Test
    public void documentIsSignedFromItsRow() {
        RecyclerView documents = documents(retailers("dana", "dana111"));
        // Row 1 of Hadar lottery's documents; its signature is stored as document 2 of retailer
        // 5001.
        View row = documents.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.ItemDocumentToSignSignatureAlertBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's window is laid out so the signature pad has a real size before the stroke
        // is drawn.
        layout(dialog.getWindow().getDecorView());
        sign(((ViewGroup) dialog.findViewById(R.id.DialogSignDocumentSignatureContainer)).getChildAt(0));
        dialog.findViewById(R.id.DialogSignDocumentSaveBtn).performClick();
        AppHost.waitFor(() -> !dialog.isShowing());
        TextView status = row.findViewById(R.id.ItemDocumentToSignStatusName);
        assertEquals(documents.getContext().getString(R.string.document_signed), status.getText().toString());
        // The status label must become visible as well as show the signed text, since the row is
        // listed without a status.
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(signed(5001, 2));
    }

    // R7: the document's own page (WebViewDocFragment) takes the signature, closes, and the list shows it signed.
    @Test
    public void documentIsSignedOnItsPage() {
        RetailerActivity retailers = retailers("dana", "dana111");
        RecyclerView documents = documents(retailers);
        // Tapping row 0's main layout opens that document's own page. Its title must read
        // "Commission agreement", and its signature is stored as document 1.
        documents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_main_item_doc).performClick();
        AppHost.idle();
        assertEquals("Commission agreement", ((TextView) retailers.findViewById(R.id.txtWebDocViewTitle)).getText().toString());
        layout(retailers.getWindow().getDecorView());
        sign(((ViewGroup) retailers.findViewById(R.id.LlSignDocumentSignatureContainer)).getChildAt(0));
        retailers.findViewById(R.id.TvSignDocumentSaveBtn).performClick();
        // Saving sends the signature; the page then closes back to RetailerSignatureFragment, so
        // the test waits for that fragment.
        AppHost.waitFor(() -> shown(retailers) instanceof RetailerSignatureFragment);
        assertTrue(signed(5001, 1));
        RecyclerView reloaded = retailers.findViewById(R.id.FragmentSignRetailerRecyclerView);
        layout(reloaded);
        // The document list is laid out again, and row 0 must now show the signed text.
        assertEquals(retailers.getString(R.string.document_signed), ((TextView) reloaded
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ItemDocumentToSignStatusName)).getText().toString());
    }

    // R8
    @Test
    public void photoIsTakenTitledAndUploaded() throws IOException {
        RetailerActivity retailers = retailers("dana", "dana111");
        // As from Android 13, the storage permissions are never granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RetailerFragment card = card(retailers, "Hadar lottery");
        card.getView().findViewById(R.id.FragmentRetailerPhotoesBtn).performClick();
        AppHost.idle();
        GridView grid = retailers.findViewById(R.id.gvRetailerPhotos);
        // The grid's count before the upload; the wait below needs exactly one more picture.
        int before = grid.getAdapter().getCount();
        retailers.findViewById(R.id.FragmentRetailerPicturesAddPictureBtn).performClick();
        takePhoto(retailers);
        // Answers the two list dialogs the photo opens, in turn: row 1 of the first, then row 0 of
        // the second.
        chooseInDialog(1);
        chooseInDialog(0);
        AppHost.waitFor(() -> grid.getAdapter().getCount() == before + 1);
        JsonNode images = AppHost.backend().state().get("images");
        // The new picture is taken as the last element of the images array. The checks are its
        // owner, the sale point 702 stored as text, and element 0 of imageTitlesWithout as its
        // title.
        JsonNode added = images.get(images.size() - 1);
        assertEquals(5001, added.get("Owner").asLong());
        assertEquals("702", added.get("SalePoint").asText());
        assertEquals(retailers.getResources().getStringArray(R.array.imageTitlesWithout)[0], added.get("Title").asText());
    }

    // R8: the pictures left by their back arrow before the upload answers leave the card, and the photo is stored.
    @Test
    public void photoLeftBeforeItsUploadAnswersIsStored() throws IOException {
        RetailerActivity retailers = retailers("dana", "dana111");
        RetailerFragment card = card(retailers, "Hadar lottery");
        card.getView().findViewById(R.id.FragmentRetailerPhotoesBtn).performClick();
        AppHost.idle();
        int stored = AppHost.backend().state().get("images").size();
        retailers.findViewById(R.id.FragmentRetailerPicturesAddPictureBtn).performClick();
        takePhoto(retailers);
        chooseInDialog(1);
        chooseInDialog(0);
        // The back arrow is tapped before the upload has answered. Pending transactions are run,
        // so the card is back on screen before the reply.
        retailers.findViewById(R.id.FragmentRetailerPicturesArrowBack).performClick();
        retailers.getSupportFragmentManager().executePendingTransactions();
        AppHost.waitFor(() -> AppHost.backend().state().get("images").size() == stored + 1);
        // The upload's answer reaches the app just after the stand-in has stored the photo.
        long answered = System.currentTimeMillis() + 500;
        AppHost.waitFor(() -> System.currentTimeMillis() > answered);
        // The late answer must leave the card shown, not move to another screen.
        assertEquals(card, shown(retailers));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in, waits for the dashboard's retailer list and opens the retailers from the bottom bar's first tab. */
    private static RetailerActivity retailers(String user, String password) {
        Activity main = AppHost.login(user, password);
        // Waits until the dashboard has finished loading retailers and the list holds at least
        // one, since the search screen is built from that list.
        AppHost.waitFor(() -> !BaseApplication.isWaitingToGetRetailers() && BaseApplication.getmRetailersList() != null
                && !BaseApplication.getmRetailersList().isEmpty());
        // The first tab of the bottom bar opens RetailerActivity, which AppHost.next returns.
        find(main.getWindow().getDecorView(), BottomBar.class).getChildAt(0).performClick();
        RetailerActivity retailers = (RetailerActivity) AppHost.next(main);
        // Laying out the whole window binds the search rows, so helpers can find them by position.
        layout(retailers.getWindow().getDecorView());
        return retailers;
    }

    /** Taps the row of that retailer in the search and waits for its card's details. */
    private static RetailerFragment card(RetailerActivity retailers, String name) {
        row(retailers.findViewById(R.id.RecyclerViewSearch), name).performClick();
        AppHost.idle();
        RetailerFragment card = (RetailerFragment) shown(retailers);
        // The card's name is filled in after its details load. Waiting for the exact name also
        // makes sure the card is the one for that retailer.
        AppHost.waitFor(() -> name.equals(((TextView) card.getView().findViewById(R.id.FragmentRetailerName)).getText().toString()));
        return card;
    }

    private static Fragment shown(RetailerActivity retailers) {
        return retailers.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerSearch);
    }

    /** The retailer as the stand-in holds it now. */
    private static JsonNode retailer(long userNo) {
        // Scans the backend's retailers for a matching UserNo. If none matches, it throws an
        // AssertionError, so the test fails with the number it looked for.
        for (JsonNode r : AppHost.backend().state().get("retailers")) {
            if (r.get("UserNo").asLong() == userNo) {
                return r;
            }
        }
        throw new AssertionError("no retailer " + userNo);
    }

    /** Opens the documents from that card and lays their list out. */
    private static RecyclerView documents(RetailerActivity retailers) {
        // The documents are always those of Hadar lottery, retailer 5001, which the signing tests
        // check against.
        RetailerFragment card = card(retailers, "Hadar lottery");
        card.getView().findViewById(R.id.FragmentRetailerSignRetailerBtn).performClick();
        AppHost.idle();
        RecyclerView documents = retailers.findViewById(R.id.FragmentSignRetailerRecyclerView);
        layout(documents);
        return documents;
    }

    /** Whether the stand-in holds a signature of that retailer for that document. */
    private static boolean signed(long retailerNo, long documentId) {
        // True as soon as any stored signature matches both the retailer and the document.
        for (JsonNode s : AppHost.backend().state().get("signatures")) {
            if (s.get("RetailerNo").asLong() == retailerNo && s.get("DocumentId").asLong() == documentId) {
                return true;
            }
        }
        return false;
    }

    /** The visit as the stand-in holds it now. */
    private static JsonNode event(long id) {
        // The same linear scan as retailer(), over events, by Id.
        for (JsonNode e : AppHost.backend().state().get("events")) {
            if (e.get("Id").asLong() == id) {
                return e;
            }
        }
        throw new AssertionError("no event " + id);
    }

    /** The host hands back a picture through the camera's output, as the camera would. */
    private static void takePhoto(Activity activity) throws IOException {
        // Takes the capture request the app started for a result, and checks its action is image
        // capture.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app chooses where the photo goes through EXTRA_OUTPUT. The JPEG is written there
        // through the content resolver, as a camera would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries an empty intent, because the picture is already at the output Uri.
        // Idling lets the app handle the result before the test goes on.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AppHost.idle();
    }

    /** A stroke across the pad, as a finger would draw it. */
    private static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        // Down at (10,10), a move to the pad's centre, then up near its top right corner, 10 ms
        // apart. The pad must be laid out first, or its width is 0 and the up point falls at x =
        // -10.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, pad.getHeight() / 2f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, pad.getWidth() - 10, 10, 0));
    }

    /** Picks that row of the list dialog shown last and sends it. */
    private static void chooseInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's list is laid out so the row at that position is bound before it is tapped.
        // Then the dialog's send button submits the choice.
        RecyclerView rows = dialog.findViewById(R.id.rv_customDialog);
        layout(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        dialog.findViewById(R.id.dialog_radio_btn_send).performClick();
    }

    /** Lays the view out on a 1080x1920 screen, after what is due on the main looper. */
    private static void layout(View view) {
        AppHost.idle();
        // Measures the given view itself, not its root, with EXACTLY 1080 by 1920 specs, and
        // places it at the origin whatever its parent is.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The names the list shows, in order. */
    private static List<String> names(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        // Walks every adapter position. Each one must have a bound row within the 1920-pixel
        // height, or findViewHolderForAdapterPosition returns null and the loop fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.rowSearchNameTv)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.rowSearchNameTv)).getText().toString())) {
                // Returns the row's lilParentLayout, the view the tests tap, rather than the row's
                // outer view.
                return row.findViewById(R.id.lilParentLayout);
            }
        }
        // On failure, the message lists the names the list does show.
        throw new AssertionError(name + " not in " + names(list));
    }
}
