/*
 * Fetches the user's device requests from a server, shows them in a list, and lets the user narrow
 * that list by status with a floating action menu or by a text search on cin and name.
 * onCreateView builds the views and starts PostAsync when a refresh is pending. PostAsync posts
 * the user id, caches the raw reply in shared preferences, fills jsonArrayList and saves each new
 * request to Realm. onPostExecute then shows the status buttons and sets the adapter. The full
 * list, the chosen statuses and the filtered subset are shared fields that setStatusFilter,
 * setSearchQuery and the reset methods read and replace. onStop cancels a fetch still in progress
 * and onStart reruns it.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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

public class AllStatusFragment extends Fragment implements View.OnClickListener {
    ListView listview;
    SharedPreferences mainSp;
    private ProgressDialog progressBar;
    private PostAsync postAsync;

    View view;

    public AllStatusListAdapter adapter;

    private FloatingActionMenu fabMenu;
    /**
     * Seven mini buttons, each tied to one status constant in Utils by onClick; showFabMenuButton
     * only ever makes them visible, never hides them.
     */
    FloatingActionButton menu_Approved,menu_Device_Received_at_HUB,menu_Device_Repaired,menu_Device_Sent_to_Distributor,
            menu_Device_Shipped_to_HUB,menu_Sent_for_Approval,menu_Submitted_to_ASC;
    LinearLayout blankLayout;
    TextView noText;

    /*............Fab Button Hiding and showing list..............*/
    private int mLastFirstVisibleItem;

    /**
     * Rows whose status matches a chosen filter. setSearchQuery can point this field at
     * jsonArrayList itself, which is why setStatusFilter assigns a new list instead of clearing
     * it: clearing would empty the full list through the shared reference.
     */
    protected ArrayList<JSONObject> updatedwithStatus_JsonArrayList=new ArrayList<JSONObject>();
    /**
     * Statuses found in the loaded rows; setFabMenuButton rebuilds it after each successful fetch.
     */
    protected ArrayList<String> statusList=new ArrayList<String>();
    /**
     * Statuses the user has switched on; a status is in here exactly when its button is green.
     */
    ArrayList<String> filter_statusList=new ArrayList<String>();
    /**
     * Every row from the last successful fetch; PostAsync fills it off the UI thread and the
     * filter and search methods read it.
     */
    protected ArrayList<JSONObject> jsonArrayList=new ArrayList<>();

    /**
     * Raw text of the last server reply, kept before it is parsed.
     */
    private String mainlistResponse;

    public AllStatusFragment() {
        // Repeats the field initialiser, so the filtered list starts out empty and non-null.
        updatedwithStatus_JsonArrayList=new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_all_status, container, false);

        listview = (ListView) view.findViewById(R.id.listViewAllStatus);

        // The "Pnd" preferences supply the AuthUser id for the request and receive the cached
        // reply and its row count.
        mainSp = getActivity().getSharedPreferences("Pnd",Context.MODE_PRIVATE);

    /*.....Blank Layout......*/
        blankLayout=(LinearLayout)view.findViewById(R.id.blankLayout);
        noText = (TextView)view.findViewById(R.id.noText);

    /*....AbsListview...*/
        listview.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount,int totalItemCount) {
                // Compares the first visible row with the previous scroll event: going from row 3
                // to row 5 hides the menu, going from 5 to 3 shows it, and an equal index does
                // nothing.
                if(mLastFirstVisibleItem<firstVisibleItem){

                    System.out.println("down");
                    FabMenuHide();
                }
                if(mLastFirstVisibleItem>firstVisibleItem)
                {
                    System.out.println("up");
                    FabMenuShow();
                }
                // Stored on every call, so each comparison is against the previous event only.
                mLastFirstVisibleItem=firstVisibleItem;
            }
        });

        // The fetch runs only once per refresh request; the flag is reset so that recreating the
        // view reuses the list already in memory; a fragment restored without its rows fetches
        // them again.
        if (Utils.refreshPressed_AllStatus || savedInstanceState != null && jsonArrayList.isEmpty())
        {
            postAsync = new PostAsync();
            postAsync.execute();
            Utils.refreshPressed_AllStatus=false;
        }

        // When the view is recreated while rows are still in memory, they are shown at once
        // without a new fetch.
        if (!jsonArrayList.isEmpty()) {
            adapter = new AllStatusListAdapter(getActivity(), jsonArrayList);
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            listview.setAdapter(adapter);
        }

        /*......Floating Action Menu......*/
        fabMenu=(FloatingActionMenu)view.findViewById(R.id.fab_allstatus);
        fabMenu.setMenuButtonColorNormal(Color.parseColor("#1E609D"));
        fabMenu.setMenuButtonColorPressed(Color.parseColor("#2272CD"));
        menu_Approved = (FloatingActionButton) view.findViewById(R.id.fabmenu1_allstatus);
        menu_Device_Received_at_HUB = (FloatingActionButton) view.findViewById(R.id.fabmenu2_allstatus);
        menu_Device_Repaired = (FloatingActionButton) view.findViewById(R.id.fabmenu3_allstatus);
        menu_Device_Sent_to_Distributor = (FloatingActionButton) view.findViewById(R.id.fabmenu4_allstatus);
        menu_Device_Shipped_to_HUB = (FloatingActionButton) view.findViewById(R.id.fabmenu5_allstatus);
        menu_Sent_for_Approval = (FloatingActionButton) view.findViewById(R.id.fabmenu6_allstatus);
        menu_Submitted_to_ASC = (FloatingActionButton) view.findViewById(R.id.fabmenu7_allstatus);

        menu_Approved.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Device_Received_at_HUB.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Device_Repaired.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Device_Sent_to_Distributor.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Device_Shipped_to_HUB.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Sent_for_Approval.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Submitted_to_ASC.setButtonSize(FloatingActionButton.SIZE_MINI);

        menu_Approved.setOnClickListener(this);
        menu_Device_Received_at_HUB.setOnClickListener(this);
        menu_Device_Repaired.setOnClickListener(this);
        menu_Device_Sent_to_Distributor.setOnClickListener(this);
        menu_Device_Shipped_to_HUB.setOnClickListener(this);
        menu_Sent_for_Approval.setOnClickListener(this);
        menu_Submitted_to_ASC.setOnClickListener(this);

        // The menu icon is a cross while the menu is open and a filter icon while it is closed.
        fabMenu.getMenuIconView().setImageResource(fabMenu.isOpened() ? R.drawable.bigcross : R.drawable.filter);
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // Opening the filter menu clears the activity's search, so a search and a status
                // filter are not left applied together.
                if (opened){
                    ((FragmentTabs)getActivity()).clearSearchableByFabMenu();
                }
            }
        });

        return view;
    }

    public boolean isFabMenuOpened() {
        return fabMenu.isOpened();
    }

    public void setFabMenuClosed(){
        // The null check lets the activity call this before the view has been created.
        if ( (fabMenu != null) && (fabMenu.isOpened())){
            fabMenu.close(true);
        }
    }

    public void FabMenuHide(){

        // Only a visible menu is hidden, so a stream of downward scroll events does not restart
        // the animation. The menu turns INVISIBLE as the animation starts, which is the state
        // FabMenuShow checks for.
        if (fabMenu.getVisibility()==View.VISIBLE) {
            Animation downTrans = AnimationUtils.loadAnimation(getActivity(), R.anim.jump_to_down);
            downTrans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    fabMenu.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }

            });
            fabMenu.startAnimation(downTrans);

        }
    }

    public void FabMenuShow()
    {
        // The counterpart of FabMenuHide: it acts only on the INVISIBLE state set there and makes
        // the menu visible when the animation starts.
        if (fabMenu.getVisibility()==View.INVISIBLE) {
            Animation upTrans = AnimationUtils.loadAnimation(getActivity(), R.anim.jump_from_down);
            upTrans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    fabMenu.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }

            });
            fabMenu.startAnimation(upTrans);
        }
    }

    /*.......Removing Status Filter if exist.......*/
    public  void setStatusFilterNull(){
        // Only acts when statuses were loaded; it resets the colours, the chosen filters and the
        // list.
        if (statusList!=null&& statusList.size()>0){
            statusList.clear();
            filter_statusList.clear();
            updatedwithStatus_JsonArrayList = new ArrayList<JSONObject>();
            fabMenu.setMenuButtonColorNormal(Color.parseColor("#1E609D"));
            changeInOriginalStageFAB();
            adapter = new AllStatusListAdapter(getActivity(), jsonArrayList);
            adapter.notifyDataSetChanged();
            listview.setAdapter(adapter);
        }
    }

    public void changeInOriginalStageFAB(){

        // Blue is the unselected colour; changeIconAndStatus treats green as selected, so this
        // reset marks all seven statuses as off.
        menu_Approved.setColorNormal(Color.parseColor("#1E609D"));
        menu_Device_Received_at_HUB.setColorNormal(Color.parseColor("#1E609D"));
        menu_Device_Repaired.setColorNormal(Color.parseColor("#1E609D"));
        menu_Device_Sent_to_Distributor.setColorNormal(Color.parseColor("#1E609D"));
        menu_Device_Shipped_to_HUB.setColorNormal(Color.parseColor("#1E609D"));
        menu_Sent_for_Approval.setColorNormal(Color.parseColor("#1E609D"));
        menu_Submitted_to_ASC.setColorNormal(Color.parseColor("#1E609D"));

    }


    @Override
    public void onClick(View v) {
        // Each button id selects one status constant. After any click the filter is applied again
        // from the updated filter_statusList, so the list always matches the buttons.
        int id=v.getId();
        switch (id){
            case  R.id.fabmenu1_allstatus :
                changeIconAndStatus(id, Utils.Approved);
                break;
            case  R.id.fabmenu2_allstatus :
                changeIconAndStatus(id,Utils.Device_Received_at_HUB);
                break;
            case  R.id.fabmenu3_allstatus :
                changeIconAndStatus(id, Utils.Device_Repaired);
                break;
            case  R.id.fabmenu4_allstatus :
                changeIconAndStatus(id,Utils.Device_Sent_to_Distributor);
                break;
            case  R.id.fabmenu5_allstatus :
                changeIconAndStatus(id,Utils.Device_Shiped_to_HUB);
                break;
            case  R.id.fabmenu6_allstatus :
                changeIconAndStatus(id,Utils.Sent_for_Approval);
                break;
            case  R.id.fabmenu7_allstatus :
                changeIconAndStatus(id,Utils.Submitted_at_ASC);
                break;
        }

        setStatusFilter(filter_statusList);
    }

    public void changeIconAndStatus(int id,String statusString){

        // The selection state is read back from the button's colour. Green means the status is
        // already chosen, so a click removes it; any other colour adds it.
        FloatingActionButton fab=(FloatingActionButton)view.findViewById(id);
        if ( fab.getColorNormal() == Color.parseColor("#04B431")){
            // Removal uses the status's own index. This relies on the list holding the status
            // whenever the button is green, which the toggle keeps true.
            filter_statusList.remove(filter_statusList.indexOf(statusString));
            fab.setColorNormal(Color.parseColor("#1E609D"));
            // Restores the pressed colour as well, so the button looks the same as one that was
            // never chosen.
            fab.setColorPressed(Color.parseColor("#2272CD"));
        }
        else {
            filter_statusList.add(statusString);
            fab.setColorNormal(Color.parseColor("#04B431"));
        }
        // When the last status is turned off, the main button goes back to blue, the menu closes
        // and the activity's search is cleared.
        if (filter_statusList.size()==0){
            fabMenu.setMenuButtonColorNormal(Color.parseColor("#1E609D"));
            fabMenu.close(true);
            ((FragmentTabs) getActivity()).clearSearchable();
        }else{
            // A green main button shows that at least one status filter is active.
            fabMenu.setMenuButtonColorNormal(Color.parseColor("#04B431"));
        }
    }

    /*.....Save Item in Realm Database...*/
    private void storeNewRequest(JSONObject jsonResponse){

        // Realm is opened and closed inside this call, and the finally block closes it on every
        // path.
        Realm mRealmStorage = Utils.getRealmInstance(getActivity());

        try {
            // Looks for an existing row with the same cin; only when none exists is a new row
            // created, so a fetch repeated with the same requests adds no duplicates.
            RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
            query.equalTo("cIN", jsonResponse.getString("cin"));
            RealmResults<RequestModel> realmResults = query.findAll();
            if (realmResults.size() == 0){
                mRealmStorage.beginTransaction();
                RequestModel newRequestData = mRealmStorage.createObject(RequestModel.class);
                newRequestData.setCIN(jsonResponse.getString("cin"));
                newRequestData.setName(jsonResponse.getString("name"));
                newRequestData.setContactNo(jsonResponse.getString("mobile"));
                newRequestData.setAlternateContactNo(jsonResponse.getString("alternate_mobile"));
                newRequestData.setAddress(jsonResponse.getString("address"));
                newRequestData.setBrand(jsonResponse.getString("brand"));
                newRequestData.setModel(jsonResponse.getString("model"));
                newRequestData.setImeiNo(jsonResponse.getString("imei"));
                newRequestData.setIsFirstClaim(jsonResponse.getBoolean("is_first"));
                newRequestData.setInvoiceNo(jsonResponse.getString("invoice_no"));
                newRequestData.setPolicyNo(jsonResponse.getString("policy_no"));
                newRequestData.setPickupDate(jsonResponse.getString("pickup_date"));
                newRequestData.setPurchaseDate(jsonResponse.getString("invoice_date"));
                // The amount is stored with a suffix, so "1500" becomes "1500 Rs".
                newRequestData.setInvoiceAmt(jsonResponse.getString("invoice_amt") + " Rs");
                newRequestData.setEndorsementNo(jsonResponse.getString("endo_no"));
                newRequestData.setBatchDate(jsonResponse.getString("batch_date"));
                newRequestData.setSerialNo(jsonResponse.getString("serial_no"));
                newRequestData.setDamageDateTime(jsonResponse.getString("damage_date_time"));
                newRequestData.setActivationDate(jsonResponse.getString("activation_date"));
                newRequestData.setDamageType(jsonResponse.getString("damage_type"));
                newRequestData.setIncident(jsonResponse.getString("incident"));
                // Every new local row starts as "Pick up Scheduled", whatever status the server
                // sent.
                newRequestData.setStatus("Pick up Scheduled");
                mRealmStorage.commitTransaction();
            }

        } catch (Exception e) {
            // Any missing key or Realm error ends up here, and the row is not saved.
            Utils.makeToast(getActivity(), "This Request not accepted by you !!");
        } finally {
            mRealmStorage.close();
        }

    }

    // ..............Search in the List.............................
    public void setSearchQuery(String searchQuery){

        // Starts a new result list on each call, so the earlier search result is never changed.
        final ArrayList<JSONObject> matches = new ArrayList<JSONObject>();
        // With no status filter chosen, search runs over the full list; a filter that matched
        // nothing leaves nothing to search.
        if(filter_statusList.size()==0)
        {
            updatedwithStatus_JsonArrayList=jsonArrayList;
        }
        for(int i = 0; i< updatedwithStatus_JsonArrayList.size(); i++)
        {
            try {

                // Case-insensitive substring match on cin or name: the query "ab" matches the name
                // "Abhi". A row with no cin throws before name is checked and is skipped.
                if(updatedwithStatus_JsonArrayList.get(i).getString("cin").toLowerCase().contains(searchQuery.toLowerCase())
                        ||updatedwithStatus_JsonArrayList.get(i).getString("name").toLowerCase().contains(searchQuery.toLowerCase()))
                {
                    matches.add( updatedwithStatus_JsonArrayList.get(i));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The adapter also receives the query, along with the matching rows.
        adapter=new AllStatusListAdapter(getActivity(),matches,searchQuery);
        listview.setAdapter(adapter);
    }

    public void removeSearchQuery(){

        // Acts only after a list has been shown; it restores the full list and drops both the
        // search and any status filter from the display.
        if (listview!=null&&adapter!=null){
            adapter = new AllStatusListAdapter(getActivity(), jsonArrayList);
            adapter.notifyDataSetChanged();
            listview.setAdapter(adapter);
        }
    }



    public void setStatusFilter(ArrayList<String> statusFilter){
        // A new list is made here instead of clearing the old one, because the old one may be
        // jsonArrayList itself (see setSearchQuery).
        updatedwithStatus_JsonArrayList = new ArrayList<JSONObject>();
        // With no statuses chosen, the full list is shown and the filtered list stays empty.
        if (statusFilter.size()==0){
            adapter = new AllStatusListAdapter(getActivity(), jsonArrayList);
            listview.setAdapter(adapter);
        }else{
            // Rows keep their order from the full list. A row is added once for each chosen status
            // equal to its own, so each row appears once as long as the chosen statuses are
            // distinct, which the colour toggle ensures.
            for (int i = 0; i < jsonArrayList.size(); i++){
                for (int j = 0; j < statusFilter.size(); j++) {
                    try {
                        if ( (jsonArrayList.get(i).getString("status")).equals(statusFilter.get(j))){
                            updatedwithStatus_JsonArrayList.add(jsonArrayList.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            adapter = new AllStatusListAdapter(getActivity(),updatedwithStatus_JsonArrayList);
            listview.setAdapter(adapter);
        }
    }


    /*..........Set the Fab Menu Button...*/
    public void setFabMenuButton(ArrayList<JSONObject> jsonArrayList){

        // Clears the statuses from the previous fetch so they do not carry over.
        if(statusList.size()>0)
            statusList.clear();

        for(int j=0;j<jsonArrayList.size();j++)
        {
            try {

                // A row without a status is logged and skipped.
                statusList.add(jsonArrayList.get(j).getString("status"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // statusList is replaced by what Utils.removeDuplicates returns before the buttons are
        // shown.
        statusList=Utils.removeDuplicates(statusList);
        showFabMenuButton(statusList);

    }

    public void showFabMenuButton(ArrayList<String> statusList){
        // A button appears only if some loaded row has its status. A button shown after an earlier
        // fetch stays visible even if its status is gone now.
        if ( (statusList != null)&&(statusList.size() > 0)){
            if ( statusList.contains(Utils.Approved) ){
                menu_Approved.setVisibility(View.VISIBLE);
            }if (statusList.contains(Utils.Device_Received_at_HUB)){
                menu_Device_Received_at_HUB.setVisibility(View.VISIBLE);
            }if ( statusList.contains(Utils.Device_Repaired) ){
                menu_Device_Repaired.setVisibility(View.VISIBLE);
            }if ( statusList.contains(Utils.Device_Sent_to_Distributor) ){
                menu_Device_Sent_to_Distributor.setVisibility(View.VISIBLE);
            }if ( statusList.contains(Utils.Device_Shiped_to_HUB) ){
                menu_Device_Shipped_to_HUB.setVisibility(View.VISIBLE);
            }if ( statusList.contains(Utils.Sent_for_Approval) ){
                menu_Sent_for_Approval.setVisibility(View.VISIBLE);
            }if ( statusList.contains(Utils.Submitted_at_ASC) ){
                menu_Submitted_to_ASC.setVisibility(View.VISIBLE);
            }
        }
    }


    //..........Stop AsyncTask when stopped .....................

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is created in onPreExecute, so it exists whenever a task was started;
        // cancelling stops onPostExecute, so it is dismissed here. A fetch still running is
        // cancelled, and onStart starts it again.
        if ( (postAsync != null) && postAsync.getStatus() != AsyncTask.Status.FINISHED){
            postAsync.cancel(true);
            if(progressBar.isShowing())
                progressBar.dismiss();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a task cancelled by onStop is started again; a fetch that finished is not repeated
        // when the fragment returns.
        if (postAsync != null && postAsync.isCancelled()) {
            postAsync = new PostAsync();
            postAsync.execute();
        }
    }

//.................Async Class to POST the values................//

    private class PostAsync extends AsyncTask<String, Void, Boolean> {

        /**
         * Holds the server's "msg". It stays empty when the request fails before the reply is
         * parsed, so the failure toast can then be blank.
         */
        String toastText = "";
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
            // The dialog is kept in a fragment field so that onStop can dismiss it; it cannot be
            // cancelled by the user, so it stays up until the task ends or is stopped.
            progressBar = new ProgressDialog(getActivity());
            progressBar.setCancelable(false);
            progressBar.setMessage("Please wait...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setIndeterminate(true);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try  {

                HttpParams httpParameters = new BasicHttpParams();
                // Connection and read timeouts of 20000 ms.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
// create json object to send to server

                JSONObject finalJson = new JSONObject();

                // The body carries the stored user id (an empty string if none is saved) and
                // is_all set to true.
                finalJson.put("userId",mainSp.getString("AuthUser",""));
                finalJson.put("is_all",true);


//create post request
                HttpPost httpPost = new HttpPost(Utils.all_action_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));

                // Execute HTTP Post Request
                HttpResponse httpResponse = httpclient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();
                // The raw reply is cached before it is checked, so a reply whose response is not
                // "yes" also replaces the cached copy.
                mainlistResponse = Utils.convertInputStreamToString(inputStream);
                mainSp.edit().putString("json_list_allStatus",mainlistResponse).commit();
                JSONObject jsonResult = new JSONObject(mainlistResponse);
                // A non-string "response" or "msg" throws ClassCastException, which the catch
                // below turns into a false result.
                String serverResponse=(String) jsonResult.get("response");
                toastText = (String) jsonResult.get("msg");

                if (serverResponse.equalsIgnoreCase("yes")) {

                    JSONArray jsonArray= jsonResult.getJSONArray("device");
                    // The row count is stored next to the cached reply.
                    mainSp.edit().putInt("json_array_size_allStatus",jsonArray.length()).commit();
                    // Clearing before the loop means a refresh replaces the rows instead of adding
                    // to them.
                    jsonArrayList.clear();

                    for (int i=0;i<jsonArray.length();i++ ){
                        jsonArrayList.add(jsonArray.getJSONObject(i));

                        //Store new Request data to RealmDB
                        storeNewRequest(jsonArray.getJSONObject(i));
                    }
                    return true;
                }
            }
            catch (Exception e){
                e.printStackTrace();
                System.out.println("Server response after post:" + e.toString());
                return false;
            }
            // Reached when the server answers anything other than "yes" without throwing: the task
            // reports failure, so the server's message is shown.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so both the success and the
            // failure paths close it.
            progressBar.dismiss();
            if (!result) {
                // On failure the previous list stays on screen and only the server's message is
                // shown.
                Utils.makeToast(getActivity(),toastText);
            }else{
                if (jsonArrayList.size()==0){
                    // An accepted reply with no devices shows the blank layout instead of a list.
                    blankLayout.setVisibility(View.VISIBLE);
                    noText.setText("No Result Found");
                }else {

                    // The status buttons are set up from the new rows before the adapter is
                    // replaced.
                    setFabMenuButton(jsonArrayList);
                    adapter = new AllStatusListAdapter(getActivity(),jsonArrayList);

                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }

                    listview.setAdapter(adapter);
                }
            }


        }

    }



}
