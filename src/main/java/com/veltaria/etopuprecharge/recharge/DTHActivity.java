/*
 * Runs a DTH recharge screen where the user enters a subscriber number and amount and picks an
 * operator; the activity checks the balance, asks for confirmation, then posts the recharge. Each
 * request is an AsyncTask inner class that POSTs form fields, including Common.recharge_id and
 * Common.regid, to a path under Common.COMMON_URL and passes the response text to a matching parse
 * method on the UI thread. One submission runs BalCheckTask, parseJSONBalCheck, a confirmation
 * dialog, RechargeTask, parseJSON, then LoadBalCheckTask and parseJSONLoadBalCheck. The recharge
 * button stays hidden from the first step until a dialog button or a failure shows it again.
 * LastTenTask refills the recent-recharges list on resume, on clear and on swipe refresh. Shared
 * fields carry state between steps: Mobno and Amount are captured at submission, opcode follows
 * the spinner, and the radio buttons swap the operator list.
 */
package com.veltaria.etopuprecharge.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.etopuprecharge.AdminActivity;
import com.veltaria.etopuprecharge.Common;
import com.veltaria.etopuprecharge.DistributorActivity;
import com.veltaria.etopuprecharge.Dth;
import com.veltaria.etopuprecharge.GetAsciiContent;
import com.veltaria.etopuprecharge.R;
import com.veltaria.etopuprecharge.RetailerActivity;
import com.veltaria.etopuprecharge.adapter.MessageAdapterList;
import com.veltaria.etopuprecharge.adapter.Report;
import com.veltaria.etopuprecharge.adapter.ReportListAdaptor;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class DTHActivity extends Activity {
/**
 * One progress dialog shared by the tasks: BalCheckTask and RechargeTask show it in onPreExecute
 * and dismiss it in onPostExecute. It is made non-cancelable in onCreate, so the user waits out
 * each request.
 */
ProgressDialog pDialog;
public EditText edtMobile,edtAmount;
Spinner sp_Operator;
CheckBox check;
Context localcont=this;
Button recharge,clear;
/**
 * opcode is set only by the spinner selection listeners, from the code array that matches the name
 * list on screen. Mobno and Amount are the trimmed inputs frozen when Recharge passes validation,
 * and later steps read these rather than the live text fields.
 */
String opcode,Mobno,Amount,type;
Animation animVanish;
RadioButton radio_mobile,radio_dth,radio_postpaid,radio_specialrecharge;
RadioGroup radioGroup;
ArrayAdapter<String> mobile;
ImageView imgPhnBook;
String operatortype,msgstring;
public ListView listview;
SwipeRefreshLayout swipeView;
ReportListAdaptor adapter;
boolean flag=true;
/**
 * Holds the delayed balance-refresh thread started by parseJSON so that onDestroy can interrupt
 * it.
 */
Thread balanceRefresh;
Spinner sp;
ArrayList<Report> reportList=new ArrayList<Report>();
Report rp;
/**
 * Status keeps the last CURRENT_BALANCE from the pre-recharge check. parseJSONLoadBalCheck
 * declares a local of the same name, so later refreshes leave this field untouched.
 */
String circlecode,Status="";
/**
 * Parsed forms of Amount and Status, compared in parseJSONBalCheck to decide between the
 * low-balance dialog and the confirmation dialog.
 */
double txtAmount,currentBalance;
TextView txtmobilerecharge;
Context context=this;
@Override
protected void onResume() {
	super.onResume();
	new LastTenTask().execute();

	
}
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_dth);
imgPhnBook=(ImageView)findViewById(R.id.phnbook);

edtMobile=(EditText)findViewById(R.id.edtMobileNumber);
edtAmount=(EditText)findViewById(R.id.edtAmount);


sp_Operator=(Spinner)findViewById(R.id.sp_operator);


recharge=(Button)findViewById(R.id.btnrecharge);
clear=(Button)findViewById(R.id.btnclear);


