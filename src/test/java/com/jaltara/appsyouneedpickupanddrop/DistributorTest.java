/*
 * Robolectric tests of the distributor tab for user dist1 cover the listing, the status filter
 * with search, and the actions behind a row's attach button. Those actions receive a device from
 * the service person or the hub, ship a packed one to the hub, or hand a repaired one back.
 * openDistributor waits until the list has an adapter or the empty layout shows, and attach opens
 * a row's dialog from there. Each action test then checks the status posted to the backend. The
 * last test checks that leaving the screen mid-load still loads the list on return.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DistributorTest extends AppTestBase {

    static FragmentTabs openDistributor() throws Exception {
        final FragmentTabs tabs = openTabs("dist1");
        // The load finishes later, either with an adapter or with the blank layout, so either one
        // ends the wait and the helper also serves the empty case.
        waitUntil(() -> tabs.distributorFragment.listview.getAdapter() != null
                || tabs.distributorFragment.blankLayout.getVisibility() == View.VISIBLE);
        return tabs;
    }

    @Test
    public void theTabListsTheRequestsAtTheDistributorWithFilterAndSearch() throws Exception {
        FragmentTabs tabs = openDistributor();
        ListView list = tabs.distributorFragment.listview;
        assertEquals(4, list.getAdapter().getCount());
        View row = rowOf(list, "D301");
        assertEquals(Utils.Packed_Device_Received_from_Service_Person, text(row, R.id.textView1));
        assertEquals("Sneha Patil", text(row, R.id.textView2));
        assertEquals("9829000301", text(row, R.id.textView3));

        FloatingActionButton packed = (FloatingActionButton) tabs.distributorFragment.view.findViewById(R.id.fabmenu5_distributor);
        FloatingActionButton sent = (FloatingActionButton) tabs.distributorFragment.view.findViewById(R.id.fabmenu1_distributor);
        // Turning on the packed and sent filters narrows the four rows to two, and the search then
        // narrows them to one.
        packed.performClick();
        sent.performClick();
        assertEquals(2, list.getAdapter().getCount());
        tabs.searchView.setQuery("harish", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("D302", text(list.getAdapter().getView(0, null, list), R.id.cinText));
    }

    @Test
    public void withNoRequestTheTabSaysSo() throws Exception {
        // Clearing the distributor field of all four requests leaves dist1 with nothing to list.
        for (String cin : new String[]{"D300", "D301", "D302", "D303"}) request(cin).put("distributor", "");
        FragmentTabs tabs = openDistributor();
        assertEquals("No Result Found", tabs.distributorFragment.noText.getText().toString());
    }

    private static View attach(String cin) throws Exception {
        FragmentTabs tabs = openDistributor();
        View button = rowOf(tabs.distributorFragment.listview, cin).findViewById(R.id.attachButton);
        // The attach button must be visible on the row before it is clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        return lastDialog();
    }

    @Test
    public void aDeviceFromTheServicePersonIsReceivedWithARemark() throws Exception {
        View dialog = attach("D300");
        EditText remark = (EditText) dialog.findViewById(R.id.remarkEditTxt);
        // The first press with no remark sets a field error, and the second press, with a remark,
        // posts it.
        dialog.findViewById(R.id.cannotschedualbtn).performClick();
        assertEquals("Please enter", remark.getError());
        remark.setText("Box sealed");
        dialog.findViewById(R.id.cannotschedualbtn).performClick();
        follow(FragmentTabs.class);
        assertEquals(Utils.Packed_Device_Received_from_Service_Person, status("D300"));
        assertEquals("Box sealed", request("D300").getString("remark"));
    }

    @Test
    public void aPackedDeviceIsShippedToTheHub() throws Exception {
        FragmentTabs tabs = openDistributor();
        click(rowOf(tabs.distributorFragment.listview, "D301").findViewById(R.id.attachButton));
        ShippedToHubActivity ship = follow(ShippedToHubActivity.class);
        click(ship.findViewById(R.id.button1));
        assertEquals("Please enter", ((EditText) ship.findViewById(R.id.courierName)).getError());
        ((EditText) ship.findViewById(R.id.courierName)).setText("Gati");
        ((EditText) ship.findViewById(R.id.courierRefrnce)).setText("G-12");
        click(ship.findViewById(R.id.button1));
        follow(FragmentTabs.class);
        assertEquals(Utils.Device_Shiped_to_HUB, status("D301"));
    }

    @Test
    public void aDeviceFromTheHubIsReceived() throws Exception {
        View dialog = attach("D302");
        // For a device coming from the hub the remark field is hidden, and the press needs no
        // text.
        assertEquals(View.GONE, dialog.findViewById(R.id.remarkEditTxt).getVisibility());
        dialog.findViewById(R.id.cannotschedualbtn).performClick();
        // The result is reported in an alert titled Error whose message names the new status.
        assertEquals("Request D302 is now " + Utils.Device_Received_from_Service_HUB, alertMessage("Error"));
        assertEquals(Utils.Device_Received_from_Service_HUB, status("D302"));
    }

    @Test
    public void theRepairedDeviceIsHandedToTheServicePerson() throws Exception {
        attach("D303").findViewById(R.id.cannotschedualbtn).performClick();
        follow(FragmentTabs.class);
        assertEquals(Utils.Repaired_Device_Received_by_Service_Person, status("D303"));

        // The handed-over request then shows up in sp1's My Action list with the new status.
        FragmentTabs servicePerson = MyActionTest.openMyAction("sp1");
        assertEquals(Utils.Repaired_Device_Received_by_Service_Person,
                text(rowOf(servicePerson.myActionFragment.listview, "D303"), R.id.textView1));
        // sp1 starts with 15 rows in My Action, so more than 14 confirms the list still holds its
        // rows along with D303.
        assertTrue(servicePerson.myActionFragment.listview.getAdapter().getCount() > 14);
    }

    @Test
    public void aListLeftWhileLoadingLoadsOnReturn() throws Exception {
        // After the screen is left before its load finished and then resumed, the list must still
        // load all four rows.
        final FragmentTabs tabs = leaveWhileLoadingAndReturn("dist1", 0);
        waitUntil(() -> tabs.distributorFragment.listview.getAdapter() != null);
        assertEquals(4, tabs.distributorFragment.listview.getAdapter().getCount());
    }
}
