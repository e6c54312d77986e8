/*
 * Shows customer-detail dialogs for one pickup-and-drop request, identified by its cin, and sends
 * the user to the next screen for that request's status. Each constructor stores its arguments and
 * then builds and shows one variant at once: a plain detail view, a pickup-request view with the
 * scheduling rows hidden, a schedule or cannot-schedule choice with a blinking service-person
 * date, or a single action button whose label and target come from the status. Every variant finds
 * the RequestModel in Realm by its "cIN" field and fills the shared fields through
 * setCommonDialogValues. The cannot-schedule path posts a remark from a background task, which
 * reads the user id from the "Pnd" preferences loaded while the dialog was built.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import io.realm.Realm;
import io.realm.RealmQuery;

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

/**
 * Creating an instance is what shows a dialog. The dialog field holds the top-level dialog of
 * whichever variant the constructor opened, and dismiss() closes only that one.
 */
public class AlertDialogAppear {

    /**
     * Only the five-argument constructor sets status, remark and damage_case, and only the action
     * flow reads them. Only the three-argument constructor sets datetime, and only the schedule
     * dialog reads it.
     */
    private String cin, status, remark = "", damage_case = "", datetime;
    private Dialog dialog;
    private Realm mRealmStorage;
    private Context mContext;
    /**
     * Each show method assigns this before wiring any buttons. PostAsyncCannotScheduled reads the
     * AuthUser id from it when it builds the request body.
     */
    SharedPreferences mainSp;

    /**
     * Opens the plain detail dialog. Here the scheduled pickup date row stays visible, and the
     * schedule buttons and service-person date row are hidden.
     */
    public AlertDialogAppear(String cin, Context context) {
        this.cin = cin;
        this.mContext = context;
        showDialog();
    }

    /**
     * Opens the dialog with the schedule and cannot-schedule buttons. dateTime is shown as the
     * service-person pickup date.
     */
    public AlertDialogAppear(String cin, Context context, String dateTime) {
        this.cin = cin;
        this.mContext = context;
        this.datetime = dateTime;
        showDialogwithButton();
    }

    /**
     * Opens the single-action dialog for a request at the given status. remark and damage_case
     * pass on to whatever nextAction starts.
     */
    public AlertDialogAppear(String cin, Context context, String status, String remark, String damage_case) {
        this.cin = cin;
        this.mContext = context;
        this.status = status;
        this.remark = remark;
        this.damage_case = damage_case;
        showDialogwithAction();
    }

    /**
     * The boolean only picks this overload, which opens the variant that hides all three
     * scheduling rows.
     */
    public AlertDialogAppear(String cin, Context context, boolean isPickuprequestFragment) {
        this.cin = cin;
        this.mContext = context;
        showDialog_forPickuprequest();
    }

    public void showDialog() {
        dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.setTitle("Customer Detail");


        // Hides the row of schedule buttons, since this variant only shows details.
        LinearLayout pickupSchedualLayout = (LinearLayout) dialog.findViewById(R.id.schedualLayout);
        pickupSchedualLayout.setVisibility(View.GONE);
        mainSp = mContext.getSharedPreferences("Pnd",Context.MODE_PRIVATE);
        mRealmStorage = Utils.getRealmInstance(mContext);
        // Realm's findFirst returns null when no record has this cIN. setCommonDialogValues then
        // fails after writing the CIN, and the catch below ignores that failure.
        RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
        query.equalTo("cIN", cin);

        try {
            RequestModel requestModel = query.findFirst();
            // Hiding this row inside the try means a failure before this point leaves the row
            // visible.
            RelativeLayout serviceManPickupDateLayout = (RelativeLayout) dialog.findViewById(R.id.serviceManPickupDateLayout);
            serviceManPickupDateLayout.setVisibility(View.GONE);
            setCommonDialogValues(dialog, requestModel);

        }catch (Exception e){

        }

        // The dialog is shown whether or not filling succeeded. For a cin with no stored record,
        // only the CIN text is filled and the other views keep their layout defaults.
        dialog.show();
    }

