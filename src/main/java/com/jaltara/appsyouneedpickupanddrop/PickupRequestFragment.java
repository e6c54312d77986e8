/*
 * Fetches the signed-in user's pickup requests from the server on a background task, stores each
 * request not seen before in Realm, and shows the rows through PickupRequestListAdapter. The rows
 * of the last successful fetch live in jsonArrayList, which serves the view, the search filter and
 * the restore of the full list. The raw response and the array size are also cached in the "Pnd"
 * preferences. onStop cancels a fetch that is still running and onStart starts a new one, so a
 * fetch cut off by leaving the screen is repeated on return. After a non-empty fetch, FragmentTabs
 * gets the row count for the tab title.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupRequestFragment extends Fragment {

    ListView listview;
    TextView noText;
    LinearLayout blankLayout;
    public PickupRequestListAdapter adapter;
    private ProgressDialog progressBar;
    SharedPreferences mainSp;
    /**
     * The fetch task most recently started; onStart reads its cancelled state to decide whether to
     * start the fetch again.
     */
    PostAsync postAsync;
    /**
     * Raw body of the last response, written on the background thread before it is parsed.
     */
    String mainlistResponse_fromServer = "";
    /**
     * Rows in server order, kept for as long as this fragment instance lives, so a new view can
     * rebind them without a fetch.
     */
    private ArrayList<JSONObject> jsonArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pickup_request, container, false);

        listview = (ListView) v.findViewById(R.id.listView1);
        // The "Pnd" preferences supply the AuthUser id for the request body and receive the cached
        // response.
        mainSp = getActivity().getSharedPreferences("Pnd", Context.MODE_PRIVATE);
        blankLayout = (LinearLayout) v.findViewById(R.id.blankLayout);
        noText = (TextView) v.findViewById(R.id.noText);

        // The fetch only runs when the refresh flag is set, and the flag is cleared right after
        // starting it, so recreating the view does not refetch; a fragment restored without its
        // rows fetches them again. Accepting a request sets this flag again.
        if(Utils.refreshPressed_PickupRequest || savedInstanceState != null && jsonArrayList.isEmpty()){
            postAsync = new PostAsync();
            postAsync.execute();
            Utils.refreshPressed_PickupRequest = false;
        }

        // Rows this instance already holds are bound at once; if a fetch was just started,
        // onPostExecute binds the new rows again when it ends.
        if(!jsonArrayList.isEmpty()){
            adapter = new PickupRequestListAdapter(getActivity(),jsonArrayList);

            if(adapter!=null)
                adapter.notifyDataSetChanged();

            listview.setAdapter(adapter);
        }

        return v;
    }

    /**
     * Matching is a case-insensitive substring test on "cin" first, then "name"; for example, the
     * query "ab" matches the name "Abhi". An empty query matches every row, and the adapter then
     * shows them without highlighting because its query length is 0.
     */
    public void setSearchQuery(String query) {
        ArrayList<JSONObject> matches = new ArrayList<>();

        for (int i=0; i<jsonArrayList.size(); i++) {
            try {
                // Because of the short-circuit, "name" is read only when "cin" does not match, and
                // a row with no "cin" key throws here and is skipped even if its name matches.
                if (jsonArrayList.get(i).getString("cin").toLowerCase().contains(query.toLowerCase()) || jsonArrayList.get(i).getString("name").toLowerCase().contains(query.toLowerCase()))
                    matches.add(jsonArrayList.get(i));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        // The adapter shows its own reversed copy of the list, so jsonArrayList keeps its order.
        adapter = new PickupRequestListAdapter(getActivity(),matches,query);
        listview.setAdapter(adapter);

    }

    /**
     * This does nothing until an adapter has been bound at least once.
     */
    public void removeSearchQuery() {
        // Rebinding from jsonArrayList drops both the filter and the highlighting, because the
        // two-argument adapter constructor leaves searching off.
        if (listview != null && adapter != null) {
            adapter = new PickupRequestListAdapter(getActivity(),jsonArrayList);
            adapter.notifyDataSetChanged();
            listview.setAdapter(adapter);
        }
    }

    /**
     * A row is inserted only when no RequestModel with the same "cIN" exists yet, so an existing
     * stored request is never overwritten by the list fetch. A missing JSON key throws before
     * commit, closing the Realm rolls the transaction back, and the toast is the only signal.
     */
    private void storeNewRequest(JSONObject jsonResponse){
        // Each call opens its own Realm on the calling thread, which during a fetch is the
        // background thread; finally closes it on every path.
        Realm mRealmStorage = Utils.getRealmInstance(getActivity());
        try {

            RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
            // The model field is "cIN", while the JSON key is "cin".
            query.equalTo("cIN", jsonResponse.getString("cin"));
            RealmResults<RequestModel> realmResults = query.findAll();

            if(realmResults.size() == 0){
                mRealmStorage.beginTransaction();
                RequestModel requestModel = mRealmStorage.createObject(RequestModel.class);

                requestModel.setCIN(jsonResponse.getString("cin"));
                requestModel.setName(jsonResponse.getString("name"));
                requestModel.setContactNo(jsonResponse.getString("mobile"));
                requestModel.setAlternateContactNo(jsonResponse.getString("alternate_mobile"));
                requestModel.setAddress(jsonResponse.getString("address"));
                requestModel.setBrand(jsonResponse.getString("brand"));
                requestModel.setModel(jsonResponse.getString("model"));
                requestModel.setImeiNo(jsonResponse.getString("imei"));
                requestModel.setIsFirstClaim(jsonResponse.getBoolean("is_first"));
                requestModel.setInvoiceNo(jsonResponse.getString("invoice_no"));
                requestModel.setPolicyNo(jsonResponse.getString("policy_no"));
                requestModel.setPickupDate(jsonResponse.getString("pickup_date"));
                requestModel.setPurchaseDate(jsonResponse.getString("invoice_date"));
                // The stored amount gets a " Rs" suffix, so "1200" is saved as "1200 Rs".
                requestModel.setInvoiceAmt(jsonResponse.getString("invoice_amt")+" Rs");
                requestModel.setEndorsementNo(jsonResponse.getString("endo_no"));
                requestModel.setBatchDate(jsonResponse.getString("batch_date"));
                requestModel.setSerialNo(jsonResponse.getString("serial_no"));
                requestModel.setDamageDateTime(jsonResponse.getString("damage_date_time"));
                requestModel.setActivationDate(jsonResponse.getString("activation_date"));
                requestModel.setDamageType(jsonResponse.getString("damage_type"));
                requestModel.setIncident(jsonResponse.getString("incident"));
                // An empty status marks a request that was only fetched; accepting it in the
                // adapter stores a copy with the status "Pick up Scheduled".
                requestModel.setStatus("");

                mRealmStorage.commitTransaction();
            }

        }catch(Exception e) {
            Utils.makeToast(getActivity(),"Something went wrong  !!");
        }
        finally{
            mRealmStorage.close();
        }
    }

    /**
     * This is called only from onPostExecute when the list is not empty, so an empty fetch leaves
     * the tab title with its previous count. The activity must be a FragmentTabs, or the cast
     * throws.
     */
    public void setFabMenuButton(ArrayList<JSONObject> arrayList) {
        ((FragmentTabs)getActivity()).updatePickupRequestTabName(arrayList.size());
    }

    @Override
    public void onStop(){
        super.onStop();
        // progressBar is only created in onPreExecute, so it is checked only when a task was
        // started. A fetch still running is cancelled, and onStart starts it again.
        if(postAsync!=null && postAsync.getStatus()!=AsyncTask.Status.FINISHED){
            postAsync.cancel(true);
            if(progressBar.isShowing())
                progressBar.dismiss();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only a task that onStop cancelled is restarted; a task that finished, or no task at all,
        // leaves things as they are.
        if(postAsync!=null && postAsync.isCancelled()){
            postAsync = new PostAsync();
            postAsync.execute();
        }
    }

    /**
     * The varargs params are not read, and doInBackground returns null every time; onPostExecute
     * passes the result only to super.
     */
    private class PostAsync extends AsyncTask<String, Void, Boolean> {
        ArrayList<JSONObject> fetched;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled by the user; onPostExecute or onStop dismisses it.
            progressBar = new ProgressDialog(getActivity());
            progressBar.setCancelable(false);
            progressBar.setMessage("Please wait...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setIndeterminate(true);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // The connection timeout and the socket read timeout are both 15000 ms, that is 15
                // seconds each.
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                JSONObject finalJson = new JSONObject();

                // The body carries only the user id, or an empty string if none is stored.
                finalJson.put("userId", mainSp.getString("AuthUser", ""));

                HttpPost httpPost = new HttpPost(Utils.pickup_request_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));

                HttpResponse httpResponse = httpclient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();
                mainlistResponse_fromServer = Utils.convertInputStreamToString(inputStream);

                // The raw body is cached before it is parsed, so even a body that is not JSON is
                // saved; commit writes it synchronously.
                mainSp.edit().putString("json_list_pickupRequest", mainlistResponse_fromServer).commit();

                JSONObject mainListObj = new JSONObject(mainlistResponse_fromServer);
                JSONArray jsonArray = mainListObj.getJSONArray("pickup_request");

                // The size is saved only after the "pickup_request" array parses.
                mainSp.edit().putInt("json_array_size_pickupRequest",jsonArray.length()).commit();

                // The rows are gathered apart and handed to jsonArrayList on the main thread once
                // the "pickup_request" array parses, so a failed request keeps the previous rows.
                fetched = new ArrayList<>();

                for(int i=0;i<jsonArray.length();i++){
                    fetched.add(jsonArray.getJSONObject(i));
                    // storeNewRequest catches its own exceptions, so a storage failure for one row
                    // does not stop the loop.
                    storeNewRequest(jsonArray.getJSONObject(i));
                }

            }catch(Exception e){
                // A network, timeout or parse failure is only logged. If it happens before the
                // array parses, fetched stays null. If it happens while reading the array, fetched
                // keeps the rows added so far.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any binding, whether the fetch succeeded or
            // not.
            progressBar.dismiss();
            if(fetched != null){
                jsonArrayList.clear();
                jsonArrayList.addAll(fetched);
            }

            // The blank message appears both when the server returns no rows and when nothing has
            // ever been fetched successfully.
            if(jsonArrayList.size() == 0){
                blankLayout.setVisibility(View.VISIBLE);
                noText.setText("No Pickup Request Found");
            }

            else{
                setFabMenuButton(jsonArrayList);
                adapter = new PickupRequestListAdapter(getActivity(),jsonArrayList);

                if(adapter!=null)
                    adapter.notifyDataSetChanged();

                listview.setAdapter(adapter);
            }
        }
    }
}
