/*
 * Collects the document photos for one pickup case and uploads them with the remark and comment as
 * one multipart POST. The photos sit in nine horizontal strips of fixed slots: invoice, ID proof,
 * claim form, ELS form, estimate, DOA letter, damage, IMEI sticker and standby. Each slot is a
 * CustomImage paired by index with a callback entry; tapping a slot reaches onHandleSelection,
 * which records the slot's name and type in fields and opens a camera-or-gallery chooser, and
 * onActivityResult stores the picked image into the case folder on external storage.
 * makePreviousState, run from onCreate and from each onResume, clears every slot and refills it
 * from the .jpg files in that folder, recounting totalImageFiles. Submit is refused while that
 * count is zero; otherwise PostAsync reads each slot's file back, posts it, and on a server "yes"
 * jumps to FragmentTabs in a cleared task.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaltara.appsyouneedpickupanddrop.CustomClasses.CallbackInterface;
import com.jaltara.appsyouneedpickupanddrop.CustomClasses.Callback_forPreview;
import com.jaltara.appsyouneedpickupanddrop.CustomClasses.CustomImage;
import com.jaltara.appsyouneedpickupanddrop.CustomClasses.ImageAdapter_AtCustomer;
import com.jaltara.appsyouneedpickupanddrop.CustomClasses.PreviewImageActivity;
import com.jaltara.appsyouneedpickupanddrop.MultiPartEntity.MyMultipartEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * This activity is handed to every adapter and placed in every callback list. It receives slot
 * taps in onHandleSelection and preview requests in setPreview.
 */
public class AtCustomerActivity extends ActionBarActivity implements CallbackInterface, Callback_forPreview {

    // Invoice Form Layout
    EditText remarkEditTxt, commentEditTxt;
    /**
     * The visibility of these wrappers, set in onCreate from the intent's remark and status,
     * decides which fields the user sees. The comment wrapper's visibility also decides whether
     * PostAsync sends the typed comment or an empty one.
     */
    TextInputLayout remarkEditTextInputLayout, commentEditTextInputLayout;
    /**
     * Checking the box only shows or hides standbyPhoneLayout. The standby slot is posted by
     * PostAsync whether or not the box is checked.
     */
    CheckBox standbyphone;
    LinearLayout standbyPhoneLayout;

    // Intent
    String cin;

    // Button
    Button submit;

    // Shared Preferences
    SharedPreferences sp;
    /**
     * sp uses the "Pnd1" file, the same value passed as "status" to the preview screen. mainSp
     * uses "Pnd", which PostAsync also opens to read the user id.
     */
    SharedPreferences mainSp;

    // Other Types
    private String imageName;
    /**
     * Points at the file that camera apps are told to write to. It is kept in the saved state
     * because onActivityResult falls back to it when the result carries no data uri.
     */
    Uri outputFileUri;

    // Recyclerview
    RecyclerView invoiceRecyclerView, idproofRecyclerView, claimformRecyclerView, elsformRecyclerView, estimatecostformRecyclerView, doaletterRecyclerView, damageareaRecyclerView, imeistickerRecyclerView, standbyRecyclerView;

    // Image types
    private static int Image_type_fromResult;
    /**
     * The codes 1 to 9 are also written out as case labels in addImagein_RecylerView and
     * getImageList, and are multiplied by ten for the request code, so all three places must
     * change together. Image_type_fromResult holds the code of the slot waiting for a picker
     * result.
     */
    private static int Image_Type_Invoice = 1, Image_Type_Idproof = 2, Image_Type_Claimform = 3, Image_Type_Elsform = 4,
            Image_Type_Estimatecostform = 5, Image_Type_Doaletter = 6, Image_Type_Damagearea = 7, Image_Type_Imeisticker = 8, Image_Type_Standby = 9;

    // Custom Arrays for images
    private List<CustomImage> imageList_estimatecostform = new ArrayList<>();
    /**
     * Each list holds one CustomImage per fixed slot, created once in prepareImageData. Entries
     * are later replaced or edited but never added or removed, so a slot's index is always its
     * trailing name digit minus one.
     */
    private List<CustomImage> imageList_invoice = new ArrayList<>();
    private List<CustomImage> imageList_claimform = new ArrayList<>();
    private List<CustomImage> imageList_elsform = new ArrayList<>();
    private List<CustomImage> imageList_idproof = new ArrayList<>();
    private List<CustomImage> imageList_doaletter = new ArrayList<>();
    private List<CustomImage> imageList_damagearea = new ArrayList<>();
    private List<CustomImage> imageList_imeisticker = new ArrayList<>();
    private List<CustomImage> imageList_standby = new ArrayList<>();

    // Recyclerview Adapter - ImageAdapter_AtCustomer
    ImageAdapter_AtCustomer mAdapter_invoice;
    /**
     * Each adapter wraps one image list together with its callback list. Any change to a list must
     * be followed by notifyDataSetChanged on that adapter before the strip shows it.
     */
    ImageAdapter_AtCustomer mAdapter_idproof;
    ImageAdapter_AtCustomer mAdapter_claimform;
    ImageAdapter_AtCustomer mAdapter_elsform;
    ImageAdapter_AtCustomer mAdapter_estimatecostform;
    ImageAdapter_AtCustomer mAdapter_doaletter;
    ImageAdapter_AtCustomer mAdapter_damagearea;
    ImageAdapter_AtCustomer mAdapter_imeisticker;
    ImageAdapter_AtCustomer mAdapter_standby;

    // Recyclerview height
    private static int blockHeight;

