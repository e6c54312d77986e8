/*
 * Lets the user tick a document checklist and enter courier details, then posts a dispatch record
 * for one CIN to the server. The proceed button only starts a DoPost when ten of the twelve
 * checkboxes pass Utils.validateCheckBox and both courier fields pass Utils.validate. DoPost shows
 * a spinner and builds a JSON body from the stored user id, the launching intent's "cin" extra and
 * the two text fields. It reads a JSON reply carrying "msg" and "response". On "yes" it restarts
 * FragmentTabs with every refresh flag set; otherwise onPostExecute shows the server message or a
 * connection error in an alert.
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
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class FinalCheckListActivity extends ActionBarActivity  {
	CheckBox claimFormPage1CheckBox,claimFormPage2CheckBox,claimFormPage3CheckBox,claimFormPage4CheckBox;
	CheckBox claimFormPage5CheckBox,invoicCopyCheckBox,idProofCheckBox,elsFormCheckBox,voucherCheckBox;
	CheckBox standbyCheckBox,originalInvoiceCheckBox,additionalCheckBox;
	EditText courierService,courierRefNo;
	Button proceed;
	SharedPreferences mainSp;
	ArrayList<JSONObject> jsonList=new ArrayList<JSONObject>();
    String response,status;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finalcheck_list);
		// "Pnd" is the same preferences file FragmentTabs reads, and its "AuthUser" entry becomes
		// the userId sent to the server.
		mainSp = this.getSharedPreferences("Pnd", MODE_PRIVATE);
		claimFormPage1CheckBox=(CheckBox) findViewById(R.id.claimFormPage1CheckBox);
		claimFormPage2CheckBox=(CheckBox) findViewById(R.id.claimFormPage2CheckBox);
		claimFormPage3CheckBox=(CheckBox) findViewById(R.id.claimFormPage3CheckBox);
		claimFormPage4CheckBox=(CheckBox) findViewById(R.id.claimFormPage4CheckBox);
		claimFormPage5CheckBox=(CheckBox) findViewById(R.id.claimFormPage5CheckBox);
		invoicCopyCheckBox=(CheckBox) findViewById(R.id.invoicCopyCheckBox);
		idProofCheckBox=(CheckBox) findViewById(R.id.idProofCheckBox);
		elsFormCheckBox=(CheckBox) findViewById(R.id.elsFormCheckBox);
		voucherCheckBox=(CheckBox) findViewById(R.id.voucherCheckBox);
		standbyCheckBox=(CheckBox) findViewById(R.id.standbyCheckBox);
		originalInvoiceCheckBox=(CheckBox) findViewById(R.id.originalInvoiceCheckBox);
		additionalCheckBox=(CheckBox) findViewById(R.id.additionalCheckBox);
		courierService=(EditText) findViewById(R.id.courierService);
		courierRefNo=(EditText) findViewById(R.id.courierRefrnceNo);
		proceed=(Button) findViewById(R.id.button1);
		proceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // standbyCheckBox and additionalCheckBox are not passed to this check, so they
				 // are optional.
				 if(!Utils.validateCheckBox(claimFormPage1CheckBox,claimFormPage2CheckBox,claimFormPage3CheckBox,claimFormPage4CheckBox,claimFormPage5CheckBox,invoicCopyCheckBox,idProofCheckBox,elsFormCheckBox,voucherCheckBox,originalInvoiceCheckBox)){
	        	Utils.makeToast(getApplicationContext(),"Please Select All");

	           } else if(!Utils.validate(courierService,courierRefNo)) {
	   				Utils.makeToast(getApplicationContext(),"Please Enter courier Detail");

	   			}else {							
		           // A fresh DoPost is created on each click because an AsyncTask instance can
		           // only be executed once.
		           new DoPost().execute();
	           }
			}
		});
	}
	/**
	 * Shows an error dialog whose OK button only dismisses it; DoPost uses it to report a failed
	 * dispatch.
	 */
	public void showAlert(String toastText) {
		new AlertDialog.Builder(FinalCheckListActivity.this)
	    .setTitle("Error")
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setMessage(toastText)
	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        }
	     })
	     .show();
	}

	
	private class DoPost extends AsyncTask<Void, Void, Boolean> {
			ProgressDialog progressBar;
			/**
			 * Holds the text shown on failure: the server's "msg" value, or "Connection Error!"
			 * when any exception is thrown.
			 */
			String toastText="";
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				progressBar = new ProgressDialog(FinalCheckListActivity.this);
				progressBar.setCancelable(true);
				progressBar.setMessage("Updating on Server...");
				progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressBar.show();
			}
		

			@Override
			protected Boolean doInBackground(Void... arg0) {
		    	try{
	        		HttpParams httpParameters = new BasicHttpParams();
	            	// 15 second connection timeout; the next setting is a socket buffer size in
	            	// bytes.
	            	HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
	            	HttpConnectionParams.setSocketBufferSize(httpParameters, 15000);
	        		HttpClient httpclient = new DefaultHttpClient(httpParameters);
	        		JSONObject finalJson=new JSONObject(); 
	        		// If no user is stored, "AuthUser" falls back to an empty string.
	        		finalJson.put("userId", mainSp.getString("AuthUser", ""));
	        		finalJson.put("cin", getIntent().getStringExtra("cin"));
	        		finalJson.put("courier_name",courierService.getText().toString());
	        		finalJson.put("courier_reference",courierRefNo.getText().toString());
	        		HttpPost httpPost = new HttpPost(Utils.document_dispatched_URI);  
			    	httpPost.setEntity(new StringEntity(finalJson.toString()));
			    	 HttpResponse httpResponse = httpclient.execute(httpPost);
		        
		        	InputStream inputStream = httpResponse.getEntity().getContent();
	        	
		        	 String result = Utils.convertInputStreamToString(inputStream);
		        	if(inputStream != null) {		   
		        		JSONObject jsonResponse=new JSONObject(result);
		        		// "msg" is read before "response" is checked, so a refused dispatch shows
		        		// the server's own message; a missing or non-string key throws and ends in
		        		// "Connection Error!".
		        		toastText = (String) jsonResponse.get("msg");
				    	if(((String) jsonResponse.get("response")).equals("yes")) {
				    		// Clearing the task rebuilds FragmentTabs from scratch, and the three
				    		// refresh flags make its tabs reload their lists.
				    		startActivity(new Intent(FinalCheckListActivity.this,FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
				    		Utils.refreshPressed_PickupRequest=true;Utils.refreshPressed_MyAction=true;Utils.refreshPressed_AllStatus=true;
				    				    		finish();
				    		return true;
				    	} else {
				    		return false;
				    	}
		        	} 
		    	}catch (Exception e){
			    	e.printStackTrace();
			    	toastText = "Connection Error!";
			    	return false;
		        	} 
			// Reached only when the response stream was null, giving a failure with an empty
			// message.
			return false;
			}
			
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressBar.dismiss();
			// Nothing is shown on success because the activity has already moved on to
			// FragmentTabs.
			if(result==false)
				showAlert(toastText);
		}
	}
}
