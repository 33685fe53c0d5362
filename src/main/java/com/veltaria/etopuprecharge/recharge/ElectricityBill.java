/*
 * Runs the electricity bill payment screen. The View button checks the consumer number and
 * connectivity, then ViewTask fetches the bill with a GET and parseJSONView fills the form from
 * the reply. The Pay button checks the fields, hides itself and runs BalCheckTask;
 * parseJSONBalCheck compares the amount with the returned balance and asks for confirmation. On
 * Yes, RechargeTask posts the form and parseJSON shows the raw reply. A delayed LoadBalCheckTask
 * then writes the new balance into the static balance label of the retailer, owner or distributor
 * screen. The three foreground tasks share one progress dialog, and every request takes its
 * credentials and base URLs from static fields of Common.
 */
package com.veltaria.etopuprecharge.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.etopuprecharge.AdminActivity;
import com.veltaria.etopuprecharge.Common;
import com.veltaria.etopuprecharge.DistributorActivity;
import com.veltaria.etopuprecharge.GetAsciiContent;
import com.veltaria.etopuprecharge.R;
import com.veltaria.etopuprecharge.RetailerActivity;
import com.veltaria.etopuprecharge.adapter.Report;
import com.veltaria.etopuprecharge.adapter.ReportListAdaptor;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handlers and the async tasks share state through fields. The pay handler sets amount and
 * consumernumber, and parseJSONBalCheck later reads them to decide between the low-balance alert
 * and the confirmation.
 */