    // Callback for image adapter - CallbackInterface
    private List<CallbackInterface> callbackInterfacesList_estimatecostform = new ArrayList<>();
    /**
     * These run parallel by index to the image lists. An entry is this activity while the slot has
     * no file in the case folder, and becomes null once checker finds one; imageUriRemoval puts
     * this back before every rescan.
     */
    private List<CallbackInterface> callbackInterfacesList_invoice = new ArrayList<>();
    private List<CallbackInterface> callbackInterfacesList_claimform = new ArrayList<>();
    private List<CallbackInterface> callbackInterfacesList_elsform = new ArrayList<>();
    private List<CallbackInterface> callbackInterfacesList_idproof = new ArrayList<>();
    private List<CallbackInterface> callbackInterfacesList_doaletter = new ArrayList<>();
    private List<CallbackInterface> callbackInterfacesList_damagearea = new ArrayList<>();
    private List<CallbackInterface> callbackInterfacesList_imeisticker = new ArrayList<>();
    private List<CallbackInterface> callbackInterfacesList_standby = new ArrayList<>();

    /**
     * Counts the slot files found by the last folder scan. It is reset by imageUriRemoval, raised
     * once per match in checker, and is the only gate on Submit; addin_Imagelist does not change
     * it.
     */
    int totalImageFiles = 0;
    /**
     * The byte length of the whole multipart body. It is set just before the request runs and is
     * the divisor for the upload progress percentage.
     */
    long totalSize = 0;

    /**
     * The case folder "Pick & Drop/<Pickup_from_customer>/<cin>" under external storage, assigned
     * by makePreviousState. It stays null until that first call, so the chooser and the upload
     * depend on onCreate having run it.
     */
    File datadir = null;
    File sdcard = null;
    /**
     * Both are filled from the intent in onCreate and decide which remark and comment fields are
     * shown.
     */
    String remark = "", status_of_device_Collected = "";