radioGroup = (RadioGroup) findViewById(R.id.radiooperators);
radio_mobile=(RadioButton)findViewById(R.id.radio_mobile);
radio_dth=(RadioButton)findViewById(R.id.radio_dth);
radio_postpaid=(RadioButton)findViewById(R.id.radio_postpaid);
radio_specialrecharge=(RadioButton)findViewById(R.id.radio_special);

listview=(ListView)findViewById(R.id.reachlistMessages);

// Both scroll callbacks copy the first visible row index into y; priorFirst is not changed here.
listview.setOnScrollListener( new AbsListView.OnScrollListener() {
    private int priorFirst = -1;
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    
y= listview.getFirstVisiblePosition();
     
    }
    public void onScroll(AbsListView view, int first, int visible, int total) {
y= listview.getFirstVisiblePosition();
    } } );

swipeView=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
swipeView.setColorScheme(R.color.Green, R.color.red, R.color.blue);  

// The refresh indicator is turned on at once and turned off after a fixed 3000 ms on a main-thread
// Handler, just as LastTenTask starts. It therefore does not follow how long the request itself
// takes.
swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
    
    public void onRefresh() {
        swipeView.setRefreshing(true);
        Log.d("Swipe", "Refreshing Number");
        (new Handler()).postDelayed(new Runnable() {

            
            public void run() {
                    swipeView.setRefreshing(false);
                new LastTenTask().execute();
            }
        }, 3000);
    }
});

// Applies the left-slide entrance animation; onBackPressed applies the matching right-slide pair.
overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
radioclick();
pDialog=new ProgressDialog(this);
pDialog.setIndeterminate(true);
pDialog.setIndeterminateDrawable(getResources().getDrawable(
R.mipmap.ic_launcher));
pDialog.setCancelable(false);
localcont=this;

// Expects the launching Intent to carry the string extras "dth" and "rechtype". type then decides
// below whether the DTH radio starts checked.
Bundle extras=getIntent().getExtras();
type=extras.getString("dth");
operatortype=extras.getString("rechtype");
// The contact picker is hidden because the screen opens on the DTH list.
imgPhnBook.setVisibility(View.GONE);

getActionBar().setIcon(R.drawable.logo);




animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);



// Starts with the DTH operator names and selects the entry equal to Common.operName. This local
// adapter shadows the field mobile, which only radioclick assigns.
final ArrayAdapter<String> mobile=new ArrayAdapter<String>(
DTHActivity.this,
android.R.layout.simple_spinner_item,Common.dth_spinnername);
mobile
.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
sp_Operator.setAdapter(mobile);
int operatorPosition = mobile.getPosition(Common.operName);
sp_Operator.setSelection(operatorPosition);
if(type.equals("dth"))
{
radio_dth.setChecked(true);
}

// The position indexes the parallel array Common.dth_spinnercode, so the name and code arrays must
// have the same length and order. For example, picking item 3 makes opcode dth_spinnercode[3],
// which RechargeTask sends as Operator.
sp_Operator
.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

public void onItemSelected(AdapterView<?> parent, View view,
int position, long id) {

opcode=Common.dth_spinnercode[position];
}

public void onNothingSelected(AdapterView<?> parent) {

}
});




