/*
 * Shows one list row per top-up request, built from parallel string arrays, and lets the user
 * approve or reject a request through a pop-up dialog. getView builds each row, rewrites its date
 * and wires its two buttons. Each button opens a dialog filled from that row, and Submit starts an
 * ApproveTask or RejectTask. The task posts a form to the web service off the UI thread. Its
 * response comes back on the UI thread to parseJSONApproveRequest or parseJSONRejectRequest, which
 * show the server's Status text in a message box whose buttons close the request dialog.
 */
package com.veltaria.etopuprecharge.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.etopuprecharge.Common;
import com.veltaria.etopuprecharge.R;
import com.veltaria.etopuprecharge.TopupRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class Topupadapterlist extends ArrayAdapter<String> {

	private final Context context;
	String[] status;
	String[] date;
	String[] time;
	String[] amount;
	String[] utrnumber;
	String[] bankname;
	String[] paymode;
	String[] prebalance;
	String[] postbalance;
	String[] name;
	String[] mobno;
	String[] requestid;
	String[] reason;
	String[] userid;
	Dialog dialogr;
	TextView txtRequestid;
	TextView txtAmount;
	TextView txtPaymode;
	TextView txtBillno;
	Button btnSubmit;
	Button btnCancel;
	ProgressDialog pDialog;
	EditText edtBillno;
	String Requestid;
	String Reason;
	String Userid;
	
	public static int i;

	public Topupadapterlist(Context context, String[] status, String[] date,
			String[] time, String[] amount, String[] utrnumber,
			String[] bankname, String[] paymode, String[] prebalance,
			String[] postbalance, String[] name, String[] mobno,
			String[] requestid, String[] reason, String[] userid) {
		// The list size comes from status alone, so getView reads every other array at the same
		// index. Each of them needs at least status.length entries, or drawing a row throws
		// ArrayIndexOutOfBoundsException.
		super(context, R.layout.topuplayout, status);
		this.context = context;
		this.status = status;
		this.date = date;
		this.time = time;
		this.amount = amount;
		this.utrnumber = utrnumber;
		this.bankname = bankname;
		this.paymode = paymode;
		this.prebalance = prebalance;
		this.postbalance = postbalance;
		this.name = name;
		this.mobno = mobno;
		this.requestid = requestid;
		this.reason = reason;
		this.userid = userid;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored. Each row therefore
		// gets its own buttons and listeners bound to its own position.
		View rowView = inflater.inflate(R.layout.topuplayout, parent, false);
		TextView txtdate = (TextView) rowView.findViewById(R.id.txtdate);
		TextView txttime = (TextView) rowView.findViewById(R.id.txttime);
		TextView txtstatus = (TextView) rowView.findViewById(R.id.txtstatus);

		TextView txtsname = (TextView) rowView.findViewById(R.id.txtsname);
		TextView txtamount = (TextView) rowView.findViewById(R.id.txtamount);
		TextView txtsnumber = (TextView) rowView.findViewById(R.id.txtsnumber);

		TextView txtpaymode = (TextView) rowView.findViewById(R.id.txtpaymode);
		TextView txtbankname = (TextView) rowView
				.findViewById(R.id.txtbankname);
		TextView txtpre_balance = (TextView) rowView
				.findViewById(R.id.txtpre_balance);
		TextView txt_postbalance = (TextView) rowView
				.findViewById(R.id.txt_postbalance);
		TextView txtutrnumbser = (TextView) rowView
				.findViewById(R.id.txtutrnumbser);

		final LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.lintop);
		Button btnreject = (Button) rowView.findViewById(R.id.btnreject);
		Button btnapprove = (Button) rowView.findViewById(R.id.btnapprove);
		
		// The spinner on TopupRequest is read each time a row is built. Changing the selection
		// hides the buttons only on rows drawn afterwards. Rows drawn while "Approved" or
		// "Rejected" is selected offer no actions.
		if(TopupRequest.op_topupoption.getSelectedItem().equals("Approved")||TopupRequest.op_topupoption.getSelectedItem().equals("Rejected"))
		{
			btnreject.setVisibility(View.GONE);
			btnapprove.setVisibility(View.GONE);
		}

		txtstatus.setText(status[position]);

		txtdate.setText(date[position]);

		txttime.setText(time[position]);

		txtpre_balance.setText(prebalance[position]);

		txtamount.setText(amount[position]);

		txtpaymode.setText(paymode[position]);

		txtbankname.setText(bankname[position]);

		txtutrnumbser.setText(utrnumber[position]);

		txt_postbalance.setText(postbalance[position]);

		txtsname.setText(name[position]);

		txtsnumber.setText(mobno[position]);
		
		// Only the text before the first space is treated as the date; anything after it, such as
		// a time, is dropped.
		String[] temp = date[position].split(" ");
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				String Date1 = temp[0].toString().trim();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
		
		// The parsed day and the current day are both formatted as dd-MMM-yyyy and compared as
		// strings, so the time of day plays no part. If parsing fails, the exception is caught and
		// the raw text set above stays in the row.
		try {
			Date currentdate = new Date();
			Date dateObj = formatter.parse(temp[0]);
			String date = sdf.format(dateObj);
			String date1 = sdf.format(currentdate);
			if (date1.equals(date)) {
				txtdate.setText("Today");
			} else {
				txtdate.setText(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog views and Requestid, Reason and Userid are adapter fields shared by all rows.
		// Opening another dialog replaces them; a task sends what they held when Submit was pressed.
		btnapprove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each click builds a new dialog and reassigns the shared dialog and view fields,
				// so later code works on this latest dialog.
				dialogr = new Dialog(context);
				dialogr.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				dialogr.setContentView(R.layout.activity_rejectstatus);
				dialogr.setTitle("Accept Request");
				dialogr.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.mipmap.ic_launcher);
				txtRequestid = (TextView) dialogr
						.findViewById(R.id.txtrequestid);
				txtAmount = (TextView) dialogr.findViewById(R.id.txtamount);
				txtPaymode = (TextView) dialogr.findViewById(R.id.txtpaymode);
				edtBillno = (EditText) dialogr.findViewById(R.id.edtbillno);
				btnSubmit = (Button) dialogr.findViewById(R.id.btnSubmit);
				btnCancel = (Button) dialogr.findViewById(R.id.btnCancel);
				txtRequestid.setText(requestid[position]);
				txtAmount.setText(amount[position]);
				txtPaymode.setText(paymode[position]);
				Requestid = requestid[position];
				Reason = reason[position];
				Userid = userid[position];
				dialogr.show();

				btnSubmit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v1) {
						// The task reads the dialog fields when the button is pressed.
						new ApproveTask().execute();
					}
				});

				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogr.dismiss();
					}
				});
			}
		});
		btnreject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialogr = new Dialog(context);
				dialogr.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				dialogr.setContentView(R.layout.activity_rejectstatus);
				dialogr.setTitle("Reject Request");
				dialogr.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.mipmap.ic_launcher);
				txtRequestid = (TextView) dialogr
						.findViewById(R.id.txtrequestid);
				txtAmount = (TextView) dialogr.findViewById(R.id.txtamount);
				txtPaymode = (TextView) dialogr.findViewById(R.id.txtpaymode);
				edtBillno = (EditText) dialogr.findViewById(R.id.edtbillno);
				txtBillno = (TextView) dialogr.findViewById(R.id.txtbillno);
				btnSubmit = (Button) dialogr.findViewById(R.id.btnSubmit);
				btnCancel = (Button) dialogr.findViewById(R.id.btnCancel);
				// Rejecting needs no bill number, so both its label and its input are hidden.
				// RejectTask does not read edtBillno.
				edtBillno.setVisibility(View.GONE);
				txtBillno.setVisibility(View.GONE);
				txtRequestid.setText(requestid[position]);
				txtAmount.setText(amount[position]);
				txtPaymode.setText(paymode[position]);
				Requestid = requestid[position];
				Reason = reason[position];
				Userid = userid[position];
				dialogr.show();

				btnSubmit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v1) {

						new RejectTask().execute();

					}
				});

				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogr.dismiss();
					}
				});

			}
		});
		return rowView;
	}

	public class ApproveTask extends AsyncTask<Void, Void, String> {
		String url;
		// Taken when Submit is pressed, so a dialog opened after it cannot change what is sent.
		String sentRequestid = txtRequestid.getText().toString().trim(), sentBillno = edtBillno.getText()
				.toString().trim(), sentUserid = Userid, sentAmount = txtAmount.getText().toString().trim();
		{
			// This runs once per task object, so every task starts from the unmodified URL. The
			// replaceAll in doInBackground changes only this task's copy.
			url = Common.COMMON_URL + "TopupRequest.asmx/acceptRequest";
		}

		
		  /**
		   * Reads the body in 4096-byte chunks until read returns no more bytes, closes the stream
		   * and decodes the whole body at once with the platform default charset.
		   */
		  protected String getASCIIContentFromEntity(HttpEntity entity) throws
		  IllegalStateException, IOException { InputStream in =
		  entity.getContent(); ByteArrayOutputStream out = new ByteArrayOutputStream(); int n = 1;
		  while (n>0) { byte[] b = new byte[4096]; n = in.read(b);
		  
		  if (n>0) out.write(b, 0, n); } in.close(); return out.toString(); }
		 
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			HttpClient httpclient;
			HttpPost httppost;
			String result = null;
			
			// new URI throws on a raw space. Encoding spaces here keeps a space in COMMON_URL from
			// sending the request into the catch with a null result.
			url = url.replaceAll(" ", "%20");
			Log.e("url", url);
			
			try {
				// A new client is made for every request. Its connection manager is shut down only
				// after the body has been fully read, because shutting it down first would close
				// the stream the body is read from.
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
					// The recharge ID and registration number come from static fields in Common.
					// The request ID, bill number, receiver user ID and amount are the values
					// captured when Submit was pressed.
					nameValuePairs.add(new BasicNameValuePair("RechargeID",
							Common.recharge_id));
					nameValuePairs.add(new BasicNameValuePair("RegIdNo",
							Common.regid));
					nameValuePairs.add(new BasicNameValuePair("RequestId",
							sentRequestid));
					nameValuePairs.add(new BasicNameValuePair("BillNo", sentBillno));
					nameValuePairs.add(new BasicNameValuePair("ReceiverUserID" , sentUserid));
					nameValuePairs.add(new BasicNameValuePair("amount",
							sentAmount));
				
				httppost.setEntity(new  UrlEncodedFormEntity(nameValuePairs));
				httppost.setURI(new URI(url));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				result = getASCIIContentFromEntity(entity);
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				// Any failure here, whether in building the URI, the network call or reading the
				// body, leaves result null. onPostExecute turns a null result into the no-response
				// toast.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result gives the no-response toast, and an empty or unparsable one the
			// "Wrong Reponse" toast.
			parseJSONApproveRequest(result);
		}
	}

	/**
	 * Same request flow as ApproveTask, sent to rejectRequest with Reason in place of BillNo.
	 */
	public class RejectTask extends AsyncTask<Void, Void, String> {
		String url;
		// Taken when Submit is pressed, like ApproveTask's.
		String sentRequestid = txtRequestid.getText().toString().trim(), sentReason = Reason,
				sentUserid = Userid, sentAmount = txtAmount.getText().toString().trim();
		{
			url = Common.COMMON_URL + "TopupRequest.asmx/rejectRequest";
		}

		// read the HTTP response body
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int n = 1;
			// n starts at 1 so the loop runs at least once. It stops when read returns -1 at end
			// of stream, or 0. For example, reads of 4096, 4096 and 1808 bytes followed by -1
			// leave out holding 10000 bytes.
			while (n > 0) {

				byte[] b = new byte[4096];
				n = in.read(b);
				if (n > 0)
					out.write(b, 0, n);
			}
			in.close();
			return out.toString();
		}

		// pre execute
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {

			HttpClient httpclient;
			HttpPost httppost;
			String result = null;
			url = url.replaceAll(" ", "%20");
			Log.e("url", url);
			try {
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost();

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
					nameValuePairs.add(new BasicNameValuePair("RechargeID",
							Common.recharge_id));
					nameValuePairs.add(new BasicNameValuePair("RegIdNo",
							Common.regid));
					nameValuePairs.add(new BasicNameValuePair("RequestId",
							sentRequestid));
					// Reason is the row's stored reason[] value copied when the dialog opened; the
					// user does not type it.
					nameValuePairs.add(new BasicNameValuePair("Reason", sentReason));
					nameValuePairs.add(new BasicNameValuePair("ReceiverUserID" , sentUserid));
					nameValuePairs.add(new BasicNameValuePair("amount",
							sentAmount));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httppost.setURI(new URI(url));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				result = getASCIIContentFromEntity(entity);
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The result string, or null after a failure, is passed on to the parser unchanged.
			parseJSONRejectRequest(result);
		}

	}

	/**
	 * Expects the response to be a JSON array of objects, each with a "Status" field. Each object
	 * produces one message box.
	 */
	void parseJSONRejectRequest(String result) {
		JSONObject jo;
		String status = null;

		try {

			// Null means the request itself failed in doInBackground, not that the server sent
			// nothing.
			if (result != null) {
				// A JSON object or plain text here throws JSONException, which shows a toast.
				JSONArray jsonArray = new JSONArray(result);
			
				// An empty array such as [] has no status to show, so it gets the same toast as an
				// unparsable response.
				if (jsonArray.length() == 0) {
					Toast.makeText(context, "Wrong Reponse", Toast.LENGTH_LONG)
							.show();
				} else {
					// Each element gets its own dialog. For example, two objects open two message
					// boxes, with the second shown above the first.
					for (int i = 0; i < jsonArray.length(); i++) {
						jo = jsonArray.getJSONObject(i);
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								context);
						// set title
						alertDialogBuilder.setTitle("Message");
						alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
						// set dialog message
						status = jo.getString("Status");
						// Because the box is not cancelable, only its two buttons close it. The
						// negative button is labelled "Ok" and the positive one "Cancel".
						alertDialogBuilder
								.setMessage(status)
								.setCancelable(false)
								.setNegativeButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// close the request dialog and clear its fields
												dialogr.dismiss();
												// The fields cleared are those of the dialog most
												// recently assigned to dialogr.
												txtRequestid.setText("");
												txtPaymode.setText("");
												txtAmount.setText("");
											}
										})
								.setPositiveButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// Dismisses the request dialog without clearing its
												// fields.
												dialogr.dismiss();
											}
										});
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();

					}
				}
			} else {
				// Common.noResponse supplies the text shown when the request produced no result.
				Toast.makeText(context, Common.noResponse, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// The JSON error is logged with its stack trace before the "Wrong Reponse" toast is
			// shown.
			Log.e("JSONError", e.getMessage());
			e.printStackTrace();
			Toast.makeText(context, "Wrong Reponse", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same handling as parseJSONRejectRequest, and "Ok" also clears the bill number and gives it
	 * focus.
	 */
	void parseJSONApproveRequest(String result) {
		JSONObject jo;
		String status = null;

		try {

			if (result != null) {
				// A JSON object or plain text here throws JSONException, which leads to the toast
				// in the catch block.
				JSONArray jsonArray = new JSONArray(result);
			
				if (jsonArray.length() == 0) {
					Toast.makeText(context, "Wrong Reponse", Toast.LENGTH_LONG)
							.show();
				} else {
					// As in the reject parser, each array element opens its own message box.
					for (int i = 0; i < jsonArray.length(); i++) {
						jo = jsonArray.getJSONObject(i);
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								context);
						// set title
						alertDialogBuilder.setTitle("Message");
						alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

						// set dialog message
						status = jo.getString("Status");

						alertDialogBuilder
								.setMessage(status)
								.setCancelable(false)
								.setNegativeButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// close the request dialog and clear its fields
												dialogr.dismiss();
												txtRequestid.setText("");
												txtPaymode.setText("");
												txtAmount.setText("");
												// Clearing the bill number and giving it focus
												// resets the approve dialog's input along with the
												// shared text fields.
												edtBillno.setText("");
												edtBillno.requestFocus();
											}
										})
								.setPositiveButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// As with reject, "Cancel" only dismisses the
												// request dialog and leaves its fields as they are.
												dialogr.dismiss();
											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						// show it
						alertDialog.show();

					}
				}
			} else {
				Toast.makeText(context, Common.noResponse, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Log.e("JSONError", e.getMessage());
			e.printStackTrace();
			Toast.makeText(context, "Wrong Reponse", Toast.LENGTH_LONG).show();
		}
	}
}
