/*
 * Lets the user pick a reason from a spinner and then either post a remark or continue to
 * collecting the device. The spinner entry at index 2 shows a checklist and hides the remark
 * field; any other entry does the reverse. Proceed checks which field is visible. With the remark
 * showing, it validates the remark and uploads a multipart form (userId, cin, remark, reason) with
 * a progress bar; a "yes" reply restarts FragmentTabs and raises the refresh flags. With the
 * checklist showing, five boxes must pass Utils.validateCheckBox, and then the matching
 * RealmQuery's "Pick up Scheduled" record is loaded and its fields are forwarded to
 * PickupFromCustomer. The cin always comes from the launching intent.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;
import com.jaltara.appsyouneedpickupanddrop.MultiPartEntity.MyMultipartEntity;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;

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

public class CheckListActivity extends ActionBarActivity {
    Button proceed;
    /**
     * Only the first five boxes are required before proceeding; standbyCheckBox's state is not
     * part of that check.
     */
    CheckBox claimFormPage3CheckBox,invoicCopyCheckBox,idProofCheckBox,elsFormCheckBox,damagedImageCheckBox,standbyCheckBox;
    SharedPreferences mainSp;
    ArrayList<JSONObject> jsonList=new ArrayList<>();
    String response, status;
    /**
     * Filled with the entity's content length just before the request runs, and used as the
     * divisor for upload progress.
     */
    long totalSize = 0;
    Spinner spinner;
    EditText remark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        mainSp = getSharedPreferences("Pnd", MODE_PRIVATE);

        claimFormPage3CheckBox = (CheckBox) findViewById(R.id.claimFormPage3CheckBox);
        invoicCopyCheckBox = (CheckBox) findViewById(R.id.invoicCopyCheckBox);
        idProofCheckBox = (CheckBox) findViewById(R.id.idProofCheckBox);
        elsFormCheckBox = (CheckBox) findViewById(R.id.elsFormCheckBox);
        damagedImageCheckBox = (CheckBox) findViewById(R.id.damagedImageCheckBox);
        standbyCheckBox = (CheckBox) findViewById(R.id.standbyCheckBox);
        proceed=(Button)findViewById(R.id.button1CheckListActivity);
        spinner=(Spinner)findViewById(R.id.spinner1);
        remark=(EditText)findViewById(R.id.editText1);
         spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                              @Override
                                              public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