// Resets the form to the state the Recharge check treats as empty: blank fields and spinner
// position 0. It also reloads the recent list and clears any error marks left by validation.
clear.setOnClickListener(new  View.OnClickListener() {

public void onClick(View v) {
v.startAnimation(animVanish);
edtMobile.setText("");
edtAmount.setText("");

sp_Operator.setSelection(0);
edtMobile.requestFocus();

new LastTenTask().execute();
edtMobile.setError(null);
edtAmount.setError(null);
			}
		});
	// Opens the system picker over phone-number contacts with request code 1. A failure to start
	// it, for example when no activity handles the pick intent, is shown as a toast instead of
	// crashing.
	imgPhnBook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
		            Log.e("phone number","Clicked");
		            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		            startActivityForResult(intent, 1);
		        }catch (Exception e){
		            Toast.makeText(DTHActivity.this,"Number is not format"+e.getMessage(),Toast.LENGTH_SHORT).show();
		        }
			}
		});
		

		recharge.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.startAnimation(animVanish);
				// Checks run in order (number, amount, operator), and only the first failing one
				// shows its error. The length tests use the untrimmed text, while the values
				// stored below are trimmed.
				if(edtMobile.getText().toString().length()<=0)
				{
					edtMobile.setError("Please enter valid recharge number");
					edtMobile.requestFocus();
					
				}
				else if(edtAmount.getText().toString().length()<=0)
				{
					edtAmount.setError("Please enter amount");
					edtAmount.requestFocus();
				}
				else if(sp_Operator.getSelectedItemPosition()<1)
				{
					Toast.makeText(getApplicationContext(), "Please select operator", Toast.LENGTH_SHORT).show();
					sp_Operator.requestFocus();
										
				}
				
				else 
				{
					Mobno=edtMobile.getText().toString().trim();
					Amount=edtAmount.getText().toString().trim();
					msgstring=null;
					// Only the mobile-data and Wi-Fi states from Common.networkState are checked;
					// a connection of any other type leads to the offline dialog.
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			    	   NetworkInfo.State mobile=Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);//mobile ~ Mobile Data
			    	    
			    	   NetworkInfo.State wifi= Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);//wifi~ Wi-Fi Connection 
			    	 
			    	    
			    	if(mobile==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTED){
			    		// Hiding the button stops a second submission while the balance check and
			    		// confirmation are pending. The low-balance OK, the confirmation No, the
			    		// result OK and every failed reply make it visible again.
			    		recharge.setVisibility(View.INVISIBLE);
					new BalCheckTask().execute();


			    	}
			    	else
			    	{
			    		// Offline path: the button was never hidden here, and the dialog's OK only
			    		// clears the form and refocuses the number field.
			    		AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivity.this);
			    		builder.setTitle("No Internet Connection");
			              builder.setIcon(R.mipmap.notfound);
			            builder.setMessage("Sorry you don't have internet connection");
			    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			    			public void onClick(DialogInterface dialog, int which) {
			    	edtMobile.setText("");
			    	
			    				edtAmount.setText("");
			    			
			    				sp_Operator.setSelection(0);
			    				edtMobile.requestFocus();
			    			}
			    		});
			    		AlertDialog alert = builder.create();
		                alert.show();	
			    	}	
					
					
				}
			}
		});

	TypefaceSettings();
}




/**
 * Turns the LastThreeRecharge response into eight index-aligned arrays, one element per row, and
 * binds them to listview through MessageAdapterList. A null response changes nothing, and an empty
 * array shows "Wrong User". If any row lacks one of the eight keys, the inner catch clears the
 * list and shows the first object's "Status" value. If that key is missing too, the outer catch
 * only logs.
 */
void parseJSONS(String json) {

	try {
		JSONArray arr = null;
		if(json!=null){
			arr = new JSONArray(json);
			if (arr.length() == 0) {

				Toast.makeText(context, "Wrong User", Toast.LENGTH_LONG).show();

			} else {
				JSONObject jo;
				// The arrays are replaced before the loop, so after a failing row they hold
				// partial data even though the list has been cleared.
				status = new String[arr.length()];
				date = new String[arr.length()];
				operator = new String[arr.length()];
				amount = new String[arr.length()];
				transid = new String[arr.length()];
				balance = new String[arr.length()];
				mobno = new String[arr.length()];
				rechargeid = new String[arr.length()];
				try{
				for (int i = 0; i < arr.length(); i++) {

					jo = arr.getJSONObject(i);

					status[i] = jo.getString("status");
					date[i] = jo.getString("doc");
					operator[i] = jo.getString("operator_name");
					amount[i] = jo.getString("amount");
					transid[i] = jo.getString("tx_id");
					balance[i] = jo.getString("cl_bal");
					mobno[i] = jo.getString("mobileno_vcno");
					rechargeid[i] = jo.getString("recharge_id");
				}

				final MessageAdapterList adapter = new MessageAdapterList(this.context, status,
						date, operator, amount, transid,balance,mobno,rechargeid);
				listview.setAdapter(adapter);

				
				}catch (Exception e) {
					listview.setAdapter(null);
					
					jo = arr.getJSONObject(0);
					Toast.makeText(getApplicationContext(), jo.getString("Status"), Toast.LENGTH_LONG).show();
				}
					

			}

		}

		
	} catch (JSONException e) {
		Log.e("JSONError", e.getMessage());
	}
}


