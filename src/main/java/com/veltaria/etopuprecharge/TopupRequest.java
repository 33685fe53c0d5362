/*
 * Shows the current user's top-up requests filtered by status: the spinner picks Pending, Approved
 * or Rejected, and the button starts a network fetch only when mobile data or Wi-Fi is connected.
 * TopupRequestTask posts the recharge id, registration id and selected status as form fields,
 * reads the whole reply body, and hands it to parseJSONTopuprequest on the UI thread. The parser
 * fills fourteen parallel arrays from the JSON array and binds them to the list through
 * Topupadapterlist, or shows a toast when the reply is empty, missing or malformed. The single
 * progress dialog is shown in onPreExecute and dismissed in onPostExecute.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.veltaria.etopuprecharge.adapter.Topupadapterlist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class TopupRequest extends Activity {


	/**
	 * The activity itself, passed to the list adapter as its context.
	 */
	Context context=this;
	/**
	 * Parallel arrays, reallocated for each non-empty reply: index i of every array holds the
	 * fields of entry i of the JSON array.
	 */
	String[] status;
	String[]  date;
	String[]  time;
	String[]  amount;
	String[]  utrnumber;
	String[]  bankname;
	String[]  paymode;
	String[]  prebalance;
	String[]  postbalance;
	String[]  name;
	String[]  mobno;
	String[]  requestid;
	String[]  reason;
	String[]  userid;
	String strtopuppossition;
	Button show;
	ProgressDialog pDialog;

	public static String[] topupoption={"Pending","Approved","Rejected"};
	/**
	 * Static so the background task can read its selection, which becomes the Status form field.
	 */
	public static Spinner op_topupoption;
	ListView listview;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_topup_request);
	
	op_topupoption=(Spinner)findViewById(R.id.sp_topupoption);
	show=(Button)findViewById(R.id.btnshow);
	listview=(ListView)findViewById(R.id.reachlistMessages);
	// One dialog reused by every task run; it cannot be cancelled, so the user waits until
	// onPostExecute dismisses it.
	pDialog = new ProgressDialog(this);
	pDialog.setIndeterminate(true);
	pDialog.setIndeterminateDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
	pDialog.setCancelable(false);
	getActionBar().setIcon(R.drawable.logo);
	overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	
ArrayAdapter<String> topup=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,topupoption);
topup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
op_topupoption.setAdapter(topup);

op_topupoption.getSelectedItem();
// "Pending" is at index 0 of topupoption, so the spinner starts on Pending.
int topuppossition=topup.getPosition("Pending");
op_topupoption.setSelection(topuppossition);

op_topupoption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		strtopuppossition=topupoption[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	});

show.setOnClickListener(new View.OnClickListener(){

	@Override
	public void onClick(View v) {

		
		ConnectivityManager conMan =(ConnectivityManager)getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// The task runs only if either network type reports CONNECTED; otherwise the alert below
		// is shown and nothing is sent.
		NetworkInfo.State mobile =Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
		if(mobile==NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED)
		{
			new TopupRequestTask().execute();	
			
			
		}
		else{

			AlertDialog.Builder builder = new AlertDialog.Builder(TopupRequest.this);
			builder.setTitle("No Internet Connection");
			builder.setIcon(R.mipmap.notfound);
			builder.setMessage("Sorry you don't have internet connection");
			// The listener does nothing, so the button only closes the dialog.
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
				
				}
			});
			AlertDialog alert = builder.create();
			alert.show();


		}
		

	}

	});

}

