/*
 * Records one discharge voucher photo for the delivery identified by the intent's "cin" extra and
 * uploads it with a remark. Photos live in a per-cin folder under external storage;
 * makePreviousState rebuilds the thumbnail's visibility and the totalImageFiles count from the
 * files there, on create and on every resume. The voucher button offers gallery and camera apps,
 * and onActivityResult copies the result into that folder under a name built from the button label
 * and a slot number. Preview opens ReviewPageViewerActivity, and submit sends the photo, user id,
 * cin and remark as a multipart post whose upload progress drives a horizontal progress dialog.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.Activity;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltara.appsyouneedpickupanddrop.MultiPartEntity.MyMultipartEntity;
import com.jaltara.appsyouneedpickupanddrop.ReviewViewPager.ReviewPageViewerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverToCustomer extends ActionBarActivity {
    /**
     * Byte length of the multipart body, set before the request runs so the progress callback can
     * turn bytes into a percentage.
     */
    long totalSize = 0;
    Button submit, dischargeVouchar,preview;
    ImageView vouchar;
    /**
     * datadir is the per-cin photo folder assigned by makePreviousState.
     */
    File sdcard = null, datadir = null;
    /**
     * Number of photos stored for this cin; preview and submit both refuse to run while it is 0.
     */
    int totalImageFiles = 0;
    String cin;
    SharedPreferences mainSp;
    EditText remarkEditTxt;
    /**
     * Where camera apps are asked to write the capture; onActivityResult falls back to it when the
     * result carries no data Uri.
     */
    Uri outputFileUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_to_customer);
        submit = (Button) findViewById(R.id.button1);
        preview = (Button) findViewById(R.id.buttonPreviewDeliverToCustomer);
        dischargeVouchar = (Button) findViewById(R.id.button2);
        remarkEditTxt = (EditText) findViewById(R.id.remarkEditTxt);
        vouchar = (ImageView) findViewById(R.id.voucharNo1);
        mainSp = getSharedPreferences("Pnd", MODE_PRIVATE);
        Intent i = getIntent();
        cin = i.getStringExtra("cin");
        sdcard = Environment.getExternalStorageDirectory();
        // Runs before the listeners are set, so datadir is assigned by the time the voucher button
        // reads datadir.getName().
        makePreviousState();
        dischargeVouchar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // datadir's last path segment is cin, so a cin of "C12" puts the camera output at
                // "<external storage>/C12".
                File temp = new File(sdcard,datadir.getName());
                outputFileUri = Uri.fromFile(temp);

                // One explicit capture intent is built for each installed camera app, each told to
                // write to outputFileUri.
                final List<Intent> cameraIntents = new ArrayList<>();
                final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                final PackageManager packageManager = getPackageManager();
                final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                for (final ResolveInfo res : listCam) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent intent = new Intent(captureIntent);
                    intent.setComponent(new ComponentName(res.activityInfo.packageName,res.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    cameraIntents.add(intent);
                }

                final Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                // The chooser is based on the gallery intent; the camera intents are added below
                // as extra initial choices.
                final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
                startActivityForResult(chooserIntent, 0);
                // Counted when the chooser opens; onActivityResult takes it back for a rejected
                // second photo, and onResume recounts from disk afterwards.
                totalImageFiles++;
            }
        });

        preview.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(totalImageFiles==0)
                {
                    Utils.makeToast(getApplicationContext(),"No photos uploaded");
                }
                else
                {
                      Intent i = new Intent(DeliverToCustomer.this,ReviewPageViewerActivity.class);
                      // The status and cin extras select which stored photos the review screen
                      // shows.
                      i.putExtra("status","Pnd6");
                      i.putExtra("cin", cin);
                      startActivity(i);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if(totalImageFiles==0)
                {
                    Utils.makeToast(getApplicationContext(),"No photos uploaded");
                }
                else
                {
                    new PostAsync(totalImageFiles).execute();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // A cancelled pick or capture changes nothing here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    int fileNo = 0;
                    // The button label is the stored file's name prefix and must match what
                    // checker compares against.
                    String photoName = dischargeVouchar.getText().toString();


                    // A visible thumbnail means slot 1 is already filled, so a further pick is not
                    // stored and the count opened by the click is undone.
                    if (vouchar.getVisibility() == View.INVISIBLE) {
                        vouchar.setVisibility(View.VISIBLE);
                        fileNo = 1;
                    }else {
                        --totalImageFiles;
                        Utils.makeToast(getApplicationContext(),"You can upload a maximum of 1 photo");
                    }

                    // fileNo is 1 only when the slot was free; 0 skips storing.
                    if (fileNo < 2 && fileNo > 0) {

                        // A gallery pick returns the image's Uri in the intent. A camera capture
                        // wrote to outputFileUri and returns no intent or one without data.
                        if (returnedIntent != null && returnedIntent.getData() != null) {
                            Uri selectedImage = returnedIntent.getData();
                            Utils.storeInFolder(datadir, photoName,fileNo,selectedImage,DeliverToCustomer.this);
                        }else {
                            Utils.storeInFolder(datadir, photoName,fileNo,outputFileUri,DeliverToCustomer.this);
                        }
                    }
                    break;
            }
        }
    }

    public void makePreviousState() {
        // For a cin "C12", the folder is "<external storage>/Pick &
        // Drop/<Utils.Delivered_to_Customer>/C12".
        datadir = new File(sdcard, "Pick & Drop/" + Utils.Delivered_to_Customer + "/" + cin);

        if (datadir.exists()) {
            String[] subdir = datadir.list();
            // Resetting first makes the count equal the matching files found on disk.
            invisibleAll();
            // Stored photos are named "<button label> <number>.jpg"
            for (int p = 0; p < subdir.length; p++) {
                String fileSubName = new File(datadir, subdir[p])
                        .getName().replace(".jpg", "");
                // Every file in the folder must end in a single digit before ".jpg": "Voucher
                // 1.jpg" becomes "Voucher 1", giving fileNo 1 and the trimmed name "Voucher".
                int fileNo = Integer.parseInt(fileSubName.substring(fileSubName
                        .length() - 1));
                fileSubName = fileSubName.substring(0, fileSubName.length() - 1).trim();

                checker(fileSubName, fileNo);
            }
        } else {
            // Creates the folder on the first visit so later stores have somewhere to write.
            datadir.mkdirs();
        }

    }
    public void invisibleAll()
    {
        vouchar.setVisibility(View.INVISIBLE);

        totalImageFiles = 0;
    }

    /**
     * Only a file whose prefix equals the current button label and whose number is 1 shows the
     * thumbnail and adds to the count; all others are ignored.
     */
    public void checker(String photoName, int fileNo) {

        if (photoName.equals(dischargeVouchar.getText().toString())) {
            if (fileNo == 1) {
               vouchar.setVisibility(View.VISIBLE);
                totalImageFiles++;
                return;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult when returning from the chooser, so the count always ends up
        // matching the stored files.
        makePreviousState();
    }



    private class PostAsync extends AsyncTask<String, Integer, Boolean> {

        ProgressDialog progressBar;
        String result = "";
        String toastText = "";
        int mTotalImageFiles = 0;

        public PostAsync(int totalImageFiles) {
            super();
            mTotalImageFiles = totalImageFiles;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar = new ProgressDialog(DeliverToCustomer.this);
            // The dialog cannot be dismissed and stays until onPostExecute.
            progressBar.setCancelable(false);
            progressBar.setMessage("Uploading ...");
            // Horizontal style shows the 0 to 100 value from onProgressUpdate.
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 15000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // num is treated as bytes sent so far: 5000 of a 20000-byte body gives
                        // (5000 / 20000) * 100 = 25.
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                // Same name that storeInFolder writes and checker matches: "<button label> 1.jpg".
                File temp = new File(datadir, dischargeVouchar.getText().toString() + " 1.jpg");
                entity.addPart("userId", new StringBody(mainSp.getString("AuthUser", "")));
                // The photo is sent as text from Utils.convertToStringFromFile, or as an empty
                // string when the file is absent.
                entity.addPart("Discharge_Voucher_1",new StringBody(temp.exists() ? Utils.convertToStringFromFile(temp) : ""));
                entity.addPart("cin", new StringBody(cin));
                entity.addPart("remark", new StringBody(remarkEditTxt.getText().toString()));
                HttpPost httpPost = new HttpPost(Utils.delivered_to_customer_URI);
                // The length is read before execute so the progress callback has a total to divide
                // by.
                totalSize = entity.getContentLength();

                httpPost.setEntity(entity);
                HttpResponse response = httpclient.execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) {
                    // Any status other than 200 shows just the status number in the dialog.
                    toastText = statusCode + "";

                    Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
                    return false;
                }

                String fullRes = EntityUtils.toString(response.getEntity());
                if (fullRes != null) {
                    JSONObject jsonResponse = new JSONObject(fullRes);
                    String serverResponse = (String) jsonResponse.get("response");
                    toastText = (String) jsonResponse.get("msg");
                    // Only "yes", in any letter case, is success; any other reply leaves msg as
                    // the dialog text.
                    if (serverResponse.equalsIgnoreCase("yes")) {
                        // NEW_TASK with CLEAR_TASK makes FragmentTabs the new root and flags the
                        // listing screens for reloading.
                        startActivity(new Intent(DeliverToCustomer.this, FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                        Utils.refreshPressed_PickupRequest = true;
                        Utils.refreshPressed_MyAction = true;
                        Utils.refreshPressed_AllStatus = true;
                        return true;
                    }
                }

                // Logs the reply when it was not a success.
                Log.d("DEBUG", fullRes);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                toastText = "Connection Error!";
            } catch (JSONException e) {
                e.printStackTrace();
                toastText = "Connection Error!";
            } catch (IOException e) {
                e.printStackTrace();
                toastText = "Connection Error!";
            }

            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            progressBar.dismiss();
            // The dialog is shown only when the upload did not succeed.
            if (!value) {
                showAlert(toastText);
            }

        }
    }

    /**
     * Shows an error dialog whose OK button only closes it.
     */
    public void showAlert(String toastText) {
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(toastText)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }
}