    /**
     * Writes the fields that all variants share, in order, starting with the CIN from the field
     * and not from the model. It propagates any failure (for example a null model) to the caller's
     * catch, so fields after the failing one stay unset.
     */
    public void setCommonDialogValues(Dialog dialog, RequestModel requestModel) throws Exception{
        TextView cintxt = (TextView) dialog.findViewById(R.id.cinText);
        cintxt.setText(cin);

        TextView nametxt = (TextView) dialog.findViewById(R.id.nameText);
        nametxt.setText(requestModel.getName());

        TextView mobiletxt = (TextView) dialog.findViewById(R.id.mobileText);
        mobiletxt.setText(requestModel.getContactNo());

        TextView alternateMobiletxt = (TextView) dialog.findViewById(R.id.alternateMobileText);
        alternateMobiletxt.setText(requestModel.getAlternateContactNo());

        TextView addtxt = (TextView) dialog.findViewById(R.id.addressText);
        addtxt.setText(requestModel.getAddress());

        TextView brandtxt = (TextView) dialog.findViewById(R.id.brandText);
        brandtxt.setText(requestModel.getBrand());

        TextView modeltxt = (TextView) dialog.findViewById(R.id.modelText);
        modeltxt.setText(requestModel.getModel());

        TextView imeitxt = (TextView) dialog.findViewById(R.id.imeiText);
        imeitxt.setText(requestModel.getImeiNo());

        TextView invoiceNotxt = (TextView) dialog.findViewById(R.id.invoiceText);
        invoiceNotxt.setText(requestModel.getInvoiceNo());

        TextView policytxt = (TextView) dialog.findViewById(R.id.policyText);
        policytxt.setText(requestModel.getPolicyNo());

        TextView pickupDatetxt = (TextView) dialog.findViewById(R.id.pickupDateText);
        // An empty pickup date leaves the view's layout text as it is instead of blanking it.
        if(!requestModel.getPickupDate().isEmpty()) {
            pickupDatetxt.setText(requestModel.getPickupDate());
        }

        TextView invoiceDatetxt = (TextView) dialog.findViewById(R.id.invoiceDateText);
        invoiceDatetxt.setText(requestModel.getPurchaseDate());

        TextView invoiceAmttxt = (TextView) dialog.findViewById(R.id.invoiceAmtText);
        invoiceAmttxt.setText(requestModel.getInvoiceAmt());

        TextView activationDatetxt = (TextView) dialog.findViewById(R.id.activationDateText);
        activationDatetxt.setText(requestModel.getActivationDate());

        TextView incidentDatetxt = (TextView) dialog.findViewById(R.id.incidentDateText);
        incidentDatetxt.setText(requestModel.getDamageDateTime());

        TextView endorsementtxt = (TextView) dialog.findViewById(R.id.endorsementNoText);
        endorsementtxt.setText(requestModel.getEndorsementNo());
    }

    /**
     * Hides the schedule buttons, the scheduled pickup date row and the service-person date row,
     * so only the common details remain.
     */
    public void showDialog_forPickuprequest() {
        dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.setTitle("Customer Detail");

        LinearLayout pickupSchedualLayout = (LinearLayout) dialog.findViewById(R.id.schedualLayout);
        pickupSchedualLayout.setVisibility(View.GONE);
        RelativeLayout schedualPickupDateLayout = (RelativeLayout) dialog.findViewById(R.id.schedualPickupDateLayout);
        schedualPickupDateLayout.setVisibility(View.GONE);
        RelativeLayout serviceManPickupDateLayout = (RelativeLayout) dialog.findViewById(R.id.serviceManPickupDateLayout);
        serviceManPickupDateLayout.setVisibility(View.GONE);

        // Loads the preferences and Realm instance the same way as the other variants.
        mainSp = mContext.getSharedPreferences("Pnd",Context.MODE_PRIVATE);
        mRealmStorage = Utils.getRealmInstance(mContext);
        RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
        query.equalTo("cIN", cin);

        try {
            RequestModel requestModel = query.findFirst();
            // Any failure here is ignored in the same way as in showDialog, and the dialog still
            // opens below.
            setCommonDialogValues(dialog, requestModel);

        }catch (Exception e){

        }

        dialog.show();
    }