/**
 * Posts RechargeID, RegIdNo and an empty Type to the recent-recharges endpoint. Any exception in
 * building or sending the request leaves the result null, which parseJSONS ignores.
 */
public class LastTenTask extends AsyncTask<Void, Void, String> {
	String url=Common.COMMON_URL+"LastFiveRechargeDetails.asmx/LastThreeRecharge";

@Override
protected void onPreExecute() {

	
}

@Override
protected String doInBackground(Void... params) {
String result = null;

try {
	
HttpClient client = new DefaultHttpClient();
HttpPost request = new HttpPost();


List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
nameValuePairs
		.add(new BasicNameValuePair(
				"RechargeID",Common.recharge_id));
nameValuePairs
		.add(new BasicNameValuePair(
				"RegIdNo", Common.regid));

nameValuePairs.add(new BasicNameValuePair("Type", ""));
request.setEntity(new UrlEncodedFormEntity(
		nameValuePairs));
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
protected void onPostExecute(String result) {
	
	// Hides the shared pDialog even though this task never shows it; parsing runs on the UI thread
	// afterwards.
	pDialog.hide();
parseJSONS(result);

}

}








/**
 * Decides whether a recharge may go ahead using the fresh balance. Every path that ends without
 * one of its dialogs makes the recharge button visible again: a null response, an empty array, or
 * a JSONException such as a missing CURRENT_BALANCE key. On the dialog paths, the low-balance OK
 * or the confirmation No does the same.
 */
void parseJSONBalCheck(String json) {
	if(json!=null){

		try {

			JSONObject jo;
			JSONArray arr = new JSONArray(json);
			if (arr.length() == 0) {
				Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
				recharge.setVisibility(View.VISIBLE);
			} else {

				// If several objects come back, the loop leaves the last object's CURRENT_BALANCE
				// in Status.
				for (int i = 0; i < arr.length(); i++) {

					jo = arr.getJSONObject(i);
					Status = jo
							.getString("CURRENT_BALANCE");
				}

				// For example, Amount "250" and CURRENT_BALANCE "200.50" give 250 > 200.5, so the
				// low-balance dialog appears and nothing is sent. Equal values such as 200 and 200
				// go on to confirmation, because the test is strict.
				txtAmount=Double.parseDouble(Amount);
				currentBalance=Double.parseDouble(Status);
				
				if (txtAmount>currentBalance)
				{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivity.this);
		    		builder.setTitle("Message");
		              builder.setIcon(R.mipmap.ic_launcher);
		            builder.setMessage("Your current balance is lower than recharge amount.").setCancelable(false);
		    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

		    			public void onClick(DialogInterface dialog, int which) {
		    				recharge.setVisibility(View.VISIBLE);
		    			}
		    		});
		    		AlertDialog alert = builder.create();
	                alert.show();	
					
				}
				else
				{


	        	        // Setting Dialog Title

	        	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	        	
	        	        // The confirmation shows Mobno and Amount as captured at submit time,
	        	        // which are the same values RechargeTask sends.
	        	        alertDialogBuilder.setTitle("Please Confirm");

	        	        // Setting Dialog Icon
	        	        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

	        	        // Setting Dialog Message
	        	        alertDialogBuilder.setMessage(String.format("Number: %s\nAmount: %s", Mobno,Amount))
	        	                .setCancelable(false)
	        	                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        	                              public void onClick(DialogInterface dialog, int id) {
	        	                            
	        	                            // Common.internet_status is a separate flag from the
	        	                            // connectivity check made at submit. When it is false,
	        	                            // no recharge is sent and the button returns.
	        	                            if(Common.internet_status)
	        	                            {
	        	                            	new RechargeTask().execute();  
	        						     		
	        	                            }
	        	                            	else
	        	                            	{
	        	                            		pDialog.dismiss();
	        	                            		Toast.makeText(DTHActivity.this, "Internet connection is not available", Toast.LENGTH_LONG).show();
	        	                            		recharge.setVisibility(View.VISIBLE);
	        	                            	}			
	        	                            }
	        	                        })  

	        	                .setNegativeButton("No", new DialogInterface.OnClickListener() {
	        	                    public void onClick(DialogInterface dialog, int id) {
	        	                        recharge.setVisibility(View.VISIBLE);
	        	                    }
	        	                });

	        	                // Showing Alert Message
	        	                AlertDialog alertDialog = alertDialogBuilder.create();
	        	                alertDialog.show();
	        	       
				}
				
			}

		} catch (JSONException e) {
			Log.e("JSONError", e.getMessage());
			Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
			recharge.setVisibility(View.VISIBLE);
		}
	} else {
		Toast.makeText(this, Common.noResponse, Toast.LENGTH_LONG).show();
		recharge.setVisibility(View.VISIBLE);
	}

}




	/**
	 * Writes the last CURRENT_BALANCE into the static txtBalance label of the dashboard that
	 * matches Common.usertype, compared ignoring case. Any other user type updates nothing. A null
	 * response, an empty array or a JSON error leaves the label as it was.
	 */
	void parseJSONLoadBalCheck(String json) {
		String Status="";
		if(json!=null){

			try {

				JSONObject jo;
				JSONArray arr = new JSONArray(json);
				if (arr.length() == 0) {
					Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
				} else {

					for (int i = 0; i < arr.length(); i++) {

						jo = arr.getJSONObject(i);
						Status = jo.getString("CURRENT_BALANCE");
					}

					if(Common.usertype.equalsIgnoreCase("Retailer"))
					{
						RetailerActivity.txtBalance.setText("" + Status);
					} else if(Common.usertype.equalsIgnoreCase("Owner"))
					{
						AdminActivity.txtBalance.setText("" + Status);
					} else if(Common.usertype.equalsIgnoreCase("Distributer"))
					{
						DistributorActivity.txtBalance.setText("" + Status);
					}



				}

			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
				e.printStackTrace();
			}
		}

	}

