/*
 * Lets the user pick a pickup date and time for the request named by the "cin" intent extra, and
 * sends that schedule to the server. The date picker's listener keeps the date string current and
 * shows a remark field when the chosen date is more than two days ahead. The time listener keeps
 * the time string current. The proceed button checks the remark only while that field is visible,
 * then runs PostAsync. PostAsync posts the values as JSON and, on a "yes" reply, updates the
 * matching local Realm record and returns to FragmentTabs.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class PickupDeviceDetails extends ActionBarActivity {

    /**
     * Preferences file "Pnd", read for the logged-in user id that is sent with the request.
     */
    SharedPreferences mainSp;
 /**
  * cin comes from the launching intent and keys both the server request and the local Realm
  * lookup.
  */
 String cin,status;

    /**
     * Day/month/year with a one-based month and no zero padding.
     */
    String date;
    /**
     * Hour:minute in 24-hour form without padding, so 9:05 is sent as 9:5.
     */
    String time;
    Button proceedButton;
    EditText remark;
    TextInputLayout remarkEditTextInputLayout;
    DatePicker datePicker;
TimePicker timePicker;
    Context mContext;
    /**
     * Opened only in the background task after a "yes" reply, and closed there after the update.
     */
    private Realm mRealmStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_device_details);

mContext=this;
        datePicker = (DatePicker) findViewById(R.id.datePicker1);

        timePicker=(TimePicker)findViewById(R.id.timePicker1);
        proceedButton = (Button) findViewById(R.id.proceedButton);
        remark = (EditText) findViewById(R.id.remark);

        remarkEditTextInputLayout = (TextInputLayout) findViewById(R.id.remarkEditTxtInputLayout);
        mainSp = getSharedPreferences("Pnd", Context.MODE_PRIVATE);
        cin = getIntent().getStringExtra("cin");
        // Stops dates before the current day from being picked.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        // Seeds date and time from the pickers' starting values, because the listeners below fire
        // only on a change. Without this, a user who keeps the defaults would post null date and
        // time.
        final int day=datePicker.getDayOfMonth();
        final int month= datePicker.getMonth() + 1;
        final int year = datePicker.getYear();
        final   int hour=timePicker.getCurrentHour();
        final int minute=timePicker.getCurrentMinute();


         date = day + "/" + month + "/"
                + year;

        time=hour+":"+minute;
         // Re-initialises the picker at the same date only to attach dateSetListener. getMonth
         // stays zero-based here, while the string above adds one.
         datePicker.init(year, datePicker.getMonth(), day, dateSetListener);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                time=hourOfDay+":"+minute;
            }
        });


  proceedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


            // The remark is required only when the listener has shown its field, that is for dates
            // more than two days ahead. Otherwise the post goes out with whatever remark text is
            // present, possibly empty.
            if(remarkEditTextInputLayout.getVisibility()==View.VISIBLE)
            {

                if(checkValidForm())
                new PostAsync().execute();

            }

