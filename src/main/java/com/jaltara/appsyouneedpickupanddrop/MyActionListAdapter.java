/*
 * Turns a list of request JSON objects into rows for the My Action list and opens an action dialog
 * when a row is tapped. The second constructor turns on search mode, in which the name and CIN
 * show the query highlighted by Utils.highlight. getView inflates a fresh row for each position
 * and fills it with getString. A missing required field stops the filling at that point and shows
 * the JSON error in a toast. A tap picks one of three AlertDialogAppear constructors by the row's
 * status.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over one JSON object per request of My Action; each row shows status, name, CIN,
 * phone numbers and damage type, and a tap opens the dialog of the row's next step.
 */
public class MyActionListAdapter extends BaseAdapter {
    // The statuses whose next step the action dialog labels and opens.
    private static final List<String> ACTION_STATUSES = Arrays.asList(Utils.Pickup_Scheduled, Utils.Device_Collected,
            Utils.Documents_Incomplete, Utils.Documents_Uploaded, Utils.Approved, Utils.Hard_Documents_Incomplete,
            Utils.Repaired_Device_Received_by_Service_Person, Utils.Delivered_to_Customer,
            Utils.Repaired_Handset_Delivered_to_Customer, Utils.Device_Repaired);

    /**
     * This must be the FragmentTabs activity: the tap handler casts it, so any other Context
     * throws ClassCastException on the first tap.
     */
    final Context context;
    /**
     * The caller's list is kept by reference, so getCount and getView see any later changes the
     * caller makes to it.
     */
    private ArrayList<JSONObject> details = new ArrayList<>();
    private String searchQuery = "";
    private Boolean isSearching = false;

    public MyActionListAdapter(Context context, ArrayList<JSONObject> details) {
        this.context = context;
        this.details = details;
    }

    public MyActionListAdapter(Context context, ArrayList<JSONObject> details, String searchQuery) {
        this.context = context;
        this.details = details;
        this.searchQuery = searchQuery;
        isSearching = true;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; callers must go by position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The recycled view is never reused and a new row is inflated on each call, so every row
        // starts from the layout's own label texts.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view1 = inflater.inflate(R.layout.activity_all_status_list_adapter, parent, false);
        TextView heading = (TextView) view1.findViewById(R.id.textView1);
        TextView subheading = (TextView) view1.findViewById(R.id.textView2);
        TextView damageType = (TextView) view1.findViewById(R.id.damage_type);
        TextView mobileNo = (TextView) view1.findViewById(R.id.textView3);
        TextView alternateMobileNo = (TextView) view1.findViewById(R.id.textAlternate_mobile);
        TextView cin = (TextView) view1.findViewById(R.id.cinText);
        String cinString = "", status = "", pickupDate = "", remark = "", damageCase = "";
        JSONObject jsonObject = details.get(position);
        try {
            if (isSearching && searchQuery.length() > 0) {
                subheading.setText(Utils.highlight(searchQuery.toLowerCase(), jsonObject.getString("name")));
                cin.setText(Utils.highlight(searchQuery.toLowerCase(), jsonObject.getString("cin")));
            } else {
                subheading.setText(jsonObject.getString("name"));
                cin.setText(jsonObject.getString("cin"));
            }
            heading.setText(jsonObject.getString("status"));
            // The value is appended to the label the layout provides, e.g. "Alternate Mobile : "
            // plus "9414000215" gives "Alternate Mobile : 9414000215". This works only because
            // each row is freshly inflated.
            mobileNo.setText(mobileNo.getText() + jsonObject.getString("mobile"));
            alternateMobileNo.setText(alternateMobileNo.getText() + jsonObject.getString("alternate_mobile"));
            // Only the exact values "Theft" and "PD" get their own labels; any other value,
            // including "", shows as Physical/Liquid Damage.
            if (jsonObject.getString("damage_type").equals("Theft"))
                damageType.setText("Theft");
            else if (jsonObject.getString("damage_type").equals("PD"))
                damageType.setText("Only Pickup & Drop");
            else
                damageType.setText("Physical/Liquid Damage");
            cinString = jsonObject.getString("cin");
            status = jsonObject.getString("status");
            // optString gives "" for a missing key, so these three reads never throw, unlike the
            // getString calls above.
            pickupDate = jsonObject.optString("pickup_date");
            remark = jsonObject.optString("remark");
            damageCase = jsonObject.optString("damage_case");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
        // These finals are needed because the anonymous listener cannot capture the locals above,
        // which are reassigned.
        final String finalCin = cinString, finalStatus = status, finalPickupDate = pickupDate,
                finalRemark = remark, finalDamageCase = damageCase;
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the host's FAB menu is open.
                if (((FragmentTabs) context).isFabMenuOpened()) return;
                // Pickup Accepted gets the dialog with the pickup date, and the ten
                // ACTION_STATUSES pass status, remark and damage case. Any other status, e.g. Case
                // Closed, gets the plain dialog.
                if (finalStatus.equals(Utils.Pickup_Accepted))
                    new AlertDialogAppear(finalCin, context, finalPickupDate);
                else if (ACTION_STATUSES.contains(finalStatus))
                    new AlertDialogAppear(finalCin, context, finalStatus, finalRemark, finalDamageCase);
                else
                    new AlertDialogAppear(finalCin, context);
            }
        });
        return view1;
    }
}
