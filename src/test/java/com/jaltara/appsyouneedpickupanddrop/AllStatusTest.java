/*
 * Robolectric tests of the All Status tab, the pager's third page, run with request data that
 * tests can change through request(...). openAllStatus signs in, switches the pager and waits for
 * the load to finish, so each test starts from a settled tab. The tests check what rows show and
 * how filters and search narrow them. They also cover what taps and long presses open or delete in
 * the local Realm store. Finally, they check how loading copes with leaving the tab or with a
 * stalled server.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionButton;
import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllStatusTest extends AppTestBase {

    /**
     * Waits for either outcome, an adapter on the list or a visible blank layout, so it also
     * returns when the result is empty.
     */
    static FragmentTabs openAllStatus(String userId) throws Exception {
        final FragmentTabs tabs = openTabs(userId);
        tabs.mViewPager.setCurrentItem(2);
        waitUntil(() -> tabs.allStatusFragment.listview != null && (tabs.allStatusFragment.listview.getAdapter() != null
                || tabs.allStatusFragment.blankLayout.getVisibility() == View.VISIBLE));
        return tabs;
    }

    @Test
    public void theTabListsAllTheUsersRequests() throws Exception {
        FragmentTabs tabs = openAllStatus("sp1");
        ListView list = tabs.allStatusFragment.listview;
        // 25 is sp1's full list; the filter test expects the same count again once its filters are
        // cleared.
        assertEquals(25, list.getAdapter().getCount());
        View row = rowOf(list, "C215");
        assertEquals(Utils.Sent_for_Approval, text(row, R.id.textView1));
        assertEquals("Alternate Mobile : 9414000215", text(row, R.id.textAlternate_mobile));
        assertEquals("Physical/Liquid Damage", text(row, R.id.damage_type));
        assertEquals("Insurance Fee : 499 INR", text(row, R.id.insuranceFee));
        assertEquals(View.VISIBLE, row.findViewById(R.id.insuranceFee).getVisibility());
        assertEquals(View.GONE, rowOf(list, "C213").findViewById(R.id.insuranceFee).getVisibility());
    }

    @Test
    public void withNoRequestTheTabSaysSo() throws Exception {
        // Clearing X400's owner is expected to leave sp2 with no request, so the tab shows its
        // no-result text instead of rows.
        request("X400").put("owner", "");
        FragmentTabs tabs = openAllStatus("sp2");
        assertEquals("No Result Found", tabs.allStatusFragment.noText.getText().toString());
    }

    @Test
    public void theStatusFilterAndSearchWork() throws Exception {
        FragmentTabs tabs = openAllStatus("sp1");
        View fragment = tabs.allStatusFragment.getView();
        FloatingActionButton approval = (FloatingActionButton) fragment.findViewById(R.id.fabmenu6_allstatus);
        FloatingActionButton repaired = (FloatingActionButton) fragment.findViewById(R.id.fabmenu3_allstatus);
        // The two filter clicks combine: approval plus repaired leaves 2 rows. The search "lata"
        // then narrows them to 1, and clicking both filters again restores all 25.
        approval.performClick();
        repaired.performClick();
        assertEquals(2, tabs.allStatusFragment.listview.getAdapter().getCount());
        tabs.allStatusFragment.setSearchQuery("lata");
        assertEquals(1, tabs.allStatusFragment.listview.getAdapter().getCount());
        assertEquals("C218", text(rowOf(tabs.allStatusFragment.listview, "C218"), R.id.cinText));
        approval.performClick();
        repaired.performClick();
        assertEquals(25, tabs.allStatusFragment.listview.getAdapter().getCount());
    }

    @Test
    public void aClosedCaseShowsItsReason() throws Exception {
        FragmentTabs tabs = openAllStatus("sp1");
        View row = rowOf(tabs.allStatusFragment.listview, "C213");
        assertEquals(View.VISIBLE, row.findViewById(R.id.reasonButton).getVisibility());
        assertEquals(View.GONE, rowOf(tabs.allStatusFragment.listview, "C214").findViewById(R.id.reasonButton).getVisibility());
        click(row.findViewById(R.id.reasonButton));
        assertEquals("Customer withdrew the claim", alertMessage("Case Closed"));
    }

    /**
     * Opens its own Realm and closes it before returning. Callers only compare the result with
     * null, so no field is read after the close.
     */
    private static RequestModel stored(String cin) {
        Realm realm = Utils.getRealmInstance(RuntimeEnvironment.getApplication());
        RequestModel model = realm.where(RequestModel.class).equalTo("cIN", cin).findFirst();
        realm.close();
        return model;
    }

    @Test
    public void aCompleteCinIsDeletedByALongPress() throws Exception {
        FragmentTabs tabs = openAllStatus("sp1");
        assertTrue(rowOf(tabs.allStatusFragment.listview, "C214").performLongClick());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this CIN", String.valueOf(shadowOf(confirm).getTitle()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted to the main looper so the delete's toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete Successfully !!", ShadowToast.getTextOfLatestToast());
        assertNull(stored("C214"));
    }

    @Test
    public void afterASearchACinIsDeletedOnceAndTheStoreStaysUsable() throws Exception {
        // C213 is made COMPLETE before loading so that, like C214, a long press on it can delete
        // it.
        request("C213").put("status", Utils.COMPLETE);
        FragmentTabs tabs = openAllStatus("sp1");
        // Searching and then clearing the search rebuilds the list before the deletes run.
        tabs.allStatusFragment.setSearchQuery("C21");
        tabs.allStatusFragment.setSearchQuery("");
        // A second delete of C214 must get the refusal text rather than a second success. C213
        // must still delete afterwards.
        String[][] deletes = {{"C214", "Delete Successfully !!"}, {"C214", "Contact to HO for Remove this .!!"},
                {"C213", "Delete Successfully !!"}};
        for (String[] delete : deletes) {
            rowOf(tabs.allStatusFragment.listview, delete[0]).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(delete[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(stored("C214"));
        assertNull(stored("C213"));
    }

    @Test
    public void aTapShowsTheCustomerDetail() throws Exception {
        FragmentTabs tabs = openAllStatus("sp1");
        rowOf(tabs.allStatusFragment.listview, "C216").performClick();
        assertEquals("Rekha Menon", text(lastDialog(), R.id.nameText));
        assertEquals(View.GONE, lastDialog().findViewById(R.id.schedualLayout).getVisibility());
    }

    @Test
    public void aListLeftWhileLoadingLoadsOnReturn() throws Exception {
        final FragmentTabs tabs = leaveWhileLoadingAndReturn("sp1", 2);
        waitUntil(() -> tabs.allStatusFragment.listview.getAdapter() != null);
        assertEquals(25, tabs.allStatusFragment.listview.getAdapter().getCount());
    }

    @Test
    public void aStalledServerEndsTheLoadWithAMessage() throws Exception {
        // The load starts from My Action so that switching to page 2 begins a fresh All Status
        // load while the stall is active.
        FragmentTabs tabs = MyActionTest.openMyAction("sp1");
        // try-with-resources closes the Stall even when an assertion fails, so the stall ends with
        // this test.
        try (Stall stall = new Stall()) {
            tabs.mViewPager.setCurrentItem(2);
            // Waits up to 45000 ms for a first toast; after that, the latest dialog must no longer
            // be showing.
            waitUntil(() -> ShadowToast.shownToastCount() > 0, 45000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
