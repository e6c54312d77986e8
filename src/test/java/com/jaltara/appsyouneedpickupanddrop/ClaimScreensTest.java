/*
 * Drives the claim screens end to end under Robolectric, against the backend server that
 * AppTestBase reseeds and whose upload folder it empties before each test. Each test reaches a
 * screen either through CollectAndUploadTest.act, which makes the app start the screen, or by
 * building the activity from an intent. It then answers the app's choosers with pick or camera and
 * checks the files stored under external storage and the claim's status, remark and uploads on the
 * server. The stall tests hold the app's requests unanswered until the error alert shows.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaltara.appsyouneedpickupanddrop.CustomClasses.PreviewImageActivity;
import com.jaltara.appsyouneedpickupanddrop.ReviewViewPager.ReviewPageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClaimScreensTest extends AppTestBase {

    /**
     * Where the app keeps a claim's pictures: "Pick & Drop/<name>/<cin>" under external storage,
     * so folder(Utils.Theft, "C203") ends in ".../Pick & Drop/" plus the Theft name plus "/C203".
     */
    static File folder(String name, String cin) {
        return new File(Environment.getExternalStorageDirectory(), "Pick & Drop/" + name + "/" + cin);
    }

    @Test
    public void aPickupAndDropClaimTakesItsPhotosAndUploadsThem() throws Exception {
        // Acts on claim C202 with the action text "Varify documents", as it stands; the app
        // answers by starting PDActivity, which followController waits for and builds from that
        // intent.
        CollectAndUploadTest.act("C202", "Varify documents");
        ActivityController<PDActivity> controller = followController(PDActivity.class);
        PDActivity pd = controller.get();
        // Submitting before any picture exists stops at a toast, with nothing sent to the server.
        click(pd.findViewById(R.id.button1));
        assertEquals("Please upload images", ShadowToast.getTextOfLatestToast());

        // Each button opens a chooser that pick answers with a one-colour JPEG; the file is named
        // after the document and its count, so the first ELS form becomes "ELS Form 1.jpg".
        click(pd.findViewById(R.id.button2));
        pick(controller, jpeg("els", 0x00AA00));
        click(pd.findViewById(R.id.button7));
        pick(controller, jpeg("device", 0x0000AA));
        File pdFolder = folder(Utils.Pickup_And_Drop, "C202");
        assertTrue(new File(pdFolder, "ELS Form 1.jpg").exists());
        assertEquals(View.VISIBLE, pd.findViewById(R.id.imageFour).getVisibility());
        assertEquals(View.INVISIBLE, pd.findViewById(R.id.imageTwo).getVisibility());

        // The review pager shows one page per stored picture, two here.
        click(pd.findViewById(R.id.buttonPreviewPD));
        ActivityController<ReviewPageViewerActivity> review = followController(ReviewPageViewerActivity.class);
        ViewPager pager = (ViewPager) review.get().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        String shown = text(pager.getChildAt(0), R.id.imageNametv);
        // The page label with its hyphens removed, plus ".jpg", names the file the page shows,
        // which the retake and delete below act on.
        File shownFile = new File(pdFolder, shown.replace("-", "") + ".jpg");
        // A retake overwrites that same file with the new picture's bytes; button1 then deletes
        // it, and the pager drops to one page.
        click(review.get().findViewById(R.id.button2));
        pick(review, jpeg("retaken", 0xAA0000));
        assertArrayEquals(bytes(new File(pd.getCacheDir(), "retaken.jpg")), bytes(shownFile));
        click(review.get().findViewById(R.id.button1));
        assertFalse(shownFile.exists());
        assertEquals(1, pager.getAdapter().getCount());

        // Passes the activity through pause and resume, as on coming back from the review screen,
        // before the remark is typed and the claim submitted.
        controller.pause().resume();
        ((EditText) pd.findViewById(R.id.remarkEditTxt)).setText("Box and charger taken");
        click(pd.findViewById(R.id.button1));
        // Submitting succeeds once the app returns to FragmentTabs. The server then holds the new
        // status and remark, and its only upload folder (emptied in setup) holds the one picture
        // left after the delete.
        follow(FragmentTabs.class);
        assertEquals(Utils.Documents_Uploaded, status("C202"));
        assertEquals("Box and charger taken", request("C202").getString("remark"));
        assertEquals(1, UPLOADS.listFiles()[0].list().length);
    }

    @Test
    public void aTheftClaimUploadsItsDocuments() throws Exception {
        CollectAndUploadTest.act("C203", "Varify documents");
        ActivityController<TheftActivity2> controller = followController(TheftActivity2.class);
        TheftActivity2 theft = controller.get();
        click(theft.findViewById(R.id.buttonSubmit));
        assertEquals("Please add images", ShadowToast.getTextOfLatestToast());

        RecyclerView fir = (RecyclerView) theft.findViewById(R.id.fir_recycler_view);
        // Tile 0 of the FIR list opens a chooser while empty; clicked again once it holds a
        // picture, it opens PreviewImageActivity instead.
        click(CollectAndUploadTest.tile(fir, 0));
        pick(controller, jpeg("fir", 0x888800));
        click(CollectAndUploadTest.tile(fir, 0));
        PreviewImageActivity preview = follow(PreviewImageActivity.class);
        // The stored file, found through the name the preview shows, has the same length as the
        // JPEG that was picked.
        assertEquals(new File(folder(Utils.Theft, "C203"), text(preview.getWindow().getDecorView(), R.id.imageNametv) + ".jpg").length(),
                bytes(new File(theft.getCacheDir(), "fir.jpg")).length);

        click(theft.findViewById(R.id.buttonSubmit));
        follow(FragmentTabs.class);
        assertEquals(Utils.Documents_Uploaded, status("C203"));
        // The server receives the FIR picture as "Fir_1.jpg" in the claim's upload folder.
        assertEquals("Fir_1.jpg", new File(UPLOADS, "C203").list()[0]);
    }

    @Test
    public void theEarlierUploadScreenRunsByIntent() throws Exception {
        signIn("sp1");
        // AtCustomer is started directly with the CIN, an empty remark and the collected-device
        // status, without going through the tabs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtCustomer.class).putExtra("cin", "C204")
                .putExtra("remark", "").putExtra("status_of_device_Collected", Utils.Device_Collected);
        ActivityController<AtCustomer> controller = Robolectric.buildActivity(AtCustomer.class, intent).setup();
        AtCustomer atCustomer = controller.get();
        Button invoice = (Button) atCustomer.findViewById(R.id.button2);
        // Two picks on the same invoice button are stored as copies 1 and 2, and the second copy's
        // view then shows.
        click(invoice);
        pick(controller, jpeg("invoice", 0x123456));
        click(invoice);
        pick(controller, jpeg("invoice2", 0x654321));
        File folder = folder(Utils.Pickup_from_customer, "C204");
        assertTrue(new File(folder, "Invoice Copy 2.jpg").exists());
        assertEquals(View.VISIBLE, atCustomer.findViewById(R.id.InvoiceNo2).getVisibility());

        click(atCustomer.findViewById(R.id.buttonPreviewAtCustomer));
        ReviewPageViewerActivity review = follow(ReviewPageViewerActivity.class);
        assertEquals(2, ((ViewPager) review.findViewById(R.id.view_pager)).getAdapter().getCount());

        // Submitting sends both invoice copies, giving two files in the C204 upload folder.
        click(atCustomer.findViewById(R.id.button1));
        follow(FragmentTabs.class);
        assertEquals(Utils.Documents_Uploaded, status("C204"));
        assertEquals(2, new File(UPLOADS, "C204").list().length);
    }

    @Test
    public void theEarlierReviewScreenPagesAndRetakesByIntent() throws Exception {
        File folder = folder(Utils.Pickup_And_Drop, "C202");
        folder.mkdirs();
        // Stores two pictures in the pickup-and-drop folder, which ReviewActivity pages through
        // when started with status "Pnd2".
        Utils.storeInFolder(folder, "ELS Form", 1, jpeg("a", 0x111111), RuntimeEnvironment.getApplication());
        Utils.storeInFolder(folder, "Id Proof", 1, jpeg("b", 0x222222), RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class)
                .putExtra("status", "Pnd2").putExtra("cin", "C202");
        ActivityController<ReviewActivity> controller = Robolectric.buildActivity(ReviewActivity.class, intent).setup();
        ReviewActivity review = controller.get();
        // The left arrow on the first image and the right arrow on the last only toast; one step
        // right moves to the other picture.
        click(review.findViewById(R.id.leftArrow));
        assertEquals("This is First Image", ShadowToast.getTextOfLatestToast());
        String first = text(review.getWindow().getDecorView(), R.id.imageNametv);
        click(review.findViewById(R.id.rightArrow));
        String second = text(review.getWindow().getDecorView(), R.id.imageNametv);
        assertTrue(!first.equals(second));
        click(review.findViewById(R.id.rightArrow));
        assertEquals("This is Last Image", ShadowToast.getTextOfLatestToast());

        // Retaking replaces the picture now shown (the second), and button1 deletes it, leaving
        // one file in the folder.
        click(review.findViewById(R.id.button2));
        pick(controller, jpeg("c", 0x333333));
        assertArrayEquals(bytes(new File(review.getCacheDir(), "c.jpg")), bytes(new File(folder, second.replace("-", "") + ".jpg")));
        click(review.findViewById(R.id.button1));
        assertEquals(1, folder.list().length);
    }

    @Test
    public void aPickupAndDropClaimTakesAndRetakesWithTheCamera() throws Exception {
        CollectAndUploadTest.act("C202", "Varify documents");
        ActivityController<PDActivity> controller = followController(PDActivity.class);
        click(controller.get().findViewById(R.id.button2));
        // The camera hands back an intent without data, so the picture can only come from the
        // output file the app passed to the camera.
        byte[] picture = camera(controller, 0x00AA00, new Intent(), false);
        File file = new File(folder(Utils.Pickup_And_Drop, "C202"), "ELS Form 1.jpg");
        assertArrayEquals(picture, bytes(file));

        click(controller.get().findViewById(R.id.buttonPreviewPD));
        ActivityController<ReviewPageViewerActivity> review = followController(ReviewPageViewerActivity.class);
        ViewPager pager = (ViewPager) review.get().findViewById(R.id.view_pager);
        Object pages = pager.getAdapter();
        click(review.get().findViewById(R.id.button2));
        // This retake returns no intent at all; the stored file still takes the new bytes, and the
        // review screen gets a new pager adapter.
        byte[] retaken = camera(review, 0xAA0000, null, false);
        assertArrayEquals(retaken, bytes(file));
        assertNotSame(pages, pager.getAdapter());
    }

    @Test
    public void aStalledServerEndsThePickupAndDropUploadWithAnError() throws Exception {
        CollectAndUploadTest.act("C202", "Varify documents");
        ActivityController<PDActivity> controller = followController(PDActivity.class);
        click(controller.get().findViewById(R.id.button2));
        pick(controller, jpeg("els", 0x00AA00));
        // Pause and resume, as in the first test, before the remark and the submit.
        controller.pause().resume();
        ((EditText) controller.get().findViewById(R.id.remarkEditTxt)).setText("Box and charger taken");
        // While the stall is open the upload never gets an answer, so the app's read timeout must
        // end it with the "Connection Error!" alert; closing the stall then drops the held
        // connections.
        try (Stall stall = new Stall()) {
            click(controller.get().findViewById(R.id.button1));
            assertEquals("Connection Error!", failedAlert());
        }
    }

    @Test
    public void aTheftClaimTakesItsDocumentsWithTheCamera() throws Exception {
        CollectAndUploadTest.act("C203", "Varify documents");
        ActivityController<TheftActivity2> controller = followController(TheftActivity2.class);
        click(CollectAndUploadTest.tile((RecyclerView) controller.get().findViewById(R.id.fir_recycler_view), 0));
        // The first take returns an empty intent; the second returns none and rebuilds the
        // activity while the camera runs, so the output location has to outlast recreation.
        byte[] first = camera(controller, 0x888800, new Intent(), false);
        click(CollectAndUploadTest.tile((RecyclerView) controller.get().findViewById(R.id.fir_recycler_view), 1));
        byte[] second = camera(controller, 0x008888, null, true);
        // Only the contents are checked, since the names the theft screen gives its files are not
        // asserted here.
        assertTrue(holds(folder(Utils.Theft, "C203"), first));
        assertTrue(holds(folder(Utils.Theft, "C203"), second));
    }

    @Test
    public void aStalledServerEndsTheTheftUploadWithAnError() throws Exception {
        CollectAndUploadTest.act("C203", "Varify documents");
        ActivityController<TheftActivity2> controller = followController(TheftActivity2.class);
        click(CollectAndUploadTest.tile((RecyclerView) controller.get().findViewById(R.id.fir_recycler_view), 0));
        pick(controller, jpeg("fir", 0x888800));
        // As in the pickup-and-drop case, a stalled server makes the theft upload end in the error
        // alert.
        try (Stall stall = new Stall()) {
            click(controller.get().findViewById(R.id.buttonSubmit));
            assertEquals("Connection Error!", failedAlert());
        }
    }

    @Test
    public void theEarlierUploadScreenTakesWithTheCamera() throws Exception {
        signIn("sp1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtCustomer.class).putExtra("cin", "C204")
                .putExtra("remark", "").putExtra("status_of_device_Collected", Utils.Device_Collected);
        ActivityController<AtCustomer> controller = Robolectric.buildActivity(AtCustomer.class, intent).setup();
        click(controller.get().findViewById(R.id.button2));
        // A camera take on the first invoice button lands in "Invoice Copy 1.jpg" of the
        // pickup-from-customer folder.
        byte[] picture = camera(controller, 0x123456, new Intent(), false);
        assertArrayEquals(picture, bytes(new File(folder(Utils.Pickup_from_customer, "C204"), "Invoice Copy 1.jpg")));
    }

    @Test
    public void theEarlierReviewScreenRetakesWithTheCameraAndClosesWithoutImages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class)
                .putExtra("status", "Pnd2").putExtra("cin", "C202");
        // With no pictures stored for the claim, ReviewActivity finishes at once.
        assertTrue(Robolectric.buildActivity(ReviewActivity.class, intent).setup().get().isFinishing());

        File folder = folder(Utils.Pickup_And_Drop, "C202");
        folder.mkdirs();
        Utils.storeInFolder(folder, "ELS Form", 1, jpeg("a", 0x111111), RuntimeEnvironment.getApplication());
        ActivityController<ReviewActivity> controller = Robolectric.buildActivity(ReviewActivity.class, intent).setup();
        // With one picture stored, a camera retake overwrites "ELS Form 1.jpg" with the camera's
        // bytes.
        click(controller.get().findViewById(R.id.button2));
        byte[] picture = camera(controller, 0x333333, new Intent(), false);
        assertArrayEquals(picture, bytes(new File(folder, "ELS Form 1.jpg")));
    }
}
