/*
 * Shows one stored job photo full size and lets the user delete or replace it. The photo lives at
 * external storage/Pick & Drop/folder/cin/image_name.jpg, where onCreate picks the folder from the
 * status extra. Replacing goes through captureImage, which for IMEI images first offers a stock
 * not-available picture, and then through ShowIntentChooser, which sets outputFile and launches a
 * camera-or-gallery chooser. onActivityResult stores the result into the same folder through
 * Utils.storeInFolder2 and shows it rotated by ImageRotate.
 */
package com.jaltara.appsyouneedpickupanddrop.CustomClasses;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltara.appsyouneedpickupanddrop.R;
import com.jaltara.appsyouneedpickupanddrop.ReviewViewPager.TouchImageView2;
import com.jaltara.appsyouneedpickupanddrop.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewImageActivity extends ActionBarActivity {
    Button delete;
    Button another;
    TouchImageView2 imageView ;
    Context context;
    String status;
    String cin;
    /**
     * Camera target set by ShowIntentChooser and read back in onActivityResult when no Uri is
     * returned.
     */
    File outputFile;
    String imageName;
    File sdcard = null;
    /**
     * Folder for this cin and status; it stays null when the status matches none of Pnd1 to Pnd6.
     */
    File datadir = null;
    /**
     * Passed in by the caller; when true, the stock not-available drawable is shown instead of
     * reading a file.
     */
    boolean image_not_available = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        delete = (Button)findViewById(R.id.button1);
        another = (Button)findViewById(R.id.button2);
        context = this;
        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        cin = intent.getStringExtra("cin");
        imageName = intent.getStringExtra("image_name");
        image_not_available = intent.getBooleanExtra("image_not_available",false);
        sdcard = Environment.getExternalStorageDirectory();
        if (!cin.equals(null)) {
            // Status codes map to Utils folder names and are compared ignoring case: for example
            // "pnd3" selects Utils.At_ASC, giving Pick & Drop/At_ASC/cin.
            if (status.equalsIgnoreCase("Pnd1")) {
                datadir = new File(sdcard, "Pick & Drop" + "/" + Utils.Pickup_from_customer + "/" + cin);
            } else if (status.equalsIgnoreCase("Pnd3")) {
                datadir = new File(sdcard, "Pick & Drop" + "/" + Utils.At_ASC + "/" + cin);
            } else if (status.equalsIgnoreCase("Pnd2")) {
                datadir = new File(sdcard, "Pick & Drop" + "/" + Utils.Pickup_And_Drop + "/" + cin);
            } else if (status.equalsIgnoreCase("Pnd4")) {
                datadir = new File(sdcard, "Pick & Drop" + "/" + Utils.Theft + "/" + cin);
            }
            else if(status.equalsIgnoreCase("Pnd5")){
                datadir = new File(sdcard, "Pick & Drop" + "/" + Utils.Device_Repaired + "/" + cin);
            }
            else if(status.equalsIgnoreCase("Pnd6")){
                datadir = new File(sdcard, "Pick & Drop" + "/" + Utils.Delivered_to_Customer + "/" + cin);
            }
        }

        // The same image_name.jpg path is rebuilt in the delete handler and in ShowIntentChooser,
        // so all three must stay in step.
        File imageFile = new File(datadir.getAbsolutePath(),imageName+".jpg");
        imageView = (TouchImageView2) findViewById(R.id.imageView);
        if(image_not_available){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.imei_sticker_not_available));
        }
        else{
            // Stored photos are shown rotated 90 degrees, matching the rotation the adapter
            // applies to its thumbnails.
            Bitmap imageBitmap = Utils.decodeBitmap(this,Uri.fromFile(imageFile));
            ImageRotate(imageView,imageBitmap);
        }

        TextView imageTitle = (TextView) findViewById(R.id.imageNametv);
        imageTitle.setText(imageName);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Deletes only the file; the boolean result is ignored and the activity closes
                // either way.
                new File(datadir.getAbsolutePath(),imageName+".jpg").delete();
                finish();
            }
        });

        another.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                captureImage();
            }
        });

    }

    public void captureImage(){

        // The check is case-sensitive, so only names containing upper-case IMEI get the dialog.
        if(imageName.contains("IMEI")){
            new AlertDialog.Builder(this).setTitle("IMEI Sticker")
                    .setMessage("Please select Image Available if IMEI Sticker available ,else choose Image Not Available")
                    .setPositiveButton("Image Available", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShowIntentChooser();

                        }
                    }).setNegativeButton("Image not available", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The not-available choice passes the bundled drawable, addressed by a
                    // resource Uri, to Utils.storeInFolder2 with datadir and the image name, then
                    // shows the same drawable.
                    Uri imageUri = Uri.parse("android.resource://com.jaltara.appsyouneedpickupanddrop/drawable/imei_sticker_not_available");
                    Utils.storeInFolder2(datadir,imageName,imageUri,PreviewImageActivity.this);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.imei_sticker_not_available));
                }
            }).show();

        }else{
            ShowIntentChooser();
        }
    }

    public void ShowIntentChooser(){

        // Set before launch because onActivityResult falls back to this file when the result
        // carries no Uri.
        outputFile = new File(datadir.getAbsolutePath(), imageName + ".jpg");
        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit capture intent per installed camera activity, each told through
        // EXTRA_OUTPUT to write into outputFile.
        for (ResolveInfo res : listCam) {
            final String packageN = res.activityInfo.packageName;
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageN);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
            cameraIntents.add(intent);
        }

        //Intent for gallery
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        //Choose image using either gallery or camera
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        startActivityForResult(chooserIntent, 0);

    }

    /**
     * Rotates 90 degrees clockwise into a new filtered bitmap, swapping width and height: a
     * 4000x3000 photo becomes 3000x4000. Expects a non-null bitmap.
     */
    public void ImageRotate(TouchImageView2 imageView, Bitmap imageBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap rotatedBitmap=Bitmap.createBitmap(imageBitmap , 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(rotatedBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent returnedIntent)
    {

        // A picker's Uri is stored first and then shown; a camera wrote to outputFile and returns
        // no intent or one without data.
        if(resultCode==RESULT_OK){

            if(returnedIntent!=null && returnedIntent.getData()!=null){
                // Stored first, then shown from the returned Uri itself rather than from the
                // stored copy.
                Utils.storeInFolder2(datadir,imageName,returnedIntent.getData(),PreviewImageActivity.this);
                Bitmap imageBitmap = Utils.decodeBitmap(this,returnedIntent.getData());
                ImageRotate(imageView,imageBitmap);
            }
            else{
                Utils.storeInFolder2(datadir,imageName,Uri.fromFile(outputFile),PreviewImageActivity.this);
                // Decodes the camera file directly with default options instead of going through
                // Utils.decodeBitmap.
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                Bitmap imageBitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), bitmapOptions);
                ImageRotate(imageView,imageBitmap);
            }


        }

        else{
            // Cancelled results still store and decode outputFile, the picture shown.
            Utils.storeInFolder2(datadir,imageName,Uri.fromFile(outputFile),PreviewImageActivity.this);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            Bitmap imageBitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), bitmapOptions);
            ImageRotate(imageView,imageBitmap);
        }

    }
}
