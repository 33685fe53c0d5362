/*
 * Shows the balance transfer report in a list. The user picks a transfer type and a day range from
 * two spinners, and the button checks both choices and the network state. It then runs an
 * AsyncTask that posts the type, day code, recharge id and registration id to the report service.
 * The JSON array in the reply is split into parallel string arrays and handed to a list adapter.
 * The spinner listeners and the background task communicate only through the purchasecode and
 * daycode fields, which the listeners must set before the task reads them.
 */
package com.veltaria.etopuprecharge.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.veltaria.etopuprecharge.Common;
import com.veltaria.etopuprecharge.GetAsciiContent;
import com.veltaria.etopuprecharge.R;
import com.veltaria.etopuprecharge.adapter.BalanceTransferReportadapter;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceTransferReport extends Activity {
    /**
     * Kept so code inside the parse method can pass this Activity to the adapter as a Context.
     */
    Context context = this;
    Button btnChange;
    public static Spinner sp_Days, sp_Type;
    String retailer = "RETAILER";
    Animation animVanish;
    ProgressDialog pDialog;
    TableRow trBalTrans;
    BalanceTransferReportadapter adapter;
    /**
     * purchasecode holds the spinner label itself (for example "Transfer"), not a separate code.
     * daycode comes from Common.day_spinnercode.
     */
    String purchasecode, Distributor, daycode;
    ListView listview;
    /**
     * Index 0 is a prompt, which validation rejects because it accepts only positions of 1 or
     * more. The label at the chosen position is sent as the Type form value.
     */
    String array_type[] = new String[]{
            "Select Type", "All", "Receiver", "Transfer"
    };

    /**
     * Parallel arrays: index i in each one describes the same report row. The parse method
     * reallocates them on every reply.
     */
    String strdate[], amount[], name[], balance[], status[], mobile[], prebalance[], credit[], remarks[], debit[], hours[];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_transfer_report);
        sp_Type = (Spinner) findViewById(R.id.sp_type);
        sp_Days = (Spinner) findViewById(R.id.sp_days);
        listview = (ListView) findViewById(R.id.list_lastfive);
        btnChange = (Button) findViewById(R.id.btnShow);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        getActionBar().setIcon(R.drawable.logo);
        getActionBar().setTitle("");

        ArrayAdapter<String> type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array_type);
        type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Type.setAdapter(type);
        sp_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 stores "Select Type" here, but validation stops the request before it
                // can be sent.
                purchasecode = array_type[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> day = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Common.day_spinnername);
        day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Days.setAdapter(day);
        sp_Days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both Common.day_spinnername (shown to the user) and
                // Common.day_spinnercode (sent to the server), so those two arrays must stay
                // aligned.
                daycode = Common.day_spinnercode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Distributors start on "Transfer" and retailers on "Receiver", and both start on "Today".
        // The listeners above then fill purchasecode and daycode. Any other user type leaves both
        // spinners on their prompts, so it must choose before the report can run.
        if (Common.usertype.equalsIgnoreCase("DISTRIBUTER")) {
            sp_Type.getSelectedItem();
            int typepossition = type.getPosition("Transfer");
            sp_Type.setSelection(typepossition);
            sp_Days.getSelectedItem();
            int daypossition = day.getPosition("Today");
            sp_Days.setSelection(daypossition);
        } else if (Common.usertype.equalsIgnoreCase("RETAILER")) {
            sp_Type.getSelectedItem();
            int typepossition = type.getPosition("Receiver");
            sp_Type.setSelection(typepossition);
            sp_Days.getSelectedItem();
            int daypossition = day.getPosition("Today");
            sp_Days.setSelection(daypossition);
        }
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setAnimation(animVanish);
                // Validation runs before the connectivity check, so an incomplete form shows only
                // its toast and never the no-connection alert.
                if (validation()) {
                    ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
                    // Either a connected mobile or a connected Wi-Fi network starts the same task.
                    // Only when neither is connected does the alert appear.
                    if (mobile == NetworkInfo.State.CONNECTED) {
                        new BalancetransferreportTask().execute();
                    } else if (wifi == NetworkInfo.State.CONNECTED) {
                        new BalancetransferreportTask().execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BalanceTransferReport.this);
                        builder.setTitle("No Internet Connection");
                        builder.setIcon(R.mipmap.notfound);
                        builder.setMessage("Sorry you don't have internet connection");
                        // The OK handler is empty; pressing it just closes the dialog.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }

            }
        });
    }


    private boolean validation() {
        boolean check = false;

        // Position 0 of each spinner is its prompt item, so a position below 1 means nothing real
        // has been chosen.
        if (sp_Type.getSelectedItemPosition() < 1) {
            Toast.makeText(getApplicationContext(), "Please select type", Toast.LENGTH_SHORT).show();
        } else if (sp_Days.getSelectedItemPosition() < 1) {
            Toast.makeText(getApplicationContext(), "Please select day", Toast.LENGTH_SHORT).show();
        } else {
            check = true;
        }
        return check;
    }

    public class BalancetransferreportTask extends AsyncTask<Void, Void, String> {
        String url = Common.COMMON_URL + "SingleDayReport.asmx/TopuprequestReport";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, which blocks the screen until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(BalanceTransferReport.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... param) {
            String result = null;
            // Spaces are encoded before new URI is called, because java.net.URI rejects a raw
            // space with URISyntaxException.
            url = url.replaceAll(" ", "%20");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost();
                request.setURI(new URI(url));
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The four form fields are sent URL-encoded in the POST body. Type and Days come
                // from the spinner fields, and the ids come from Common.
                nameValuePairs.add(new BasicNameValuePair("Type", purchasecode));
                nameValuePairs.add(new BasicNameValuePair("Days", daycode));
                nameValuePairs.add(new BasicNameValuePair("RechargeID", Common.recharge_id));
                nameValuePairs.add(new BasicNameValuePair("RegIdNo", Common.regid));
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                result = GetAsciiContent.getASCIIContentFromEntity(entity);
                // The connection manager is shut down only after the entity has been read into a
                // string, since reading the entity needs the open connection.
                client.getConnectionManager().shutdown();
                Log.e("Result", result);

            } catch (Exception e) {
                // Any failure, whether network, URI or read, leaves result null, and
                // parseJSONDayReport reports a null result with Common.noResponse.
                e.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the dialog is dismissed first and the list can then be
            // filled directly.
            pDialog.dismiss();
            parseJSONDayReport(result);
        }
    }

    /**
     * Expects a JSON array of objects with DOC, Amount, CloseBal, NAME, STATUS and Mobile_Number.
     * A null result, an empty array or a reply that is not an array shows a toast.
     */
    void parseJSONDayReport(String result) {

        try {
            if (result != null) {
                JSONArray jsonArray = new JSONArray(result);
                // An empty array is treated as an error reply rather than as an empty report, so
                // the old list stays on screen.
                if (jsonArray.length() == 0) {
                    Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    // All arrays are sized to the reply length. For example, a three-element reply
                    // gives arrays of length 3, indexed 0 to 2.
                    strdate = new String[jsonArray.length()];
                    amount = new String[jsonArray.length()];
                    name = new String[jsonArray.length()];
                    balance = new String[jsonArray.length()];
                    status = new String[jsonArray.length()];
                    mobile = new String[jsonArray.length()];
                    prebalance = new String[jsonArray.length()];
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString throws if a key is missing. This happens when the server
                            // sends an error object instead of a report row, and control then
                            // moves to the inner catch.
                            JSONObject jo = jsonArray.getJSONObject(i);
                            strdate[i] = jo.getString("DOC");
                            amount[i] = jo.getString("Amount");
                            balance[i] = jo.getString("CloseBal");
                            name[i] = jo.getString("NAME");
                            status[i] = jo.getString("STATUS");
                            mobile[i] = jo.getString("Mobile_Number");
                        }
                        // Argument order is date, amount, balance, name, status, mobile; balance
                        // comes before name, unlike the field declaration order.
                        adapter = new BalanceTransferReportadapter(context, strdate, amount, balance, name, status, mobile);
                        listview.setAdapter(adapter);
                    } catch (Exception e) {
                        // Setting a null adapter clears any rows left from an earlier report.
                        adapter = null;
                        listview.setAdapter(adapter);
                        // The first element is read as an error object, and its "Status" key is
                        // case-sensitive and distinct from the "STATUS" key of report rows.
                        JSONObject jo = jsonArray.getJSONObject(0);
                        Toast.makeText(getApplicationContext(), jo.getString("Status"), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // A null result comes from an exception in doInBackground.
                Toast.makeText(this, Common.noResponse, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            // A reply that is not a JSON array, or an error object without Status, is logged and
            // reported with a toast.
            Log.e("JSONError", e.getMessage());
            Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Plays the right-hand animations, the reverse of the left-hand pair that onCreate applies
        // on entry.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
