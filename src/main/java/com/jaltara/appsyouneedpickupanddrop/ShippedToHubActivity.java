/*
 * Takes a courier name and reference for the record identified by the "cin" extra and posts them
 * as JSON to the hub-shipment endpoint on a background task. The submit button runs validation
 * first, so the task starts only when both fields are filled. The task shows a spinner while the
 * request runs. On a "yes" reply it opens a fresh tab screen and marks three lists for refresh;
 * any other outcome shows the server's message or a connection error in a dialog.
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

public class ShippedToHubActivity extends ActionBarActivity {

	Button submit;
	EditText courierName,courierRefrence;
	SharedPreferences mainSp;
	String cin;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipped_to_hub);

		submit = (Button) findViewById(R.id.button1);
		courierName = (EditText) findViewById(R.id.courierName);
		courierRefrence = (EditText) findViewById(R.id.courierRefrnce);
		
		// The "Pnd" preferences supply the user id under "AuthUser"; if it is missing, an empty
		// string is sent.
		mainSp = getSharedPreferences("Pnd", MODE_PRIVATE);
		cin = getIntent().getStringExtra("cin");
		
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (checkValidForm2()) {
					new PostAsync().execute();
				}
			}
		});

	}
	
	/**
	 * Fields are checked in order and checking stops at the first empty one, so only one error
	 * shows at a time; with both empty, only courierName is flagged and false is returned.
	 */
	private boolean checkValidForm2() {
		boolean done = false;
		if (!Utils.validate(courierName)) {
			courierName.setError("Please enter");
		} else {

			courierName.setError(null);
			if (!Utils.validate(courierRefrence)) {
				courierRefrence.setError("Please enter");
			} else {

				courierRefrence.setError(null);
				done = true;
			}
		}

		return done;
	}
	
	public void showAlert(String toastText){
		new AlertDialog.Builder(this).setTitle("Error")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage(toastText)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	
	private class PostAsync extends AsyncTask<String, Void, Boolean> {
		/**
		 * Carries the server's "msg" or the error text from doInBackground to onPostExecute.
		 */
		String toastText = "";
		ProgressDialog progressBar;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(ShippedToHubActivity.this);
			progressBar.setCancelable(true);
			progressBar.setMessage("Updating...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				// This sets the socket buffer to 30000 bytes; it is not a read timeout, and only
				// the connect step is limited to 30 seconds.
				HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				JSONObject finalJson = new JSONObject();

				finalJson.put("cin", cin);
				finalJson.put("courier_name", courierName.getText().toString());
				finalJson.put("courier_reference", courierRefrence.getText().toString());
				finalJson.put("userId", mainSp.getString("AuthUser", ""));
				
				HttpPost httpPost = new HttpPost(Utils.shipped_at_hub_URI);
				StringEntity requestParams = new StringEntity(finalJson.toString());
				httpPost.setEntity(requestParams);
				HttpResponse httpResponse = httpclient.execute(httpPost);

				InputStream inputStream = httpResponse.getEntity().getContent();
				String response = Utils.convertInputStreamToString(inputStream);
				if (inputStream != null) {
					JSONObject jsonResponse = new JSONObject(response);
					// If "response" or "msg" is missing or not a string, this throws, and the
					// catch below reports it as a connection error.
					String serverResponse = (String) jsonResponse.get("response");
					toastText = (String) jsonResponse.get("msg");

					if (serverResponse.equalsIgnoreCase("yes")) {
						ShippedToHubActivity.this.finish();
						// FLAG_ACTIVITY_NEW_TASK is required when starting from the application
						// context, and CLEAR_TASK drops the old back stack, so the tab screen
						// becomes the only activity.
						getApplicationContext().startActivity(new Intent(getApplicationContext(), FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
						Utils.refreshPressed_PickupRequest=true;
						Utils.refreshPressed_MyAction = true;
						Utils.refreshPressed_AllStatus=true;
						return true;
					} else {
						return false;
					}
				} else
					return false;

			} catch (Exception e) {
				e.printStackTrace();
				toastText="Connection Error!!";
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressBar.dismiss();
			
			// Only failures show a dialog, because on success the activity has already been
			// finished.
			if (result == false)
				showAlert(toastText);
		}
	}

}
