/*
 * Shows the signed-in user's pickup-and-drop requests as a list fetched from the server, and lets
 * the user narrow that list by status buttons in a floating menu and by a text search. PostAsync
 * posts the saved user id off the UI thread, replaces jsonArrayList with the returned rows, caches
 * the raw reply in the "Pnd" preferences and stores requests Realm lacks through storeNewRequest;
 * onPostExecute then builds the adapter and reveals a button for each status found in the rows. A
 * status click toggles that button's color, updates filter_statusList and makes setStatusFilter
 * rebuild updatedwithStatus_JsonArrayList from jsonArrayList, which setSearchQuery then searches.
 * Scrolling hides or shows the menu and the toolbar, and most methods cast getActivity() to
 * FragmentTabs, so the fragment only works inside that activity.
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

/**
 * Serves as the click listener for all ten status buttons; onClick tells them apart by view id.
 */
public class MyActionFragment extends Fragment implements View.OnClickListener {

    ListView listview;
    SharedPreferences mainSp;
    private FloatingActionMenu fabMenu;
    FloatingActionButton menu_Customer_not_Available,menu_Delivered_to_Customer, menu_Device_Collected,
            menu_Repaired_Device_Received_by_Service_Person, menu_Documents_Incomplete,menu_Documents_Uploaded,
            menu_Documents_not_Available, menu_Hard_Documents_Incomplete, menu_Pickup_Accepted, menu_Pickup_Scheduled;

    View view;

    /**
     * First visible row index from the previous scroll callback, starting at 0; comparing it with
     * the new index gives the scroll direction.
     */
    private int mLastFirstVisibleItem;
    public MyActionListAdapter adapter;
    private ProgressDialog progressBar;

    LinearLayout blankLayout;
    TextView noText;

    /**
     * Distinct statuses in the last fetched rows; it decides which buttons are revealed and
     * whether setStatusFilterNull has anything to reset.
     */
    protected ArrayList<String> statusList = new ArrayList<>();
    /**
     * Statuses currently chosen by the user, in click order; a status is in here exactly when its
     * button has the selected color #04B431.
     */
    ArrayList<String> filter_statusList = new ArrayList<>();
    /**
     * Full row set from the last successful fetch; it lives on the fragment rather than the view,
     * so a recreated view can show it again without a new fetch.
     */
    protected ArrayList<JSONObject> jsonArrayList = new ArrayList<>();
    /**
     * Rows matching the chosen statuses; setStatusFilter swaps in a new list each time, and
     * setSearchQuery may point it at jsonArrayList itself.
     */
    protected ArrayList<JSONObject> updatedwithStatus_JsonArrayList = new ArrayList<>();

