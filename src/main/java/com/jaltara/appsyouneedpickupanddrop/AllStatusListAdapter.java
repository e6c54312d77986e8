/*
 * Renders a list of JSON request records as rows, one freshly inflated view per call, showing
 * status, name, cin, phone numbers, insurance fee and a damage-type label. When built with a
 * search query, the query is highlighted inside the name and cin. Long-pressing a row whose status
 * equals Utils.COMPLETE asks to delete the matching RequestModel from the Realm opened in the
 * constructor. Rows whose status equals Utils.Case_Closed show a button that displays the closing
 * reason. Tapping a row opens AlertDialogAppear for its cin, and the hosting context must be a
 * FragmentTabs because the tap handler casts it.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllStatusListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, build dialogs and read preferences, and cast to FragmentTabs in the
     * row tap handler.
     */
    final Context context;
    /**
     * The constructors store the caller's list itself, so getCount and getView read whatever it
     * holds when they are called.
     */
    private ArrayList<JSONObject> details=new ArrayList<>();
    /**
     * Opened once per adapter and shared by the delete dialogs of every row.
     */
    private Realm mRealmStorage;
    private String searchQuery="";
    /**
     * Set only by the three-argument constructor; highlighting also needs a non-empty query.
     */
    private Boolean isSearching=false;
    /**
     * Reassigned on every getView call, so this field refers only to the most recently built row.
     */
    Button reasonButton;
    SharedPreferences mainSp;
     public AllStatusListAdapter(Context context, ArrayList<JSONObject> details) {
        this.context=context;
        this.details=details;
        mRealmStorage=Utils.getRealmInstance(context);

    }
    /**
     * Search mode: an empty query still renders plain text, because getView also checks the query
     * length.
     */
    public AllStatusListAdapter(Context context, ArrayList<JSONObject> details,String searchQuery) {
        this.context=context;
        this.details=details;
        this.searchQuery=searchQuery;
        mRealmStorage=Utils.getRealmInstance(context);
        isSearching=true;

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
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view is ignored and a new row is inflated on every call, so the appended
        // texts and the visibilities below always start from the layout's defaults.
        final View view1=inflater.inflate(R.layout.activity_all_status_list_adapter, parent, false);
        final TextView heading= (TextView) view1.findViewById(R.id.textView1);
        final TextView subheading= (TextView) view1.findViewById(R.id.textView2);
        TextView damageType= (TextView) view1.findViewById(R.id.damage_type);
        TextView mobileNo= (TextView) view1.findViewById(R.id.textView3);
        TextView alternateMobileNo= (TextView) view1.findViewById(R.id.textAlternate_mobile);
        final TextView cin= (TextView) view1.findViewById(R.id.cinText);
        final   TextView insuranceFee= (TextView) view1.findViewById(R.id.insuranceFee);
        reasonButton=(Button)view1.findViewById(R.id.reasonButton);
        mainSp = context.getSharedPreferences("Pnd", Context.MODE_PRIVATE);
        String status="";
        String caseClosedReason="";
        JSONObject jsonObject=details.get(position);
        try {
            // The query is lowercased before highlighting, while the record text is passed
            // unchanged.
            if(isSearching && searchQuery.length()>0) {
                subheading.setText(Utils.highlight(searchQuery.toLowerCase(), jsonObject.getString("name")));
                cin.setText(Utils.highlight(searchQuery.toLowerCase(), jsonObject.getString("cin")));
            }
            else {
                subheading.setText(jsonObject.getString("name"));
                cin.setText(jsonObject.getString("cin"));
            }
            heading.setText(jsonObject.getString("status"));
            // Appends the value to the text already in the layout rather than replacing it; this
            // relies on the row being newly inflated on each call.
            mobileNo.setText(mobileNo.getText()+jsonObject.getString("mobile"));
            alternateMobileNo.setText(alternateMobileNo.getText()+jsonObject.getString("alternate_mobile"));
            status=jsonObject.getString("status");
            // The literal "None" keeps the fee hidden; any other value, e.g. "500", is appended to
            // the existing label followed by " INR".
            if(!jsonObject.getString("insurance_fee").equals("None")){
                insuranceFee.setVisibility(View.VISIBLE);
                insuranceFee.setText(insuranceFee.getText()+jsonObject.getString("insurance_fee")+" INR");
            }
            // "Theft" and "PD" map to their own labels; every other value, including an empty
            // string, shows as physical/liquid damage.
            if(jsonObject.getString("damage_type").equals("Theft"))
                damageType.setText("Theft");
            else if(jsonObject.getString("damage_type").equals("PD"))
                damageType.setText("Only Pickup & Drop");
            else
                damageType.setText("Physical/Liquid Damage");
            // Optional key; when it is absent the reason stays "".
            if(jsonObject.has("case_closed_reason"))
                caseClosedReason=jsonObject.getString("case_closed_reason");

        } catch (JSONException e) {
            e.printStackTrace();
              Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
        }

        // Copies into finals so the anonymous listeners below can capture them.
        final String finalStatus = status;
        final String finalCaseClosedReason = caseClosedReason;
        view1.setOnLongClickListener(new View.OnLongClickListener() {
                              @Override
                              public boolean onLongClick(View v) {
                                  boolean worked=false;
                                  // Only completed rows consume the long-press; others return
                                  // false so it is not handled here.
                                  if (finalStatus.equals(Utils.COMPLETE)) {
                                      new AlertDialog.Builder(context)
                                              .setTitle("Delete this CIN")
                                              .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                  public void onClick(DialogInterface dialog, int whichButton) {
                                                      boolean isDelete=false;
                                                      // The transaction is opened before the lookup, and
                                                      // both paths close it: commit on success, cancel in
                                                      // the catch.
                                                      mRealmStorage.beginTransaction();
                                                      try{
                                                          // Matches on the displayed cin text; toString yields
                                                          // the plain characters even when the text was set as
                                                          // a highlighted span.
                                                          RequestModel model = mRealmStorage.where(RequestModel.class).equalTo("cIN", cin.getText().toString()).findFirst();
                                                          // With no match findFirst returns null, this throws,
                                                          // and the catch cancels the transaction begun above
                                                          // and shows the contact message.
                                                          model.removeFromRealm();
                                                          mRealmStorage.commitTransaction();
                                                          // Set only after the commit succeeds, so the success
                                                          // toast never follows a cancelled transaction.
                                                          isDelete=true;

                                                      }catch(Exception e){
                                                         mRealmStorage.cancelTransaction();
                                                         Utils.makeToast(context, "Contact to HO for Remove this .!!");
                                                          }
                                                          if (isDelete) {
                                                          Utils.makeToast(context, "Delete Successfully !!");
                                                      }
                                                  }
                                              })
                                              .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                  public void onClick(DialogInterface dialog, int whichButton) {
                                                  }
                                              })
                                              .show();
                                      worked=true;
                                  }
                                  return worked;
                              }
                          });
               // For any other status the button keeps the visibility given by the layout.
               if (status.equals(Utils.Case_Closed)) {
            reasonButton.setVisibility(View.VISIBLE);
            reasonButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("Case Closed")
                            .setMessage(finalCaseClosedReason)
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .show();
                }
            });
        }



        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored while the FragmentTabs floating menu is open.
                if(!((FragmentTabs)context).isFabMenuOpened())
                    new AlertDialogAppear(cin.getText().toString(), context);
            }
        });
        return view1;
    }

    /**
     * Written by dateSetListener as day/month/year.
     */
    String dialogDate;
    private DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are 0-based, so 0 becomes 1; there is no zero padding, so day 3
            // stays "3".
            monthOfYear=monthOfYear+1;
            dialogDate=dayOfMonth+"/"+monthOfYear+"/"+year;
        }
    };
    /**
     * For one cin, removes the entry of that name under each of five status folders inside "Pick &
     * Drop" on external storage, checking existence first and ignoring each delete's result.
     */
    private void removeImages(String cin) {
                                File sdcard = Environment.getExternalStorageDirectory();
                                File file= new File(sdcard,"Pick & Drop/"+Utils.Pickup_from_customer+"/"+cin);
                                if(file.exists())
                                    file.delete();
                                file= new File(sdcard,"Pick & Drop/"+Utils.At_ASC+"/"+cin);
                                if(file.exists())
                                    file.delete();
                                file= new File(sdcard,"Pick & Drop/"+Utils.Device_Repaired+"/"+cin);
                                if(file.exists())
                                    file.delete();
                                file= new File(sdcard,"Pick & Drop/"+Utils.Theft+"/"+cin);
                                if(file.exists())
                                    file.delete();
                                file= new File(sdcard,"Pick & Drop/"+Utils.Pickup_And_Drop+"/"+cin);
                                if(file.exists())
                                    file.delete();
    }

}