else {

                new PostAsync().execute();
            }
    }
});

    }

    private DatePicker.OnDateChangedListener dateSetListener
            = new DatePicker.OnDateChangedListener() {
        public void onDateChanged(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

            // Ask for a remark when the chosen date is more than two days ahead
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf;
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd");

                // monthOfYear and Calendar.MONTH are zero-based, and the pattern's month is
                // one-based.
                Date getDate = sdf.parse(year + "-" + (monthOfYear + 1) + "-"
                        + dayOfMonth);

                // Adding 2 can pass the month's end: day 30 of a 31-day month gives 32.
                // SimpleDateFormat is lenient by default, so that parses as the 1st of the next
                // month.
                int day = c.get(Calendar.DAY_OF_MONTH) + 2;

                Date after2day = sdf.parse(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                        + day);

                // Strictly after, so a date exactly two days ahead keeps the field hidden. Both
                // sides parse to midnight, so the time of day plays no part.
                if(getDate.after(after2day))
                {
                    remarkEditTextInputLayout.setVisibility(View.VISIBLE);
                }
                else
                {  remarkEditTextInputLayout.setVisibility(View.GONE);
                }

            } catch (ParseException ex) {
                // On a parse failure the remark field keeps its earlier visibility, but the date
                // string below is still updated.
                ex.printStackTrace();
            }

            int getMonth=monthOfYear+1;
            date = dayOfMonth + "/" + getMonth + "/"
                    + year;


        }
    };


    /**
     * Returns true only when Utils.validate accepts the remark. Otherwise it marks the field with
     * an error and returns false, which keeps the post from starting.
     */
    private boolean checkValidForm() {

        boolean isValid=false;

        if(!Utils.validate(remark))
        {  remark.setError("Please enter");
        }
            else
        {
            remark.setError(null);
            isValid=true;
        }
        return isValid;
    }

    /**
     * Shows the message in an error dialog whose OK button only closes it.
     */
    public void showAlert(String toastText) {

        new AlertDialog.Builder(mContext).setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(toastText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();

    }
    /**
     * Sends the schedule off the UI thread. toastText carries the server's msg or a connection
     * error to onPostExecute, which shows it when the result is false.
     */
    private class PostAsync extends AsyncTask<String, Void, Boolean> {

        String toastText = "";
         ProgressDialog progressBar;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
// The spinner is created only when a context is set, and onPostExecute dismisses it under the same
// check.
if(mContext != null) {
    progressBar = new ProgressDialog(mContext);
    progressBar.setCancelable(true);
    progressBar.setMessage("Updating...");
    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressBar.show();
}
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                HttpParams httpParameters = new BasicHttpParams();
                // 30000 ms connect timeout; the next call sets a 30000-byte socket buffer, not a
                // read timeout.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                HttpConnectionParams.setSocketBufferSize(httpParameters, 30000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                // The body takes date, time and remark as they stand when the task runs, read from
                // the background thread.
                JSONObject finalJson = new JSONObject();
                finalJson.put("cin", cin);
                finalJson.put("pickup_time",time);
                finalJson.put("pickup_date",date);
                finalJson.put("remark", remark.getText().toString());
                finalJson.put("userId",mainSp.getString("AuthUser",""));

                HttpPost httpPost = new HttpPost(Utils.pickup_schedual_URI);
                StringEntity se = new StringEntity(finalJson.toString());
                httpPost.setEntity(se);

                HttpResponse httpResponse = httpclient
                        .execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();

                String response = Utils.convertInputStreamToString(inputStream);
                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(response);
                    // The reply must hold string fields "response" and "msg"; a missing or
                    // non-string field throws and is reported as a connection error. Any reply
                    // other than "yes" falls through to return false, with the server's msg as the
                    // alert text.
                    String serverResponse = (String) jsonResponse.get("response");
                    toastText = (String) jsonResponse.get("msg");
                    if (serverResponse.equalsIgnoreCase("yes")) {

                        // Marks the local request with the same cin as scheduled, storing the
                        // server's pickup_date rather than the locally built string.
                        mRealmStorage = Utils.getRealmInstance(getApplicationContext());
                        RealmQuery<RequestModel> query = mRealmStorage.where(RequestModel.class);
                        query.equalTo("cIN", cin);
                        RequestModel requestModel = query.findFirst();
                        mRealmStorage.beginTransaction();
                        requestModel.setPickupDate(jsonResponse.getString("pickup_date"));
                        requestModel.setStatus("Pick up Scheduled");
                        mRealmStorage.commitTransaction();
                        mRealmStorage.close();
                        finish();
                        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is
                        // required. CLEAR_TASK drops the existing back stack, so FragmentTabs
                        // becomes its root.
                        getApplicationContext().startActivity(new Intent(getApplicationContext(), FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        // Sets the three shared refresh flags in Utils once the local update is
                        // committed.
                        Utils.refreshPressed_PickupRequest=true;
                        Utils.refreshPressed_MyAction=true;
                        Utils.refreshPressed_AllStatus=true;

                        return true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                toastText = "Connection Error!!";
                return false;

            }
           return false;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(mContext != null) {
                progressBar.dismiss();

                if (!result)
                    showAlert(toastText);
            }
        }
    }
}
