/*
 * Robolectric tests cover the handover steps after collection. These are shipping a device to the
 * hub, handing it to a distributor, sending hard or complete documents, delivering a repaired
 * device with its voucher, and dispatching a repaired handset with repair receipts. Each test
 * opens a request's step through CollectAndUploadTest.act, answers the dialog or screen that
 * follows, and checks the backend status. Uploaded pictures are compared byte for byte with the
 * files under UPLOADS, and a stalled server must end the distributor handover with an error alert.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HandoverTest extends AppTestBase {

    /**
     * Fills courier name and reference, submits, and follows the return to the tabs screen. It
     * therefore has to be the last action on the screen, and callers check the status afterwards.
     */
    private static void courier(ClaimApprovedActivity screen) throws Exception {
        ((EditText) screen.findViewById(R.id.courierName)).setText("Blue Dart");
        ((EditText) screen.findViewById(R.id.courierRefrnce)).setText("BD-4471");
        click(screen.findViewById(R.id.button1));
        follow(FragmentTabs.class);
    }

    @Test
    public void aDeviceIsShippedToTheHub() throws Exception {
        CollectAndUploadTest.act("C206", "Procced");
        // After the Procced dialog, the next dialog's cannotschedualbtn leads to hub shipping,
        // while cancelbtn leads to a distributor.
        lastDialog().findViewById(R.id.cannotschedualbtn).performClick();
        ClaimApprovedActivity screen = follow(ClaimApprovedActivity.class);
        // The same screen serves hub shipping and hard-document sending, and the test tells them
        // apart by the uri extra it was started with.
        assertEquals(Utils.shipped_at_hub_URI, screen.getIntent().getStringExtra("uri"));
        ((EditText) screen.findViewById(R.id.courierName)).setText("Blue Dart");
        // Only the courier name is filled, so the reference field gets the error.
        click(screen.findViewById(R.id.button1));
        assertEquals("Please enter", ((EditText) screen.findViewById(R.id.courierRefrnce)).getError());
        courier(screen);
        assertEquals(Utils.Device_Shiped_to_HUB, status("C206"));
    }

    @Test
    public void aDeviceIsHandedToADistributor() throws Exception {
        CollectAndUploadTest.act("C206", "Procced");
        lastDialog().findViewById(R.id.cancelbtn).performClick();
        AtDistributer screen = follow(AtDistributer.class);
        EditText distributor = (EditText) screen.findViewById(R.id.distributorId);
        // An empty distributor id is refused with a field error.
        click(screen.findViewById(R.id.button));
        assertEquals("Please enter", distributor.getError());
        distributor.setText("dist1");
        click(screen.findViewById(R.id.button));
        follow(FragmentTabs.class);
        assertEquals(Utils.Waiting_to_Receive, status("C206"));
        // The typed id is stored as the request's distributor field, the same field
        // DistributorTest clears to empty dist1's tab.
        assertEquals("dist1", request("C206").getString("distributor"));
    }

    @Test
    public void aTotalLossSendsTheHardDocumentsAfterItsWarning() throws Exception {
        CollectAndUploadTest.act("C207", "Send documents");
        View warning = lastDialog();
        // A total-loss case shows this fixed warning, with no remark field, before the courier
        // screen.
        assertEquals("This case comes under total loss, please send original documents to Kota Office", text(warning, R.id.textView));
        assertEquals(View.GONE, warning.findViewById(R.id.remarkEditTxt).getVisibility());
        warning.findViewById(R.id.cannotschedualbtn).performClick();
        ClaimApprovedActivity screen = follow(ClaimApprovedActivity.class);
        assertEquals(Utils.hard_document_sent_to_kota_URI, screen.getIntent().getStringExtra("uri"));
        courier(screen);
        assertEquals(Utils.Submitted_at_ASC, status("C207"));
    }

    @Test
    public void incompleteHardDocumentsAreSentAgainWithTheirRemark() throws Exception {
        CollectAndUploadTest.act("C209", "Hard documents send");
        ClaimApprovedActivity screen = follow(ClaimApprovedActivity.class);
        EditText remark = (EditText) screen.findViewById(R.id.remarkEditTxt);
        // The remark stored on the request is shown read-only on the resend screen.
        assertEquals("Original invoice missing", remark.getText().toString());
        assertFalse(remark.isEnabled());
        courier(screen);
        assertEquals(Utils.Submitted_at_ASC, status("C209"));
    }

    @Test
    public void theRepairedDeviceIsDeliveredWithItsVoucher() throws Exception {
        CollectAndUploadTest.act("C210", "Deliver to customer");
        ActivityController<DeliverToCustomer> controller = followController(DeliverToCustomer.class);
        DeliverToCustomer screen = controller.get();
        click(screen.findViewById(R.id.button1));
        // Submitting with no voucher photo is refused by a toast.
        assertEquals("No photos uploaded", ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.button2));
        pick(controller, jpeg("voucher", 0x445566));
        // The first voucher label appears only after a photo has been picked.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voucharNo1).getVisibility());
        ((EditText) screen.findViewById(R.id.remarkEditTxt)).setText("Handed over at home");
        click(screen.findViewById(R.id.button1));
        follow(FragmentTabs.class);
        assertEquals(Utils.Repaired_Handset_Delivered_to_Customer, status("C210"));
        // The uploaded voucher is named Discharge_Voucher_1.jpg under the request's upload folder.
        assertArrayEquals(bytes(new File(screen.getCacheDir(), "voucher.jpg")),
                bytes(new File(UPLOADS, "C210/Discharge_Voucher_1.jpg")));
    }

    @Test
    public void theCompleteDocumentsGoToHeadOffice() throws Exception {
        CollectAndUploadTest.act("C211", "Send complete documents");
        // A confirmation alert comes before the final checklist, and its positive button accepts
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FinalCheckListActivity screen = follow(FinalCheckListActivity.class);
        click(screen.findViewById(R.id.button1));
        // All ten boxes must be ticked, and then both courier fields are required; each gap is
        // reported by its own toast.
        assertEquals("Please Select All", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.claimFormPage1CheckBox, R.id.claimFormPage2CheckBox, R.id.claimFormPage3CheckBox,
                R.id.claimFormPage4CheckBox, R.id.claimFormPage5CheckBox, R.id.invoicCopyCheckBox, R.id.idProofCheckBox,
                R.id.elsFormCheckBox, R.id.voucherCheckBox, R.id.originalInvoiceCheckBox}) {
            ((CheckBox) screen.findViewById(id)).setChecked(true);
        }
        click(screen.findViewById(R.id.button1));
        assertEquals("Please Enter courier Detail", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.courierService)).setText("DTDC");
        ((EditText) screen.findViewById(R.id.courierRefrnceNo)).setText("D-90");
        click(screen.findViewById(R.id.button1));
        follow(FragmentTabs.class);
        assertEquals(Utils.COMPLETE, status("C211"));
    }

    @Test
    public void aRepairedHandsetIsDispatchedFromMyAction() throws Exception {
        CollectAndUploadTest.act("C218", "Dispatch handset");
        ActivityController<DeviceRepairedActivity> controller = followController(DeviceRepairedActivity.class);
        DeviceRepairedActivity screen = controller.get();
        click(screen.findViewById(R.id.button1));
        // Repair cost is checked before images, so the missing-images toast only shows once a cost
        // is entered.
        assertEquals("Please enter", ((EditText) screen.findViewById(R.id.repairCost)).getError());
        ((EditText) screen.findViewById(R.id.repairCost)).setText("2450");
        click(screen.findViewById(R.id.button1));
        assertEquals("Please upload images", ShadowToast.getTextOfLatestToast());

        click(screen.findViewById(R.id.ascReciept));
        pick(controller, jpeg("receipt", 0x998877));
        // Each picked receipt reveals the next numbered label, ascReceiptNo1 and then
        // ascReceiptNo2.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ascReceiptNo1).getVisibility());
        click(screen.findViewById(R.id.ascReciept));
        pick(controller, jpeg("receipt2", 0x112233));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ascReceiptNo2).getVisibility());
        click(screen.findViewById(R.id.button1));
        final FragmentTabs tabs = follow(FragmentTabs.class);
        assertEquals(Utils.Device_Sent_to_Distributor, status("C218"));
        // Receipts are uploaded in pick order as Repair_invoice_1 and Repair_invoice_2.
        assertArrayEquals(bytes(new File(screen.getCacheDir(), "receipt.jpg")),
                bytes(new File(UPLOADS, "C218/Repair_invoice_1.jpg")));
        assertArrayEquals(bytes(new File(screen.getCacheDir(), "receipt2.jpg")),
                bytes(new File(UPLOADS, "C218/Repair_invoice_2.jpg")));
        waitUntil(() -> tabs.myActionFragment.listview.getAdapter() != null);
        // With C218 sent on, sp1's My Action count drops from 15 to 14. The wait is needed because
        // the list loads again after the return.
        assertEquals("My Action (14)", MyActionTest.tabTitle(tabs, 1));
    }

    @Test
    public void aStalledServerEndsTheHandoverToADistributorWithAnError() throws Exception {
        CollectAndUploadTest.act("C206", "Procced");
        lastDialog().findViewById(R.id.cancelbtn).performClick();
        AtDistributer screen = follow(AtDistributer.class);
        ((EditText) screen.findViewById(R.id.distributorId)).setText("dist1");
        try (Stall stall = new Stall()) {
            click(screen.findViewById(R.id.button));
            // This screen's error text carries two exclamation marks, unlike the checklist and
            // upload screens.
            assertEquals("Connection Error!!", failedAlert());
        }
    }

    @Test
    public void theVoucherIsTakenWithTheCamera() throws Exception {
        CollectAndUploadTest.act("C210", "Deliver to customer");
        ActivityController<DeliverToCustomer> controller = followController(DeliverToCustomer.class);
        click(controller.get().findViewById(R.id.button2));
        byte[] picture = camera(controller, 0x445566, new Intent(), false);
        // The captured bytes must be found among the files in the screen's datadir, and no file
        // name is checked.
        assertTrue(holds(controller.get().datadir, picture));
    }
}
