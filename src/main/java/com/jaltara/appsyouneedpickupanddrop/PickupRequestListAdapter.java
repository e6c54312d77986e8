/*
 * Turns pickup-request JSON rows into list items, newest first, each showing the customer, CIN,
 * address, retailer, expected pickup date, damage category and time elapsed since the CIN was
 * created. The accept button asks for confirmation and then posts the CIN with the stored user id
 * on a background task. If the server answers "yes", that task stores the returned request in
 * Realm as scheduled, raises the three tab refresh flags and restarts FragmentTabs as a new task;
 * otherwise the server's message, or a connection error, appears in an error dialog. Tapping a row
 * opens AlertDialogAppear for its CIN. The search constructor makes getView highlight the query in
 * the name and the CIN.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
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
import android.widget.TextView;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import io.realm.Realm;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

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

public class PickupRequestListAdapter extends BaseAdapter{

    /**
     * The adapter's own reversed copy; each position passed to getView indexes into it.
     */
    ArrayList<JSONObject> details = new ArrayList<>();
    Context context;
    /**
     * Every getView call overwrites this field; the click listeners rely on the row's own cin
     * view, not on this field.
     */
    Button acceptButton;
    SharedPreferences mainSp;
    /**
     * searchQuery and isSearching change only in the three-argument constructor.
     */
    private String searchQuery = "";
    private Boolean isSearching = false;

    /**
     * This shows a reversed copy of the caller's list, so newest-last server order is shown newest
     * first and the caller's list keeps its order.
     */
    public PickupRequestListAdapter(Context context, ArrayList<JSONObject> details){
        this.context = context;
        this.details = new ArrayList<>(details);
        Collections.reverse(this.details);
    }

    public PickupRequestListAdapter(Context context, ArrayList<JSONObject> details, String searchQuery){
        // The same reversed copy is shown here, and this constructor also turns on highlighting
        // of the query.
        this.context = context;
        this.details = new ArrayList<>(details);
        Collections.reverse(this.details);
        this.searchQuery = searchQuery;
        this.isSearching = true;
    }

    @Override
    public int getCount() {
        // Returns Total Requests count to be displayed in the list
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each call inflates a new row, so the listeners set below capture that row's own cin
        // view.
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        final View view1 = inflater.inflate(R.layout.activity_pickup_request_list_adapter, parent, false);

        TextView heading = (TextView) view1.findViewById(R.id.textView1);
        TextView subheading = (TextView) view1.findViewById(R.id.textView2);
        TextView retailerName = (TextView) view1.findViewById(R.id.textView3);
        TextView expectedDate = (TextView) view1.findViewById(R.id.expectedDate);
        final TextView cin = (TextView) view1.findViewById(R.id.cinText);
        TextView damageType = (TextView) view1.findViewById(R.id.damage_type);
        TextView cinGeneratedTime = (TextView) view1.findViewById(R.id.cinGeneratedTimeTxt);


        acceptButton = (Button) view1.findViewById(R.id.acceptButton);
        // The "Pnd" preferences supply the AuthUser id that PostAsync sends.
        mainSp = context.getSharedPreferences("Pnd", Context.MODE_PRIVATE);
        JSONObject jsonObject = details.get(position);

        try{
            // Highlighting applies only while searching with a non-empty query, and the query is
            // lower-cased first, so "AB" is passed as "ab".
            if(isSearching && searchQuery.length() > 0) {
                heading.setText(Utils.highlight(searchQuery.toLowerCase(),jsonObject.getString("name")));
                cin.setText(Utils.highlight(searchQuery.toLowerCase(),jsonObject.getString("cin")));
            }
            else {
                heading.setText(jsonObject.getString("name"));
                cin.setText(jsonObject.getString("cin"));
            }
            subheading.setText(jsonObject.getString("address"));
            // For example, retailer_name "Star" and retailer_id "12" give "Retailer Name : Star
            // (12)".
            retailerName.setText("Retailer Name : "+jsonObject.getString("retailer_name")+" ("+jsonObject.getString("retailer_id")+")");
            expectedDate.setText(jsonObject.getString("pickup_date").trim());

            // The match is exact and case-sensitive: "Theft" shows Theft, "PD" shows "Only Pickup
            // & Drop", and any other value, even an empty one, shows "Physical/Liquid Damage".
            if (jsonObject.getString("damage_type").equals("Theft"))
                damageType.setText("Theft");

            else if (jsonObject.getString("damage_type").equals("PD"))
                damageType.setText("Only Pickup & Drop");

            else
                damageType.setText("Physical/Liquid Damage");


            // For example, a cin_date 2 hours 5 minutes in the past gives "CIN Generated : 2 hours
            // 5 mins ago".
            cinGeneratedTime.setText("CIN Generated : "+timeCalculatedTillNow(jsonObject.getString("cin_date"))+" ago");


        }catch(JSONException e){
            // When a key is missing, the fields after it keep their layout text and a toast
            // appears, but both click listeners below are still attached.
            e.printStackTrace();
            Utils.makeToast(context, "Server Problem");
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(context)
                        .setTitle("New Pickup Request")
                        .setMessage("Do you want to accept")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The CIN sent is the text in the row's cin view at the moment of
                                // the click.
                                new PostAsync(cin.getText().toString()).execute();

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
            }
        });

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A row tap is ignored while FragmentTabs reports its fab menu as open; the
                // context must be a FragmentTabs, or the cast throws ClassCastException.
                if(!((FragmentTabs)context).isFabMenuOpened()){
                    new AlertDialogAppear(cin.getText().toString(),context,true);
                }

            }
        });

        return view1;
    }

    /**
     * Shows the message in an error dialog; the positive button only closes it.
     */
    public void showAlert(String toastText){
        new AlertDialog.Builder(context)
                .setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(toastText)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .show();
    }

    /**
     * Each confirmed accept runs one task for one CIN, and the task opens its own progress dialog.
     */
    private class PostAsync extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressBar;
        String toastText = "";
        private String cin;

        public PostAsync(String _cin) {
            this.cin = _cin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar = new ProgressDialog(context);
            // This dialog can be cancelled, but closing it does not stop the request.
            progressBar.setCancelable(true);
            progressBar.setMessage("Getting Data...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSocketBufferSize(httpParameters, timeoutSocket);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                JSONObject finalJson = new JSONObject();

                // The body carries the CIN, is_all set to false, and the user id, or an empty
                // string if none is stored.
                finalJson.put("cin", cin);
                finalJson.put("is_all", false);
                finalJson.put("userId", mainSp.getString("AuthUser", ""));

                HttpPost httpPost = new HttpPost(Utils.pickup_accept_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));

                HttpResponse httpResponse = httpclient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();

                String response = Utils.convertInputStreamToString(inputStream);

                if(inputStream != null){

                    JSONObject jsonResponse = new JSONObject(response);

                    // A "response" or "msg" value that is not a string fails the cast; the catch
                    // below turns that into "Connection Error!!".
                    String serverResponse = (String) jsonResponse.get("response");
                    toastText = (String) jsonResponse.get("msg");

                    // Any answer other than "yes", in any letter case, returns false, and
                    // onPostExecute then shows the server's "msg".
                    if(serverResponse.equalsIgnoreCase("yes")){

                        Realm mRealmStorage = Utils.getRealmInstance(context);

                        mRealmStorage.beginTransaction();
                        RequestModel requestModel = mRealmStorage.createObject(RequestModel.class);

                        requestModel.setCIN(jsonResponse.getString("cin"));
                        requestModel.setName(jsonResponse.getString("name"));
                        requestModel.setContactNo(jsonResponse.getString("mobile"));
                        requestModel.setAddress(jsonResponse.getString("address"));
                        requestModel.setBrand(jsonResponse.getString("brand"));
                        requestModel.setModel(jsonResponse.getString("model"));
                        requestModel.setImeiNo(jsonResponse.getString("imei"));
                        requestModel.setIsFirstClaim(jsonResponse.getBoolean("is_first"));
                        requestModel.setInvoiceNo(jsonResponse.getString("invoice_no"));
                        requestModel.setPolicyNo(jsonResponse.getString("policy_no"));
                        requestModel.setPickupDate(jsonResponse.getString("pickup_date"));
                        requestModel.setPurchaseDate(jsonResponse.getString("invoice_date"));
                        requestModel.setInvoiceAmt(jsonResponse.getString("invoice_amt")+" Rs");
                        requestModel.setEndorsementNo(jsonResponse.getString("endo_no"));
                        requestModel.setBatchDate(jsonResponse.getString("batch_date"));
                        requestModel.setSerialNo(jsonResponse.getString("serial_no"));
                        requestModel.setDamageDateTime(jsonResponse.getString("damage_date_time"));
                        requestModel.setActivationDate(jsonResponse.getString("activation_date"));
                        requestModel.setDamageType(jsonResponse.getString("damage_type"));
                        requestModel.setIncident(jsonResponse.getString("incident"));
                        // The status "Pick up Scheduled" separates an accepted request from a
                        // fetched one, which is stored with an empty status.
                        requestModel.setStatus("Pick up Scheduled");

                        mRealmStorage.commitTransaction();
                        // The Realm is closed only after the commit; if a key is missing before
                        // that point, the catch below handles the exception.
                        mRealmStorage.close();

                        // The flags make each tab refetch on its next onCreateView; they are set
                        // before FragmentTabs is restarted as a fresh task from this background
                        // thread.
                        Utils.refreshPressed_PickupRequest = true;
                        Utils.refreshPressed_MyAction = true;
                        Utils.refreshPressed_AllStatus = true;

                        context.startActivity(new Intent(context, FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        // Returning true shows no dialog; the restarted FragmentTabs takes over
                        // the screen.
                        return true;
                    }

                    else
                        return false;

                }
            }catch(Exception e){
                // Any failure lands here, including a missing JSON key or an unreachable server,
                // so every one of them shows "Connection Error!!".
                toastText = "Connection Error!!";
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The task shows either the server's message or the connection error only after the
            // progress dialog is gone.
            progressBar.dismiss();

            if(!result){
                showAlert(toastText);
            }

        }
    }

    /**
     * Parses "yy/MM/dd HH:mm:ss" in the default time zone and measures from now. If parsing fails,
     * d1 stays at the current time, the difference is about zero, and the result is "0 secs". For
     * example, 93,784,000 ms is 1.0855 days, which gives 1 day and 2.05 hours, so the result is "1
     * days 2 hours".
     */
    public String timeCalculatedTillNow(String date_start){

        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");

        Date d1 = new Date();
        Date d2 = new Date();

        try {
            d1 = sdf.parse(date_start);
            sdf.format(d2);
        } catch (ParseException e) {
        }

        // The difference is in milliseconds; a cin_date in the future makes it negative.
        double difference=d2.getTime()-d1.getTime();

        // each unit is the fractional remainder of the larger one
        double days=difference / (1000*60*60*24);
        double hours=(days - (int)days) * (1000*60*60*24) / (1000*60*60);
        double min=(hours - (int)hours) * (1000*60*60) / (1000*60);
        double sec=(min - (int)min) * (1000*60) / 1000;

        String daysString = "" + (int)days;
        String hourString = "" + (int)hours;
        String minString = "" + (int)min;
        String secString = "" + (int)sec;

        // Only the two largest non-zero units are shown, days with hours or hours with minutes;
        // below one hour only minutes are shown, and below one minute only seconds. A negative
        // difference fails every test and gives negative seconds, for example "-30 secs".
        if((int)days > 0)
            return daysString+" days "+hourString+" hours";
        else if((int)hours > 0)
            return hourString+" hours "+minString+" mins";
        else if((int)min > 0)
            return minString+" mins";
        else
            return secString+" secs";
    }
}
