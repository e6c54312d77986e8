/*
 * Records the handover of a device to a distributor: the cin comes from the launching intent, and
 * the date and time come from pickers that the listeners keep in two strings. After the
 * distributor id passes validation, a background task posts a JSON body with cin, date, time,
 * distributor and the stored user id. A "yes" reply finishes the screen, restarts FragmentTabs as
 * a fresh task and raises three refresh flags in Utils. Any other reply or error shows an alert
 * carrying the server's msg or a connection error.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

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

public class AtDistributer extends ActionBarActivity {
    DatePicker datePicker;
    TimePicker timePicker;
    /**
     * Seeded in onCreate and updated by the picker listeners; read on the background thread when
     * the body is built.
     */
    String date,time;
    String cin,status;
    Button submit;
    EditText distributorId;
    SharedPreferences mainSp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_distributer);

        mainSp=getSharedPreferences("Pnd",MODE_PRIVATE);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timePicker = (TimePicker) findViewById(R.id.timePicker);

        submit=(Button)findViewById(R.id.button);

        distributorId=(EditText)findViewById(R.id.distributorId);
        cin=getIntent().getStringExtra("cin");

        // A minimum one second before now keeps today selectable while earlier days are blocked.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        // Seeds the strings from the pickers' current values so that a submit without touching the
        // pickers still sends a date and time.
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth()+1;
        int year = datePicker.getYear();
        int hour = timePicker.getCurrentHour();
        int min = timePicker.getCurrentMinute();
        date=day+"/"+month+"/"+year;
        // No zero padding, so 9:05 is sent as "9:5".
        time=hour+":"+min;

        // Re-applies the same date to attach the listener; init expects the 0-based month, hence
        // getMonth() without +1.
        datePicker.init(year, datePicker.getMonth(), day,dateSetListener);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                time=hourOfDay+":"+minute;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the distributor field passes Utils.validate.
                if(checkValidForm())
                new PostAsync().execute();
            }
        });
    }

    /**
     * Marks the field with an error and returns false when validation fails; otherwise clears the
     * error and returns true.
     */
    private boolean checkValidForm() {
        boolean flag = false;
                if (!Utils.validate(distributorId)) {
                    distributorId.setError("Please enter");
                } else {
                    distributorId.setError(null);
                    flag = true;
                }

        return flag;
    }

    public void showAlert(String toastText) {
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(toastText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Do nothing.
                    }
                }).show();

    }

    private DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            monthOfYear=monthOfYear+1;
            date=dayOfMonth+"/"+monthOfYear+"/"+year;
        }
    };

    /**
     * Posts the handover and returns whether the server answered "yes"; toastText carries the
     * message shown on failure.
     */
    private class PostAsync extends AsyncTask<String, Void,Boolean> {
        ProgressDialog progressBar;
        String toastText="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar=new ProgressDialog(AtDistributer.this);
            // Dismissing this dialog does not stop the request already running.
            progressBar.setCancelable(true);
            progressBar.setMessage("Updating...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        protected Boolean doInBackground(String... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // Both the connect and read timeouts are 30 seconds; exceeding either throws into
                // the catch, which reports a connection error.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                JSONObject finalJson = new JSONObject();

                finalJson.put("cin",cin);
                finalJson.put("handover_time", time);
                finalJson.put("handover_date", date);
                finalJson.put("distributor",distributorId.getText().toString());
                // Falls back to an empty user id when no AuthUser is stored.
                finalJson.put("userId", mainSp.getString("AuthUser", ""));

                HttpPost httpPost = new HttpPost(Utils.handover_to_distributor_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));
                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();

                String response = Utils.convertInputStreamToString(inputStream);

                if (inputStream != null) {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Both casts need string values; a missing or non-string key throws, and the
                    // catch replaces the server's message with "Connection Error!!".
                    String serverResponse = (String) jsonResponse.get("response");
                    toastText = (String) jsonResponse.get("msg");
                    if (serverResponse.equalsIgnoreCase("yes")) {
                        AtDistributer.this.finish();
                        // NEW_TASK is required to start from the application context, and
                        // CLEAR_TASK removes the old back stack, so FragmentTabs becomes the only
                        // screen.
                        getApplicationContext().startActivity(new Intent(AtDistributer.this.getApplicationContext(), FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        // The same three flags are raised together on the success path of both
                        // posting activities.
                        Utils.refreshPressed_PickupRequest=true;
                        Utils.refreshPressed_MyAction=true;
                        Utils.refreshPressed_AllStatus=true;
                        return  true;
                    }
                    else{
                        return  false;
                    }
                }
                else{
                    return  false;
                }
            }catch(Exception e){
                e.printStackTrace();
                toastText="Connection Error!!";
                return  false;
            }

        }
        protected void onPostExecute(Boolean value){
            super.onPostExecute(value);
            // The dialog is always dismissed, and the alert appears only on failure, since the
            // screen has already finished on success.
            progressBar.dismiss();
            if(!value)
                showAlert(toastText);
        }
    }
}
