/*
 * Builds list rows for device records held as JSON objects, each showing name, CIN, status and
 * mobile number, with the search text highlighted when the adapter is built with a query. The
 * row's status string chooses what its action button does, and an unmatched status leaves the
 * button as the layout defines it. Three of the actions confirm in a dialog and then run an
 * AsyncTask that posts the CIN and the user id from the "Pnd" preferences as JSON to a server
 * endpoint. The fourth action opens ShippedToHubActivity. A "yes" reply restarts FragmentTabs and
 * sets the three Utils refresh flags, and any other outcome can end in an error alert showing the
 * server's msg or the exception text.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import io.realm.Realm;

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
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorListAdapter extends BaseAdapter{
	
	/**
	 * Used to inflate rows, read preferences, build dialogs and progress spinners, and start
	 * activities, including from the background tasks.
	 */
	final Context context;
	long totalSize = 0;
	AlertDialogAppear alertDialogAppear;
	SharedPreferences sp;
	/**
	 * Both button fields are overwritten on every getView call, so they only hold the most
	 * recently built row's buttons; each listener is attached at build time and captures locals,
	 * not these fields.
	 */
	Button ascButton;
	Button attachButton;
	/**
	 * Assigned in getView and read by all three tasks for "AuthUser"; tasks start only from row
	 * buttons, so a row has always been built first.
	 */
	SharedPreferences mainSp;
	/**
	 * Written only by dateSetListener as day/month/year.
	 */
	String dialogDate;
	private Realm mRealmStorage;

    /**
     * The constructors store the caller's list reference directly, so getCount and getView reflect
     * later changes the caller makes to it.
     */
    ArrayList<JSONObject> details = new ArrayList<JSONObject>();

	private String searchQuery = "";
	private Boolean isSearching = false;

	public DistributorListAdapter(Context context, ArrayList<JSONObject> list)
	{
		super();
		this.context=context;
		details = list;
		mRealmStorage = Utils.getRealmInstance(context);
	}

	/**
	 * Turns on highlighting, but getView still shows plain text when the query is empty because it
	 * also checks the query length.
	 */
	public DistributorListAdapter(Context context, ArrayList<JSONObject> list, String query)
	{
		super();
		this.context=context;
		details = list;
		searchQuery = query;
		isSearching = true;
		mRealmStorage = Utils.getRealmInstance(context);
	}


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is never reused; each call inflates a fresh row, so listeners and button
        // state from an earlier row never carry over.
        final View child = inflater.inflate(R.layout.activity_distributer_list_adapter, parent, false);

        final TextView statusText = (TextView) child.findViewById(R.id.textView1);
        TextView nameText = (TextView) child.findViewById(R.id.textView2);
        TextView mobileNoText = (TextView) child.findViewById(R.id.textView3);
        final TextView cin = (TextView) child.findViewById(R.id.cinText);
        // Both preference handles point to the same "Pnd" file.
        sp = context.getSharedPreferences("Pnd", Context.MODE_PRIVATE);

        attachButton = (Button) child.findViewById(R.id.attachButton);
        ascButton = (Button) child.findViewById(R.id.ascButton);

        mainSp = context.getSharedPreferences("Pnd", Context.MODE_PRIVATE);
        String statusString = "";
        String cinString = "";

        // position must be within details; the framework derives the valid range from getCount.
        JSONObject jsonResponse = details.get(position);

        // If any key is missing, the JSONException skips the remaining setText calls. If that
        // happens before "status" is read, statusString stays "" and no branch below matches.
        try {
            if (isSearching && searchQuery.length() > 0) {
                // The query is lower-cased before it goes to Utils.highlight, while the field
                // value is passed unchanged.
                nameText.setText(Utils.highlight(searchQuery.toLowerCase(), jsonResponse.getString("name")));
                cin.setText(Utils.highlight(searchQuery.toLowerCase(), jsonResponse.getString("cin")));
            } else {
                nameText.setText(jsonResponse.getString("name"));
                cin.setText(jsonResponse.getString("cin"));
            }

            cinString = jsonResponse.getString("cin");
            statusText.setText(jsonResponse.getString("status"));
            mobileNoText.setText(jsonResponse.getString("mobile"));

            statusString = jsonResponse.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

		// Copied into a final local so the anonymous click listeners below can capture the CIN
		// read for this row.
		final String cIN = cinString;

		// Exact, case-sensitive comparison against the Utils status constants; only the first
		// matching branch sets the button's icon and click action.
		if(statusString.equals(Utils.Waiting_to_Receive)){
			attachButton.setVisibility(View.VISIBLE);
			attachButton.setBackground(child.getResources().getDrawable(R.drawable.distributor_waiting));

			attachButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(context);
					// All three dialogs reuse one layout; the button with id cannotschedualbtn
					// serves as the accept button.
					dialog.setContentView(R.layout.custom_cannot_scheduled_dailog_layout);
					dialog.setTitle("Have you received device ?");
					dialog.show();
					final EditText remarkEditText = (EditText) dialog.findViewById(R.id.remarkEditTxt);
					final TextView cinText = (TextView) dialog.findViewById(R.id.cinText);

					final Button cannotSchedualedBtn = (Button) dialog.findViewById(R.id.cannotschedualbtn);//used for accept button
					Button cancelBtn = (Button) dialog.findViewById(R.id.cancelbtn);

					cinText.setText(cIN);
					cannotSchedualedBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A remark is required here. Empty input sets an error on the field
							// and leaves the dialog open, so nothing is posted.
							boolean isValid = checkValidForm(remarkEditText);
							if (isValid) {
								PostAsyncDeviceAccept deviceRecieved = new PostAsyncDeviceAccept(cIN, remarkEditText.getText().toString());
								deviceRecieved.execute();
								dialog.dismiss();
							}
						}
					});
					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});

		}else if(statusString.equals(Utils.Packed_Device_Received_from_Service_Person)){
			attachButton.setVisibility(View.VISIBLE);
			attachButton.setBackground(child.getResources().getDrawable(R.drawable.courier));

			attachButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the CIN from the row's TextView at click time instead of using cIN.
					context.startActivity(new Intent(context, ShippedToHubActivity.class).putExtra("cin", cin.getText().toString()));
				}
			});

		}else if(statusString.equals(Utils.Device_Sent_to_Distributor)){
			attachButton.setVisibility(View.VISIBLE);
			attachButton.setBackground(child.getResources().getDrawable(R.drawable.accept));

			attachButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(context);
					dialog.show();
					dialog.setContentView(R.layout.custom_cannot_scheduled_dailog_layout);
					dialog.setTitle("Have you received device from Hub?");
					final EditText remarkEditText = (EditText) dialog.findViewById(R.id.remarkEditTxt);
					// The remark field is hidden, so this action posts only the CIN and does no
					// validation.
					remarkEditText.setVisibility(View.GONE);
					final TextView cinText = (TextView) dialog.findViewById(R.id.cinText);

					final Button cannotSchedualedBtn = (Button) dialog.findViewById(R.id.cannotschedualbtn);//used for accept button
					Button cancelBtn = (Button) dialog.findViewById(R.id.cancelbtn);

					cinText.setText(cIN);
					cannotSchedualedBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PostAsyncDeviceRecieved_Distributor deviceRecieved = new PostAsyncDeviceRecieved_Distributor(cIN);
							deviceRecieved.execute();
							dialog.dismiss();
						}
					});
					cancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		}else if(statusString.equals(Utils.Device_Received_from_Service_HUB)){
			attachButton.setVisibility(View.VISIBLE);
			attachButton.setBackground(child.getResources().getDrawable(R.drawable.accept));

			attachButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(context);
					dialog.show();
					dialog.setContentView(R.layout.custom_cannot_scheduled_dailog_layout);
					dialog.setTitle("Device handover to service person?");
					final EditText remarkEditText = (EditText) dialog.findViewById(R.id.remarkEditTxt);
					// As in the hub case, no remark is collected; accepting posts the CIN to the
					// service-person handover endpoint.
					remarkEditText.setVisibility(View.GONE);
					final TextView cinText = (TextView) dialog.findViewById(R.id.cinText);
					
					final Button cannotSchedualedBtn = (Button) dialog.findViewById(R.id.cannotschedualbtn);//used for accept button
					Button cancelBtn = (Button) dialog.findViewById(R.id.cancelbtn);
					
					cinText.setText(cIN);
					cannotSchedualedBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PostAsyncDeviceHandover_ServicePerson deviceRecieved = new PostAsyncDeviceHandover_ServicePerson(cIN);
							deviceRecieved.execute();
							dialog.dismiss();
						}
					});
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		}
        return child;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
	/**
	 * Returns true only when Utils.validate accepts the field. On success it also clears any
	 * earlier error shown on the field.
	 */
	private boolean checkValidForm(EditText remarkEditText) {
		boolean valid = false;
		if (!Utils.validate(remarkEditText)) {
			remarkEditText.setError("Please enter");
		} 
		else {
			remarkEditText.setError(null);
			valid = true;
		}
		return valid;
	}
	/**
	 * monthOfYear is zero-based, so January (0) is stored as month 1; for example, day 5 of
	 * monthOfYear 0 becomes "5/1/" followed by the year.
	 */
	private DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			int month = monthOfYear +1;
			dialogDate = dayOfMonth + "/" + month+ "/" + year;
		}
	};
	/**
	 * Shows msg in a dialog titled "Error". The OK handler is empty, so pressing it only closes
	 * the dialog.
	 */
	public void showAlert(String msg)
	{		
		new AlertDialog.Builder(context).setTitle("Error")
		.setIcon(android.R.drawable.ic_dialog_alert).setMessage(msg)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}
	/**
	 * Posts userId, cin and the user's remark to receive_at_distributor_URI. The spinner is shown
	 * in onPreExecute on the UI thread, and the request runs in doInBackground.
	 */
	private class PostAsyncDeviceAccept extends AsyncTask<String, Void, Boolean>
	{
		ProgressDialog progressBar;
		String toastText = "";
		private String cin;
		private String remark;
		
		public PostAsyncDeviceAccept(String cin, String remark){
			this.cin = cin;
			this.remark = remark;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(context);
			progressBar.setCancelable(true);
			progressBar.setMessage("Loading...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}

		protected Boolean doInBackground(String... params) {
			try{
				HttpParams httpParameters = new BasicHttpParams();
				// Connection timeout of 15000 ms; the next line sets the socket buffer size to
				// 15000 bytes, not a read timeout.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				JSONObject finalJson = new JSONObject();
				// Falls back to an empty user id when "AuthUser" is not stored.
				finalJson.put("userId", mainSp.getString("AuthUser", ""));
				finalJson.put("cin", cin);
				finalJson.put("remark", remark);
				HttpPost httpPost = new HttpPost(Utils.receive_at_distributor_URI);
				StringEntity se = new StringEntity(finalJson.toString());
				httpPost.setEntity(se);
				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				System.out.println("Server response after post:" + result);
				if(inputStream != null){
					JSONObject jsonResponse = new JSONObject(result);
					// The casts require "response" and "msg" to be JSON strings. Otherwise the
					// ClassCastException is caught below and its text becomes the alert message.
					String responseString = (String) jsonResponse.get("response");
					toastText =  (String) jsonResponse.get("msg");
					// Only "yes", in any letter case, counts as success; for example "YES"
					// succeeds, while "no" returns false with the server's msg kept in toastText.
					if(responseString.equalsIgnoreCase("yes")){
						// FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context, and
						// FLAG_ACTIVITY_CLEAR_TASK clears the existing task so FragmentTabs
						// becomes its root.
						context.startActivity(new Intent(context, FragmentTabs.class).addFlags
								(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						// These static flags are set only after a successful reply.
						Utils.refreshPressed_PickupRequest = true;
						Utils.refreshPressed_MyAction = true;
						Utils.refreshPressed_AllStatus = true;
						return true;
					}
				}
			}
			catch(Exception exception)
			{
				// Any failure, including a connection timeout or malformed JSON, ends here and
				// returns false with the exception's text as the message.
				exception.printStackTrace();
				toastText = exception.toString();
		    }	
			return false;
		}
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			progressBar.dismiss();
			// Only failures raise the alert; a successful accept shows nothing beyond the
			// restarted FragmentTabs.
			if(!result){
				showAlert(toastText);
			}
		}		
	}
	/**
	 * Same request flow as PostAsyncDeviceAccept, but it posts only userId and cin to
	 * device_received_from_hub_URI.
	 */
	private class PostAsyncDeviceRecieved_Distributor extends AsyncTask<String, Void, Boolean>
	{
		ProgressDialog progressBar;
		String toastText = "";
		private String cin;

		public PostAsyncDeviceRecieved_Distributor(String cin){
			this.cin = cin;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(context);
			progressBar.setCancelable(true);
			progressBar.setMessage("Loading...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}

		protected Boolean doInBackground(String... params) {
			try{
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				JSONObject finalJson = new JSONObject();
				finalJson.put("userId", mainSp.getString("AuthUser", ""));
				finalJson.put("cin", cin);
				HttpPost httpPost = new HttpPost(Utils.device_received_from_hub_URI);
				StringEntity se = new StringEntity(finalJson.toString());
				httpPost.setEntity(se);
				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				System.out.println("Server response after post:" + result);
				if(inputStream != null){
					JSONObject jsonResponse = new JSONObject(result);
					String responseString = (String) jsonResponse.get("response");
					toastText =  (String) jsonResponse.get("msg");
					if(responseString.equalsIgnoreCase("yes")){
						context.startActivity(new Intent(context, FragmentTabs.class).addFlags
								(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						Utils.refreshPressed_PickupRequest = true;
						Utils.refreshPressed_MyAction = true;
						Utils.refreshPressed_AllStatus = true;
						return true;
					}
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				toastText = exception.toString();
		    }	
			return false;
		}
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			progressBar.dismiss();
			// Unlike the accept task, the alert is shown for both outcomes, so after a "yes" reply
			// the server's msg also appears in the dialog.
			showAlert(toastText);

		}		
	}
	/**
	 * Posts userId and cin to device_handover_to_sp_URI. Its spinner shows "Updating...", and
	 * unlike the other two tasks it does not print the server reply.
	 */
	private class PostAsyncDeviceHandover_ServicePerson extends AsyncTask<String, Void, Boolean>
	{
		ProgressDialog progressBar;
		String toastText = "";
		private String cin;
		
		public PostAsyncDeviceHandover_ServicePerson(String cin){
			this.cin = cin;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar = new ProgressDialog(context);
			progressBar.setCancelable(true);
			progressBar.setMessage("Updating...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}

		protected Boolean doInBackground(String... params) {
			try{
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				JSONObject finalJson = new JSONObject();
				finalJson.put("userId", mainSp.getString("AuthUser", ""));
				finalJson.put("cin", cin);
				HttpPost httpPost = new HttpPost(Utils.device_handover_to_sp_URI);
				StringEntity se = new StringEntity(finalJson.toString());
				httpPost.setEntity(se);
				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				String result = Utils.convertInputStreamToString(inputStream);
				if(inputStream != null){
					JSONObject jsonResponse = new JSONObject(result);
					String responseString = (String) jsonResponse.get("response");
					toastText =  (String) jsonResponse.get("msg");
					// Success handling matches the other tasks: it restarts FragmentTabs and sets
					// the three refresh flags.
					if(responseString.equalsIgnoreCase("yes")){
						context.startActivity(new Intent(context, FragmentTabs.class).addFlags
								(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						Utils.refreshPressed_PickupRequest = true;
						Utils.refreshPressed_MyAction = true;
						Utils.refreshPressed_AllStatus = true;
						return true;
					}
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				toastText = exception.toString();
		    }	
			return false;
		}
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			progressBar.dismiss();
				// As in the hub task, toastText is shown whether or not the request succeeded.
				showAlert(toastText);
		}		
	}
}
