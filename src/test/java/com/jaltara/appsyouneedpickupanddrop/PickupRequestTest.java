/*
 * Robolectric tests of the Pickup Request tab, the requests not yet accepted by a service person.
 * openPickupTab and waitForList wait for the list to load, and row builds a row view straight from
 * the adapter so tests can read it without layout. The tests cover row order and contents, the
 * empty message and the detail dialog. Accepting a request must post owner and status, store it in
 * Realm and list it in My Action, and is refused when another person took the request first.
 * Further tests cover search highlighting, refresh, the about screen, loading after leaving or
 * recreating the screen, and a request with a missing field.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PickupRequestTest extends AppTestBase {

    static FragmentTabs openPickupTab(String userId) throws Exception {
        final FragmentTabs tabs = openTabs(userId);
        // Either an adapter or the shown blank layout ends the wait, so the helper also serves the
        // empty case.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.pickupRequestFragment.listview.getAdapter() != null
                        || tabs.pickupRequestFragment.blankLayout.getVisibility() == View.VISIBLE;
            }
        });
        return tabs;
    }

    static View row(FragmentTabs tabs, int position) {
        ListAdapter adapter = tabs.pickupRequestFragment.listview.getAdapter();
        // Passing null as convertView makes the adapter build a fresh row, independent of what the
        // ListView has laid out.
        return adapter.getView(position, null, tabs.pickupRequestFragment.listview);
    }

    @Test
    public void theTabListsTheRequestsNotYetAcceptedNewestFirst() throws Exception {
        FragmentTabs tabs = openPickupTab("sp1");
        // Newest first puts P102 at position 0 and P100 at position 2.
        assertEquals(3, tabs.pickupRequestFragment.listview.getAdapter().getCount());
        assertEquals("Pickup Request (3)", ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        View first = row(tabs, 0);
        assertEquals("P102", text(first, R.id.cinText));
        assertEquals("Rahul Verma", text(first, R.id.textView1));
        assertEquals("Retailer Name : Mobile World (R14)", text(first, R.id.textView3));
        assertEquals("Theft", text(first, R.id.damage_type));
        // Only the shape of the age text is checked, since its days and hours depend on the
        // current time.
        assertTrue(text(first, R.id.cinGeneratedTimeTxt).matches("CIN Generated : \\d+ days \\d+ hours ago"));
        assertEquals("Only Pickup & Drop", text(row(tabs, 1), R.id.damage_type));
    }

    @Test
    public void withNoRequestTheTabSaysSo() throws Exception {
        // Giving all three requests to sp2 leaves sp1's tab empty.
        for (String cin : new String[]{"P100", "P101", "P102"}) request(cin).put("owner", "sp2");
        FragmentTabs tabs = openPickupTab("sp1");
        assertEquals("No Pickup Request Found", tabs.pickupRequestFragment.noText.getText().toString());
    }

    @Test
    public void aTapShowsTheStoredCustomerDetail() throws Exception {
        FragmentTabs tabs = openPickupTab("sp1");
        row(tabs, 2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("P100", text(dialog.findViewById(android.R.id.content), R.id.cinText));
        assertEquals("Amit Sharma", text(dialog.findViewById(android.R.id.content), R.id.nameText));
        assertEquals("9100 Rs", text(dialog.findViewById(android.R.id.content), R.id.invoiceAmtText));
        // This dialog only shows details, and its schedule layout is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.schedualLayout).getVisibility());
    }

    private static void accept(FragmentTabs tabs, int position) {
        row(tabs, position).findViewById(R.id.acceptButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting asks for confirmation first, and the positive button confirms.
        assertEquals("Do you want to accept", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void acceptingStoresTheRequestAndMovesItToMyAction() throws Exception {
        FragmentTabs tabs = openPickupTab("sp1");
        accept(tabs, 2);
        final FragmentTabs again = follow(FragmentTabs.class);
        assertEquals("sp1", request("P100").getString("owner"));
        assertEquals(Utils.Pickup_Accepted, status("P100"));
        Realm realm = Utils.getRealmInstance(RuntimeEnvironment.getApplication());
        // The request is looked up in Realm by its CIN together with the status literal Pick up
        // Scheduled.
        RequestModel stored = realm.where(RequestModel.class).equalTo("cIN", "P100").equalTo("status", "Pick up Scheduled").findFirst();
        assertNotNull(stored);
        assertEquals("Amit Sharma", stored.getName());
        realm.close();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return again.myActionFragment.listview.getAdapter() != null;
            }
        });
        // The new tabs screen loads again, and P100 must then be among the JSON rows of My Action.
        boolean listed = false;
        for (JSONObject row : again.myActionFragment.jsonArrayList) listed |= row.getString("cin").equals("P100");
        assertTrue(listed);
    }

    @Test
    public void aRequestTakenFirstByAnotherIsRefused() throws Exception {
        FragmentTabs tabs = openPickupTab("sp1");
        // Marking P100 as accepted by sp2 after the list loaded makes the accept be refused, and
        // sp2 keeps it.
        request("P100").put("owner", "sp2").put("status", Utils.Pickup_Accepted);
        accept(tabs, 2);
        assertEquals("This request is already accepted by another service person", alertMessage("Error"));
        assertEquals("sp2", request("P100").getString("owner"));
    }

    @Test
    public void searchFiltersTheCurrentTabAndAPageChangeClearsIt() throws Exception {
        FragmentTabs tabs = openPickupTab("sp1");
        tabs.searchView.setQuery("neha", false);
        assertEquals(1, tabs.pickupRequestFragment.listview.getAdapter().getCount());
        CharSequence name = ((TextView) row(tabs, 0).findViewById(R.id.textView1)).getText();
        // The match on neha is highlighted by one background span over characters 0 to 4 of the
        // name.
        BackgroundColorSpan[] marks = ((Spanned) name).getSpans(0, name.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, ((Spanned) name).getSpanStart(marks[0]));
        assertEquals(4, ((Spanned) name).getSpanEnd(marks[0]));
        // P10 matches every CIN, so all three rows come back.
        tabs.searchView.setQuery("P10", false);
        assertEquals(3, tabs.pickupRequestFragment.listview.getAdapter().getCount());

        // Changing page clears the query, and the full list returns.
        tabs.mViewPager.setCurrentItem(1);
        assertEquals("", tabs.searchView.getQuery().toString());
        assertEquals(3, tabs.pickupRequestFragment.listview.getAdapter().getCount());
    }

    @Test
    public void refreshFetchesEveryTabAgainAndAboutOpensTheAboutScreen() throws Exception {
        FragmentTabs tabs = openPickupTab("sp1");
        request("P100").put("owner", "sp2");
        tabs.onOptionsItemSelected(new RoboMenuItem(R.id.refreshMenu));
        // Refresh sets Utils.refreshPressed_AllStatus and restarts the tabs screen. The new list
        // has two rows because P100 now belongs to sp2.
        assertTrue(Utils.refreshPressed_AllStatus);
        FragmentTabs again = follow(FragmentTabs.class);
        again = waitForList(again);
        assertEquals(2, again.pickupRequestFragment.listview.getAdapter().getCount());

        again.onOptionsItemSelected(new RoboMenuItem(R.id.aboutMenu));
        AboutActivity about = follow(AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());
    }

    @Test
    public void aListLeftWhileLoadingLoadsOnReturn() throws Exception {
        // Leaving during the load and returning must still list all three requests.
        FragmentTabs tabs = waitForList(leaveWhileLoadingAndReturn("sp1", 0));
        assertEquals(3, tabs.pickupRequestFragment.listview.getAdapter().getCount());
    }

    @Test
    public void aRequestLackingAFieldLeavesTheOthersListedAndStored() throws Exception {
        // With its incident field removed, P100 is still listed but not stored, while P102 is
        // stored as usual.
        request("P100").remove("incident");
        FragmentTabs tabs = openPickupTab("sp1");
        assertEquals(3, tabs.pickupRequestFragment.listview.getAdapter().getCount());
        Realm realm = Utils.getRealmInstance(RuntimeEnvironment.getApplication());
        assertNull(realm.where(RequestModel.class).equalTo("cIN", "P100").findFirst());
        assertNotNull(realm.where(RequestModel.class).equalTo("cIN", "P102").findFirst());
        realm.close();
    }

    @Test
    public void aScreenMadeAnewListsAndSearchesAgain() throws Exception {
        signIn("sp1");
        // The activity is built directly after signIn so the controller can recreate it, and the
        // new instance must load and search again.
        ActivityController<FragmentTabs> controller = Robolectric.buildActivity(FragmentTabs.class).setup();
        waitForList(controller.get());
        FragmentTabs tabs = waitForList(controller.recreate().get());
        tabs.searchView.setQuery("neha", false);
        assertEquals(1, tabs.pickupRequestFragment.listview.getAdapter().getCount());
    }

    private static FragmentTabs waitForList(final FragmentTabs tabs) throws Exception {
        // Waits for an adapter only, so it is used where the list is expected to have rows.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.pickupRequestFragment.listview.getAdapter() != null;
            }
        });
        return tabs;
    }
}
