package com.veltaria.etopuprecharge.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.veltaria.etopuprecharge.Common;
import com.veltaria.etopuprecharge.WebService;
import com.veltaria.etopuprecharge.R;
import com.veltaria.etopuprecharge.adapter.MessageAdapterList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's last ten recharges, fetched when the screen opens and listed with
 * MessageAdapterList. The "type" extra is the recharge type the service filters on.
 */
public class LastTenActivity extends Activity {

    ProgressDialog pDialog;
    ListView listview;
    String type;
    String status[], date[], operator[], amount[], transid[], balance[], mobno[], rechargeid[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        listview = (ListView) findViewById(R.id.list_lastfive);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        getActionBar().setIcon(R.drawable.logo);
        getActionBar().setTitle("");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait..");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        type = getIntent().getExtras().getString("type");
        start();
    }

    /**
     * The day report has its own layout, and asks for its rows when a day range is chosen.
     */
    int layout() {
        return R.layout.activity_lastfive;
    }

    void start() {
        new ReportTask("LastFiveRechargeDetails.asmx/LastTenRecharge", null).execute();
    }

    /**
     * The rows of one report; the day report lists them with its own adapter.
     */
    ArrayAdapter<String> rows() {
        return new MessageAdapterList(this, status, date, operator, amount, transid, balance, mobno, rechargeid);
    }

    /**
     * Posts RechargeID, RegIdNo and Type, and Days when a day range is given, to the path.
     */
    public class ReportTask extends AsyncTask<Void, Void, String> {
        String path, days;

        public ReportTask(String path, String days) {
            this.path = path;
            this.days = days;
        }

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            if (days == null) {
                return WebService.post(path, "RechargeID", Common.recharge_id, "RegIdNo", Common.regid, "Type", type);
            }
            return WebService.post(path, "RechargeID", Common.recharge_id, "RegIdNo", Common.regid, "Type", type,
                    "Days", days);
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            parseJSONS(result);
        }
    }

    /**
     * Row i of the reply fills index i of the parallel arrays. A reply whose rows lack the fields
     * is a no-record or error reply: the list is emptied and its Status shown.
     */
    void parseJSONS(String result) {
        try {
            if (result != null) {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() == 0) {
                    Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    status = new String[jsonArray.length()];
                    date = new String[jsonArray.length()];
                    operator = new String[jsonArray.length()];
                    amount = new String[jsonArray.length()];
                    transid = new String[jsonArray.length()];
                    balance = new String[jsonArray.length()];
                    mobno = new String[jsonArray.length()];
                    rechargeid = new String[jsonArray.length()];
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            status[i] = jo.getString("status");
                            date[i] = jo.getString("doc");
                            operator[i] = jo.getString("operator_name");
                            amount[i] = jo.getString("amount");
                            transid[i] = jo.getString("tx_id");
                            balance[i] = jo.getString("cl_bal");
                            mobno[i] = jo.getString("mobileno_vcno");
                            rechargeid[i] = jo.getString("recharge_id");
                        }
                        listview.setAdapter(rows());
                    } catch (Exception e) {
                        listview.setAdapter(null);
                        Toast.makeText(getApplicationContext(), jsonArray.getJSONObject(0).getString("Status"),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("JSONError", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