public class TopupRequestTask extends AsyncTask<Void, Void, String> {
	/**
	 * Built once per task instance; each click creates a new task, so the encoding in
	 * doInBackground runs once per request.
	 */
	String url=Common.COMMON_URL+"TopupRequest.asmx/DownLineBalanceRequests";
	/**
	 * Reads the whole body in 4096-byte chunks until read returns -1 at end of stream, then
	 * closes the stream and decodes the bytes at once.
	 */
	protected String getASCIIContentFromEntity(HttpEntity entity)
			throws IllegalStateException, IOException {
		InputStream in = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Starting at 1 only lets the loop run; the first read sets n.
		int n = 1;
		while (n > 0) {
			byte[] b = new byte[4096];
			n = in.read(b);
			if (n > 0)
				out.write(b, 0, n);
		}
		in.close();
		return out.toString();
	}
	@Override
	protected void onPreExecute() {
		pDialog.setMessage("Please wait..");
		pDialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {

		String result = null;
		// A raw space would make new URI throw, which the catch turns into a null result.
		url=url.replaceAll(" ", "%20");
	    Log.e("url", url);
		try {
			
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
			nameValuePairs.add(new BasicNameValuePair("RechargeID", Common.recharge_id));
			nameValuePairs.add(new BasicNameValuePair("RegIdNo", Common.regid));
			// The spinner's text is sent as is, for example "Approved", so the server must accept
			// these exact words.
			nameValuePairs.add(new BasicNameValuePair("Status",op_topupoption.getSelectedItem().toString()));
			Log.e("Status", op_topupoption.getSelectedItem().toString());
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));		
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			// On any failure, result stays null and parseJSONTopuprequest then shows a toast.
			result = getASCIIContentFromEntity(entity);
			client.getConnectionManager().shutdown();
			Log.e("Result", result);
		} catch (Exception e1) { e1.printStackTrace();

		}


		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismissed before parsing so the result toasts appear without the dialog.
		pDialog.dismiss();
		parseJSONTopuprequest(result);
}

}
void parseJSONTopuprequest(String result) {
	try {
		if (result != null) {

			// The body must be a JSON array; anything else throws, clears the list and shows a toast
			// below.
			JSONArray jArray = new  JSONArray(result);
			// On an empty array the list adapter is left as it was, so rows from an earlier
			// request stay visible.
			if(jArray.length()==0){

				Toast.makeText(TopupRequest.this, "Data not available", Toast.LENGTH_SHORT).show();
			}
			else {

				// Every array gets the reply's length; three entries give fourteen arrays of three
				// elements.
				status=new String[jArray.length()];
				date=new String[jArray.length()];
				time=new String[jArray.length()];
				amount=new String[jArray.length()];
				utrnumber=new String[jArray.length()];
				bankname=new String[jArray.length()];
				paymode=new String[jArray.length()];
				prebalance=new String[jArray.length()];
				postbalance=new String[jArray.length()];
				name=new String[jArray.length()];
				mobno=new String[jArray.length()];
				requestid=new String[jArray.length()];
				reason=new String[jArray.length()];
				userid=new String[jArray.length()];

				try {
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jo = jArray.getJSONObject(i);

						// getString throws if any key is missing, which jumps to the inner catch
						// before the adapter is replaced.
						status[i]=jo.getString("STATUS");
						date[i]=jo.getString("DOC");
						time[i]=jo.getString("DOCTime");
						amount[i]=jo.getString("Amount");
						utrnumber[i]=jo.getString("UtrNo");
						bankname[i]=jo.getString("BankName");
						paymode[i]=jo.getString("PayMode");
						prebalance[i]=jo.getString("OldBal");
						postbalance[i]=jo.getString("CloseBal");
						name[i]=jo.getString("NAME");
						mobno[i]=jo.getString("Mobile_Number");
						requestid[i]=jo.getString("RequestId");
						reason[i]=jo.getString("Reason");
						userid[i]=jo.getString("UserId");

					}
					// The arrays must be passed in the order the adapter's constructor expects, or
					// the row fields would be mixed up.
					Topupadapterlist adapter = new Topupadapterlist(context,status, date, time,amount, utrnumber, bankname, paymode, prebalance,postbalance, name, mobno, requestid, reason,userid);
					listview.setAdapter(adapter);
				}catch(Exception ex) {
					// Clear the list and show the status message of the first entry
					listview.setAdapter(null);

					// The fallback reads key "Status", unlike "STATUS" above; if it is also
					// missing, the outer catch logs the error.
					JSONObject jo = jArray.getJSONObject(0);
					Toast.makeText(getApplicationContext(), jo.getString("Status"), Toast.LENGTH_LONG).show();
				}

			}
		} else {
			// A null result means the request or the read failed in doInBackground.
			Toast.makeText(TopupRequest.this, Common.noResponse, Toast.LENGTH_LONG).show();
		}
	} catch (JSONException e) {

		Log.e("JSONError",e.getMessage());
		e.printStackTrace();
		listview.setAdapter(null);
		Toast.makeText(TopupRequest.this, "Wrong responce", Toast.LENGTH_LONG).show();
	}
}

@Override
public void onBackPressed() {
	super.onBackPressed();
	// Plays the right-side animations when leaving, mirroring the left-side ones set in onCreate.
	overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
}
}