    /**
     * Opens the schedule-or-decline variant with no title bar. Both buttons are wired even when
     * the record lookup fails, because the listeners are set after the try.
     */
    public void showDialogwithButton() {
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);
        LinearLayout pickupSchedualLayout = (LinearLayout) dialog.findViewById(R.id.schedualLayout);
        // Makes the row with the schedule and cannot-schedule buttons visible.
        pickupSchedualLayout.setVisibility(View.VISIBLE);
        Button pickupSchedualbtn = (Button) dialog.findViewById(R.id.schedualbtn);
        final Button pickupCannotSchedualbtn = (Button) dialog.findViewById(R.id.cannotSchedualbtn);
        mainSp = mContext.getSharedPreferences("Pnd",Context.MODE_PRIVATE);
        mRealmStorage = Utils.getRealmInstance(mContext);
        RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
        query.equalTo("cIN", cin);

        try {
            RequestModel requestModel = query.findFirst();
            setCommonDialogValues(dialog, requestModel);
            // Shows the date passed to the constructor, not a field of the stored model, in red so
            // it stands out from the common fields.
            TextView serviceManPickupDatetxt = (TextView) dialog.findViewById(R.id.serviceManPickupDateText);
            serviceManPickupDatetxt.setText(datetime);
            serviceManPickupDatetxt.setTextColor(Color.RED);

            // Fades alpha from 0 to 1 over 350 ms after a 10 ms offset, then reverses, and repeats
            // forever. The text therefore blinks with a full off-on-off cycle of about 700 ms for
            // as long as the dialog is open.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(350);
            anim.setStartOffset(10);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            serviceManPickupDatetxt.startAnimation(anim);

        }catch (Exception e){

        }

