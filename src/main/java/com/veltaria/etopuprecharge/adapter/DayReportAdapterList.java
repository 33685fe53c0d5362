/*
 * Shows a recharge report as a list whose rows come from parallel string arrays sharing one index,
 * with the status array setting the row count. getView fills each row, colors it by status, picks
 * an operator icon, and shows a dispute button for SUCCESS, PROCESS and REFUND rows. Clicking that
 * button either shows an explanatory message or opens a complaint form. Submitting the form goes
 * through a yes/no confirmation; then Complaintstatustask posts the row's details to the complaint
 * service, and parseJSONComplaint shows the reply. Both background tasks share the pDialog
 * progress field, and the row to send is passed through a static index rather than as a task
 * argument.
 */
package com.veltaria.etopuprecharge.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.etopuprecharge.Common;
import com.veltaria.etopuprecharge.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayReportAdapterList extends ArrayAdapter<String> {

	private final Context context;
	/**
	 * Parallel arrays: entry i of each describes the same transaction, so every array read here
	 * must be at least as long as status, which decides how many rows the list asks for.
	 */
	String[] date;
    String[] status;
    String[] operator;
	String[] amount;
	String[] transid;
	String[] balance;
	String[] mobno;
	String[] refundstat;
	String[] rechargeid;
	/**
	 * Static row index that the dispute task reads when it builds its request URL.
	 */
	public static int disputeRow=0;
	/**
	 * Views of the complaint dialog, looked up again each time the form is opened; the dispute
	 * task reads the subject and description from them.
	 */
	TextView edtSubject,edtMobNo,edtOperator,edtAmount,edtregid, edtDiscription;
	Button btnAddTicket, btnCancel;
	/**
	 * Overwritten with each row's values while getView builds that row, so they describe the most
	 * recently built row rather than the one clicked.
	 */
	String strtxid,strstatus,strclosbal,stramount,strnumber,strrechargid,stroperator;
	/**
	 * Shared by both tasks: each onPreExecute replaces it, so a dismiss acts on whichever progress
	 * dialog was created last.
	 */
	ProgressDialog pDialog;
	/**
	 * Kept as a field so the OK button of the complaint reply can close the form that started the
	 * request.
	 */
	Dialog complaint_dialog;
	public DayReportAdapterList(Context context, String[] status, String[] date, String[] operator,
								String[] amount, String[] transid, String[] balance, String[] mobno,String[] rechargeid) {
		// Passing status to the superclass makes getCount equal status.length; the other arrays
		// are only read by position.
		super(context, R.layout.message_list_choice, status);
		this.context = context;
		this.status = status;
		this.date = date;
		this.operator = operator;
		this.amount = amount;
		this.transid = transid;
		this.balance = balance;
		this.mobno = mobno;
		this.rechargeid=rechargeid;
	}

	/**
	 * A new row is inflated on every call and convertView is never reused, which is what the
	 * ViewHolder lint suppression covers.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.message_list_choice, parent,
				false);

		TextView txtdate = (TextView) rowView.findViewById(R.id.txtdate);
		TextView txttime = (TextView) rowView.findViewById(R.id.txttime);
		TextView txtoperator = (TextView) rowView
				.findViewById(R.id.txtoperator);
		TextView txtamount = (TextView) rowView.findViewById(R.id.txtamount);
		TextView txttransid = (TextView) rowView.findViewById(R.id.txttransid);
		TextView txtbalance = (TextView) rowView.findViewById(R.id.txtbalance);
		TextView txtmobno = (TextView) rowView.findViewById(R.id.txtmobno);
		TextView imgsuccess = (TextView) rowView.findViewById(R.id.imgsuccess);
		ImageView imgoperator = (ImageView) rowView
				.findViewById(R.id.imgoperator);
		LinearLayout linTop = (LinearLayout) rowView.findViewById(R.id.lintop);
		Button btnDispute = (Button) rowView.findViewById(R.id.btn_dispute);

		// white background for the value fields
		txtmobno.setBackgroundColor(Color.WHITE);
		txttransid.setBackgroundColor(Color.WHITE);
		txtamount.setBackgroundColor(Color.WHITE);
		txtbalance.setBackgroundColor(Color.WHITE);

		// SetBackgroundcolor
		if (status[position].equalsIgnoreCase("SUCCESS")
				|| status[position].equalsIgnoreCase("CREDIT")) {
			// SUCCESS and CREDIT get a green bar; the comparisons ignore case, and a status that
			// matches no branch keeps the layout's default background.
			linTop.setBackgroundColor(Color.parseColor("#367113"));
		} else if (status[position].equalsIgnoreCase("FAIL")
				|| status[position].equalsIgnoreCase("WRONG NUMBER")
				|| status[position].equalsIgnoreCase("REFUND")||status[position].equalsIgnoreCase("DEBIT")||status[position].equalsIgnoreCase("FAILURE")) {
			// FAILURE appears here but not in the text-color branch below, so such a row gets a
			// red bar while its status text keeps the layout color.
			linTop.setBackgroundColor(Color.parseColor("#f50300"));
		} else if (status[position].equalsIgnoreCase("PROCESS")) {
			linTop.setBackgroundColor(Color.parseColor("#2196F3"));
		}

		// Setstatustextcolor
		if (status[position].equalsIgnoreCase("SUCCESS")
				|| status[position].equalsIgnoreCase("CREDIT")) {
			imgsuccess.setTextColor(Color.parseColor("#0f9b12"));
		} else if (status[position].equalsIgnoreCase("FAIL")
				|| status[position].equalsIgnoreCase("WRONG NUMBER")
				|| status[position].equalsIgnoreCase("REFUND")||status[position].equalsIgnoreCase("DEBIT")) {
			imgsuccess.setTextColor(Color.parseColor("#ff0000"));
		}else if(status[position].equalsIgnoreCase("PROCESS")){
			imgsuccess.setTextColor(Color.parseColor("#2196F3"));
		}

		// Matching is by substring on the lowercased name, and the first matching branch wins, so
		// order matters. Airtel DTH lowercases to airtel dth, which lacks airteldth but still
		// reaches the AIRTEL branch. A name containing both reliance and big stops at the RELIANCE
		// branch.
		if (operator[position].toLowerCase().contains(
				"AIRCEL".toLowerCase())) {

			imgoperator.setImageResource(R.mipmap.aircelreport);

		} else if (operator[position].toLowerCase().contains(
				"AIRTELDTH".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.airtelreport);
		} else if (operator[position].toLowerCase().contains(
				"AIRTEL".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.airtelreport);

		} else if (operator[position].toLowerCase().contains(
				"BSNL".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.bsnlreport);
		} else if (operator[position].toLowerCase().contains(
				"DOCOMO".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.docomoreport);
		} else if (operator[position].toLowerCase().contains(
				"MTNL".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.mtnlreport);
		} else if (operator[position].toLowerCase().contains(
				"RELIANCE".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.reliancereport);
		} else if (operator[position].toLowerCase().contains(
				"UNINOR".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.uninorreport);
		} else if (operator[position].toLowerCase().contains(
				"VIDEOCON".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.videoconreport);
		}else if (operator[position].toLowerCase().contains(
				"Idea".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.ideareport);
		} else if (operator[position].toLowerCase().contains(
				"LOOP".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.loopreport);
		} else if (operator[position].toLowerCase().contains(
				"MTS".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.mtnlreport);
		}
		else if (operator[position].toLowerCase().contains(
				"TATAINDICOM".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.tataindicomreport);
		} else if (operator[position].toLowerCase().contains(
				"VIRGIN".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.virgin);
		} else if (operator[position].toLowerCase().contains(
				"VODAFONE".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.vodafonereport);
		} else if (operator[position].toLowerCase().contains(
				"BIG".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.bigtv_dth);
		} else if (operator[position].toLowerCase().contains(
				"DISH".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.dishtv_dth);
		} else if (operator[position].toLowerCase().contains(
				"SUNDIRECT".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.sun_dth);
		} else if (operator[position].toLowerCase().contains(
				"TATASKY".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.tatasky_dth);
		} else if (operator[position].toLowerCase().contains(
				"VIDEOCON".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.videoconreport);
		}else {
			// Names that match no branch get the generic operator image.
			imgoperator.setImageResource(R.drawable.operater);
		}

		// The tag records the row index; the button starts hidden and is shown further down only
		// for statuses that can be disputed.
		btnDispute.setTag(position);
		btnDispute.setVisibility(View.INVISIBLE);

		txtdate.setText(date[position]);
		txtoperator.setText(operator[position]);
		// amount and balance must hold numbers, because Float.parseFloat throws on text or null
		// and getView does not catch it here. For example 150 is shown as 150.00; String.format
		// uses the default locale, so the decimal separator follows it.
		float amt = Float.parseFloat(amount[position]);
		txtamount.setText(String.format("%.02f", amt));
		imgsuccess.setText(status[position]);
		txttransid.setText(transid[position]);
		float bal = Float.parseFloat(balance[position]);
		txtbalance.setText(String.format("%.02f", bal));
		txtmobno.setText(mobno[position]);

		// The raw date is expected to hold a MM/dd/yyyy date, a time and a marker such as AM or
		// PM, separated by single spaces; temp[0], temp[1] and temp[2] receive them.
		String temp[]=date[position].split(" ");
		@SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new
				SimpleDateFormat("MM/dd/yyyy");

		String strcdate=temp[0].toString().trim();

		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
		Date currentdate;
		strtxid=transid[position];
		strstatus=status[position];
		strclosbal=String.format("%.02f", bal);
		stramount=amount[position];
		strnumber=mobno[position];
		stramount=amount[position];
		strrechargid=rechargeid[position];
		stroperator=operator[position];
		Date dateObj;
		try {
			currentdate = new Date();

			// If this parse fails, or an index below is out of range, the catch only logs, so
			// txtdate keeps whatever it was last set to and txttime stays as the layout had it.
			dateObj = formatter.parse(temp[0]);

			String date = sdf.format(dateObj);

			// Both dates go through the same dd-MMM-yyyy format, so equal strings mean the same
			// calendar day in the device's default time zone.
			String strcurrentdate=sdf.format(currentdate);

			if(strcurrentdate.equals(date)){
				txtdate.setText("Today");
				// The time is cut to hours and minutes: an eight-character value such as 10:05:30
				// becomes 10:05, while any other length keeps four characters, so 9:05:30 becomes
				// 9:05. The marker from temp[2] is then appended.
				if (temp[1].length() == 8) {
					txttime.setText(temp[1].substring(0, 5) + " " + temp[2]);
				} else {
					txttime.setText(temp[1].substring(0, 4) + " " + temp[2]);
				}
			}else{
				txtdate.setText(date);
				if (temp[1].length() == 8) {
					txttime.setText(temp[1].substring(0, 5) + " " + temp[2]);
				} else {
					txttime.setText(temp[1].substring(0, 4) + " " + temp[2]);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// These are the same case-insensitive statuses that the click handler below responds to.
		if(status[position].equalsIgnoreCase("Success")||status[position].equalsIgnoreCase("PROCESS")||status[position].equalsIgnoreCase("REFUND"))
		{
			btnDispute.setVisibility(View.VISIBLE);
		}
		// The listener captures the final position, so each button acts on its own row even though
		// the adapter's fields are shared by all rows.
		btnDispute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// REFUND and PROCESS rows only get an information message; every branch also
				// stores the row in MessageAdapterList.disputeRow, which Complaintstatustask
				// reads.
				if(status[position].equalsIgnoreCase("REFUND"))
				{
					MessageAdapterList.disputeRow=position;
					AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.setTitle("Message");
					alertDialog.setMessage("Dear "+ Common.user_name+", Your Recharge For Cust No :"+mobno[position]+" Rs."+Float.parseFloat(amount[position])+" is already Refunded.Please Check Your Epocket Added Balance is Rs."+Float.parseFloat(balance[position])+" After Recharge Refunded.");
					alertDialog.setIcon(R.mipmap.ic_launcher);
					// The handler is empty, so pressing OK only closes the dialog.
					alertDialog.setButton("OK", new
							DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					alertDialog.show();
				}
				if(status[position].equalsIgnoreCase("PROCESS"))
				{
					MessageAdapterList.disputeRow=position;
					AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.setTitle("Message");
					alertDialog.setMessage("Dear "+ Common.user_name+", Your Recharge For Cust No: "+mobno[position]+" Rs. "+Float.parseFloat(amount[position])+" is already in process, Please Wait For Company Reply...");
					alertDialog.setIcon(R.mipmap.ic_launcher);
					alertDialog.setButton("OK", new
							DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					alertDialog.show();
				}
				// A SUCCESS row whose operator transaction id is anything other than 0 gets a
				// message pointing to customer care. Only a SUCCESS row whose id is exactly 0
				// opens the complaint form below.
				if(status[position].equalsIgnoreCase("SUCCESS")&& !transid[position].equalsIgnoreCase("0"))
				{
					MessageAdapterList.disputeRow=position;
					AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.setTitle("Message");
					alertDialog.setMessage("Dear "+ Common.user_name+", Your Recharge For Cust No: "+mobno[position]+" Rs. "+Float.parseFloat(amount[position])+" is already in Success by Company. "+operator[position]+" Transaction Id is "+transid[position]+". If any problem please contact '"+operator[position]+" Customer Care'");
					alertDialog.setIcon(R.mipmap.ic_launcher);
					alertDialog.setButton("OK", new
							DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					alertDialog.show();

				}
				else if(status[position].equalsIgnoreCase("SUCCESS")&& transid[position].equalsIgnoreCase("0"))
				{
					MessageAdapterList.disputeRow=position;
					// Each click builds a new dialog and stores it in complaint_dialog. The
					// left-icon feature is requested before setContentView, and the icon is set
					// only after it.
					complaint_dialog = new Dialog(context);
					complaint_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
					complaint_dialog.setContentView(R.layout.add_ticket);
					complaint_dialog.setTitle("Complaint Details");
					complaint_dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
					edtSubject = (TextView)complaint_dialog.findViewById(R.id.edtsubject);
					edtMobNo = (TextView)complaint_dialog.findViewById(R.id.edtmobno);
					edtOperator = (TextView)complaint_dialog.findViewById(R.id.edtoperator);
					edtAmount = (TextView)complaint_dialog.findViewById(R.id.edtamount);
					edtregid = (TextView)complaint_dialog.findViewById(R.id.edtregid);
					edtDiscription = (TextView)complaint_dialog.findViewById(R.id.edtdiscription);
					btnAddTicket = (Button) complaint_dialog.findViewById(R.id.btnAdd);
					btnCancel = (Button) complaint_dialog.findViewById(R.id.btnCancel);

					edtMobNo.setText(mobno[position]);
					edtOperator.setText(operator[position]);
					edtAmount.setText(amount[position]);
					// This field always shows 0 here, since this branch runs only for that
					// transaction id.
					edtregid.setText(transid[position]);
					edtSubject.setText("Recharge Details");
					complaint_dialog.show();
					// Adding a ticket goes through the confirmation in disputereq before any
					// request is sent. The form stays open until Cancel is pressed or the OK
					// button of the reply closes it.
					btnAddTicket.setOnClickListener(new
														View.OnClickListener() {
															@Override
															public void onClick(View v) {
																disputereq();
															}
														});
					btnCancel.setOnClickListener(new
														 View.OnClickListener() {
															 @Override
															 public void onClick(View v) {
																 complaint_dialog.dismiss();
															 }
														 });
				}

			}

		});

		return rowView;
	}

	/**
	 * Shows a dialog that cannot be cancelled, so the user must pick an answer. Yes is wired as
	 * the negative button and starts Complaintstatustask; No is the positive button and only
	 * closes the dialog.
	 */
	private void disputereq() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Please Confirm");
		alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
		alertDialogBuilder.setMessage("Are you sure to Dispute?").setCancelable(false)
				.setNegativeButton("Yes", new
						DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new Complaintstatustask().execute();
							}
						})
				.setPositiveButton("No", new
						DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Posts the selected row's details as a URL-encoded form to the complaint endpoint off the
	 * main thread, with a progress dialog shown while the request runs.
	 */
	public class Complaintstatustask extends AsyncTask<Void,Void,String> {

		/**
		 * Built from the shared base URL when the task instance is created.
		 */
		String url =Common.COMMON_URL +"Complaint.asmx/addComplaint";

		/**
		 * Reads the body in 4096-byte chunks until read returns no more bytes, then closes the
		 * stream and decodes the whole body at once with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(final HttpEntity entity) throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int n=1;n>0;) {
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
			// Runs on the main thread before doInBackground and replaces the shared pDialog, so
			// onPostExecute dismisses this one.
			pDialog = new ProgressDialog(context);
			pDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
			pDialog.setCancelable(false);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			HttpEntity entity;

			// Spaces are escaped as %20 before the address is parsed into a URI, because the URI
			// constructor rejects a literal space.
			url = url.replaceAll(Pattern.quote(" "),"%20");
			Log.e("urlcomplaint", url);

			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost request = new HttpPost();
				// the row to complain about is the one last picked in the list
				int row = MessageAdapterList.disputeRow;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				// Seven of the eleven fields come from the selected row, TicketType is fixed to
				// Recharge, and UserName, RechargeID and RegIdNo come from Common; the initial
				// list capacity of two simply grows.
				nameValuePairs.add(new BasicNameValuePair("TrxId", transid[row]));
				nameValuePairs.add(new BasicNameValuePair("Status", status[row]));
				nameValuePairs.add(new BasicNameValuePair("Amount",amount[row]));
				nameValuePairs.add(new BasicNameValuePair("Closebal", balance[row]));
				nameValuePairs.add(new BasicNameValuePair("RechargeKey", rechargeid[row]));
				nameValuePairs.add(new BasicNameValuePair("UserName", Common.user_name));
				nameValuePairs.add(new BasicNameValuePair("TicketType", "Recharge"));
				nameValuePairs.add(new BasicNameValuePair("Number", mobno[row]));
				nameValuePairs.add(new BasicNameValuePair("Operator", operator[row]));
				nameValuePairs.add(new BasicNameValuePair("RechargeID", Common.recharge_id));
				nameValuePairs.add(new BasicNameValuePair("RegIdNo", Common.regid));

				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				Log.e("TrxId", transid[row]);
				Log.e("Status", status[row]);
				Log.e("Amount", amount[row]);
				Log.e("Closebal", balance[row]);
				Log.e("RechargeKey", rechargeid[row]);
				Log.e("UserName", Common.user_name);
				Log.e("Number", mobno[row]);
				Log.e("RechargeID", Common.recharge_id);
				Log.e("RegIdNo", Common.regid);
				Log.e("Operator", operator[row]);

				request.setURI(new URI(url));
				HttpResponse response = client.execute(request);
				entity = response.getEntity();
				result = this.getASCIIContentFromEntity(entity);
				Log.e("Result", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}


		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed before parsing, so it goes away whatever the reply
			// holds.
			pDialog.dismiss();
			parseJSONComplaint(result);
		}
	}

	/**
	 * Expects a JSON array of objects that each have a Status string; only the last object's
	 * Status is shown. A null result, an empty array or a malformed body shows a toast.
	 */
	void parseJSONComplaint(String result) {
		String status="";
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() == 0) {
					Toast.makeText(this.context, "Data not available", Toast.LENGTH_LONG).show();
					} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						// getString throws JSONException if an object has no Status, and the catch
						// below turns that into the wrong-response toast.
						status = jo.getString("Status");

					}

					AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
					alertDialog.setTitle("Complaint Details");
					alertDialog.setMessage(status);
					alertDialog.setIcon(R.mipmap.ic_launcher);
					alertDialog.setButton("OK", new
							DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// complaint_dialog holds the form opened by the click handler
									// that led to this request, so confirming the reply closes
									// both dialogs.
									complaint_dialog.dismiss();
								}
							});
					alertDialog.show();
					}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
				Toast.makeText(this.context, "Wrong Reponse", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this.context, Common.noResponse, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the subject, number, operator, amount and description as query parameters of a GET
	 * request, with Regid and RechargeID as headers, then shows one dialog for each object in the
	 * JSON reply.
	 */
	class dispute extends AsyncTask<Void, Void, String> {

		/**
		 * Same reading loop as in Complaintstatustask: n starts at 1 so the loop runs at least
		 * once, and it stops when read returns -1 at the end of the stream, or 0.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);
				if (n > 0) {
					out.write(b, 0, n);
				}
			}
			in.close();
			return out.toString();
		}

		@Override
		protected void onPreExecute() {
			pDialog= new ProgressDialog(context);
			pDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
			pDialog.setCancelable(false);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			// Values are joined into the query without URL encoding; only spaces are escaped on
			// the next line. The row comes from this class's static disputeRow, and the subject
			// and description come from the complaint dialog's fields.
			String url= Common.COMMON_URL + "GprsAddTicket.asmx/AddTicket?Subject="+edtSubject.getText().toString().trim()+"&RechargedNumber="+mobno[disputeRow]+"&Network="+ operator[disputeRow] +"&Amount="+amount[disputeRow]+"&Description="+edtDiscription.getText().toString().trim();
			url = url.replaceAll(Pattern.quote(" "),"%20");
			HttpClient httpClient = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("Regid",Common.regid);
			httpGet.addHeader("RechargeID",Common.recharge_id);
			String text;
			try {
				HttpResponse response = httpClient.execute(httpGet, localContext);
				text = getASCIIContentFromEntity(response.getEntity());
			} catch (Exception e) {
				// On failure the exception message becomes the result. A null message leads to the
				// administrator toast below; any other text fails JSON parsing and shows the
				// Record Not Found toast.
				text = e.getLocalizedMessage();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			if (results != null) {
				try {
					JSONArray jsonArray = new JSONArray(results);
					if (jsonArray.length() == 0) {
						Toast.makeText(context, "Wrong Reponse", Toast.LENGTH_LONG).show();
					} else {
						// One dialog is opened per array element, so a reply with three objects
						// stacks three dialogs; neither button does more than close its dialog.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("Please Confirm");
							builder.setIcon(R.mipmap.ic_launcher);
							builder.setMessage(jsonObject.getString("Status")).setCancelable(false).setNegativeButton("Ok", new
									DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) { }
									}).setPositiveButton("Cancel", new
									DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) { }
									});
							AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(context, "Record Not Found"+e.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "Error contact Administrator", Toast.LENGTH_LONG).show();
			}
			// The progress dialog is dismissed last, after the dialogs or toasts, and parsing
			// errors are caught above, so it is dismissed on each of these paths.
			pDialog.dismiss();
		}
	}

}
