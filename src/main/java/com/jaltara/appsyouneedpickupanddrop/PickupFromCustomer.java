/*
 * Shows a device's details passed in the launching intent and has the user tick checkboxes for
 * name, brand, model and IMEI before reporting the device as collected. PostAsync sends a
 * multipart form with the user id from preferences "Pnd", the intent's cin and reason, and an
 * empty remark. Upload progress is shown in a horizontal dialog through MyMultipartEntity's
 * listener. A 200 reply whose "response" is "yes" returns to FragmentTabs and sets the Utils
 * refresh flags; any other outcome shows an error dialog.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jaltara.appsyouneedpickupanddrop.MultiPartEntity.MyMultipartEntity;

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

public class PickupFromCustomer extends ActionBarActivity {
    
	EditText customerNameEditText,brandNameEditText,modelNameEditText,imeiEditText,policyNumberEditText,endoNumberEditText,batchDateEditText,serialNumberEditText,purchaseDateEditText,claimType,isFirstClaim;
	CheckBox nameChk, brandChk, modelChk, imeiChk,isFirstClaimCheckBox;
	Button proceed;
	SharedPreferences mainSp;
	/**
	 * Byte length of the multipart body, set before the request is sent. The progress listener
	 * reads it to turn bytes sent into a percentage.
	 */
	long totalSize = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_from_customer);

		nameChk = (CheckBox) findViewById(R.id.nameCheckBox);
		brandChk = (CheckBox) findViewById(R.id.brandCheckBox);
		modelChk = (CheckBox) findViewById(R.id.modelCheckBox);
        imeiChk = (CheckBox) findViewById(R.id.imeiCheckBox);

        isFirstClaimCheckBox=(CheckBox)findViewById(R.id.isFirstClaimCheckBox);
	    claimType=(EditText)findViewById(R.id.claimType);

		customerNameEditText=(EditText)findViewById(R.id.editText1);
		brandNameEditText=(EditText)findViewById(R.id.editText6);
		modelNameEditText=(EditText)findViewById(R.id.editText7);
		imeiEditText=(EditText)findViewById(R.id.editText8);
        isFirstClaim=(EditText)findViewById(R.id.isFirstClaim);
		policyNumberEditText=(EditText)findViewById(R.id.editText10);
		endoNumberEditText=(EditText)findViewById(R.id.editText11);
		batchDateEditText=(EditText)findViewById(R.id.editText12);
		serialNumberEditText=(EditText)findViewById(R.id.editText13);
		purchaseDateEditText=(EditText)findViewById(R.id.editText14);
        mainSp = getSharedPreferences("Pnd", MODE_PRIVATE);

		// Each field is filled from a same-named intent extra; a missing extra gives null, which
		// setText shows as empty.
		customerNameEditText.setText(getIntent().getStringExtra("name"));
		brandNameEditText.setText(getIntent().getStringExtra("brand"));
		modelNameEditText.setText(getIntent().getStringExtra("model"));
		imeiEditText.setText(getIntent().getStringExtra("imei"));
		policyNumberEditText.setText(getIntent().getStringExtra("policyNo"));
		endoNumberEditText.setText(getIntent().getStringExtra("endoNo"));
		batchDateEditText.setText(getIntent().getStringExtra("batchDate"));
		serialNumberEditText.setText(getIntent().getStringExtra("serialNo"));
		claimType.setText(getIntent().getStringExtra("claimType"));
        // This field only carries a fixed label. The first-claim value itself is shown by the
        // checkbox, which stays unchecked when the extra is absent.
        isFirstClaim.setText("IsFirstClaim");
        isFirstClaimCheckBox.setChecked(getIntent().getBooleanExtra("is_first_claim",false));
        if(!getIntent().getBooleanExtra("is_first_claim",false))
		{
            // A false value also swaps the checkbox background for the close_square_black
            // drawable.
            isFirstClaimCheckBox.setBackground(getResources().getDrawable(R.drawable.close_square_black));
		}
		purchaseDateEditText.setText(getIntent().getStringExtra("purchaseDate"));
		proceed = (Button) findViewById(R.id.button1);

		proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The upload starts only once Utils.validateCheckBox accepts all four verification
				// boxes; otherwise a toast asks for them.
				if (!Utils.validateCheckBox(nameChk, brandChk, modelChk, imeiChk)) 
				{
					Utils.makeToast(PickupFromCustomer.this, "Please Verify All");
				} else {
					 new PostAsync().execute();
				
				}
			}
		});
	}

	public void showAlert(String toastText) {

		new AlertDialog.Builder(this).setTitle("Error")
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage(toastText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();

	}
	/**
	 * Uploads the collection report in the background. Its Integer progress values are percentages
	 * fed to the horizontal dialog.
	 */
	private class PostAsync extends AsyncTask<String, Integer, Boolean> {

		ProgressDialog progressBar;
		String toastText = "";
		String result = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressBar = new ProgressDialog(PickupFromCustomer.this);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressBar.setCancelable(false);
			progressBar.setMessage("Uploading Data...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				SharedPreferences p = getSharedPreferences("Pnd",MODE_PRIVATE);
				HttpPost httpPost = new HttpPost(Utils.device_collected_server_URI);


				MultipartEntity entity= new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {

					@Override
					public void transferred(long num) {
						// Float division keeps the fraction: 512 of 2048 bytes gives 0.25,
						// published as 25. The cast truncates, so 2047 of 2048 shows 99.
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});

				entity.addPart("userId", new StringBody(p.getString("AuthUser", "")));
				// cin and reason are read from the intent that started the activity.
				entity.addPart("cin", new StringBody(getIntent().getStringExtra("cin")));
				entity.addPart("remark", new StringBody(""));
				entity.addPart("reason", new StringBody(getIntent().getStringExtra("reason")));

				// Measured after all parts are added, so the percentage covers the whole body.
				totalSize = entity.getContentLength();

				httpPost.setEntity(entity);

				// Making server call
				HttpResponse response = httpclient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();

				// Any non-200 status ends the task with the numeric code, such as "500", as the
				// alert text.
				if (statusCode != HttpStatus.SC_OK) 
				{
					toastText =  statusCode+"";
					Log.d("DEBUG", "HTTP Fail, Response Code: " + statusCode);
					return false;}
				// Getting server response into string
				String fullRes = EntityUtils.toString(response.getEntity());

				if (fullRes != null) {
					JSONObject jsonResponse = new JSONObject(fullRes);
					// The body must hold string fields "response" and "msg"; a missing or
					// non-string field throws and shows "Connection Error!".
					String serverResponse = (String) jsonResponse.get("response");
					toastText = (String) jsonResponse.get("msg");
					if (serverResponse.equalsIgnoreCase("yes")) {

						// Starts FragmentTabs as the root of a cleared task, then finishes this
						// screen; both calls run on the background thread.
						startActivity(new Intent(PickupFromCustomer.this, FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
						PickupFromCustomer.this.finish();
						Utils.refreshPressed_PickupRequest=true;
						Utils.refreshPressed_MyAction=true;
						Utils.refreshPressed_AllStatus=true;
						return true;
					}

				}
				// Reached for a 200 reply whose response isn't "yes"; toastText already holds the
				// server's msg for the alert.
				Log.d("DEBUG", fullRes);

			} catch (Exception e) {
				e.printStackTrace();
				toastText = "Connection Error!";
				return false;

			}
			return false;

		}

		/**
		 * Runs on the UI thread for each publishProgress call and shows the latest percentage.
		 */
		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean value) {
			super.onPostExecute(value);
			progressBar.dismiss();
			if (!value)
				showAlert(toastText);
		}
	}
}
