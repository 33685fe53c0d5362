/*
 * Lets a user send a balance top-up request: the form collects an amount, a payment mode and whom
 * to credit, posts them to the balanceRequest web service, and shows the returned Status in a
 * dialog. On creation the activity starts getUpline in the background, and parseJSONgetupline
 * stores its answer in the static uplineid and uplinename fields that the later request reads. A
 * Save tap runs the amount parse, then validation, then a network check, and only then
 * requestforstocktask, whose onPostExecute hands the reply to parseJSONRequestForStock. Spinner
 * listeners keep strcredit and strpaymode in step with the selections and switch which
 * payment-detail fields are visible.
 */
package com.veltaria.etopuprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

public class RequestForStock extends Activity {

    EditText edtamount,  edtremark, edtbankname, edtutrnumber;
    TextView txtuserid, txtusername, txt_amounerror;
    ProgressDialog pDialog;
    Spinner sp_credit, sp_paymode;
    Button btnreset, btnsave;
    /**
     * Current spinner labels, set by the item-selected listeners and sent by requestforstocktask
     * as CreditTo and PayMode. They are static, so they outlive this activity instance, and they
     * stay null until a listener has run.
     */
    public static String strcredit, strpaymode;
    /**
     * Amount parsed from edtamount on each Save tap and compared by validation against the 1000
     * minimum; for example "1500" gives 1500 and passes, while "999" gives 999 and fails.
     */
    int stramount;

    /**
     * Starts empty and is filled by getUpline. If that lookup has not finished or has failed, the
     * request sends an empty UplineId.
     */
    public static String uplineid = "", uplinename = "";
    /**
     * Role string from the launching Intent's "user" extra; here it only decides which credit
     * target is preselected.
     */
    public static String struser;

