/*
 * Lets the user enter a courier name and reference for the claim identified by the intent's "cin"
 * extra, and posts them as JSON to the URI passed in the intent. Submit first checks the form,
 * then PostAsync shows a spinner, sends the fields with the user id saved under "AuthUser" in the
 * "Pnd" preferences, and reads a JSON reply. A reply whose "response" is "yes" replaces the task
 * with FragmentTabs and raises three Utils refresh flags. Any other reply, or an exception, ends
 * in an error dialog carrying the server's "msg" or the exception text.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ClaimApprovedActivity extends AppCompatActivity {
    EditText courierName,courierRefrence,remarkEditTxt;
    TextInputLayout remarkEditTextInputLayout;
    Button submit;
    SharedPreferences mainSp;
    /**
     * cin, remark and uri are all overwritten from the launching intent's extras in onCreate; uri
     * is the address the form is posted to.
     */
    String cin,remark="",uri="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_approved);
        submit = (Button) findViewById(R.id.button1);
        courierName = (EditText) findViewById(R.id.courierName);
        courierRefrence = (EditText) findViewById(R.id.courierRefrnce);
        remarkEditTxt = (EditText) findViewById(R.id.remarkEditTxt);
        remarkEditTextInputLayout = (TextInputLayout) findViewById(R.id.remarkEditTxtInputLayout);
        mainSp = getSharedPreferences("Pnd", MODE_PRIVATE);
        Intent i = getIntent();
        cin = i.getStringExtra("cin");
        remark = i.getStringExtra("remark");
        uri = i.getStringExtra("uri");
        // When the caller passes a non-empty remark, the remark field is filled, its layout made
        // visible and the field disabled, so the posted remark is the one passed in.
        if(remark.length()!=0){
            remarkEditTxt.setText(remark);
            remarkEditTextInputLayout.setVisibility(View.VISIBLE);
            remarkEditTxt.setEnabled(false);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidForm2()) {
                    new PostAsync().execute();
                }
            }
        });
    }
    /**
     * Checks courierName, then courierRefrence, stopping at the first field Utils.validate
     * rejects, so only that field gets an error; with both empty, only courierName is marked.
     * setError(null) clears an earlier error once a field passes, and true is returned only when
     * both pass.
     */
    private boolean checkValidForm2() {
        boolean status = false;
        if (!Utils.validate(courierName)) {
            courierName.setError("Please enter");
        } else {
            courierName.setError(null);
            if (!Utils.validate(courierRefrence)) {
                courierRefrence.setError("Please enter");
            } else {
                courierRefrence.setError(null);

                status = true;
            }

        }
        return status;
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
    /**
     * Runs the post off the UI thread; toastText carries the message from doInBackground to
     * onPostExecute.
     */
    private class PostAsync extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog progressBar;
        String toastText = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(ClaimApprovedActivity.this);
            // Back can close the spinner, but that does not cancel the running task.
            progressBar.setCancelable(true);
            progressBar.setMessage("Loading...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // Connection timeout is 15000 ms; the next line sets a 15000-byte socket buffer,
                // not a read timeout.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 15000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                JSONObject finalJson = new JSONObject();
                // An empty string is sent as userId when no user is stored.
                finalJson.put("userId",mainSp.getString("AuthUser",""));
                finalJson.put("cin",cin);
                finalJson.put("courier_name",courierName.getText().toString());
                finalJson.put("courier_reference",courierRefrence.getText().toString());
                finalJson.put("remark", remarkEditTxt.getText().toString());
                HttpPost httpPost = new HttpPost(uri);
                // The body is the JSON text.
                StringEntity se = new StringEntity(finalJson.toString());
                httpPost.setEntity(se);
                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                String response =Utils.convertInputStreamToString(inputStream);
                System.out.println("Server response after post:" + response);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(response);
                    // The reply must hold string fields "response" and "msg"; a missing or
                    // non-string field throws and lands in the catch below.
                    String serverResponse = (String)jsonResponse.get("response");
                    toastText = (String)jsonResponse.get("msg");
                    // Only "yes", in any letter case, counts as success; otherwise msg stays in
                    // toastText and false is returned.
                    if(serverResponse.equalsIgnoreCase("yes")){
                        finish();
                        // NEW_TASK with CLEAR_TASK removes the existing activities, so
                        // FragmentTabs becomes the task's root.
                        startActivity(new Intent(ClaimApprovedActivity.this, FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        // These flags mark the listing screens for reloading.
                        Utils.refreshPressed_PickupRequest = true;
                        Utils.refreshPressed_MyAction = true;
                        Utils.refreshPressed_AllStatus = true;
                       return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception's text becomes the dialog message.
                toastText = e.toString();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressBar.dismiss();
            // The dialog appears only on failure; on success this screen has already been
            // replaced.
            if (!result) {
                showAlert(toastText);
            }
        }

    }

}