    /**
     * The steps run in a set order: restore saved state, bind the views, read the intent and set
     * field visibility. The recycler views are found before prepareImageData, which needs them,
     * and makePreviousState comes last to set datadir and fill slots from files already saved.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // imageName and the camera's output file are saved so that the slot being picked for and
        // the picture are still known if the activity is recreated while the camera or gallery is
        // open.
        if (savedInstanceState != null) {
            // Restores the slot name and camera target, so a result that arrives after the
            // activity was recreated can still be matched to its slot.
            imageName = savedInstanceState.getString("image_name");
            outputFileUri = savedInstanceState.getParcelable("output_file_uri");
        }

        setContentView(R.layout.activity_image);

        // Both preference files are private to the app. Only mainSp's file is read again in this
        // class, by PostAsync for "AuthUser".
        sp = getSharedPreferences("Pnd1", MODE_PRIVATE);
        mainSp = getSharedPreferences("Pnd", MODE_PRIVATE);

        //Invoice Form
        remarkEditTxt = (EditText) findViewById(R.id.remarkEditTxt);
        remarkEditTextInputLayout = (TextInputLayout) findViewById(R.id.remarkEditTxtInputLayout);
        commentEditTxt = (EditText) findViewById(R.id.commentEditTxt);
        commentEditTextInputLayout = (TextInputLayout) findViewById(R.id.commentEditTxtInputLayout);

        //Standby Phone Given Check Box
        standbyphone = (CheckBox) findViewById(R.id.checkBoxstandbyhandsetgiven);
        standbyPhoneLayout = (LinearLayout) findViewById(R.id.LinearLayoutStandByPhone);

        //Buttons
        submit = (Button) findViewById(R.id.buttonSubmit);

        //SDcard
        sdcard = Environment.getExternalStorageDirectory();

        //Intent
        Intent i = getIntent();
        // cin names the case folder and is sent to the server and to the preview screen, so the
        // caller must always supply it.
        cin = i.getStringExtra("cin");
        remark = i.getStringExtra("remark");
        // This value is compared with .equals just below, so the intent must carry it or onCreate
        // fails.
        status_of_device_Collected = i.getStringExtra("status_of_device_Collected");

        // When the device was collected and there is no remark (empty or "None"), only an editable
        // remark field appears. Any other remark is shown prefilled and read-only, and the comment
        // box appears too.
        if (status_of_device_Collected.equals(Utils.Device_Collected)) {
            if (remark.length() == 0 || remark.equals("None")) {
                remarkEditTextInputLayout.setVisibility(View.VISIBLE);
            } else {
                remarkEditTxt.setText(remark);
                remarkEditTextInputLayout.setVisibility(View.VISIBLE);
                remarkEditTxt.setEnabled(false);

                commentEditTextInputLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // For any other status, a non-empty remark is shown read-only with the comment box. An
            // empty remark makes neither field visible here.
            if (remark.length() != 0) {
                remarkEditTxt.setText(remark);
                remarkEditTextInputLayout.setVisibility(View.VISIBLE);
                remarkEditTxt.setEnabled(false);

                commentEditTextInputLayout.setVisibility(View.VISIBLE);
            }
        }

        standbyphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // isChecked() gives the same value as the listener's boolean argument; checked
                // shows the standby layout and unchecked removes it from the layout.
                if(standbyphone.isChecked()) {
                    standbyPhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    standbyPhoneLayout.setVisibility(View.GONE);
                }
            }
        });

        //Submit Button
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count only reflects the last folder scan. For example, after one invoice
                // page is picked, the onResume rescan counts 1 and Submit then starts the upload.
                if (totalImageFiles == 0) {
                    Utils.makeToast(AtCustomerActivity.this, "Please add images");
                } else {
                    // A new task is created on every tap, because an AsyncTask can be executed
                    // only once.
                    new PostAsync(totalImageFiles).execute();
                }
            }
        });

        // Recycler view
        invoiceRecyclerView = (RecyclerView) findViewById(R.id.invoice_recycler_view);
        idproofRecyclerView = (RecyclerView) findViewById(R.id.idproof_recycler_view);
        claimformRecyclerView = (RecyclerView) findViewById(R.id.claimform_recycler_view);
        elsformRecyclerView = (RecyclerView) findViewById(R.id.elsform_recycler_view);
        estimatecostformRecyclerView = (RecyclerView) findViewById(R.id.estimatecostform_recycler_view);
        doaletterRecyclerView = (RecyclerView) findViewById(R.id.doaletter_recycler_view);
        damageareaRecyclerView = (RecyclerView) findViewById(R.id.damagedArea_recycler_view);
        imeistickerRecyclerView = (RecyclerView) findViewById(R.id.imeiSticker_recycler_view);
        // All nine views must be bound here, before prepareImageData sets their adapters and
        // heights.
        standbyRecyclerView = (RecyclerView) findViewById(R.id.standBy_recycler_view);

        // Preparing images
        prepareImageData();

        // Get Image if present or In Case of Screen rotation
        makePreviousState();

    }

    /**
     * Gives one strip a horizontal linear layout, the shared blockHeight, an item animator and its
     * adapter. Writing the height straight into the layout params takes effect because this runs
     * in onCreate, before the first layout pass. blockHeight must already be computed when it is
     * called.
     */
    private void setHeightWidthofRecyclerView(RecyclerView recyclerView, ImageAdapter_AtCustomer adapter) {
        /* Horizontal Linear Layout Manager */
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        /* Setting Recycler View with height & width by Assigning Layout Manager to it */
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.getLayoutParams().height = blockHeight;
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds all 22 slots in fixed order. Each slot gets an image name, which is also the file
     * base name in the case folder and must be a prefix known to checker plus one digit, and a
     * visible label. Each slot is paired with a callback entry at the same index.
     */
    private void prepareImageData() {
        // Images Count
        // 1. Invoice Copy = 3
        // 2. Id Proof = 3
        // 3. Claim Form = 5
        // 4. ELS Form = 3
        // 5. DOA Letter = 2
        // 6. Estimate Cost Form = 1
        // 7. Damage Area = 3
        // 8. IMEI Sticker Photos = 1
        // 9. Standby Photo = 1

        // Invoice Images
        CustomImage image = new CustomImage();
        // The prefix "Invoice Copy" must match checker's string exactly, and the trailing 1 is the
        // 1-based slot index that addin_Imagelist and makePreviousState parse.
        image.setImageName("Invoice Copy 1");
        image.setVisibleName("Invoice Page 1");
        // The callback is added together with the image so the two lists keep equal length and
        // matching indices.
        callbackInterfacesList_invoice.add(this);
        imageList_invoice.add(image);

        image = new CustomImage();
        image.setImageName("Invoice Copy 2");
        image.setVisibleName("Invoice Page 2");
        callbackInterfacesList_invoice.add(this);
        imageList_invoice.add(image);

        image = new CustomImage();
        image.setImageName("Invoice Copy 3");
        image.setVisibleName("Invoice Page 3");
        callbackInterfacesList_invoice.add(this);
        imageList_invoice.add(image);

        // Idproof Images
        image = new CustomImage();
        image.setImageName("ID Proof 1");
        image.setVisibleName("ID Proof 1");
        callbackInterfacesList_idproof.add(this);
        imageList_idproof.add(image);

        image = new CustomImage();
        image.setImageName("ID Proof 2");
        image.setVisibleName("ID Proof 2");
        callbackInterfacesList_idproof.add(this);
        imageList_idproof.add(image);

        image = new CustomImage();
        image.setImageName("ID Proof 3");
        image.setVisibleName("ID Proof 3");
        callbackInterfacesList_idproof.add(this);
        imageList_idproof.add(image);

        // Claimform Images
        image = new CustomImage();
        // The claim form has five slots, so its names end in 1 to 5 and its list holds five
        // entries.
        image.setImageName("Claim Form 1");
        image.setVisibleName("Claim Page 1");
        callbackInterfacesList_claimform.add(this);
        imageList_claimform.add(image);

        image = new CustomImage();
        image.setImageName("Claim Form 2");
        image.setVisibleName("Claim Page 2");
        callbackInterfacesList_claimform.add(this);
        imageList_claimform.add(image);

        image = new CustomImage();
        image.setImageName("Claim Form 3");
        image.setVisibleName("Claim Page 3");
        callbackInterfacesList_claimform.add(this);
        imageList_claimform.add(image);

        image = new CustomImage();
        image.setImageName("Claim Form 4");
        image.setVisibleName("Claim Page 4");
        callbackInterfacesList_claimform.add(this);
        imageList_claimform.add(image);

        image = new CustomImage();
        image.setImageName("Claim Form 5");
        image.setVisibleName("Claim Page 5");
        callbackInterfacesList_claimform.add(this);
        imageList_claimform.add(image);

        // Elsform Images
        image = new CustomImage();
        image.setImageName("ELS Form 1");
        image.setVisibleName("ELS Page 1");
        callbackInterfacesList_elsform.add(this);
        imageList_elsform.add(image);

        image = new CustomImage();
        image.setImageName("ELS Form 2");
        image.setVisibleName("ELS Page 2");
        callbackInterfacesList_elsform.add(this);
        imageList_elsform.add(image);

        image = new CustomImage();
        image.setImageName("ELS Form 3");
        image.setVisibleName("ELS Page 3");
        callbackInterfacesList_elsform.add(this);
        imageList_elsform.add(image);

        // Doaletter Images
        image = new CustomImage();
        image.setImageName("DOA Letter 1");
        image.setVisibleName("DOA Page 1");
        callbackInterfacesList_doaletter.add(this);
        imageList_doaletter.add(image);

        image = new CustomImage();
        image.setImageName("DOA Letter 2");
        image.setVisibleName("DOA Page 2");
        callbackInterfacesList_doaletter.add(this);
        imageList_doaletter.add(image);

        // Estimatecostform Images
        image = new CustomImage();
        // Single-slot groups such as this one post as "Estimate_1" in PostAsync.
        image.setImageName("Estimate Cost Form 1");
        image.setVisibleName("Estimate Cost Form 1");
        callbackInterfacesList_estimatecostform.add(this);
        imageList_estimatecostform.add(image);

        // Damagearea Images
        image = new CustomImage();
        image.setImageName("Damaged Area 1");
        image.setVisibleName("Damaged Area 1");
        callbackInterfacesList_damagearea.add(this);
        imageList_damagearea.add(image);

        image = new CustomImage();
        image.setImageName("Damaged Area 2");
        image.setVisibleName("Damaged Area 2");
        callbackInterfacesList_damagearea.add(this);
        imageList_damagearea.add(image);

        image = new CustomImage();
        image.setImageName("Damaged Area 3");
        image.setVisibleName("Damaged Area 3");
        callbackInterfacesList_damagearea.add(this);
        imageList_damagearea.add(image);

        // Imeisticker Images
        image = new CustomImage();
        image.setImageName("IMEI Sticker 1");
        image.setVisibleName("IMEI Sticker 1");
        callbackInterfacesList_imeisticker.add(this);
        imageList_imeisticker.add(image);

        // Standby Images
        image = new CustomImage();
        image.setImageName("Standby Form 1");
        image.setVisibleName("Standby Form 1");
        callbackInterfacesList_standby.add(this);
        imageList_standby.add(image);

        // For recyclerview
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The display metrics are read once and used both by every adapter and to size the strips
        // below.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Passing data to adapter
        mAdapter_invoice = new ImageAdapter_AtCustomer(imageList_invoice, callbackInterfacesList_invoice, this, Image_Type_Invoice, displaymetrics);
        mAdapter_idproof = new ImageAdapter_AtCustomer(imageList_idproof, callbackInterfacesList_idproof, this, Image_Type_Idproof, displaymetrics);
        mAdapter_claimform = new ImageAdapter_AtCustomer(imageList_claimform, callbackInterfacesList_claimform, this, Image_Type_Claimform, displaymetrics);
        mAdapter_elsform = new ImageAdapter_AtCustomer(imageList_elsform, callbackInterfacesList_elsform, this, Image_Type_Elsform, displaymetrics);
        mAdapter_estimatecostform = new ImageAdapter_AtCustomer(imageList_estimatecostform, callbackInterfacesList_estimatecostform, this, Image_Type_Estimatecostform, displaymetrics);
        mAdapter_doaletter = new ImageAdapter_AtCustomer(imageList_doaletter, callbackInterfacesList_doaletter, this, Image_Type_Doaletter, displaymetrics);
        mAdapter_damagearea = new ImageAdapter_AtCustomer(imageList_damagearea, callbackInterfacesList_damagearea, this, Image_Type_Damagearea, displaymetrics);
        mAdapter_imeisticker = new ImageAdapter_AtCustomer(imageList_imeisticker, callbackInterfacesList_imeisticker, this, Image_Type_Imeisticker, displaymetrics);
        mAdapter_standby = new ImageAdapter_AtCustomer(imageList_standby, callbackInterfacesList_standby, this, Image_Type_Standby, displaymetrics);

        // Setting adapter to recyclerview
        invoiceRecyclerView.setAdapter(mAdapter_invoice);
        idproofRecyclerView.setAdapter(mAdapter_idproof);
        claimformRecyclerView.setAdapter(mAdapter_claimform);
        elsformRecyclerView.setAdapter(mAdapter_elsform);
        estimatecostformRecyclerView.setAdapter(mAdapter_estimatecostform);
        doaletterRecyclerView.setAdapter(mAdapter_doaletter);
        damageareaRecyclerView.setAdapter(mAdapter_damagearea);
        imeistickerRecyclerView.setAdapter(mAdapter_imeisticker);
        standbyRecyclerView.setAdapter(mAdapter_standby);

        // To get height of each block for layout
        int height = displaymetrics.heightPixels;
        // 28% of the screen height in pixels, truncated. For example, 1920 gives 537.6, which
        // becomes 537 px, and 1280 gives 358.
        blockHeight = (int) (0.28 * height);

        // Setting Height to each recyclerview
        setHeightWidthofRecyclerView(invoiceRecyclerView, mAdapter_invoice);
        setHeightWidthofRecyclerView(idproofRecyclerView, mAdapter_idproof);
        setHeightWidthofRecyclerView(claimformRecyclerView, mAdapter_claimform);
        setHeightWidthofRecyclerView(elsformRecyclerView, mAdapter_elsform);
        setHeightWidthofRecyclerView(doaletterRecyclerView, mAdapter_doaletter);
        setHeightWidthofRecyclerView(damageareaRecyclerView, mAdapter_damagearea);
        setHeightWidthofRecyclerView(imeistickerRecyclerView, mAdapter_imeisticker);
        setHeightWidthofRecyclerView(standbyRecyclerView, mAdapter_standby);
        setHeightWidthofRecyclerView(estimatecostformRecyclerView, mAdapter_estimatecostform);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_name", imageName);
        outState.putParcelable("output_file_uri", outputFileUri);
    }

    @Override
    public void onHandleSelection(int imageType, String imageName) {
        Image_type_fromResult = imageType;
        this.imageName = imageName;
        final int requestcode = imageType * 10;
        // Only the IMEI sticker slot offers a choice between picking a photo and storing a
        // placeholder image.
        if (Image_type_fromResult == Image_Type_Imeisticker) {
            new AlertDialog.Builder(this)
                    .setTitle("IMEI Sticker")
                    .setMessage("Please select Image Available if IMEI Sticker available ,else choose Image Not Available")
                    .setPositiveButton("Image Available", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ShowIntentChooser(requestcode);
                        }
                    }).setNegativeButton("Image not available", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The bundled placeholder drawable is stored under the slot's name. The folder
                    // scan then finds it like any other slot file and counts it toward
                    // totalImageFiles.
                    Uri imageUri = Uri.parse("android.resource://com.jaltara.appsyouneedpickupanddrop/drawable/imei_sticker_not_available");
                    Utils.storeInFolder2(datadir, imageName, imageUri, AtCustomerActivity.this);
                    // Rescans the folder instead of calling addImagein_RecylerView, which
                    // refreshes every slot and recounts the files at once.
                    makePreviousState();
                }
            }).show();
        } else {
            ShowIntentChooser(requestcode);
        }
    }

    /**
     * The camera target is new File(sdcard, datadir.getName()). datadir's last path part is cin,
     * so for cin "ABC" the target is <external root>/ABC, the same file on every capture. datadir
     * must already be set by makePreviousState.
     */
    public void ShowIntentChooser(int requestcode) {
        File file = new File(sdcard, datadir.getName());
        // Stored in a field before launch, so it is in the saved state and is still there for
        // onActivityResult if the activity is recreated.
        outputFileUri = Uri.fromFile(file);

        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit intent per activity that handles image capture, each carrying
        // EXTRA_OUTPUT, so whichever camera the user picks writes to outputFileUri.
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        startActivityForResult(chooserIntent, requestcode);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // Gallery picks return the chosen image in data; camera captures write to
                // outputFileUri and return no intent or one without data.
                if (data != null && data.getData() != null) {
                    Utils.storeInFolder2(datadir, imageName, data.getData(), this);
                    // Shows the picked image in its slot at once, using the source uri. The rescan
                    // in onResume later replaces it with the folder file's uri.
                    addImagein_RecylerView(Image_type_fromResult, imageName, data.getData());
                } else {
                    Utils.storeInFolder2(datadir, imageName, outputFileUri, this);
                    addImagein_RecylerView(Image_type_fromResult, imageName, outputFileUri);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes the result to the list and adapter that match the type code. A code outside 1 to 9
     * matches no case and changes nothing.
     */
    private void addImagein_RecylerView(int image_type_fromResult, String imageName, Uri imageUri) {
        switch (image_type_fromResult) {
            case 1: {
                addin_Imagelist(imageList_invoice, mAdapter_invoice, imageName, imageUri);
                break;
            }

            case 2: {
                addin_Imagelist(imageList_idproof, mAdapter_idproof, imageName, imageUri);
                break;
            }

            case 3: {
                addin_Imagelist(imageList_claimform, mAdapter_claimform, imageName, imageUri);
                break;
            }

            case 4: {
                addin_Imagelist(imageList_elsform, mAdapter_elsform, imageName, imageUri);
                break;
            }

            case 5: {
                addin_Imagelist(imageList_estimatecostform, mAdapter_estimatecostform, imageName, imageUri);
                break;
            }

            case 6: {
                addin_Imagelist(imageList_doaletter, mAdapter_doaletter, imageName, imageUri);
                break;
            }

            case 7: {
                addin_Imagelist(imageList_damagearea, mAdapter_damagearea, imageName, imageUri);
                break;
            }

            case 8: {
                addin_Imagelist(imageList_imeisticker, mAdapter_imeisticker, imageName, imageUri);
                break;
            }

            case 9: {
                addin_Imagelist(imageList_standby, mAdapter_standby, imageName, imageUri);
                break;
            }
        }
    }

    /**
     * The slot index comes from the name's last character. "Claim Form 3" gives '3', parsed to 3,
     * then 3 - 1 = index 2. Slot names must therefore end in a single digit from 1 to 9.
     */
    private void addin_Imagelist(List<CustomImage> imageList, ImageAdapter_AtCustomer adapter, String imageName, Uri imageUri) {
        int count = Integer.parseInt(imageName.substring(imageName.length() - 1)) - 1;

        CustomImage image = imageList.get(count);
        image.setImageUri(imageUri);
        image.setImageName(imageName);
        imageList.set(count, image);

        // Asks the adapter to clear this slot's callback, the same state checker sets directly on
        // the callback list when it finds a file.
        setCallbackInterfaceNull(adapter, count);

        // A full refresh is used, although only one slot changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Thin wrapper that passes the 0-based slot index to the adapter.
     */
    public void setCallbackInterfaceNull(ImageAdapter_AtCustomer adapter, int count) {
        adapter.setCallbackNull(count);
    }

    /**
     * Rebuilds every slot from the case folder. "Damaged Area 2.jpg" loses ".jpg", its last
     * character gives count 2, and the rest trimmed gives "Damaged Area", so checker fills damage
     * index 1. A name not ending in a digit, such as "notes.txt", throws NumberFormatException and
     * is skipped. If the folder is missing it is created and the slots are left as they are.
     */
    public void makePreviousState() {
        String curdir = Utils.Pickup_from_customer + "/" + cin;
        datadir = new File(sdcard, "Pick & Drop/" + curdir);
        if (datadir.exists()) {
            // Clearing first makes files deleted since the last scan disappear from the strips and
            // starts totalImageFiles at zero before recounting.
            imageUriRemoval();
            String[] subdir = datadir.list();
            for (int i = 0; i < subdir.length; i++) {
                String filepath = new File(datadir, subdir[i]).getName().replace(".jpg", "");
                File imageFile = new File(datadir, subdir[i]);
                int count;
                try {
                    count = Integer.parseInt(filepath.substring(filepath.length() - 1));
                    // Drops the digit and trims the space before it, leaving the bare prefix that
                    // checker compares.
                    filepath = filepath.substring(0, filepath.length() - 1).trim();
                    checker(filepath, count, imageFile);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Creates the case folder, so the first picked image has somewhere to be stored.
            datadir.mkdirs();
        }
    }

    /**
     * Resets every slot in all nine lists: the uri becomes null and the callback entry is set back
     * to this activity. Slot names stay as they are. Then the file count is zeroed and all
     * adapters are refreshed.
     */
    private void imageUriRemoval() {
        for (int i = 0; i < imageList_invoice.size(); i++) {
            CustomImage image = imageList_invoice.get(i);
            image.setImageUri(null);
            callbackInterfacesList_invoice.set(i, this);
            imageList_invoice.set(i, image);
        }
        for (int i = 0; i < imageList_idproof.size(); i++) {
            CustomImage image = imageList_idproof.get(i);
            image.setImageUri(null);
            callbackInterfacesList_idproof.set(i, this);
            imageList_idproof.set(i, image);
        }
        for (int i = 0; i < imageList_claimform.size(); i++) {
            CustomImage image = imageList_claimform.get(i);
            image.setImageUri(null);
            callbackInterfacesList_claimform.set(i, this);
            imageList_claimform.set(i, image);
        }
        for (int i = 0; i < imageList_elsform.size(); i++) {
            CustomImage image = imageList_elsform.get(i);
            image.setImageUri(null);
            callbackInterfacesList_elsform.set(i, this);
            imageList_elsform.set(i, image);
        }
        for (int i = 0; i < imageList_estimatecostform.size(); i++) {
            CustomImage image = imageList_estimatecostform.get(i);
            image.setImageUri(null);
            callbackInterfacesList_estimatecostform.set(i, this);
            imageList_estimatecostform.set(i, image);
        }
        for (int i = 0; i < imageList_doaletter.size(); i++) {
            CustomImage image = imageList_doaletter.get(i);
            image.setImageUri(null);
            callbackInterfacesList_doaletter.set(i, this);
            imageList_doaletter.set(i, image);
        }
        for (int i = 0; i < imageList_damagearea.size(); i++) {
            CustomImage image = imageList_damagearea.get(i);
            image.setImageUri(null);
            callbackInterfacesList_damagearea.set(i, this);
            imageList_damagearea.set(i, image);
        }
        for (int i = 0; i < imageList_imeisticker.size(); i++) {
            CustomImage image = imageList_imeisticker.get(i);
            image.setImageUri(null);
            callbackInterfacesList_imeisticker.set(i, this);
            imageList_imeisticker.set(i, image);
        }
        for (int i = 0; i < imageList_standby.size(); i++) {
            CustomImage image = imageList_standby.get(i);
            image.setImageUri(null);
            callbackInterfacesList_standby.set(i, this);
            imageList_standby.set(i, image);
        }
        totalImageFiles = 0;
        mAdapter_invoice.notifyDataSetChanged();
        mAdapter_idproof.notifyDataSetChanged();
        mAdapter_claimform.notifyDataSetChanged();
        mAdapter_elsform.notifyDataSetChanged();
        mAdapter_estimatecostform.notifyDataSetChanged();
        mAdapter_doaletter.notifyDataSetChanged();
        mAdapter_damagearea.notifyDataSetChanged();
        mAdapter_imeisticker.notifyDataSetChanged();
        mAdapter_standby.notifyDataSetChanged();
    }

    /**
     * Matches the prefix exactly and case-sensitively against the nine prefixes used in
     * prepareImageData; at most one branch can match. count is the 1-based slot number. A match
     * points the slot at the folder file, nulls its callback entry and adds one to
     * totalImageFiles. A prefix that matches nothing changes no slot.
     */
    public void checker(String filepath, int count, File imageFile) {
        if (filepath.equals("Invoice Copy")) {
            CustomImage image = imageList_invoice.get(count - 1);
            image.setImageUri(Uri.fromFile(imageFile));
            imageList_invoice.set(count - 1, image);
            callbackInterfacesList_invoice.set(count - 1, null);
            totalImageFiles++;
        }
        if (filepath.equals("ID Proof")) {
            CustomImage image = imageList_idproof.get(count - 1);
            image.setImageUri(Uri.fromFile(imageFile));
            imageList_idproof.set(count - 1, image);
            callbackInterfacesList_idproof.set(count - 1, null);
            totalImageFiles++;
        }
        if (filepath.equals("ELS Form")) {
            CustomImage image = imageList_elsform.get(count - 1);
            image.setImageUri(Uri.fromFile(imageFile));
            imageList_elsform.set(count - 1, image);
            callbackInterfacesList_elsform.set(count - 1, null);
            totalImageFiles++;
        }
        if (filepath.equals("Claim Form")) {
            CustomImage image = imageList_claimform.get(count - 1);
            image.setImageUri(Uri.fromFile(imageFile));
            imageList_claimform.set(count - 1, image);
            callbackInterfacesList_claimform.set(count - 1, null);
            totalImageFiles++;
        }
        if (filepath.equals("Estimate Cost Form")) {
            CustomImage image = imageList_estimatecostform.get(count - 1);
            image.setImageUri(Uri.fromFile(imageFile));
            imageList_estimatecostform.set(count - 1, image);
            callbackInterfacesList_estimatecostform.set(count - 1, null);
            totalImageFiles++;
        }
        if (filepath.equals("DOA Letter")) {
            CustomImage image = imageList_doaletter.get(count - 1);
            image.setImageUri(Uri.fromFile(imageFile));
            imageList_doaletter.set(count - 1, image);
            callbackInterfacesList_doaletter.set(count - 1, null);
            totalImageFiles++;
        }
        if (filepath.equals("Damaged Area")) {
            CustomImage image = imageList_damagearea.get(count - 1);
            image.setImageUri(Uri.fromFile(imageFile));
            imageList_damagearea.set(count - 1, image);
            callbackInterfacesList_damagearea.set(count - 1, null);
            totalImageFiles++;
        }
        if (filepath.equals("IMEI Sticker")) {
            CustomImage image = imageList_imeisticker.get(count - 1);
            image.setImageUri(Uri.fromFile(imageFile));
            imageList_imeisticker.set(count - 1, image);
            callbackInterfacesList_imeisticker.set(count - 1, null);
            totalImageFiles++;
        }
        if (filepath.equals("Standby Form")) {
            CustomImage image = imageList_standby.get(count - 1);
            image.setImageUri(Uri.fromFile(imageFile));
            imageList_standby.set(count - 1, image);
            callbackInterfacesList_standby.set(count - 1, null);
            totalImageFiles++;
        }
        // All nine adapters are refreshed on every call, which means once per file found during a
        // scan, whether or not anything matched.
        mAdapter_invoice.notifyDataSetChanged();
        mAdapter_idproof.notifyDataSetChanged();
        mAdapter_elsform.notifyDataSetChanged();
        mAdapter_claimform.notifyDataSetChanged();
        mAdapter_estimatecostform.notifyDataSetChanged();
        mAdapter_doaletter.notifyDataSetChanged();
        mAdapter_damagearea.notifyDataSetChanged();
        mAdapter_imeisticker.notifyDataSetChanged();
        mAdapter_standby.notifyDataSetChanged();
    }

    @Override
    public void setPreview(int image_type, int position) {
        List<CustomImage> customImageList = getImageList(image_type);
        CustomImage customImage = customImageList.get(position);

        Intent i = new Intent(AtCustomerActivity.this, PreviewImageActivity.class);
        i.putExtra("status", "Pnd1");
        i.putExtra("cin", cin);
        i.putExtra("image_name", customImage.getImageName());
        startActivity(i);
    }

    /**
     * The same code-to-list mapping as addImagein_RecylerView, with null for unknown codes.
     */
    private List<CustomImage> getImageList(int image_type) {
        List<CustomImage> imageList;
        switch (image_type) {
            case 1: {
                imageList = imageList_invoice;
                break;
            }

            case 2: {
                imageList = imageList_idproof;
                break;
            }

            case 3: {
                imageList = imageList_claimform;
                break;
            }

            case 4: {
                imageList = imageList_elsform;
                break;
            }

            case 5: {
                imageList = imageList_estimatecostform;
                break;
            }

            case 6: {
                imageList = imageList_doaletter;
                break;
            }

            case 7: {
                imageList = imageList_damagearea;
                break;
            }

            case 8: {
                imageList = imageList_imeisticker;
                break;
            }

            case 9: {
                imageList = imageList_standby;
                break;
            }

            default: {
                imageList = null;
                break;
            }
        }
        return imageList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        makePreviousState();
    }

    /**
     * Runs the upload off the UI thread. Progress is reported as a whole percentage, and the
     * result is true only when the server answers "yes".
     */
    private class PostAsync extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog progressBar;
        /**
         * Holds the message that onPostExecute shows on failure: the server's "msg", the HTTP
         * status code, or "Connection Error!".
         */
        String toastText = "";
        String result = "";

        int mTotalImageFiles = 0;

        public PostAsync(int totalImageFiles) {
            mTotalImageFiles = totalImageFiles;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(AtCustomerActivity.this);
            progressBar.setCancelable(false);
            progressBar.setMessage("Uploading Images...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // 15000 ms, so both the connection and each socket read give up after 15 seconds,
                // and the failure ends in the catch block below.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                // The user id is read from the "Pnd" file under "AuthUser", defaulting to an empty
                // string.
                SharedPreferences prefs = getSharedPreferences("Pnd", MODE_PRIVATE);
                HttpPost httpPost = new HttpPost(Utils.upload_document_server_URI);
                // The listener turns bytes sent into a percentage. For example, 250000 of 1000000
                // bytes gives 25. It needs totalSize, which is set before execute starts sending.
                MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                StringBody stringBody;

                // Each slot becomes one part, keyed "Invoice_<n>" with n = index + 1. Its value is
                // the file "<slot name>.jpg" in datadir, the naming that makePreviousState parses,
                // turned into a string by Utils.convertToStringFromFile. A missing file sends an
                // empty string, so every key is always present.
                for (int i = 0; i < imageList_invoice.size(); i++) {
                    File finalImage = new File(datadir, imageList_invoice.get(i).getImageName() + ".jpg");
                    int count = i + 1;
                    String paramName = "Invoice_" + count;
                    if (finalImage.exists()) {
                        stringBody = new StringBody(Utils.convertToStringFromFile(new File(datadir, imageList_invoice.get(i).getImageName() + ".jpg")));
                    } else {
                        stringBody = new StringBody("");
                    }
                    entity.addPart(paramName, stringBody);
                }

                // The same pattern for the three damage slots, as "Damage_1" to "Damage_3".
                for (int i = 0; i < imageList_damagearea.size(); i++) {
                    File finalImage = new File(datadir, imageList_damagearea.get(i).getImageName() + ".jpg");
                    int count = i + 1;
                    String paramName = "Damage_" + count;
                    if (finalImage.exists()) {
                        stringBody = new StringBody(Utils.convertToStringFromFile(new File(datadir, imageList_damagearea.get(i).getImageName() + ".jpg")));
                    } else {
                        stringBody = new StringBody("");
                    }
                    entity.addPart(paramName, stringBody);
                }

                // The single IMEI slot posts as "Imei_1", whether it holds a photo or the
                // placeholder saved under the same name.
                for (int i = 0; i < imageList_imeisticker.size(); i++) {
                    File finalImage = new File(datadir, imageList_imeisticker.get(i).getImageName() + ".jpg");
                    int count = i + 1;
                    String paramName = "Imei_" + count;
                    if (finalImage.exists()) {
                        stringBody = new StringBody(Utils.convertToStringFromFile(new File(datadir, imageList_imeisticker.get(i).getImageName() + ".jpg")));
                    } else {
                        stringBody = new StringBody("");
                    }
                    entity.addPart(paramName, stringBody);
                }

                for (int i = 0; i < imageList_estimatecostform.size(); i++) {
                    File finalImage = new File(datadir, imageList_estimatecostform.get(i).getImageName() + ".jpg");
                    int count = i + 1;
                    String paramName = "Estimate_" + count;
                    if (finalImage.exists()) {
                        stringBody = new StringBody(Utils.convertToStringFromFile(new File(datadir, imageList_estimatecostform.get(i).getImageName() + ".jpg")));
                    } else {
                        stringBody = new StringBody("");
                    }
                    entity.addPart(paramName, stringBody);
                }

                for (int i = 0; i < imageList_standby.size(); i++) {
                    File finalImage = new File(datadir, imageList_standby.get(i).getImageName() + ".jpg");
                    int count = i + 1;
                    String paramName = "Standby_" + count;
                    if (finalImage.exists()) {
                        stringBody = new StringBody(Utils.convertToStringFromFile(new File(datadir, imageList_standby.get(i).getImageName() + ".jpg")));
                    } else {
                        stringBody = new StringBody("");
                    }
                    entity.addPart(paramName, stringBody);
                }

                // Five claim parts, "Claim_1" to "Claim_5". In all, the body carries 22 image
                // parts, in the order invoice, damage, IMEI, estimate, standby, claim, ID, ELS,
                // DOA.
                for (int i = 0; i < imageList_claimform.size(); i++) {
                    File finalImage = new File(datadir, imageList_claimform.get(i).getImageName() + ".jpg");
                    int count = i + 1;
                    String paramName = "Claim_" + count;
                    if (finalImage.exists()) {
                        stringBody = new StringBody(Utils.convertToStringFromFile(new File(datadir, imageList_claimform.get(i).getImageName() + ".jpg")));
                    } else {
                        stringBody = new StringBody("");
                    }
                    entity.addPart(paramName, stringBody);
                }

                for (int i = 0; i < imageList_idproof.size(); i++) {
                    File finalImage = new File(datadir, imageList_idproof.get(i).getImageName() + ".jpg");
                    int count = i + 1;
                    String paramName = "Id_" + count;
                    if (finalImage.exists()) {
                        stringBody = new StringBody(Utils.convertToStringFromFile(new File(datadir, imageList_idproof.get(i).getImageName() + ".jpg")));
                    } else {
                        stringBody = new StringBody("");
                    }
                    entity.addPart(paramName, stringBody);
                }

                for (int i = 0; i < imageList_elsform.size(); i++) {
                    File finalImage = new File(datadir, imageList_elsform.get(i).getImageName() + ".jpg");
                    int count = i + 1;
                    String paramName = "Els_" + count;
                    if (finalImage.exists()) {
                        stringBody = new StringBody(Utils.convertToStringFromFile(new File(datadir, imageList_elsform.get(i).getImageName() + ".jpg")));
                    } else {
                        stringBody = new StringBody("");
                    }
                    entity.addPart(paramName, stringBody);
                }

                for (int i = 0; i < imageList_doaletter.size(); i++) {
                    File finalImage = new File(datadir, imageList_doaletter.get(i).getImageName() + ".jpg");
                    int count = i + 1;
                    String paramName = "DOA_" + count;
                    if (finalImage.exists()) {
                        stringBody = new StringBody(Utils.convertToStringFromFile(new File(datadir, imageList_doaletter.get(i).getImageName() + ".jpg")));
                    } else {
                        stringBody = new StringBody("");
                    }
                    entity.addPart(paramName, stringBody);
                }

                // Extra parameters passed to server
                entity.addPart("repair_cost", new StringBody(""));
                entity.addPart("problem", new StringBody(""));
                entity.addPart("userId", new StringBody(prefs.getString("AuthUser", "")));
                entity.addPart("cin", new StringBody(getIntent().getStringExtra("cin")));
                entity.addPart("remark", new StringBody(remarkEditTxt.getText().toString()));
                // The comment text is sent only when the comment box was made visible in onCreate;
                // otherwise an empty comment is sent.
                if (commentEditTextInputLayout.getVisibility() == View.VISIBLE) {
                    entity.addPart("comment", new StringBody(commentEditTxt.getText().toString()));
                } else {
                    entity.addPart("comment", new StringBody(""));
                }

                // The length is read before execute, because the progress listener divides by it
                // during sending.
                totalSize = entity.getContentLength();
                httpPost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httpPost);

                int statusCode = response.getStatusLine().getStatusCode();
                // On HTTP 200 the body is parsed as JSON. "response" and "msg" are read with get
                // and cast to String, so a missing key throws JSONException, which the catch below
                // reports as "Connection Error!".
                if (statusCode == HttpStatus.SC_OK) {
                    String fullRes = EntityUtils.toString(response.getEntity());
                    if (fullRes != null) {
                        JSONObject jsonResponse = new JSONObject(fullRes);
                        String serverResponse = (String) jsonResponse.get("response");
                        toastText = (String) jsonResponse.get("msg");
                        // The "yes" match ignores case. The new task plus clear-task flags replace
                        // the whole back stack with FragmentTabs, this activity finishes, and
                        // three static refresh flags in Utils are set before true is returned.
                        if (serverResponse.equalsIgnoreCase("yes")) {
                            startActivity(new Intent(AtCustomerActivity.this, FragmentTabs.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));

                            finish();
                            Utils.refreshPressed_PickupRequest = true;
                            Utils.refreshPressed_MyAction = true;
                            Utils.refreshPressed_AllStatus = true;

                            return true;
                        }
                    }
                    // A reply other than "yes" is logged and falls through to return false, so the
                    // alert shows the server's "msg".
                    Log.d("DEBUG", fullRes);
                } else {
                    // The numeric status becomes the alert text, so a 500 reply shows "500".
                    toastText = "" + statusCode;
                    Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
                    return false;
                }
            } catch (Exception e) {
                // Any failure while reading files, building parts, connecting or parsing ends here
                // with the generic message.
                e.printStackTrace();
                toastText = "Connection Error!";
                return false;
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread with the percentage from the listener; ProgressDialog's
            // default maximum is 100, so the values fit.
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (AtCustomerActivity.this.isDestroyed()) {
                    return;
                }
            }
            progressBar.dismiss();
            if (!value) {
                showAlert(toastText);
            }
        }
    }

    /**
     * Shows a titled error dialog with the given message; its OK button only closes it.
     */
    public void showAlert(String toastText) {
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(toastText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }
}