    /**
     * Adapters over Common.credit_code and Common.paymode; credit is also used to find a label's
     * position for preselection.
     */
    ArrayAdapter<String> credit;
    ArrayAdapter<String> paymode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_for_stock);

        // Slide-in transition; onBackPressed plays the matching slide-out.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        edtamount = (EditText) findViewById(R.id.edt_amount);
        edtremark = (EditText) findViewById(R.id.edt_remark);
        edtbankname = (EditText) findViewById(R.id.edt_bank_name);
        edtutrnumber = (EditText) findViewById(R.id.edt_utr_number);

        sp_credit = (Spinner) findViewById(R.id.sp_credit);
        sp_paymode = (Spinner) findViewById(R.id.sp_paymode);

        btnreset = (Button) findViewById(R.id.btn_reset);
        btnsave = (Button) findViewById(R.id.btn_save);

        txtuserid = (TextView) findViewById(R.id.txt_userid);
        txtusername = (TextView) findViewById(R.id.txt_username);

        txt_amounerror = (TextView) findViewById(R.id.txt_amounerror);

        getActionBar().setIcon(R.drawable.logo);

        // Bank name and UTR fields start hidden; the pay-mode listener shows them only for the two
        // bank modes.
        edtbankname.setVisibility(View.GONE);
        edtutrnumber.setVisibility(View.GONE);

        txt_amounerror.setVisibility(View.GONE);

        final Bundle extras = getIntent().getExtras();
        // Expects a "user" string extra on the launching Intent; it is read below with
        // equalsIgnoreCase to choose the credit preselection.
        struser = extras.getString("user");

        txtuserid.setText("UserId : " + Common.user_name);

        // One shared dialog: requestforstocktask shows it in onPreExecute and dismisses it in
        // onPostExecute, and because it cannot be cancelled the user waits for the reply.
        pDialog = new ProgressDialog(RequestForStock.this);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        pDialog.setCancelable(false);

        credit = new ArrayAdapter<String>(RequestForStock.this, android.R.layout.simple_spinner_item, Common.credit_code);
        credit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_credit.setAdapter(credit);

        paymode = new ArrayAdapter<String>(RequestForStock.this, android.R.layout.simple_spinner_item, Common.paymode);
        paymode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_paymode.setAdapter(paymode);

        edtamount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error that validation showed for a low amount and restores
                // the normal background.
                txt_amounerror.setVisibility(View.GONE);
                edtamount.setBackgroundResource(R.drawable.rounded_shape);
            }
        });

        // Preselect whom the credit goes to, based on the user's role
        if (struser.equalsIgnoreCase("distributer") || struser.equalsIgnoreCase("distributor")) {
            sp_credit.getSelectedItem();
            // A distributor (either spelling) gets "Company" preselected and a retailer gets
            // "Distributer"; any other role keeps the adapter's first item.
            int intcreditselection = credit.getPosition("Company");
            sp_credit.setSelection(intcreditselection);
        } else if (struser.equalsIgnoreCase("retailer")) {
            sp_credit.getSelectedItem();
            int intcreditselection = credit.getPosition("Distributer");
            sp_credit.setSelection(intcreditselection);
        }

        // Reset clears amount and remark text, returns both spinners to the first item and clears
        // all four error markers; bank name and UTR text are left as typed.
        btnreset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edtamount.setText("");
                edtremark.setText("");

                // When the position changes, the listeners below run again, updating strcredit,
                // strpaymode and field visibility.
                sp_credit.setSelection(0);
                sp_paymode.setSelection(0);

                edtremark.setError(null);
                edtamount.setError(null);
                edtbankname.setError(null);
                edtutrnumber.setError(null);

                edtamount.setBackgroundResource(R.drawable.rounded_shape);
            }
        });

        sp_credit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                strcredit = sp_credit.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_paymode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                strpaymode = sp_paymode.getSelectedItem().toString();

                // Labels match case-insensitively: the two bank modes show bank name and UTR and
                // hide remark, Cash shows only remark, credit hides all three, and any other label
                // leaves visibility as it was.
                if (strpaymode.equalsIgnoreCase("Bank Transfer") || strpaymode.equalsIgnoreCase("Cash Deposit In Bank")) {
                    edtbankname.setVisibility(View.VISIBLE);
                    edtutrnumber.setVisibility(View.VISIBLE);
                    edtremark.setVisibility(View.GONE);

                } else if (strpaymode.equalsIgnoreCase("Cash")) {
                    edtbankname.setVisibility(View.GONE);
                    edtutrnumber.setVisibility(View.GONE);
                    edtremark.setVisibility(View.VISIBLE);

                } else if (strpaymode.equalsIgnoreCase("credit")) {
                    edtbankname.setVisibility(View.GONE);
                    edtutrnumber.setVisibility(View.GONE);
                    edtremark.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        (new getUpline()).execute();

        btnsave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String amt = edtamount.getText().toString();

                // Only all-digit text of up to nine digits is parsed. Otherwise stramount is 0, so
                // an empty or invalid entry fails the minimum check.
                stramount = 0;
                if (!amt.equals("")) {
                    // The nine-digit cap keeps Integer.valueOf inside int range (at most
                    // 2147483647), so "1234567890" has ten digits and leaves stramount at 0, as
                    // does text such as "12a".
                    if (amt.matches("^\\d{1,9}$")) {
                        stramount = Integer.valueOf(amt);
                    }
                }

                Log.d("stramount", String.valueOf(stramount));

                // On failure validation has already shown its own message, so nothing more happens
                // here.
                if (validation()) {
                    ConnectivityManager conMan = (ConnectivityManager) RequestForStock.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Either a connected mobile or a connected Wi-Fi network is enough to send the
                    // request.
                    NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);

                    if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {

                        // Save stays hidden while the request runs, so it cannot be sent twice.
                        // The request's end shows it again.
                        btnsave.setVisibility(View.INVISIBLE);
                        (new requestforstocktask()).execute();
                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(RequestForStock.this);
                        builder1.setTitle("No Internet Connection");
                        builder1.setIcon(R.mipmap.notfound);
                        builder1.setMessage("Sorry you don't have internet connection");
                        // The OK button only closes the alert; the form keeps its content so the
                        // user can retry.
                        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                }
            }
        });
    }

    /**
     * Checks credit selection, then the amount minimum, then pay-mode selection, stopping at the
     * first failure and returning false. Only the amount failure marks the field red and focuses
     * it. It reads stramount, so the amount must be parsed first, as the Save listener does; for
     * example stramount 500 returns false with "Minimum amount 1000".
     */
    public Boolean validation() {
        Boolean value = false;

        // A negative position is AdapterView.INVALID_POSITION, meaning no item is selected.
        if (sp_credit.getSelectedItemPosition() < 0) {
            Toast.makeText(RequestForStock.this, "Please Select credit mode", Toast.LENGTH_SHORT).show();
        } else if (stramount < 1000 ) {
            txt_amounerror.setVisibility(View.VISIBLE);
            txt_amounerror.setText("Minimum amount 1000");
            edtamount.setBackgroundResource(R.drawable.red_roundedshape);
            edtamount.requestFocus();
        } else if (sp_paymode.getSelectedItemPosition() < 0) {
            Toast.makeText(RequestForStock.this, "Please Select paymode", Toast.LENGTH_SHORT).show();
        } else {
            value =  true;
        }

        return value;
    }

    /**
     * Fetches the user's upline on a worker thread by posting RechargeID and RegIdNo.
     * doInBackground returns the response text, or null if any exception occurs, and onPostExecute
     * passes it to parseJSONgetupline on the UI thread.
     */
    public class getUpline extends AsyncTask<Void, Void, String> {
        String url = Common.COMMON_URL + "TopupRequest.asmx/getUpline";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            //replace and fill the space with %20
            url = url.replaceAll(" ", "%20");
            Log.e("url", url);

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost();
                //post parameters
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("RechargeID", Common.recharge_id));
                nameValuePairs.add(new BasicNameValuePair("RegIdNo", Common.regid));

                // Parameters go as a form-encoded POST body; the URL itself carries no query.
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                request.setURI(new URI(url));
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                // Any exception before this point skips the assignment, so result stays null and
                // later causes the no-response toast.
                result = GetAsciiContent.getASCIIContentFromEntity(entity);
                Log.e("Result", result);

            } catch (Exception e) {

                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Runs on the UI thread, which parseJSONgetupline needs because it updates txtusername
            // and may show a toast.
            parseJSONgetupline(result);
        }
    }

    /**
     * Expects a JSON array of objects with UplineName and UplineId. If there are several, the last
     * one wins. An empty array or null leaves the fields and label unchanged, and null also shows a
     * toast. A missing key throws JSONException, which is logged.
     */
    void parseJSONgetupline(String result) {

        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() != 0) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jo = jsonArray.getJSONObject(index);

                        uplinename = jo.getString("UplineName");
                        uplineid = jo.getString("UplineId");

                        Log.e("UplineName", uplinename);
                        Log.e("UplineId", uplineid);
                    }

                    // Set once after the loop, so the label shows the last object's name.
                    txtusername.setText("UplineName : " + uplinename);
                }

            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
                e.printStackTrace();
            }
        } else {
            Toast.makeText(RequestForStock.this, Common.noResponse, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the balance request. onPreExecute shows pDialog, doInBackground posts the form fields
     * together with the static uplineid, strpaymode and strcredit, and onPostExecute dismisses the
     * dialog, shows Save again and parses the reply. The result is null if any exception occurs.
     */
    public class requestforstocktask extends AsyncTask<Void, Void, String> {
        String url = Common.COMMON_URL + "TopupRequest.asmx/balanceRequest";

        @Override
        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            //replace and fill the space with %20
            url = url.replaceAll(" ", "%20");
            Log.e("url", url);

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost();
                //post parameters
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("RechargeID", Common.recharge_id));
                nameValuePairs.add(new BasicNameValuePair("RegIdNo", Common.regid));
                // Whatever getUpline has stored at this moment is sent, so the value depends on
                // whether that lookup has completed.
                nameValuePairs.add(new BasicNameValuePair("UplineId", uplineid));
                // Raw text is sent rather than stramount; validation passed, so the text matched
                // the one-to-nine-digit pattern.
                nameValuePairs.add(new BasicNameValuePair("amount", edtamount.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("PayMode", strpaymode));
                // Bank name, UTR and remark are sent for every pay mode, including fields that are
                // hidden, with whatever text they hold.
                nameValuePairs.add(new BasicNameValuePair("BankName", edtbankname.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("UTRNO", edtutrnumber.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("CreditTo", strcredit));
                nameValuePairs.add(new BasicNameValuePair("Remark", edtremark.getText().toString()));

                Log.e("UplineId", uplineid);

                request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                request.setURI(new URI(url));
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                result = GetAsciiContent.getASCIIContentFromEntity(entity);
                Log.e("Result", result);

            } catch (Exception e) {

                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Dialog and Save button are restored before parsing, so this happens whichever branch
            // parsing then takes.
            pDialog.dismiss();
            btnsave.setVisibility(View.VISIBLE);
            parseJSONRequestForStock(result);
        }
    }

    /**
     * Shows the Status of the last object in the array. A null result, an empty array or a JSON
     * error shows a toast instead.
     */
    void parseJSONRequestForStock(String result) {

        // Stays empty only if the array has no objects, and that case shows the toast instead of
        // the dialog.
        String status = "";

        if (result != null) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() != 0) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jo = jsonArray.getJSONObject(index);

                        status = jo.getString("Status");

                        Log.e("bal", status);
                    }

                    // The dialog shows the Status of the last object in the array.
                    AlertDialog alertDialog = new AlertDialog.Builder(RequestForStock.this).create();
                    alertDialog.setTitle("Status");
                    alertDialog.setMessage(status);
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            btnsave.setVisibility(View.VISIBLE);
                        }
                    });
                    alertDialog.show();
                } else {
                    Toast.makeText(RequestForStock.this, "Wrong responce", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
                e.printStackTrace();
                Toast.makeText(RequestForStock.this, "Wrong responce", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(RequestForStock.this, Common.noResponse, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After the default back handling finishes the activity, the slide-out transition reverses the
     * one from onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