public class ElectricityBill extends Activity {
    Context localcont=this;
    TextView txtmobilerecharge;
    SwipeRefreshLayout swipeView;
    Typeface tf;
    /**
     * RechargeTask and parseJSON read whatever these views hold when they run, not a copy taken at
     * click time.
     */
    public EditText edtCno,edtBillAmount,edtcon_name,edtprocessingcycle,edtbillingunit;
    Button btn_pay,btn_clear,btn_view;
    Animation animVanish;
    /**
     * Each nested task declares its own url field, so inside the tasks this public field is hidden
     * and only the task's own address is used.
     */
    public String url;
    String operatortype,type;
    /**
     * status keeps the last CURRENT_BALANCE string from the payment balance check.
     * parseJSONBalCheck overwrites it, while parseJSONLoadBalCheck uses a local of the same name
     * and leaves it alone.
     */
    String amount,status="";
    ArrayAdapter<String> adapter_services;
    Spinner Services,BillingUnit,ProcessingCycle;
    String consumernumber,billingunit,processingcycle,prccyclecode,billunit,msgstring,service;
    /**
     * Both are filled by Double.parseDouble in parseJSONBalCheck, txtAmount from the typed amount
     * and currentBalance from the server's balance string.
     */
    double currentBalance,txtAmount;
    Spinner sp_Operator;
    CheckBox check;
    /**
     * One dialog serves BalCheckTask, RechargeTask and ViewTask. Each shows it in onPreExecute and
     * dismisses it in onPostExecute; it is made non-cancelable so the user cannot dismiss it while
     * a request runs.
     */
    ProgressDialog pDialog;
    ImageView imgPhnBook;
    JSONArray user = null;
    public ListView listview;
    ReportListAdaptor adapter;
    boolean flag=true;
    /**
     * Holds the delayed balance-refresh thread from the latest payment reply. Each new reply
     * replaces the reference, so onDestroy can reach only the most recent thread.
     */
    Thread balanceRefresh;
    int y=0;
    Report rp;
    String Name;
    private static final String TAG_EMAIL="email" ;
    /**
     * Key of the array that parseJSONView expects at the top of the bill-lookup reply.
     */
    private static final String TAG_recharge="Recharge";
    private static final String TAG_ID="id";
    private static final String TAG_NAME="name";
    /**
     * Binds the views, reads the intent extras, prepares the shared progress dialog and the
     * service spinner, and wires the three buttons. The buttons are wired before the typeface is
     * applied, and both steps need the views found first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_bill);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        edtCno=(EditText)findViewById(R.id.txtcno);
        edtBillAmount=(EditText)findViewById(R.id.txtbillamount);
        Services=(Spinner)findViewById(R.id.sp_service);
        edtprocessingcycle=(EditText)findViewById(R.id.edt_processing_cycle);
        edtbillingunit=(EditText)findViewById(R.id.edt_billing_unit);
        edtcon_name=(EditText)findViewById(R.id.edt_name);
        btn_pay=(Button)findViewById(R.id.btnrecharge);
        btn_clear=(Button)findViewById(R.id.btnclear);
        btn_view=(Button)findViewById(R.id.btn_view);
        edtcon_name.setVisibility(View.GONE);
        // The launching Intent must carry extras; getExtras returns null without them, and the
        // getString calls below would then fail.
        Bundle bundle = getIntent().getExtras();
        type=bundle.getString("GPRS");
        operatortype=bundle.getString("rechtype");
        getActionBar().setIcon(R.drawable.logo);

        pDialog = new ProgressDialog(ElectricityBill.this);
        // The dialog is indeterminate and uses the launcher icon as its spinner drawable, since
        // the requests give no progress.
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        pDialog.setCancelable(false);
        localcont = this;
        animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);
        // The spinner is backed by Common.services. The pay handler rejects position 0, so the
        // first entry serves as a "not chosen" placeholder, and the clear and reset paths return
        // to it.
        adapter_services = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Common.services);
        adapter_services.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Services.setAdapter(adapter_services);
        Services.getSelectedItem();
        // Preselects the entry whose text equals "MSEB" so that the usual service is already
        // chosen when the screen opens.
        int service_possition=adapter_services.getPosition("MSEB");
        Services.setSelection(service_possition);

        btn_view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // length() counts characters in the field, so 11 characters are rejected and 12 or
                // more pass; the field's input type is not checked here.
                if (edtCno.length() < 12) {
                    edtCno.setError("Please enter 12-digit consumer number");
                    edtCno.requestFocus();
                }
                else{
                    // The screen counts as online when the mobile or the Wi-Fi network reports
                    // CONNECTED; any other state of both shows the alert below.
                    ConnectivityManager con_man = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo.State mob = Common.networkState(con_man, ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State wifi = Common.networkState(con_man, ConnectivityManager.TYPE_WIFI);
                    if (mob == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
                        // ViewTask reads the consumer number into its url field when it is
                        // constructed here, not when its background work starts.
                        new ViewTask().execute();
                    }
                    else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ElectricityBill.this);
                        dialog.setTitle("No Internet Connection");
                        dialog.setIcon(R.mipmap.notfound);
                        dialog.setMessage("Sorry you don't have internet connection");
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {

                            }
                        });
                        AlertDialog alert = dialog.create();
                        alert.show();
                    }
                }
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            v.startAnimation(animVanish);
                // Checks run in the order service, consumer number, billing unit, processing
                // cycle, amount, and only the first failure is reported. For example, an empty
                // billing unit hides a missing amount until the unit is filled.
                if (Services.getSelectedItemPosition() < 1) {
                    Toast.makeText(getApplicationContext(), "Please select service", Toast.LENGTH_SHORT).show();
                    Services.requestFocus();
                }else if(edtCno.length()<12){
                    edtCno.setError("Please enter 12-digit consumer number");
                    edtCno.requestFocus();
                }else if(edtbillingunit.getText().toString().trim().equalsIgnoreCase("")){
                    edtbillingunit.setError("Please enter billing unit");
                    edtbillingunit.requestFocus();
                }else if(edtprocessingcycle.getText().toString().trim().equalsIgnoreCase("")){
                    edtprocessingcycle.setError("Please enter processing cycle");
                    edtprocessingcycle.requestFocus();
                }else if(edtBillAmount.getText().toString().trim().equalsIgnoreCase("")){
                    edtBillAmount.setError("Please enter amount");
                    edtBillAmount.requestFocus();
                }else{
                    // These trimmed copies feed the balance comparison and the confirmation text;
                    // the payment request itself reads the views again.
                    consumernumber=edtCno.getText().toString().trim();
                    service=Services.getSelectedItem().toString().trim();
                    prccyclecode=edtprocessingcycle.getText().toString().trim();
                    billingunit=edtbillingunit.getText().toString().trim();
                    amount=edtBillAmount.getText().toString().trim();


                    msgstring=null;

                    ConnectivityManager con_man = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo.State mob = Common.networkState(con_man, ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State wifi = Common.networkState(con_man, ConnectivityManager.TYPE_WIFI);
                    if (mob == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED){
                        // Hiding the pay button blocks a second submission while the chain runs.
                        // It is shown again from the low-balance alert, the confirmation's No
                        // button, the payment result's OK button and every failed reply.
                        btn_pay.setVisibility(View.INVISIBLE);
                        new BalCheckTask().execute();
                    }
                    else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ElectricityBill.this);
                        dialog.setTitle("No Internet Connection");
                        dialog.setIcon(R.mipmap.notfound);
                        dialog.setMessage("Sorry you don't have internet connection");
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                // After an offline pay attempt only the number, amount and service
                                // are reset; billing unit and processing cycle keep their values.
                                edtCno.setText("");
                                edtBillAmount.setText("");
                                Services.setSelection(0);
                                edtCno.requestFocus();
                            }
                        });
                        AlertDialog alert = dialog.create();
                        alert.show();
                    }
                }
            }
        });
        // Clears every input and the two error markers. It does not change the pay button's
        // visibility or hide the consumer-name field shown by a lookup.
        btn_clear.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            v.startAnimation(animVanish);
            edtCno.setText("");
                edtBillAmount.setText("");
                Services.setSelection(0);
                edtcon_name.setText("");
                edtprocessingcycle.setText("");
                edtbillingunit.setText("");
                edtCno.setError(null);
                edtBillAmount.setError(null);
        }
        });
        // Runs after all findViewById calls, because TypefaceSettings dereferences the bound
        // views.
        TypefaceSettings();
    }
    /**
     * Handles the GetBalance response for a pending payment. A null track, meaning the request
     * threw, an empty array or a parse error shows a toast and the pay button again.
     */
    void parseJSONBalCheck(String track) {
        if (track != null) {
            try {
                JSONArray jarray = new JSONArray(track);
                if (jarray.length() == 0) {
                    Toast.makeText(ElectricityBill.this,"Wrong responce", Toast.LENGTH_LONG).show();
                    btn_pay.setVisibility(View.VISIBLE);
                } else {
                    // If the array holds several objects, each one overwrites status, so the last
                    // object's CURRENT_BALANCE is used. An object without that key throws
                    // JSONException and goes to the catch below.
                    for (int r = 0; r < jarray.length(); r++) {
                        JSONObject jsonObject = jarray.getJSONObject(r);
                        status = jsonObject.getString("CURRENT_BALANCE");
                    }
                    txtAmount=Double.parseDouble(amount);
                    currentBalance=Double.parseDouble(status);

                    // The comparison is strict, so an equal balance is enough. With an amount of
                    // 500 and a balance of 500 the confirmation appears, while 500.01 against 500
                    // shows the low-balance alert.
                    if(txtAmount>currentBalance){
                        AlertDialog.Builder alr= new AlertDialog.Builder(this);
                        alr.setTitle("Message");
                        alr.setIcon(R.mipmap.ic_launcher);
                        alr.setMessage("Your current balance is lower than recharge amount.");
                        alr.setCancelable(false);
                        alr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                btn_pay.setVisibility(View.VISIBLE);
                            }
                        });
                        AlertDialog alert = alr.create();
                        alert.show();

                    }
                    else{
                        // The confirmation cannot be cancelled, so the only ways out are Yes and
                        // No. No restores the pay button, and Yes ends in parseJSON, which
                        // restores it when the reply arrives, or in the offline branch, which
                        // restores it at once.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ElectricityBill.this);
                        alertDialogBuilder
                                .setTitle("Please Confirm")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage(String.format("Number: %s\nAmount: %s", consumernumber,amount))
                                .setCancelable(false)
                                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface confirm, int id) {
                                        //If yes then perform action
                                        ConnectivityManager con_man = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo.State mob = Common.networkState(con_man, ConnectivityManager.TYPE_MOBILE);
                                        NetworkInfo.State wifi = Common.networkState(con_man, ConnectivityManager.TYPE_WIFI);
                                        if (mob == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
                                            new RechargeTask().execute();
                                        } else {
                                            btn_pay.setVisibility(View.VISIBLE);
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(ElectricityBill.this);
                                            dialog.setTitle("No Internet Connection");
                                            dialog.setIcon(R.mipmap.notfound);
                                            dialog.setMessage("Sorry you don't have internet connection");
                                            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            AlertDialog alert = dialog.create();
                                            alert.show();
                                        }
                                    }
                                })
                                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        btn_pay.setVisibility(View.VISIBLE);

                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            }catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
                Toast.makeText(ElectricityBill.this,"Wrong responce", Toast.LENGTH_LONG).show();
                btn_pay.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(ElectricityBill.this, Common.noResponse, Toast.LENGTH_LONG).show();
            btn_pay.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Posts RechargeID and RegIdNo from Common as form fields to GetBalance. The reply body comes
     * back as a string, or null if any step throws, which parseJSONBalCheck reports as no
     * response.
     */
    public class BalCheckTask extends AsyncTask<Void, Void, String> {
        String url = Common.COMMON_URL+"LoginUser.asmx/GetBalance";



        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // java.net.URI rejects raw spaces, so they are encoded before the URI is built; other
            // characters are not touched.
            url=url.replaceAll(" ", "%20");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("RechargeID", Common.recharge_id));
                nameValuePairs.add(new BasicNameValuePair("RegIdNo",Common.regid));
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                request.setURI(new URI(url));
                // Each run creates its own client and shuts down its connection manager
                // afterwards, so no connection is kept between requests.
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                result = GetAsciiContent.getASCIIContentFromEntity(entity);
                client.getConnectionManager().shutdown();
                Log.e("Result", result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        /**
         * Runs on the UI thread. The dialog is dismissed before parsing so that the alert or
         * confirmation that follows is not hidden behind it.
         */
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            parseJSONBalCheck(result);
        }
    }
    //load current Balance
    public class LoadBalCheckTask extends AsyncTask<Void, Void, String> {
        String url = Common.COMMON_URL+"LoginUser.asmx/GetBalance";
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String result = null;
            url=url.replaceAll(" ", "%20");
            Log.e("url", url);
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("RechargeID",Common.recharge_id));
                nameValuePairs.add(new BasicNameValuePair("RegIdNo",Common.regid));
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                request.setURI(new URI(url));
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                result = GetAsciiContent.getASCIIContentFromEntity(entity);
                client.getConnectionManager().shutdown();
                Log.e("Result", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        protected void onPostExecute(String result) {
            parseJSONLoadBalCheck(result);
        }
    }
    /**
     * The local status hides the field, so a background refresh cannot change the value used by a
     * pending payment check. Parse errors are only logged; only an empty array shows a toast.
     */
    void parseJSONLoadBalCheck(String track1) {
        String status="";
        if (track1 != null) {
            try {
                JSONArray jarray = new JSONArray(track1);
                if (jarray.length() == 0) {
                    Toast.makeText(ElectricityBill.this,"Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    for (int r = 0; r < jarray.length(); r++) {
                        JSONObject jsonObject = jarray.getJSONObject(r);
                        status = jsonObject.getString("CURRENT_BALANCE");
                    }
                    // Common.usertype must be non-null here. The label written depends on its text
                    // matched ignoring case: "Retailer", "Owner" or "Distributer" spelled exactly
                    // so. Any other value updates no label.
                    if (Common.usertype.equalsIgnoreCase("Retailer")) {
                        RetailerActivity.txtBalance.setText(status);
                    } else if (Common.usertype.equalsIgnoreCase("Owner")) {
                        AdminActivity.txtBalance.setText(status);
                    } else if (Common.usertype.equalsIgnoreCase("Distributer")) {
                        DistributorActivity.txtBalance.setText(status);
                    }
                }
            }catch (JSONException e) {
                Log.e("JSONError",e.getMessage());
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts the credentials, the five form values and two fixed fields, ServiceType and
     * OperatorId, to PayElectricityBill. The reply string goes unchanged to parseJSON.
     */
    public class RechargeTask extends AsyncTask<Void, Void, String> {
        String url=Common.COMMON_URL +"AndroidRecharge.asmx/PayElectricityBill";
        @Override
        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
            Log.e("url", url);
        }
        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("RechargeID",Common.recharge_id));
                nameValuePairs.add(new BasicNameValuePair("RegIdNo", Common.regid));
                // Values are sent untrimmed, as the views hold them at this point. ConsumerName is
                // whatever the lookup wrote into the field, or empty if no lookup filled it.
                nameValuePairs.add(new BasicNameValuePair("ConsumerNumber",edtCno.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("ConsumerName",edtcon_name.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("BillUnit", edtbillingunit.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("Amount", edtBillAmount.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("ProcessingCycle",edtprocessingcycle.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("ServiceType", "E"));
                nameValuePairs.add(new BasicNameValuePair("OperatorId", "32"));

                request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                request.setURI(new URI(url));
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                result = GetAsciiContent.getASCIIContentFromEntity(entity);
                client.getConnectionManager().shutdown();
                Log.e("Result", result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        /**
         * Dismisses the shared dialog before parseJSON builds the result alert.
         */
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            parseJSON(result);
        }
    }
    /**
     * Handles the payment response. A null track shows a toast and the pay button again, and
     * refreshes the balance in case the payment went through.
     */
    void parseJSON(String track) {
        if (track != null) {
            try {
                JSONArray jarray = new JSONArray(track);
                if (jarray.length() == 0) {
                    Toast.makeText(getApplicationContext(),"Bill Payment Failed Try after some time!",Toast.LENGTH_LONG).show();
                } else {
                    // Each entry's "Status" is read only to check that the key exists, and the
                    // value is dropped. A missing key or non-array text throws JSONException,
                    // which is logged, and the code goes on to the dialog.
                    for (int r = 0; r < jarray.length(); r++) {
                        JSONObject jsonObject = jarray.getJSONObject(r);
                        jsonObject.getString("Status");
                    }
                }
            } catch (JSONException e) {
                Log.e("JSONError",e.getMessage());
            }
           // The dialog shows the raw reply whatever the parsing found. A reply of "[]", for
           // example, shows the failure toast and then a dialog reading "[]".
           AlertDialog.Builder alr= new AlertDialog.Builder(this);
            alr.setTitle("Message");
            alr.setIcon(R.mipmap.ic_launcher);
            alr.setMessage(track);
            alr.setCancelable(false);
            // OK restores the pay button and clears the number and amount. Billing unit,
            // processing cycle and consumer name keep their values for a repeat payment.
            alr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    btn_pay.setVisibility(View.VISIBLE);
                    edtCno.setText("");
                    edtBillAmount.setText("");
                    Services.setSelection(0);
                    Services.requestFocus();
                }
            });
            AlertDialog alert = alr.create();
            alert.show();
            // The refresh starts 20 s after the result dialog, or at once when the screen is
            // destroyed before that, and LoadBalCheckTask then sleeps another 10 s, so the balance
            // label updates about 30 s after the payment response. It is launched from a plain
            // thread, not the UI thread.
            balanceRefresh = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                        new LoadBalCheckTask().execute();

                }
            });
            balanceRefresh.start();
        } else {
            // When the payment reply is null, the refresh is started straight away, though
            // LoadBalCheckTask still waits its own 10 s before asking.
            Toast.makeText(ElectricityBill.this, Common.noRechargeResponse, Toast.LENGTH_LONG).show();
            btn_pay.setVisibility(View.VISIBLE);
            new LoadBalCheckTask().execute();
        }
    }

    //View
    public class ViewTask extends AsyncTask<Void, Void, String> {
        /**
         * The initializer runs when the task is constructed, so it uses the number the field held
         * when View was tapped.
         */
        String url=Common.utility_url+"ViewMESB.asmx/ViewElectricityBill?consumerNumber="+ edtCno.getText().toString().trim();
        @Override
        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            url=url.replaceAll(" ", "%20");
            Log.e("url", url);
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(url));
                HttpResponse response = client.execute(request);
                HttpEntity entity = response.getEntity();
                result = GetAsciiContent.getASCIIContentFromEntity(entity);
                client.getConnectionManager().shutdown();
                Log.e("Result", result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        /**
         * The dialog is dismissed first so that any "fill details manually" alert from parsing
         * appears above the form.
         */
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            parseJSONView(result);
        }
    }
    /**
     * Expects an object holding a "Recharge" array. Each entry overwrites the form fields, so the
     * last entry wins; an empty array changes nothing, and a failed lookup shows a toast.
     */
    void parseJSONView(String track) {
        if (track != null) {
            try{
                // The reply must be an object with a "Recharge" array. A missing key, a key
                // spelled differently from the reads below, or non-object text throws
                // JSONException, which is only printed. Fields already written by earlier entries
                // then remain.
                JSONObject root = new JSONObject(track);
                JSONArray recharges = root.getJSONArray(TAG_recharge);
                for (int r=0;r<recharges.length();r++) {
                    JSONObject jsonObject = recharges.getJSONObject(r);
                    String strconsumernumber = jsonObject.getString("consumerNumber");
                    String strprocessingcycle = jsonObject.getString("processiongCycle");
                    String strbillingamount = jsonObject.getString("billAmounts");
                    String strbillingunit = jsonObject.getString("billingUnit");
                    String strname = jsonObject.getString("ConsumerName");
                    String strdiscription = jsonObject.getString("desc");
                    // The name field appears only once a lookup entry is read, and it is hidden
                    // again below when the bill details are blank.
                    edtcon_name.setVisibility(View.VISIBLE);
                    edtBillAmount.setText(strbillingamount);
                    edtCno.setText(strconsumernumber);
                    edtbillingunit.setText(strbillingunit);
                    edtprocessingcycle.setText(strprocessingcycle);
                    edtcon_name.setText(strname);
                    // If the bill amount or billing unit is blank, the lookup counts as failed.
                    // The server's desc text is shown, and OK clears unit, cycle and amount but
                    // keeps the consumer number. Because this happens inside the loop, several
                    // blank entries each open their own alert.
                    if (strbillingamount.equals("") || strbillingunit.equals("")) {
                    edtcon_name.setVisibility(View.GONE);
                    AlertDialog alertDialog = new AlertDialog.Builder(ElectricityBill.this).create();
                    alertDialog.setTitle("Message");
                    alertDialog.setMessage(strdiscription+"\nPlease fill details manually");
                    alertDialog.setIcon(R.mipmap.notfound);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            edtbillingunit.setText("");
                            edtprocessingcycle.setText("");
                            edtBillAmount.setText("");
                        }
                    });
                    alertDialog.show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    } else {
        Toast.makeText(ElectricityBill.this, Common.noResponse, Toast.LENGTH_LONG).show();
    }
}
/**
 * Interrupting the refresh thread cuts its 20 s wait short. Threads from earlier payments are no
 * longer referenced and run to the end of their wait.
 */
@Override
protected void onDestroy() {
        super.onDestroy();
        this.flag = false;
        if (balanceRefresh != null) balanceRefresh.interrupt();
        }
    /**
     * Loads the font asset named by Common.fonts and applies it to the number and amount fields
     * and the pay and clear buttons. The other inputs and the View button keep the default
     * typeface.
     */
    private void TypefaceSettings(){
        // Loading Font Face
        tf = Typeface.createFromAsset(getAssets(), Common.fonts);
        edtCno.setTypeface(tf);
        edtBillAmount.setTypeface(tf);
        btn_pay.setTypeface(tf);
        btn_clear.setTypeface(tf);
    }
    /**
     * Plays the right-hand transition when leaving, the reverse of the left-hand one started in
     * onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