    /**
     * Raw reply body of the last fetch, kept so it can be cached in preferences before it is
     * parsed.
     */
    private String mainlistResponse;
    private PostAsync postAsync;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_my_action, container, false);
        listview = (ListView) view.findViewById(R.id.listViewMyAction);
        mainSp = getActivity().getSharedPreferences("Pnd", Context.MODE_PRIVATE);

        blankLayout = (LinearLayout) view.findViewById(R.id.blankLayout);
        noText = (TextView) view.findViewById(R.id.noText);

        // onScrollStateChanged shows the toolbar on every state change, including the start of a
        // fling, and onScroll can hide it again right after.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                ((FragmentTabs) getActivity()).ToolbarShow();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: the first visible row moves from 3 to 5, so the list scrolled down and
                // the menu and toolbar hide; a move from 5 to 4 shows them again; an equal index
                // changes nothing.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    System.out.println("down");
                    FabMenuHide();
                    ((FragmentTabs) getActivity()).ToolbarHide();
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    System.out.println("up");
                    FabMenuShow();
                    ((FragmentTabs) getActivity()).ToolbarShow();
                }

                // Stored after both checks so the next callback compares against this position.
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });

        // A server fetch happens only when the refresh flag is set, and the flag is reset at once
        // so recreating the view does not fetch again; a fragment restored without its rows fetches
        // them again.
        if(Utils.refreshPressed_MyAction || savedInstanceState != null && jsonArrayList.isEmpty()){
            postAsync = new PostAsync();
            postAsync.execute();
            Utils.refreshPressed_MyAction=false;
        }

        // A recreated view refills from rows already held, so a tab switch does not lose the list
        // while no fetch is pending.
        if(!jsonArrayList.isEmpty()){
            adapter = new MyActionListAdapter(getActivity(), jsonArrayList);
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
            listview.setAdapter(adapter);
        }

        // The default menu color #1E609D is what setStatusFilterNull and changeInOriginalStageFAB
        // restore once no status is chosen.
        fabMenu = (FloatingActionMenu) view.findViewById(R.id.fab_myaction);
        fabMenu.setMenuButtonColorNormal(Color.parseColor("#1E609D"));
        fabMenu.setMenuButtonColorPressed(Color.parseColor("#2272CD"));

        // Ids fabmenu0 to fabmenu9 each pair with one status constant in onClick; the same pairing
        // is repeated in showFabMenuButton.
        menu_Delivered_to_Customer = (FloatingActionButton) view.findViewById(R.id.fabmenu1_myaction);
        menu_Device_Collected = (FloatingActionButton) view.findViewById(R.id.fabmenu2_myaction);
        menu_Repaired_Device_Received_by_Service_Person = (FloatingActionButton) view.findViewById(R.id.fabmenu3_myaction);
        menu_Documents_Incomplete = (FloatingActionButton) view.findViewById(R.id.fabmenu4_myaction);
        menu_Hard_Documents_Incomplete = (FloatingActionButton) view.findViewById(R.id.fabmenu5_myaction);
        menu_Pickup_Accepted = (FloatingActionButton) view.findViewById(R.id.fabmenu6_myaction);
        menu_Pickup_Scheduled = (FloatingActionButton) view.findViewById(R.id.fabmenu7_myaction);


        menu_Customer_not_Available = (FloatingActionButton) view.findViewById(R.id.fabmenu0_myaction);
        menu_Documents_not_Available = (FloatingActionButton) view.findViewById(R.id.fabmenu8_myaction);
        menu_Documents_Uploaded = (FloatingActionButton) view.findViewById(R.id.fabmenu9_myaction);

        menu_Delivered_to_Customer.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Device_Collected.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Repaired_Device_Received_by_Service_Person.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Documents_Incomplete.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Hard_Documents_Incomplete.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Pickup_Accepted.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Pickup_Scheduled.setButtonSize(FloatingActionButton.SIZE_MINI);

        menu_Customer_not_Available.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Documents_not_Available.setButtonSize(FloatingActionButton.SIZE_MINI);
        menu_Documents_Uploaded.setButtonSize(FloatingActionButton.SIZE_MINI);

        menu_Delivered_to_Customer.setOnClickListener(this);
        menu_Device_Collected.setOnClickListener(this);
        menu_Repaired_Device_Received_by_Service_Person.setOnClickListener(this);
        menu_Documents_Incomplete.setOnClickListener(this);
        menu_Hard_Documents_Incomplete.setOnClickListener(this);
        menu_Pickup_Accepted.setOnClickListener(this);
        menu_Pickup_Scheduled.setOnClickListener(this);
        menu_Customer_not_Available.setOnClickListener(this);
        menu_Documents_not_Available.setOnClickListener(this);
        menu_Documents_Uploaded.setOnClickListener(this);


        // The icon is picked once, from the menu's open state when the view is built.
        fabMenu.getMenuIconView().setImageResource(fabMenu.isOpened()
                ? R.drawable.bigcross : R.drawable.filter);

        // Opening the menu asks the activity to clear the search, so a status filter starts from
        // the whole list rather than from search results.
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if(opened){
                    ((FragmentTabs)getActivity()).clearSearchableByFabMenu();
                }
            }
        });

        return view;
    }

    /**
     * Needs onCreateView to have run, since fabMenu is read without a null check.
     */
    public boolean isFabMenuOpened(){
        return fabMenu.isOpened();
    }


    /**
     * The null check lets the activity call this before the view exists.
     */
    public void setFabMenuClosed(){
        if(fabMenu!=null && fabMenu.isOpened())
            fabMenu.close(true);
    }


    /**
     * The visibility check keeps repeated down-scroll callbacks from restarting the animation; the
     * view is marked INVISIBLE when the animation starts, so every later call skips it until
     * FabMenuShow runs.
     */
    public void FabMenuHide(){
        if(fabMenu.getVisibility() == View.VISIBLE) {

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.jump_to_down);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {}

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationStart(Animation arg0) {
                    fabMenu.setVisibility(View.INVISIBLE);
                }
            });
            fabMenu.startAnimation(anim);
        }

    }

    /**
     * Mirror of FabMenuHide: it acts only on an INVISIBLE menu and marks it VISIBLE as soon as the
     * animation starts, so repeated up-scroll callbacks do nothing.
     */
    public void FabMenuShow(){
        if(fabMenu.getVisibility() == View.INVISIBLE) {

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.jump_from_down);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {}

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationStart(Animation arg0) {
                    fabMenu.setVisibility(View.VISIBLE);
                }
            });
            fabMenu.startAnimation(anim);
        }
    }



    public void setStatusFilterNull(){
        // Nothing to reset when no statuses are known; otherwise the buttons go back to blue, the
        // chosen filters are dropped and the full list is shown.
        if(statusList.size()>0)
        {
            // With statusList emptied, further calls do nothing until a new fetch fills it through
            // setFabMenuButton.
            statusList.clear();
            filter_statusList.clear();
            // A new list is assigned rather than clearing the old one, because after
            // setSearchQuery the old list may be jsonArrayList itself, and clearing it would wipe
            // the full rows.
            updatedwithStatus_JsonArrayList = new ArrayList<>();
            fabMenu.setMenuButtonColorNormal(Color.parseColor("#1E609D"));
            changeInOriginalStageFAB();
            adapter = new MyActionListAdapter(getActivity(), jsonArrayList);
            adapter.notifyDataSetChanged();
            listview.setAdapter(adapter);
        }
    }

    /**
     * Resetting each normal color also resets the selection state, since changeIconAndStatus reads
     * the button color to decide whether a status is chosen; button visibility is left as it is.
     */
    public void changeInOriginalStageFAB(){
        menu_Delivered_to_Customer.setColorNormal(Color.parseColor("#1E609D"));
        menu_Device_Collected.setColorNormal(Color.parseColor("#1E609D"));
        menu_Repaired_Device_Received_by_Service_Person.setColorNormal(Color.parseColor("#1E609D"));
        menu_Documents_Incomplete.setColorNormal(Color.parseColor("#1E609D"));
        menu_Hard_Documents_Incomplete.setColorNormal(Color.parseColor("#1E609D"));
        menu_Pickup_Accepted.setColorNormal(Color.parseColor("#1E609D"));
        menu_Pickup_Scheduled.setColorNormal(Color.parseColor("#1E609D"));
        menu_Customer_not_Available.setColorNormal(Color.parseColor("#1E609D"));
        menu_Documents_not_Available.setColorNormal(Color.parseColor("#1E609D"));
        menu_Documents_Uploaded.setColorNormal(Color.parseColor("#1E609D"));

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Each button maps to one status constant.
            case R.id.fabmenu0_myaction:
                changeIconAndStatus(id, Utils.Customer_not_Available);
                break;
            case R.id.fabmenu1_myaction:
                changeIconAndStatus(id, Utils.Delivered_to_Customer);
                break;
            case R.id.fabmenu2_myaction:
                changeIconAndStatus(id, Utils.Device_Collected);
                break;
            case R.id.fabmenu3_myaction:
                changeIconAndStatus(id, Utils.Repaired_Device_Received_by_Service_Person);
                break;
            case R.id.fabmenu4_myaction:
                changeIconAndStatus(id, Utils.Documents_Incomplete);
                break;

            case R.id.fabmenu8_myaction:
                changeIconAndStatus(id, Utils.Documents_not_Available);
                break;

            case R.id.fabmenu9_myaction:
                changeIconAndStatus(id, Utils.Documents_Uploaded);
                break;


            case R.id.fabmenu5_myaction: changeIconAndStatus(id, Utils.Hard_Documents_Incomplete);
                break;
            case R.id.fabmenu6_myaction:
                changeIconAndStatus(id, Utils.Pickup_Accepted);
                break;
            case R.id.fabmenu7_myaction:
                changeIconAndStatus(id, Utils.Pickup_Scheduled);
                break;
        }
        // The filter is applied again after every click, so the list always matches
        // filter_statusList.
        setStatusFilter(filter_statusList);
    }

    /**
     * The button's color is the selection flag. Example: the first click on the Pickup_Scheduled
     * button adds that status and colors the button and the menu #04B431; a second click removes
     * it, so the list is empty, the menu returns to the default color and closes, and the activity
     * clears its search.
     */
    public void changeIconAndStatus(int id, String statusString){
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(id);
        if(fab.getColorNormal()==Color.parseColor("#04B431")){
            // The pressed color is reset only here, when a status is deselected; selecting one
            // changes only the normal color.
            filter_statusList.remove(filter_statusList.indexOf(statusString));
            fab.setColorNormal(Color.parseColor("#1E609D"));
            fab.setColorPressed(Color.parseColor("#2272CD"));
        }else{
            filter_statusList.add(statusString);
            fab.setColorNormal(Color.parseColor("#04B431"));
        }

        // Emptying the filter also closes the menu and clears the activity's search, so the full
        // list comes back without any narrowing.
        if(filter_statusList.size()==0){
            fabMenu.setMenuButtonColorNormal(Color.parseColor("#1E609D"));
            fabMenu.close(true);
            ((FragmentTabs)getActivity()).clearSearchable();
        }else{
            fabMenu.setMenuButtonColorNormal(Color.parseColor("#04B431"));
        }
    }

    /**
     * Returns true only when the server answers "yes"; toastText carries the server's msg so
     * onPostExecute can show it on failure.
     */
    private class PostAsync extends AsyncTask<String, Void, Boolean> {
        String toastText="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can't be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressBar = new ProgressDialog(getActivity());
            progressBar.setCancelable(false);
            progressBar.setMessage("Please wait...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setIndeterminate(true);
            progressBar.show();
        }

        protected Boolean doInBackground(final String... args) {
            try {

                HttpParams httpParameters = new BasicHttpParams();
                // Both connecting and waiting for reply data give up after 20000 ms, and the
                // timeout lands in the catch below.
                int timeoutConnection = 20000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 20000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                JSONObject finalJson = new JSONObject();

                // The request body is a JSON object holding only the user id saved under AuthUser.
                finalJson.put("userId", mainSp.getString("AuthUser", ""));

                HttpPost httpPost = new HttpPost(Utils.my_action_URI);
                StringEntity stringEntity = new StringEntity(finalJson.toString());
                httpPost.setEntity(stringEntity);

                HttpResponse httpResponse = httpclient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();
                mainlistResponse = Utils.convertInputStreamToString(inputStream);
                // The raw body is cached before parsing, so it is saved even when the reply turns
                // out to be a failure or not valid JSON.
                mainSp.edit().putString("json_list_myAction", mainlistResponse).commit();
                System.out.println("Server response after post:" + mainlistResponse);

                JSONObject jsonResult = new JSONObject(mainlistResponse);
                // Both casts throw if the key is missing or not a string; the catch then returns
                // false, and toastText keeps its initial value if msg was never read.
                String serverResponse = (String) jsonResult.get("response");
                toastText=(String) jsonResult.get("msg");
                // Any answer other than "yes" returns false, keeping the old rows in memory and
                // showing toastText.
                if (serverResponse.equalsIgnoreCase("yes")) {
                    final JSONArray jsonArray=jsonResult.getJSONArray("device");
                    // The array length is cached next to the raw reply in the same preferences.
                    mainSp.edit().putInt("json_array_size_myAction", jsonArray.length()).commit();

                    //This code is to avoid duplicates in list
                    jsonArrayList.clear();

                    for(int i=0;i<jsonArray.length();i++)
                    {
                        // Each row is added to the in-memory list and passed to storeNewRequest
                        // before the next one, so a single pass fills both the list and the Realm
                        // store.
                        jsonArrayList.add(jsonArray.getJSONObject(i));
                        //Here storing new file request in realm
                        storeNewRequest(jsonArray.getJSONObject(i));
                    }

                    return true;
                }
            } catch (Exception e) {
                // Network, HTTP and JSON errors all end here and give false, which shows
                // toastText.
                e.printStackTrace();
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The dialog is dismissed first, so it closes on both success and failure.
            progressBar.dismiss();
            if(!result) {
                Utils.makeToast(getActivity(), toastText);
            }else{

                // A successful but empty reply shows the blank layout and its message and leaves
                // the list's adapter unchanged.
                if (jsonArrayList.size() == 0) {
                    blankLayout.setVisibility(View.VISIBLE);
                    noText.setText("No Result Found");
                } else {
                    // The status buttons and tab count are set from the new rows before the list
                    // is rebound.
                    setFabMenuButton(jsonArrayList);

                    adapter = new MyActionListAdapter(getActivity(), jsonArrayList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    listview.setAdapter(adapter);
                }
            }

        }
    }

    //this method inserts a new file request in the database
    private void storeNewRequest(JSONObject jsonResponse) {
        // Each call opens its own Realm instance, and the finally block closes it even when a JSON
        // key is missing.
        Realm mRealmStorage = Utils.getRealmInstance(getActivity());
        try {
            RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
            // The server key "cin" is matched against the stored field "cIN"; the number of
            // matches decides between insert, update and nothing.
            query.equalTo("cIN", jsonResponse.getString("cin"));

            RealmResults<RequestModel> realmResults = query.findAll();
            if (realmResults.size() == 0) {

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
                // is_first is read as a JSON boolean, so a missing key throws and the record is
                // not committed.
                requestModel.setIsFirstClaim(jsonResponse.getBoolean("is_first"));
                requestModel.setInvoiceNo(jsonResponse.getString("invoice_no"));
                requestModel.setPolicyNo(jsonResponse.getString("policy_no"));
                requestModel.setPickupDate(jsonResponse.getString("pickup_date"));
                requestModel.setPurchaseDate(jsonResponse.getString("invoice_date"));
                if(jsonResponse.has("invoice_amt")) {
                    // invoice_amt is optional; when it is present, " Rs" is appended before
                    // storing.
                    requestModel.setInvoiceAmt(jsonResponse.getString("invoice_amt") + " Rs");
                }

                requestModel.setEndorsementNo(jsonResponse.getString("endo_no"));
                requestModel.setBatchDate(jsonResponse.getString("batch_date"));
                requestModel.setSerialNo(jsonResponse.getString("serial_no"));
                requestModel.setDamageDateTime(jsonResponse.getString("damage_date_time"));
                requestModel.setActivationDate(jsonResponse.getString("activation_date"));
                requestModel.setDamageType(jsonResponse.getString("damage_type"));
                requestModel.setIncident(jsonResponse.getString("incident"));

                // Every new record starts with this fixed status, whatever status the server row
                // has.
                requestModel.setStatus("Pick up Scheduled");

                mRealmStorage.commitTransaction();
            } else if (realmResults.size() == 1) {

                // For an existing record only the invoice amount is refreshed, and every other
                // stored field keeps its value; two or more matches change nothing.
                RequestModel requestModel = realmResults.first();

                mRealmStorage.beginTransaction();
                if(jsonResponse.has("invoice_amt")) {
                    requestModel.setInvoiceAmt(jsonResponse.getString("invoice_amt") + " Rs");
                }
                mRealmStorage.commitTransaction();
            }
        } catch (Exception e1) {
            // Any missing key or Realm error shows this message and skips storing that row.
            Utils.makeToast(getActivity(), "This Request not accepted by you !!");
        }finally {
            mRealmStorage.close();
        }
    }

    //These Methods are for searching
    public void setSearchQuery(String query) {
        // Matching ignores case and looks for a substring in either cin or name. Example: query
        // "ab" matches a row whose cin is "XAB12"; a row missing cin throws before name is checked
        // and is skipped.
        ArrayList<JSONObject> matches = new ArrayList<>();
        // With no status filter chosen, the search runs over the full server list; this assigns
        // the same list object rather than a copy.
        if(filter_statusList.size()==0)
        {
            updatedwithStatus_JsonArrayList=jsonArrayList;
        }
        for (int i = 0; i < updatedwithStatus_JsonArrayList.size(); i++) {

            try {
                if (updatedwithStatus_JsonArrayList.get(i).getString("cin").toLowerCase().contains(query.toLowerCase())
                        || updatedwithStatus_JsonArrayList.get(i).getString("name").toLowerCase().contains(query.toLowerCase()))
                    matches.add(updatedwithStatus_JsonArrayList.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The query is passed to the adapter with the matches, and the tab name shows the match
        // count.
        adapter = new MyActionListAdapter(getActivity(), matches, query);
        listview.setAdapter(adapter);
        ((FragmentTabs) getActivity()).updateMyActionTabName(matches.size());

    }


    public void removeSearchQuery(){
        // It only acts once a list has been shown; it restores every row and ignores any chosen
        // status.
        if (listview != null && adapter!=null) {
            adapter = new MyActionListAdapter(getActivity(), jsonArrayList);
            adapter.notifyDataSetChanged();
            listview.setAdapter(adapter);
            ((FragmentTabs) getActivity()).updateMyActionTabName(jsonArrayList.size());
        }

    }

    public void setStatusFilter(ArrayList<String> statusFilter) {
        // Example: rows with statuses [A, B, A] and filter [A] give rows 0 and 2, in the order of
        // jsonArrayList; an empty filter shows every row.
        updatedwithStatus_JsonArrayList = new ArrayList<>();
        if(statusFilter.size() == 0)
        {
            adapter = new MyActionListAdapter(getActivity(), jsonArrayList);
            listview.setAdapter(adapter);
            ((FragmentTabs) getActivity()).updateMyActionTabName(jsonArrayList.size());
        }
        else{
            for (int i = 0; i < jsonArrayList.size(); i++) {
                for(int j=0;j<statusFilter.size(); j++) {
                    try {
                        if(jsonArrayList.get(i).getString("status").equals(statusFilter.get(j)))
                            updatedwithStatus_JsonArrayList.add(jsonArrayList.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            adapter = new MyActionListAdapter(getActivity(), updatedwithStatus_JsonArrayList);
            listview.setAdapter(adapter);
            ((FragmentTabs) getActivity()).updateMyActionTabName(updatedwithStatus_JsonArrayList.size());
        }

    }

    public void setFabMenuButton(ArrayList<JSONObject> arrayList){

        // Rebuilt from scratch on each fetch, so statuses from earlier replies do not linger.
        if(statusList!=null && statusList.size()>0){
            statusList.clear();
        }
        for(int i=0;i<arrayList.size();i++){
            try {
                // A row without a status adds nothing, yet the tab count below still includes it.
                statusList.add(arrayList.get(i).getString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((FragmentTabs) getActivity()).updateMyActionTabName(arrayList.size());

        // Duplicate statuses are removed before the menu is updated.
        statusList = Utils.removeDuplicates(statusList);
        showFabMenuButton(statusList);

    }

    /**
     * Only turns buttons visible and never hides them; a button whose status is absent keeps its
     * current visibility.
     */
    public void showFabMenuButton(ArrayList<String> arrayList){
        if(arrayList!=null && arrayList.size()>0){
            if(arrayList.contains(Utils.Customer_not_Available)){
                menu_Customer_not_Available.setVisibility(View.VISIBLE);
            }

            if(arrayList.contains(Utils.Delivered_to_Customer)){
                menu_Delivered_to_Customer.setVisibility(View.VISIBLE);
            }

            if(arrayList.contains(Utils.Device_Collected)){
                menu_Device_Collected.setVisibility(View.VISIBLE);
            }

            if(arrayList.contains(Utils.Repaired_Device_Received_by_Service_Person)){
                menu_Repaired_Device_Received_by_Service_Person.setVisibility(View.VISIBLE);
            }

            if(arrayList.contains(Utils.Documents_Incomplete)){
                menu_Documents_Incomplete.setVisibility(View.VISIBLE);
            }

            if(arrayList.contains(Utils.Documents_not_Available)){
                menu_Documents_not_Available.setVisibility(View.VISIBLE);
            }

            if(arrayList.contains(Utils.Documents_Uploaded)){
                menu_Documents_Uploaded.setVisibility(View.VISIBLE);
            }

            if(arrayList.contains(Utils.Hard_Documents_Incomplete)){
                menu_Hard_Documents_Incomplete.setVisibility(View.VISIBLE);
            }

            if(arrayList.contains(Utils.Pickup_Accepted)){
                menu_Pickup_Accepted.setVisibility(View.VISIBLE);
            }
            if(arrayList.contains(Utils.Pickup_Scheduled)){
                menu_Pickup_Scheduled.setVisibility(View.VISIBLE);
            }
        }

    }
}
