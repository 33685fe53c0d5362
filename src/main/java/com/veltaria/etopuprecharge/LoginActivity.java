/*
 * Checks the two fields, then checks mobile or Wi-Fi connectivity, then posts the credentials from
 * LoginTask off the main thread. parseJSONLogin reads the reply's first object and stores the
 * session fields in Common's static state, which later screens post with. It then opens the
 * dashboard for the user type and finishes itself. The progress dialog is built once in onCreate
 * and is shown and dismissed around each task.
 */
package com.veltaria.etopuprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: checks the connection, logs in with user name and password, keeps the session in
 * Common and opens the dashboard of the user type. A refused login shows the reply's Status.
 */
public class LoginActivity extends Activity {

    EditText edtuname, edtpassword;
    TextView txt_usernameerror, txt_passworderror;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtuname = (EditText) findViewById(R.id.edtuname);
        edtpassword = (EditText) findViewById(R.id.edtpassword);
        txt_usernameerror = (TextView) findViewById(R.id.txt_usernameerror);
        txt_passworderror = (TextView) findViewById(R.id.txt_passworderror);
        getActionBar().setIcon(R.drawable.logo);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(Common.waitMessage);
        pDialog.setCancelable(false);

        findViewById(R.id.btnlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both error labels are hidden first, so only the field that fails on this click
                // shows an error.
                txt_usernameerror.setVisibility(View.GONE);
                txt_passworderror.setVisibility(View.GONE);
                // The user name is trimmed for this check and when sent. The password is checked
                // and sent as typed, so a password of spaces passes.
                if (edtuname.getText().toString().trim().equals("")) {
                    txt_usernameerror.setVisibility(View.VISIBLE);
                    txt_usernameerror.setText("Please enter username");
                    edtuname.requestFocus();
                } else if (edtpassword.getText().toString().equals("")) {
                    txt_passworderror.setVisibility(View.VISIBLE);
                    txt_passworderror.setText("Please enter password");
                    edtpassword.requestFocus();
                } else {
                    // The device counts as online when either the mobile or the Wi-Fi network
                    // reports CONNECTED. The result is also kept in Common.internet_status.
                    ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    Common.internet_status = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED
                            || Common.networkState(conMan, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED;
                    if (Common.internet_status) {
                        new LoginTask().execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setTitle("No Internet Connection");
                        builder.setIcon(R.mipmap.notfound);
                        builder.setMessage("Sorry you don't have internet connection");
                        // OK only closes the dialog; nothing is sent until login is pressed again.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });
    }

    public class LoginTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return WebService.post("LoginUser.asmx/Login", "UserName", edtuname.getText().toString().trim(),
                    "Password", edtpassword.getText().toString());
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before the reply is read, whatever the outcome.
            pDialog.dismiss();
            parseJSONLogin(result);
        }
    }

    /**
     * A reply with a UserType is a session; any other reply's Status is the refusal.
     */
    void parseJSONLogin(String result) {
        // WebService.post returns null on any request failure, and that is reported as
        // Common.internetNotAvailable.
        if (result == null) {
            Common.show(this, Common.internetNotAvailable);
            return;
        }
        try {
            // Only the first object of the reply array is read. Whether UserType is present
            // decides between a session and a refusal.
            JSONObject jo = new JSONArray(result).getJSONObject(0);
            if (!jo.has("UserType")) {
                Common.show(this, jo.getString("Status"));
                return;
            }
            // A missing field here raises JSONException, which is only logged. The login screen
            // stays open, and fields assigned before the missing one stay in Common.
            Common.recharge_id = jo.getString("RechargeID");
            Common.regid = jo.getString("RegIdNo");
            Common.usertype = jo.getString("UserType");
            Common.user_name = jo.getString("UserName");
            Common.name = jo.getString("Name");
            // The match ignores case, so "RETAILER" also opens RetailerActivity. Any other user
            // type, including the Owner's, opens AdminActivity.
            Class<?> dashboard = Common.usertype.equalsIgnoreCase("Retailer") ? RetailerActivity.class
                    : Common.usertype.equalsIgnoreCase("Distributer") ? DistributorActivity.class
                    : AdminActivity.class;
            startActivity(new Intent(this, dashboard));
            // The login screen is finished so it does not stay under the dashboard.
            finish();
        } catch (JSONException e) {
            Log.e("JSONError", e.getMessage());
        }
    }
}