// Only index 2 switches to the checklist; every other selection, including the spinner's initial
// one, shows the remark field.
if(position==2){
    LinearLayout linearLayout=(LinearLayout)findViewById(R.id.checkListLayout);
    linearLayout.setVisibility(View.VISIBLE);
    remark.setVisibility(View.GONE);

}else {
    LinearLayout linearLayout=(LinearLayout)findViewById(R.id.checkListLayout);
    linearLayout.setVisibility(View.GONE);
    remark.setVisibility(View.VISIBLE);

}

                                              }

                                              @Override
                                              public void onNothingSelected(AdapterView<?> parentView) {

                                              }

                                          }
         );

         proceed.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The branch follows the remark's visibility, which
                                            // the spinner listener sets, so it mirrors the spinner
                                            // choice.
                                            if(remark.getVisibility() == View.VISIBLE){
                                                    if(checkValidForm())
                                                    new PostAsync().execute();
                                        } else if (!Utils.validateCheckBox(claimFormPage3CheckBox, invoicCopyCheckBox, idProofCheckBox, elsFormCheckBox, damagedImageCheckBox)) {
                                                    Utils.makeToast(CheckListActivity.this, "Please Verify All");
                                                } else {

                                                    // Both conditions must match: the record must still
                                                    // be in "Pick up Scheduled" status and have this
                                                    // cin.
                                                    Realm mRealmStorage = Utils.getRealmInstance(CheckListActivity.this);
                                                    RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
                                                    query.equalTo("status", "Pick up Scheduled");
                                                    query.equalTo("cIN", getIntent().getStringExtra("cin"));
                                                    try {
                                                        // When no record matches, findFirst returns null,
                                                        // the first getter throws, and the empty catch
                                                        // leaves the user on this screen with no message.
                                                        RequestModel model = query.findFirst();
                                                        Intent intent = new Intent(CheckListActivity.this, PickupFromCustomer.class);
                                                        intent.putExtra("name", model.getName());
                                                        intent.putExtra("brand", model.getBrand());
                                                        intent.putExtra("model", model.getModel());
                                                        intent.putExtra("imei", model.getImeiNo());

                                                        intent.putExtra("claimType", model.getDamageType());
                                                        intent.putExtra("is_first_claim", model.getIsFirstClaim());
                                                        intent.putExtra("policyNo", model.getPolicyNo());
                                                        intent.putExtra("purchaseDate", model.getPurchaseDate());
                                                        intent.putExtra("cin", getIntent().getStringExtra("cin"));
                                                        // Repeats the policyNo key with the same value, so
                                                        // the extra is unchanged.
                                                        intent.putExtra("policyNo", model.getPolicyNo());
                                                        intent.putExtra("endoNo", model.getEndorsementNo());
                                                        intent.putExtra("batchDate", model.getBatchDate());
                                                        intent.putExtra("serialNo", model.getSerialNo());
                                                        // The spinner's text is forwarded as the reason,
                                                        // matching what the upload path sends.
                                                        intent.putExtra("reason",spinner.getSelectedItem().toString());
                                                        CheckListActivity.this.startActivity(intent);
                                                    } catch (Exception e) {
                                                    }
                                                }

                                        }
                                    }
         );

    }
    /**
     * Returns true only when the remark passes Utils.validate, and clears any earlier error in
     * that case.
     */
    private boolean checkValidForm() {
        boolean flag = false;
            if (!Utils.validate(remark)) {
                remark.setError("Please enter");
            } else {
                remark.setError(null);
                flag = true;
            }
        return flag;
    }

    public void showAlert(String toastText) {

        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(toastText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Do nothing.
                    }
                }).show();

    }

    private class PostAsync extends AsyncTask<String, Integer,Boolean> {
        ProgressDialog progressBar;
        String toastText="";
        String result="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar=new ProgressDialog(CheckListActivity.this);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressBar.setCancelable(false);
            progressBar.setMessage("Uploading Data...");
            // Horizontal style so the percentages from onProgressUpdate are visible.
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.show();
        }

        protected Boolean doInBackground(String... params) {
            try {

                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                SharedPreferences prefs = CheckListActivity.this.getSharedPreferences("Pnd", MODE_PRIVATE);

                HttpPost httpPost = new HttpPost(Utils.device_collected_server_URI);

                // Progress is computed as (num / totalSize) * 100 truncated to int; e.g. 2500 of
                // 10000 bytes gives 25.
                MultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                // Uses an empty user id when no AuthUser is stored.
                entity.addPart("userId", new StringBody(prefs.getString("AuthUser", "")));
                entity.addPart("cin",new StringBody( getIntent().getStringExtra("cin")));
                entity.addPart("remark",new StringBody(remark.getText().toString()));
                entity.addPart("reason",new StringBody(spinner.getSelectedItem().toString()));
                // Must be measured after all parts are added and before execute, so the progress
                // callback divides by the full length.
                totalSize=entity.getContentLength();
                httpPost.setEntity(entity);
                HttpResponse response = httpclient.execute(httpPost);
                int statusCode= response.getStatusLine().getStatusCode();
                // Any non-200 status fails with just the numeric code as the message, e.g. "500".
                if(statusCode!=HttpStatus.SC_OK){
                toastText = ""+statusCode;
                    return false;
                }
                String fullRes= EntityUtils.toString(response.getEntity());
                if(fullRes !=null){
                    JSONObject jsonResponse = new JSONObject(fullRes);
                    // Both casts need string values; otherwise the catch replaces the message with
                    // "Connection Error!".
                    String serverResponse = (String) jsonResponse.get("response");
                    toastText = (String) jsonResponse.get("msg");
                    if (serverResponse.equalsIgnoreCase("yes")) {
                        // NEW_TASK with CLEAR_TASK replaces the back stack with FragmentTabs
                        // before this screen finishes.
                        CheckListActivity.this.startActivity(new Intent(CheckListActivity.this, FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        CheckListActivity.this.finish();
                        Utils.refreshPressed_PickupRequest = true;
                        Utils.refreshPressed_MyAction = true;
                        Utils.refreshPressed_AllStatus = true;

                        return  true;
                    }
                }
// Reached when the reply is not "yes"; it logs the raw body before reporting failure.
Log.d("DEBUG",fullRes);
                return false;
        }catch(Exception e){
        e.printStackTrace();
        toastText="Connection Error!";
        return false;
        }
        }
               @Override
               protected void onProgressUpdate(Integer... progress) {
                   // Values run from 0 to 100, which matches the dialog's default maximum.
                   progressBar.setProgress(progress[0]);
               }

                protected void onPostExecute(Boolean value){
                    super.onPostExecute(value);
                    // On failure the alert shows the server's msg, the HTTP code or the connection
                    // error, whichever was set last.
                    progressBar.dismiss();
                    if(!value)
                        showAlert(toastText);

                }
    }
}
