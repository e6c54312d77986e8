/*
 * Robolectric tests of the My Action tab, the list of requests a service person still has a step
 * for. openMyAction signs in through openTabs and waits until the list gets an adapter or the
 * blank layout shows; tabTitle reads a tab label, which carries the visible row count. The tests
 * cover the listing and the status filter buttons with their colours, combined with search. They
 * also cover scheduling a pickup, whose date is posted and also saved in the local Realm store,
 * and refusing to schedule with a remark. The last ones cover the dialog leading to the next step
 * and a stalled load ending with a toast.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyActionTest extends AppTestBase {

    static FragmentTabs openMyAction(String userId) throws Exception {
        final FragmentTabs tabs = openTabs(userId);
        // Either an adapter or the shown blank layout ends the wait, so the helper serves the
        // empty case too.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.myActionFragment.listview.getAdapter() != null
                        || tabs.myActionFragment.blankLayout.getVisibility() == View.VISIBLE;
            }
        });
        return tabs;
    }

    static String tabTitle(FragmentTabs tabs, int index) {
        // In these tests index 0 is the Pickup Request tab and index 1 the My Action tab.
        return ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(index).getText().toString();
    }

    @Test
    public void theTabListsTheRequestsWithANextStep() throws Exception {
        FragmentTabs tabs = openMyAction("sp1");
        assertEquals(15, tabs.myActionFragment.listview.getAdapter().getCount());
        assertEquals("My Action (15)", tabTitle(tabs, 1));
        View row = rowOf(tabs.myActionFragment.listview, "C202");
        assertEquals(Utils.Pickup_Scheduled, text(row, R.id.textView1));
        assertEquals("Pooja Singh", text(row, R.id.textView2));
        assertEquals("Mobile : 9829000202", text(row, R.id.textView3));
        assertEquals("Only Pickup & Drop", text(row, R.id.damage_type));
    }

    @Test
    public void withNothingToDoTheTabSaysSo() throws Exception {
        // Clearing the owner of X400 leaves sp2 with no request to act on.
        request("X400").put("owner", "");
        FragmentTabs tabs = openMyAction("sp2");
        assertEquals("No Result Found", tabs.myActionFragment.noText.getText().toString());
    }

    @Test
    public void theStatusFilterShowsTheRowsOfTheSelectedStatuses() throws Exception {
        FragmentTabs tabs = openMyAction("sp1");
        View fragment = tabs.myActionFragment.view;
        FloatingActionButton scheduled = (FloatingActionButton) fragment.findViewById(R.id.fabmenu7_myaction);
        FloatingActionButton accepted = (FloatingActionButton) fragment.findViewById(R.id.fabmenu6_myaction);
        assertTrue(scheduled.getVisibility() != View.GONE);
        // A filter button whose status has no rows is hidden, as fabmenu8 is here.
        assertEquals(View.GONE, fragment.findViewById(R.id.fabmenu8_myaction).getVisibility());

        // Each filter button toggles. Turning it on colours it green and adds its status to the
        // shown rows, so scheduled alone gives 3 rows and adding accepted gives 4.
        scheduled.performClick();
        assertEquals(Color.parseColor("#04B431"), scheduled.getColorNormal());
        assertEquals("My Action (3)", tabTitle(tabs, 1));
        accepted.performClick();
        assertEquals(4, tabs.myActionFragment.listview.getAdapter().getCount());

        // Search applies on top of the active filters and narrows the 4 filtered rows to 1.
        tabs.myActionFragment.setSearchQuery("pooja");
        assertEquals(1, tabs.myActionFragment.listview.getAdapter().getCount());

        // Turning both filters off again restores the blue colour, all 15 rows and the count in
        // the tab title.
        accepted.performClick();
        scheduled.performClick();
        assertEquals(Color.parseColor("#1E609D"), scheduled.getColorNormal());
        assertEquals(15, tabs.myActionFragment.listview.getAdapter().getCount());
        assertEquals("My Action (15)", tabTitle(tabs, 1));
    }

    @Test
    public void schedulingAPickupPostsTheDateAndMovesTheRequest() throws Exception {
        FragmentTabs tabs = openMyAction("sp1");
        rowOf(tabs.myActionFragment.listview, "C200").performClick();
        TextView blinking = (TextView) lastDialog().findViewById(R.id.serviceManPickupDateText);
        // The dialog shows the stored pickup date in red with an endlessly repeating animation.
        assertEquals(request("C200").getString("pickup_date"), blinking.getText().toString());
        assertEquals(Color.RED, blinking.getCurrentTextColor());
        assertEquals(Animation.INFINITE, blinking.getAnimation().getRepeatCount());
        lastDialog().findViewById(R.id.schedualbtn).performClick();

        PickupDeviceDetails details = follow(PickupDeviceDetails.class);
        // Scheduling needs no remark, so its field is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.remarkEditTxtInputLayout).getVisibility());
        click(details.findViewById(R.id.proceedButton));
        follow(FragmentTabs.class);
        assertEquals(Utils.Pickup_Scheduled, status("C200"));
        String date = request("C200").getString("pickup_date");
        // The posted date is slash-separated digits with a four-digit year, then a space and
        // hours:minutes. The same value must be saved on the local RequestModel for C200.
        assertTrue(date, date.matches("\\d+/\\d+/\\d{4} \\d+:\\d+"));
        Realm realm = Utils.getRealmInstance(RuntimeEnvironment.getApplication());
        RequestModel stored = realm.where(RequestModel.class).equalTo("cIN", "C200").findFirst();
        assertEquals(date, stored.getPickupDate());
        realm.close();
    }

    /**
     * Opens C200's dialog, switches to the cannot-schedule dialog, enters the remark, presses
     * submit once and returns that dialog for checks. cannotSchedualbtn and cannotschedualbtn are
     * different ids.
     */
    private static View cannotSchedule(FragmentTabs tabs, String remark) throws Exception {
        rowOf(tabs.myActionFragment.listview, "C200").performClick();
        lastDialog().findViewById(R.id.cannotSchedualbtn).performClick();
        View dialog = lastDialog();
        assertEquals("C200", text(dialog, R.id.cinText));
        ((EditText) dialog.findViewById(R.id.remarkEditTxt)).setText(remark);
        dialog.findViewById(R.id.cannotschedualbtn).performClick();
        return dialog;
    }

    @Test
    public void aPickupThatCannotBeScheduledNeedsARemarkAndMovesOn() throws Exception {
        FragmentTabs tabs = openMyAction("sp1");
        View dialog = cannotSchedule(tabs, "");
        // An empty remark only sets the field error and leaves the dialog open for a second try.
        assertEquals("Please enter", ((EditText) dialog.findViewById(R.id.remarkEditTxt)).getError());

        ((EditText) dialog.findViewById(R.id.remarkEditTxt)).setText("Customer is out of town");
        dialog.findViewById(R.id.cannotschedualbtn).performClick();
        FragmentTabs again = follow(FragmentTabs.class);
        assertEquals(Utils.Customer_not_Available, status("C200"));
        assertEquals("Customer is out of town", request("C200").getString("remark"));
        // The returned tabs screen loads its list again, so the test waits before reading the row.
        again = openMyActionOf(again);
        assertEquals(Utils.Customer_not_Available, text(rowOf(again.myActionFragment.listview, "C200"), R.id.textView1));
    }

    private static FragmentTabs openMyActionOf(final FragmentTabs tabs) throws Exception {
        // Unlike openMyAction, this wait accepts only an adapter, so it is used where rows are
        // expected.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.myActionFragment.listview.getAdapter() != null;
            }
        });
        return tabs;
    }

    @Test
    public void aRefusedCannotScheduleShowsTheBackendsMessage() throws Exception {
        FragmentTabs tabs = openMyAction("sp1");
        // Giving C200 to sp2 after the list loaded makes sp1's post fail, and the backend's
        // message is shown in an Error alert.
        request("C200").put("owner", "sp2");
        cannotSchedule(tabs, "Customer is out of town");
        assertEquals("Request C200 is not yours", alertMessage("Error"));
    }

    @Test
    public void anActionRowLeadsToItsNextStep() throws Exception {
        FragmentTabs tabs = openMyAction("sp1");
        rowOf(tabs.myActionFragment.listview, "C204").performClick();
        Button action = (Button) lastDialog().findViewById(R.id.schedualbtn);
        assertEquals("Upload documents", action.getText().toString());
        // For this row the cannot-schedule button is hidden and only the step button is offered.
        assertEquals(View.GONE, lastDialog().findViewById(R.id.cannotSchedualbtn).getVisibility());
        action.performClick();
        AtCustomerActivity upload = follow(AtCustomerActivity.class);
        assertEquals("C204", upload.getIntent().getStringExtra("cin"));
        // The next screen receives the CIN and the Device Collected status through intent extras.
        assertEquals(Utils.Device_Collected, upload.getIntent().getStringExtra("status_of_device_Collected"));
    }

    @Test
    public void aStalledServerEndsTheLoadWithAMessage() throws Exception {
        try (Stall stall = new Stall()) {
            FragmentTabs tabs = openTabs("sp1");
            // The longer 45000 ms wait leaves room for the stalled load to end. It must end with a
            // toast and with no adapter set.
            waitUntil(() -> ShadowToast.shownToastCount() > 0, 45000);
            assertNull(tabs.myActionFragment.listview.getAdapter());
        }
    }
}
