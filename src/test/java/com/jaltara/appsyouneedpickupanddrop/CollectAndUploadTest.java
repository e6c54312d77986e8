/*
 * Robolectric tests drive a service person's request from the My Action list through its next
 * step. That step is either the checklist, which posts a remark or leads on to collecting the
 * device, or the document upload at the customer, by gallery pick or by camera. Each test starts
 * with act, which opens My Action for sp1, taps the row of a request and presses the step button
 * after checking its label. The test then follows each started activity in turn and finally
 * asserts the request's status. Stalled-server tests wrap the submit in a Stall and expect an
 * error alert.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jaltara.appsyouneedpickupanddrop.CustomClasses.PreviewImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectAndUploadTest extends AppTestBase {

    /** Opens the next step of a My Action row through its action dialog. */
    static void act(String cin, String label) throws Exception {
        // The user is fixed to sp1, so the row with the given CIN must be in that user's My Action
        // list.
        FragmentTabs tabs = MyActionTest.openMyAction("sp1");
        rowOf(tabs.myActionFragment.listview, cin).performClick();
        // The label is checked before pressing, so a request in an unexpected status fails here
        // rather than opening the wrong screen.
        assertEquals(label, text(lastDialog(), R.id.schedualbtn));
        lastDialog().findViewById(R.id.schedualbtn).performClick();
    }

    @Test
    public void aReasonWithARemarkIsPosted() throws Exception {
        act("C201", "Varify documents");
        CheckListActivity checkList = follow(CheckListActivity.class);
        EditText remark = (EditText) checkList.findViewById(R.id.editText1);
        // With the remark empty, the submit only sets a field error and the status stays Pickup
        // Scheduled.
        click(checkList.findViewById(R.id.button1CheckListActivity));
        assertEquals("Please enter", remark.getError());
        assertEquals(Utils.Pickup_Scheduled, status("C201"));

        remark.setText("Nobody at home");
        click(checkList.findViewById(R.id.button1CheckListActivity));
        // Posting the remark returns to the tabs screen, and only then is the new status checked.
        follow(FragmentTabs.class);
        assertEquals(Utils.Customer_not_Available, status("C201"));
        assertEquals("Nobody at home", request("C201").getString("remark"));
    }

    @Test
    public void theChecklistLeadsToCollectingTheDevice() throws Exception {
        act("C201", "Varify documents");
        CheckListActivity checkList = follow(CheckListActivity.class);
        ((Spinner) checkList.findViewById(R.id.spinner1)).setSelection(2);
        // Selecting index 2 on the spinner makes the checklist appear later, so the test waits for
        // it before checking that the remark field is hidden.
        waitUntil(() -> checkList.findViewById(R.id.checkListLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, checkList.findViewById(R.id.editText1).getVisibility());
        click(checkList.findViewById(R.id.button1CheckListActivity));
        assertEquals("Please Verify All", ShadowToast.getTextOfLatestToast());
        // Until all five document boxes are ticked, the submit only toasts and starts no activity.
        assertNull(nextStarted());
        for (int id : new int[]{R.id.claimFormPage3CheckBox, R.id.invoicCopyCheckBox, R.id.idProofCheckBox,
                R.id.elsFormCheckBox, R.id.damagedImageCheckBox}) {
            ((CheckBox) checkList.findViewById(id)).setChecked(true);
        }
        click(checkList.findViewById(R.id.button1CheckListActivity));

        PickupFromCustomer pickup = follow(PickupFromCustomer.class);
        assertEquals("Vikas Jain", ((EditText) pickup.findViewById(R.id.editText1)).getText().toString());
        // Customer name and the 15-character value are filled in from the request before any
        // input.
        assertEquals("3569" + "00000000201", ((EditText) pickup.findViewById(R.id.editText8)).getText().toString());
        click(pickup.findViewById(R.id.button1));
        assertEquals("Please Verify All", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.nameCheckBox, R.id.brandCheckBox, R.id.modelCheckBox, R.id.imeiCheckBox}) {
            ((CheckBox) pickup.findViewById(id)).setChecked(true);
        }
        // Only after the four detail boxes are ticked does the pickup submit go through and set
        // Device Collected.
        click(pickup.findViewById(R.id.button1));
        follow(FragmentTabs.class);
        assertEquals(Utils.Device_Collected, status("C201"));
    }

    /**
     * Returns the image view inside the grid tile at position. The grid is measured and laid out
     * at a fixed 1080 by 600 first, because a RecyclerView has no child views before layout and
     * getChildAt would give null.
     */
    static View tile(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        return grid.getChildAt(position).findViewById(R.id.imageView);
    }

    @Test
    public void documentsAreUploadedAtTheCustomer() throws Exception {
        act("C204", "Upload documents");
        ActivityController<AtCustomerActivity> controller = followController(AtCustomerActivity.class);
        AtCustomerActivity upload = controller.get();
        click(upload.findViewById(R.id.buttonSubmit));
        // Submitting with no image at all is refused with a toast.
        assertEquals("Please add images", ShadowToast.getTextOfLatestToast());

        RecyclerView invoices = (RecyclerView) upload.findViewById(R.id.invoice_recycler_view);
        click(tile(invoices, 0));
        // The picked image is copied byte for byte into the request's folder on external storage
        // as Invoice Copy 1.
        pick(controller, jpeg("first", 0x3366CC));
        File stored = new File(Environment.getExternalStorageDirectory(), "Pick & Drop/PickUp from Customer/C204/Invoice Copy 1.jpg");
        assertArrayEquals(bytes(new File(upload.getCacheDir(), "first.jpg")), bytes(stored));

        // Tapping a tile that already holds an image opens the preview instead of the picker.
        click(tile(invoices, 0));
        ActivityController<PreviewImageActivity> preview = followController(PreviewImageActivity.class);
        assertEquals("Invoice Copy 1", text(preview.get().getWindow().getDecorView(), R.id.imageNametv));
        assertTrue(((ImageView) preview.get().findViewById(R.id.imageView)).getDrawable() != null);
        click(preview.get().findViewById(R.id.button2));
        // Replacing from the preview overwrites the same stored file, so the path stays and the
        // bytes become those of the second image.
        pick(preview, jpeg("second", 0xCC3333));
        assertArrayEquals(bytes(new File(upload.getCacheDir(), "second.jpg")), bytes(stored));

        click(upload.findViewById(R.id.buttonSubmit));
        follow(FragmentTabs.class);
        assertEquals(Utils.Documents_Uploaded, status("C204"));
        // Exactly one file is uploaded, named Invoice_1.jpg and holding the replaced image.
        assertArrayEquals(bytes(stored), bytes(new File("target/test-uploads/C204/Invoice_1.jpg")));
        assertEquals(1, new File("target/test-uploads/C204").list().length);
    }

    @Test
    public void aStalledServerEndsTheChecklistPostWithAnError() throws Exception {
        act("C201", "Varify documents");
        CheckListActivity checkList = follow(CheckListActivity.class);
        ((EditText) checkList.findViewById(R.id.editText1)).setText("Nobody at home");
        // The Stall is held only around the submit, and try-with-resources closes it even when the
        // assertion fails.
        try (Stall stall = new Stall()) {
            click(checkList.findViewById(R.id.button1CheckListActivity));
            assertEquals("Connection Error!", failedAlert());
        }
    }

    @Test
    public void documentsAreTakenWithTheCameraAtTheCustomer() throws Exception {
        act("C204", "Upload documents");
        ActivityController<AtCustomerActivity> controller = followController(AtCustomerActivity.class);
        click(tile((RecyclerView) controller.get().findViewById(R.id.invoice_recycler_view), 0));
        // The two captures differ in the result Intent, empty then null, and in the last argument,
        // and both are expected to be stored as numbered copies.
        byte[] first = camera(controller, 0x3366CC, new Intent(), false);
        click(tile((RecyclerView) controller.get().findViewById(R.id.invoice_recycler_view), 1));
        byte[] second = camera(controller, 0x66CC33, null, true);
        File folder = new File(Environment.getExternalStorageDirectory(), "Pick & Drop/PickUp from Customer/C204");
        assertArrayEquals(first, bytes(new File(folder, "Invoice Copy 1.jpg")));
        assertArrayEquals(second, bytes(new File(folder, "Invoice Copy 2.jpg")));

        click(tile((RecyclerView) controller.get().findViewById(R.id.invoice_recycler_view), 0));
        ActivityController<PreviewImageActivity> preview = followController(PreviewImageActivity.class);
        click(preview.get().findViewById(R.id.button2));
        // Retaking from the preview replaces Invoice Copy 1 with the new capture.
        byte[] retaken = camera(preview, 0xCC3333, new Intent(), false);
        assertArrayEquals(retaken, bytes(new File(folder, "Invoice Copy 1.jpg")));
    }

    @Test
    public void aStalledServerEndsTheUploadAtTheCustomerWithAnError() throws Exception {
        act("C204", "Upload documents");
        ActivityController<AtCustomerActivity> controller = followController(AtCustomerActivity.class);
        click(tile((RecyclerView) controller.get().findViewById(R.id.invoice_recycler_view), 0));
        pick(controller, jpeg("first", 0x3366CC));
        // One image is added first so the submit passes its image check and reaches the stalled
        // server.
        try (Stall stall = new Stall()) {
            click(controller.get().findViewById(R.id.buttonSubmit));
            assertEquals("Connection Error!", failedAlert());
        }
    }
}