/**
 * The loop only checks that every element has a "Status" key; its values are discarded. The dialog
 * below shows the raw response text whether or not parsing succeeded, but only when the response
 * is non-null; a null response shows a toast and the recharge button again, and refreshes the
 * balance in case the recharge went through.
 */
void parseJSON(String json) {

		JSONObject jo;

		if(json!=null){
			JSONArray arr;
			try {
				arr = new JSONArray(json);
				if (arr.length() == 0) {

					Toast.makeText(getApplicationContext(), "Recharge Failed Try after same time!", Toast.LENGTH_LONG).show();

				} else {

					for (int i = 0; i < arr.length(); i++) {
						jo = arr.getJSONObject(i);
						jo.getString("Status");
					}





				}

			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Message");
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(""+json).setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Showing the button again here ends the submission cycle begun by the Recharge
				// click.
				recharge.setVisibility(View.VISIBLE);

				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
				sdf.format(c.getTime());
				
				// The report line reads the spinner and both fields before they are cleared at the
				// end of this handler, so it describes this recharge; moving the clearing earlier
				// would record blanks. The timestamp uses a 12-hour clock with an AM/PM marker.
				String requestTime;
				Date currentdate;
				try {
					currentdate = new Date();
					requestTime=sdf.format(currentdate);

					
			
					rp = new Report(requestTime,"Recharge in Progress." + sp_Operator.getSelectedItem() + " Rs" + edtAmount.getText().toString() + " For " + edtMobile.getText().toString()
							+ " for detail Please check report.");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// The entry is put at the top (index 0) only when adapter is non-null. If building
				// it threw, rp still holds whatever it held before.
				if (adapter != null) {
					adapter.report.add(0,rp);
					adapter.notifyDataSetChanged();
				}
				new LoadBalCheckTask().execute();
				// Clears the form last, after the report and the balance refresh have been
				// started.
				edtMobile.setText("");
				edtAmount.setText("");
				sp_Operator.setSelection(0);
				edtMobile.requestFocus();
			}
		});
	
		AlertDialog alert = builder.create();
		alert.show();
		// A second balance refresh runs 20 s after the result dialog appears, whether or not OK is
		// pressed, or at once when the screen is destroyed before that. LoadBalCheckTask itself
		// waits another 10 s, so the label updates about 30 s after the response and again about
		// 10 s after OK.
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
			Toast.makeText(this, Common.noRechargeResponse, Toast.LENGTH_LONG).show();
			recharge.setVisibility(View.VISIBLE);
			new LoadBalCheckTask().execute();
		}

	}



	/**
	 * Sends the frozen Mobno and Amount and the current opcode, with the fixed values Circle "1",
	 * Type "D" and DeviceID "12345", plus the two session ids. Any exception yields null, which
	 * parseJSON reports with Common.noRechargeResponse.
	 */
	public class RechargeTask extends AsyncTask<Void, Void, String> {
	String url = Common.COMMON_URL + "AndroidRecharge.ASMX/Recharge";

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
		nameValuePairs.add(new BasicNameValuePair("Operator", opcode));
		nameValuePairs.add(new BasicNameValuePair("Amount", Amount));
		nameValuePairs.add(new BasicNameValuePair("MobileNumber", Mobno));
		nameValuePairs.add(new BasicNameValuePair("Circle", "1"));
		nameValuePairs.add(new BasicNameValuePair("Type", "D"));
		nameValuePairs.add(new BasicNameValuePair("DeviceID", "12345"));
		nameValuePairs.add(new BasicNameValuePair("RechargeID", Common.recharge_id));
		nameValuePairs.add(new BasicNameValuePair("RegIdNo", Common.regid));

		request.setEntity(new UrlEncodedFormEntity(
				nameValuePairs));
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
	protected void onPostExecute(String result) {
		// Dismisses the progress dialog before parseJSON opens the result dialog or toast.
		pDialog.dismiss();
	  parseJSON(result);
	
	}

	}

	/**
	 * Fetches the balance for the dashboard label after a 10 s pause on the worker thread. An
	 * interrupt cuts the pause short, and the request still goes out. url is a per-instance field,
	 * so each task encodes its own copy.
	 */
	public class LoadBalCheckTask extends AsyncTask<Void, Void, String> {
	String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

	@Override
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
	// replaceAll takes a regular expression, and " " matches only a literal space, so other
	// characters in the URL pass through unchanged.
	url=url.replaceAll(" ", "%20"); // encode spaces in the URL

	Log.e("url", url);

	try {

		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost();


		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair(
						"RechargeID", Common.recharge_id));
		nameValuePairs
				.add(new BasicNameValuePair(
						"RegIdNo", Common.regid));

		request.setEntity(new UrlEncodedFormEntity(
				nameValuePairs));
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
	protected void onPostExecute(String result) {

	    parseJSONLoadBalCheck(result);

	}
	}
	/**
	 * Makes the same GetBalance request as LoadBalCheckTask, without the pause and under the
	 * progress dialog. Its result decides whether the confirmation appears rather than updating a
	 * label.
	 */
	public class BalCheckTask extends AsyncTask<Void, Void, String> {
	String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

	@Override
	protected void onPreExecute() { 
	pDialog.setMessage("Please wait..");
	pDialog.show();
	} 
	@Override
	protected String doInBackground(Void... params) {
	String result = null;
	url=url.replaceAll(" ", "%20"); // encode spaces in the URL

	try {

		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost();


		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair(
						"RechargeID", Common.recharge_id));
		nameValuePairs
				.add(new BasicNameValuePair(
						"RegIdNo", Common.regid));

		request.setEntity(new UrlEncodedFormEntity(
				nameValuePairs));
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
	protected void onPostExecute(String result) {
	pDialog.dismiss();
	parseJSONBalCheck(result);

	}
	}


	@Override
	protected void onDestroy() {
	// Interrupting balanceRefresh ends its 20 s sleep early, and the thread then starts its
	// balance refresh at once.
	super.onDestroy();
	flag=false;
	if (balanceRefresh != null) balanceRefresh.interrupt();
	}
	
	/**
	 * Loads the typeface from the asset path in Common.fonts and applies it to the two inputs and
	 * the Recharge button; the Clear button keeps the default font.
	 */
	private void TypefaceSettings() {
		Typeface tf = Typeface.createFromAsset(getAssets(),
				Common.fonts);
		edtMobile.setTypeface(tf);
		edtAmount.setTypeface(tf);
		recharge.setTypeface(tf);
	}
/**
 * Columns of the last parsed recent-recharges response; row i of the list is built from element i
 * of each array.
 */
String[] status,date,operator,amount,transid,balance;
String[] mobno;
String[] rechargeid;
String lastDOC="";

/**
 * First visible list position, rewritten on every scroll callback of the list.
 */
int y=0;
	/**
	 * Each radio replaces the spinner adapter with a new one over its own name list and installs a
	 * listener that reads the matching code array, so opcode always comes from the list shown. A
	 * new adapter starts at its first entry, which Recharge rejects until the user picks an
	 * operator. The DTH radio hides the contact picker; the other three show it and change the
	 * number hint.
	 */
	public void radioclick()
	{
		radio_mobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				imgPhnBook.setVisibility(View.VISIBLE);
				edtMobile.setHint("Mobile Number");
				 mobile=new ArrayAdapter<String>(DTHActivity.this, android.R.layout.simple_spinner_item, Common.pre_spinnername);
				    mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				    sp_Operator.setAdapter(mobile);
					sp_Operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						opcode=Common.pre_spinnercode[position];
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		});
		
			radio_dth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				imgPhnBook.setVisibility(View.GONE);
				edtMobile.setHint("DTH Number");
				 mobile=new ArrayAdapter<String>(DTHActivity.this, android.R.layout.simple_spinner_item, Common.dth_spinnername);
			    mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    sp_Operator.setAdapter(mobile);
				sp_Operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						opcode=Common.dth_spinnercode[position];
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		});
		
		radio_postpaid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				imgPhnBook.setVisibility(View.VISIBLE);
				edtMobile.setHint("Postpaid Number");
				 mobile=new ArrayAdapter<String>(DTHActivity.this, android.R.layout.simple_spinner_item, Common.post_spinnername);
			    mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    sp_Operator.setAdapter(mobile);
				sp_Operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						opcode=Common.post_spinnercode[position];
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		});
		radio_specialrecharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				edtMobile.setHint("Mobile Number");
				imgPhnBook.setVisibility(View.VISIBLE);
				 mobile=new ArrayAdapter<String>(DTHActivity.this, android.R.layout.simple_spinner_item, Common.special_spinnername);
			    mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    sp_Operator.setAdapter(mobile);
				sp_Operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						opcode=Common.special_spinnercode[position];
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		});
	}
	/**
	 * super.onBackPressed finishes this activity. The right-slide transition is applied, and Dth
	 * is then started explicitly, so back opens a new Dth screen instead of relying on the back
	 * stack.
	 */
	@Override
	public void onBackPressed() {
	super.onBackPressed();
	overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	Intent intent=new Intent(DTHActivity.this,Dth.class);
	startActivity(intent);
	}


}
