/*
 * Signs a user in against the backend login address and keeps the session in the private
 * preferences named "Pnd". onCreate reads the stored hasSession flag first and, when it is set,
 * goes straight to FragmentTabs without showing the form. Otherwise a tap on sign-in checks both
 * fields and starts PostAsync. PostAsync shows a spinner, posts the credentials as JSON on a
 * worker thread, and on success stores the user, group and session flag. Its onPostExecute then
 * either opens the tabs with every tab marked for refresh, or shows the failure text in a dialog.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

import java.io.InputStream;

/**
 * The launcher: a user signs in here, and a kept session goes straight to the tabs.
 */
public class MainActivity extends AppCompatActivity {
    EditText userIdEditTxt, passwordEditTxt;
    /**
     * Opened in onCreate before anything else; PostAsync writes the session keys into it from the
     * worker thread.
     */
    SharedPreferences mainSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainSp = getSharedPreferences("Pnd", MODE_PRIVATE);
        // A kept session never calls setContentView, so the form fields stay null for this
        // instance; the return keeps the code below from touching them.
        if (mainSp.getBoolean("hasSession", false)) {
            openTabs();
            return;
        }
        setContentView(R.layout.activity_main);
        userIdEditTxt = (EditText) findViewById(R.id.userIdEditTxt);
        passwordEditTxt = (EditText) findViewById(R.id.passwordEditTxt);
        Button signInButton = (Button) findViewById(R.id.signInButton);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single & runs both checks, so one tap marks every empty field at once; with
                // && an empty user id would hide the password's error mark.
                if (checkValidForm(userIdEditTxt) & checkValidForm(passwordEditTxt)) {
                    new PostAsync(userIdEditTxt.getText().toString(), passwordEditTxt.getText().toString()).execute();
                }
            }
        });
    }

    private boolean checkValidForm(EditText editText) {
        if (!Utils.validate(editText)) {
            editText.setError("Please enter");
            return false;
        }
        editText.setError(null);
        return true;
    }

    /**
     * finish() takes the sign-in screen off the back stack, so Back from the tabs does not return
     * to it.
     */
    private void openTabs() {
        startActivity(new Intent(this, FragmentTabs.class));
        finish();
    }

    public void showAlert(String toastText) {
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(toastText)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Holds one sign-in attempt. The credentials come in through the constructor, so execute() is
     * called with no params and doInBackground ignores its varargs.
     */
    private class PostAsync extends AsyncTask<String, Void, Boolean> {
        private final String userId, password;
        ProgressDialog progressBar;
        /**
         * Written on the worker thread and read in onPostExecute; on a false result it holds
         * either the server's msg or the connection error text.
         */
        String toastText = "";

        PostAsync(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(MainActivity.this);
            // Not cancelable, so the spinner stays up and blocks a second sign-in tap until
            // onPostExecute dismisses it.
            progressBar.setCancelable(false);
            progressBar.setMessage("Signing in...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // Only the 15000 ms connect timeout is set in these params; no socket timeout is
                // given for waiting on the response.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                JSONObject finalJson = new JSONObject();
                finalJson.put("userId", userId);
                finalJson.put("password", password);
                HttpPost httpPost = new HttpPost(Utils.login_URI);
                httpPost.setEntity(new StringEntity(finalJson.toString()));
                HttpResponse httpResponse = httpclient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                JSONObject jsonResponse = new JSONObject(Utils.convertInputStreamToString(inputStream));
                toastText = jsonResponse.getString("msg");
                // Only a response value of "yes", in any case, counts as success; any other value
                // returns false and keeps the server's msg for the alert.
                if (jsonResponse.getString("response").equalsIgnoreCase("yes")) {
                    // getString("user_group") runs before commit, so a missing group throws and
                    // nothing is saved. commit() writes synchronously, so the session is stored
                    // before onPostExecute opens the tabs.
                    mainSp.edit().putString("AuthUser", userId)
                            .putString("user_group", jsonResponse.getString("user_group"))
                            .putBoolean("hasSession", true).commit();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastText = "Connection Error!!";
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressBar.dismiss();
            if (result) {
                // All three flags are set so that each tab loads fresh data for the newly
                // signed-in user on its next view.
                Utils.refreshPressed_PickupRequest = true;
                Utils.refreshPressed_MyAction = true;
                Utils.refreshPressed_AllStatus = true;
                openTabs();
            } else {
                showAlert(toastText);
            }
        }
    }
}