        // Closes the detail dialog first, then opens PickupDeviceDetails keyed by the same cin.
        pickupSchedualbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mContext.startActivity(new Intent(mContext, PickupDeviceDetails.class).putExtra("cin", cin));
            }
        });

        // Replaces the detail dialog with a second dialog that asks for a reason before posting
        // the cannot-schedule request.
        pickupCannotSchedualbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This local dialog shadows the field. The inner listeners close this one, and
                // dismiss() on the enclosing object does not reach it.
                final Dialog dialog = new Dialog(mContext);
                dialog.show();
                // The layout is set after show(). The findViewById calls below still work because
                // they run after setContentView.
                dialog.setContentView(R.layout.custom_cannot_scheduled_dailog_layout);
                dialog.setTitle("Cannot Schedule");

                final EditText remarkEditText = (EditText) dialog.findViewById(R.id.remarkEditTxt);
                final TextView cinText = (TextView) dialog.findViewById(R.id.cinText);
                Button cannotSchedualedBtn = (Button) dialog.findViewById(R.id.cannotschedualbtn);
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancelbtn);

                cinText.setText(cin);

                cannotSchedualedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Posts only when Utils.validate accepts the remark. Otherwise
                        // checkValidForm puts an error on the field and the dialog stays open for
                        // another try.
                        if(checkValidForm(remarkEditText)) {
                            // The dialog closes as soon as the task starts, without waiting for
                            // the reply. A failure reaches the user later through showAlert.
                            new PostAsyncCannotScheduled(cin, remarkEditText.getText().toString()).execute();
                            dialog.dismiss();
                        }
                    }
                });

                // Cancel only closes this reason dialog. The detail dialog was already dismissed
                // and does not come back.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });

        dialog.show();
    }
    /**
     * Opens the single-action variant. It hides the cannot-schedule button and reuses the schedule
     * button as the action for the current status.
     */
    private void showDialogwithAction() {
        dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.setTitle("Customer Detail");
        LinearLayout pickupSchedualLayout = (LinearLayout) dialog.findViewById(R.id.schedualLayout);
        pickupSchedualLayout.setVisibility(View.VISIBLE);
        Button pickupSchedualbtn = (Button) dialog.findViewById(R.id.schedualbtn);
        Button pickupCannotSchedualbtn = (Button) dialog.findViewById(R.id.cannotSchedualbtn);
        pickupCannotSchedualbtn.setVisibility(View.GONE);

        RelativeLayout serviceManPickupDateLayout = (RelativeLayout) dialog.findViewById(R.id.serviceManPickupDateLayout);
        // The service-person date row is hidden because this variant has no datetime to show.
        serviceManPickupDateLayout.setVisibility(View.GONE);

        mainSp = mContext.getSharedPreferences("Pnd",Context.MODE_PRIVATE);
        mRealmStorage = Utils.getRealmInstance(mContext);
        RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
        query.equalTo("cIN", cin);

        try {
            RequestModel requestModel = query.findFirst();
            setCommonDialogValues(dialog, requestModel);
            // For a status with no entry in getTextfromStatus, the label is null.
            pickupSchedualbtn.setText(getTextfromStatus(status));

            // The click listener is attached inside the try. If filling the common values threw,
            // the button shows but does nothing when pressed.
            pickupSchedualbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Runs after the dialog is dismissed, so any dialog nextAction opens replaces
                    // this one.
                    nextAction(status);
                }
            });

        }catch (Exception e){

        }
        dialog.show();
    }

    /**
     * Maps each status constant to the action button's label, checked in sequence with exact
     * equals. Two pairs share a label: Device_Collected and Documents_Incomplete, and
     * Delivered_to_Customer and Repaired_Handset_Delivered_to_Customer. A null status throws here,
     * and showDialogwithAction's catch absorbs it.
     */
    private String getTextfromStatus(String status) {

        String btnText = null;
        if(status.equals(Utils.Pickup_Scheduled))
            btnText = "Varify documents";
        else if(status.equals(Utils.Device_Collected))
            btnText = "Upload documents";
        else if(status.equals(Utils.Documents_Incomplete))
            btnText = "Upload documents";
        else if(status.equals(Utils.Documents_Uploaded))
            btnText = "Procced";
        else if(status.equals(Utils.Approved))
            btnText = "Send documents";
        else if(status.equals(Utils.Hard_Documents_Incomplete))
            btnText = "Hard documents send";
        else if(status.equals(Utils.Repaired_Device_Received_by_Service_Person))
            btnText = "Deliver to customer";
        else if(status.equals(Utils.Delivered_to_Customer))
            btnText = "Send complete documents";
        else if(status.equals(Utils.Repaired_Handset_Delivered_to_Customer))
            btnText = "Send complete documents";
        else if(status.equals(Utils.Device_Repaired))
            btnText = "Dispatch handset";

        return btnText;
    }

    /**
     * Dispatches on the status given at construction. Each branch either starts one activity keyed
     * by cin or first opens a further dialog that starts one. A status matching no branch does
     * nothing.
     */
    private void nextAction(String status) {
        if (status.equals(Utils.Pickup_Scheduled)) {
            // Also filters on the literal status "Pick up Scheduled". If the stored record has
            // moved to another status, findFirst returns null, and the call to getDamageType
            // throws into the toast below.
            RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class).equalTo("status", "Pick up Scheduled");
            query.equalTo("cIN", cin);

            try {
                RequestModel requestModel = query.findFirst();

                // Three intents are built, but only one is started, chosen by damage type: "PD"
                // goes to PDActivity, "Theft" to TheftActivity2, and any other value to
                // CheckListActivity. Here the remark extra is always empty, not the field.
                Intent intent = new Intent(mContext,CheckListActivity.class);
                intent.putExtra("cin",cin);

                Intent pdIntent = new Intent(mContext,PDActivity.class);
                Intent theftIntent = new Intent(mContext,TheftActivity2.class);

                pdIntent.putExtra("cin",cin);
                pdIntent.putExtra("remark","");
                theftIntent.putExtra("cin",cin);
                theftIntent.putExtra("remark","");


                if(requestModel.getDamageType().equals("PD")) {
                    mContext.startActivity(pdIntent);
                } else if(requestModel.getDamageType().equals("Theft")) {
                    mContext.startActivity(theftIntent);
                }else {
                    mContext.startActivity(intent);
                }

            }catch (Exception e){
                // Reached when the request is no longer at Pick up Scheduled, or on any other
                // failure in this branch.
                Utils.makeToast(mContext,"This Request now not valid, Please Pick again Request");
            }
        } else if (status.equals(Utils.Device_Collected)) {
            // Same damage-type split as above, but it passes the stored remark. The fallback
            // screen is AtCustomerActivity, marked with the Device_Collected status extra.
            RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
            query.equalTo("cIN", cin);

            try {
                RequestModel requestModel = query.findFirst();

                if (requestModel.getDamageType().equals("PD"))
                    mContext.startActivity(new Intent(mContext,PDActivity.class).putExtra("cin", cin).putExtra("remark", remark));
                else if(requestModel.getDamageType().equals("Theft")){
                    mContext.startActivity(new Intent(mContext,TheftActivity2.class).putExtra("cin", cin).putExtra("remark", remark));
                }
                else {
                    mContext.startActivity(new Intent(mContext,AtCustomerActivity.class).putExtra("cin", cin).putExtra("remark", remark).putExtra("status_of_device_Collected", Utils.Device_Collected));
                }
            }catch (Exception e){
                // Any failure, including a missing record, is shown as the exception's text in a
                // toast.
                Utils.makeToast(mContext,e.toString());
            }
        } else if (status.equals(Utils.Documents_Incomplete)) {
            // Routes exactly like Device_Collected, including the Device_Collected status extra in
            // the fallback case.
            RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
            query.equalTo("cIN", cin);

            try {
                RequestModel requestModel = query.findFirst();
                if (requestModel.getDamageType().equals("PD"))
                    mContext.startActivity(new Intent(mContext, PDActivity.class).putExtra("cin", cin).putExtra("remark", remark));
                else  if(requestModel.getDamageType().equals("Theft")){
                    mContext.startActivity(new Intent(mContext,TheftActivity2.class).putExtra("cin", cin).putExtra("remark", remark));
                }
                else
                    mContext.startActivity(new Intent(mContext, AtCustomerActivity.class).putExtra("cin", cin).putExtra("remark", remark).putExtra("status_of_device_Collected", Utils.Device_Collected));
            }catch (Exception e){
                Utils.makeToast(mContext,e.toString());
            }
        } else if (status.equals(Utils.Documents_Uploaded)) {
            // Asks how the device leaves: shipped to the hub, or handed to a distributor. The two
            // buttons reuse ids named for the cannot-schedule layout.
            final Dialog dialog = new Dialog(mContext);
            dialog.show();
            dialog.setContentView(R.layout.custom_for_hub_and_distributor_dialog);
            dialog.setTitle("Device handover/couriered");

            final TextView cinText = (TextView) dialog.findViewById(R.id.cinText);
            Button sendTOHubBtn = (Button) dialog.findViewById(R.id.cannotschedualbtn);
            Button handoverDistributorBtn = (Button) dialog.findViewById(R.id.cancelbtn);
            cinText.setText(cin);

            sendTOHubBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // The "uri" extra is what sets this launch apart from the other
                    // ClaimApprovedActivity launches in this method, which pass
                    // hard_document_sent_to_kota_URI.
                    mContext.startActivity(new Intent(mContext, ClaimApprovedActivity.class).putExtra("cin", cin).putExtra("remark", "").putExtra("uri", Utils.shipped_at_hub_URI));
                }
            });

            handoverDistributorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    // The distributor path passes only cin and an empty remark, with no uri extra.
                    mContext.startActivity(new Intent(mContext, AtDistributer.class).putExtra("cin", cin).putExtra("remark", ""));
                }
            });

        }
        else if (status.equals(Utils.Approved)) {
            // Only a damage_case of exactly "Total Loss" shows the notice dialog first. Both paths
            // end in the same ClaimApprovedActivity launch with the stored remark.
            if (damage_case.equals("Total Loss")) {

                final Dialog dialog = new Dialog(mContext);
                dialog.show();
                dialog.setTitle("Total Loss");
                // Reuses the cannot-schedule layout: it hides the remark field below, relabels the
                // confirm button "Proceed" and shows the notice text.
                dialog.setContentView(R.layout.custom_cannot_scheduled_dailog_layout);

                EditText remarkEditText = (EditText)dialog.findViewById(R.id.remarkEditTxt);
                remarkEditText.setVisibility(View.GONE);

                TextView cinText = (TextView) dialog.findViewById(R.id.cinText);
                Button cannotSchedualedBtn = (Button) dialog.findViewById(R.id.cannotschedualbtn);
                cannotSchedualedBtn.setText("Proceed");
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancelbtn);
                TextView textView = (TextView)dialog.findViewById(R.id.textView);
                textView.setVisibility(View.VISIBLE);
                textView.setText("This case comes under total loss, please send original documents to Kota Office");
                cinText.setText(cin);

                // Copies the remark for use in the listener, so the launch carries the value held
                // when the dialog opened.
                final String finalRemark = remark;
                cannotSchedualedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        mContext.startActivity(new Intent(mContext, ClaimApprovedActivity.class).putExtra("cin", cin).putExtra("remark", finalRemark).putExtra("uri", Utils.hard_document_sent_to_kota_URI));

                    }
                });

                // Cancel only closes the notice, and nothing is started.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });
            }
            else mContext.startActivity(new Intent(mContext, ClaimApprovedActivity.class).putExtra("cin",cin).putExtra("remark",remark).putExtra("uri", Utils.hard_document_sent_to_kota_URI));
        }
        else if(status.equals(Utils.Hard_Documents_Incomplete))
            mContext.startActivity(new Intent(mContext, ClaimApprovedActivity.class).putExtra("cin",cin).putExtra("remark",remark).putExtra("uri", Utils.hard_document_sent_to_kota_URI));
        else if(status.equals(Utils.Repaired_Device_Received_by_Service_Person)){
            // Only the cin is passed on for delivery, with no remark.
            mContext.startActivity(new Intent(mContext,DeliverToCustomer.class).putExtra("cin",cin));
        }
        else if(status.equals(Utils.Delivered_to_Customer))
            mContext.startActivity(new Intent(mContext, ClaimApprovedActivity.class).putExtra("cin",cin).putExtra("remark",remark).putExtra("uri", Utils.hard_document_sent_to_kota_URI));
        else if(status.equals(Utils.Repaired_Handset_Delivered_to_Customer)) {
            // Asks for confirmation before the final checklist. Yes starts FinalCheckListActivity,
            // and No only lets the builder's dialog close.
            new AlertDialog.Builder(mContext)
                    .setTitle("Send Documents")
                    .setMessage("Send to documents at HO")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mContext.startActivity(new Intent(mContext, FinalCheckListActivity.class).putExtra("cin", cin));
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        }
        else if(status.equals(Utils.Device_Repaired))
            mContext.startActivity(new Intent(mContext, DeviceRepairedActivity.class).putExtra("cin", cin));

    }

    /**
     * Returns whether Utils.validate accepts the field. It also sets an error on rejection and
     * clears it with null on acceptance, so an earlier error disappears once the input is fixed.
     */
    private boolean checkValidForm(EditText remarkEditText) {

        boolean valid = false;

        if (!Utils.validate(remarkEditText)) {
            remarkEditText.setError("Please enter");
            valid = false;
        }
        else{
            remarkEditText.setError(null);
            valid=true;
        }
        return valid;
    }

    /**
     * Posts a cannot-schedule remark for one cin. toastText carries the server's message or an
     * exception's text from the background thread to onPostExecute.
     */
    private class PostAsyncCannotScheduled extends AsyncTask<String, Void, Boolean> {
        private String cin, remark;
        ProgressDialog progressBar;
        /**
         * Starts empty, so a reply that is not JSON-decodable still leaves a message from the
         * exception handler.
         */
        String toastText = "";

        public PostAsyncCannotScheduled(String cin,String remark) {
            this.cin=cin;
            this.remark=remark;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread before the background work starts. Because it is cancelable,
            // the user can close it early, and onPostExecute's dismiss still runs later.
            progressBar = new ProgressDialog(mContext);
            progressBar.setCancelable(true);
            progressBar.setMessage("Loading...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                HttpParams httpParameters = new BasicHttpParams();

                // 15000 ms gives a 15-second connection timeout.
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSocketBufferSize(httpParameters, timeoutSocket);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                JSONObject finalJson = new JSONObject();
                // If AuthUser was never stored, the user id is sent as an empty string.
                finalJson.put("userId", mainSp.getString("AuthUser", ""));
                finalJson.put("cin", cin);
                finalJson.put("remark", remark);

                HttpPost httpPost = new HttpPost(Utils.cannot_scheduled_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));
                HttpResponse response = httpclient.execute(httpPost);
                // Reads the whole reply body into a string, which is printed before it is parsed.
                InputStream inputStream = response.getEntity().getContent();
                String result = Utils.convertInputStreamToString(inputStream);
                System.out.println("Server response after post:" + result);
                if (inputStream != null) {
                    // Expects string values under "response" and "msg". A missing key throws
                    // JSONException and a non-string value throws ClassCastException, and the
                    // catch below turns either into the alert text.
                    JSONObject json = new JSONObject(result);

                    String serverResponse = (String) json.get("response");
                    toastText = (String) json.get("msg");
                    // The reply is a success only when "response" equals "yes", ignoring case. In
                    // that case msg is stored but never shown, because onPostExecute alerts only
                    // on failure.
                    if (serverResponse.equalsIgnoreCase("yes")) {
                        // NEW_TASK together with CLEAR_TASK restarts at FragmentTabs with the back
                        // stack wiped, so the user cannot navigate back into this request. It is
                        // started from the background thread through mContext; the flags make
                        // every tab fetch again.
                        Utils.refreshPressed_PickupRequest=true;Utils.refreshPressed_MyAction=true;Utils.refreshPressed_AllStatus=true;
                        mContext.startActivity(new Intent(mContext, FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        return true;
                    }

                }

            } catch (Exception e) {
                // The exception text replaces any server message, so the alert shows what went
                // wrong locally.
                e.printStackTrace();
                toastText = e.toString();
            }
            // Any reply other than yes, or any exception, ends here. For example, response "no"
            // with a msg returns false, and the alert shows that msg.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The spinner is always dismissed first. Then, on failure only, the error alert opens
            // with toastText.
            progressBar.dismiss();
            if (!success) {
                showAlert(toastText);
            }

        }

    }



    /**
     * Shows an error dialog with the given text. Its OK button only closes it.
     */
    public void showAlert(String toastText) {

        new AlertDialog.Builder(mContext)
                .setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(toastText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Every constructor's show method assigns dialog as its first step, so after construction this
     * closes the top-level dialog. It has no effect on the nested local dialogs opened by button
     * handlers.
     */
    public void dismiss() {
        dialog.dismiss();
    }

}
