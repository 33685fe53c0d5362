/*
 * Renders recharge records held in parallel string arrays as list rows, one row per index. Each
 * row gets a status color, an operator icon chosen by substring match, and a reformatted date and
 * time. A dispute button is shown for Success, PROCESS and REFUND rows; tapping it either shows a
 * message or, for a SUCCESS row whose transaction id is "0", opens a complaint form. Submitting
 * the form asks for confirmation, then Complaintstatustask posts the row stored in the static
 * disputeRow off the UI thread and hands the reply to parseJSONComplaint. Dialogs and form views
 * live in fields that every row's handlers share.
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

public class MessageAdapterList extends ArrayAdapter<String> {
	private final Context context;
	/**
	 * Parallel arrays indexed by row position; getView reads every one at the same index, so each
	 * needs at least as many entries as status.
	 */
	String mobno[], transid[], amount[], operator[], date[], status[],
			balance[], rechargeid[];
	String[] refundstat;

	/**
	 * Static, so one value is shared by every adapter instance; each dispute branch sets it to the
	 * tapped row before opening a dialog, and Complaintstatustask later reads the row values
	 * through it.
	 */
	public static int disputeRow = 0;
	/**
	 * Closing balance of the row bound most recently; every getView call overwrites it.
	 */
	float bal;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the complaint task.
	 */
	ProgressDialog pDialog;
	/**
	 * Views of the complaint form, looked up again each time a form is opened, so they always
	 * point at the latest form.
	 */
	TextView edtSubject, edtMobNo, edtOperator, edtAmount, edtDiscription,
			edtregid;
	Button btnAddTicket, btnCancel;
	/**
	 * Dismissed by the OK button of the reply alert in parseJSONComplaint, which can only appear
	 * after this form was opened.
	 */
	Dialog complaint_dialog;
	/**
	 * Copies of the last bound row's values, overwritten on each getView call.
	 */
	String strtxid, strstatus, strclosbal, stramount, strnumber,
			strrechargid, stroperator;

	/**
	 * Only status goes to the superclass as the backing list, so the row count is status.length;
	 * for example, five statuses give five rows even if another array is longer.
	 */
	public MessageAdapterList(Context context, String[] status,
			String[] date, String[] operator, String[] amount,
			String[] transid, String[] balance, String[] mobno,
			String[] rechargeid) {
		super(context, R.layout.message_list_choice, status);
		this.context = context;
		this.status = status;
		this.date = date;
		this.operator = operator;
		this.amount = amount;
		this.transid = transid;
		this.balance = balance;
		this.mobno = mobno;
		this.rechargeid = rechargeid;

	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.message_list_choice, parent,
				false);

		TextView txtdate = (TextView) rowView.findViewById(R.id.txtdate);
		TextView txttime = (TextView) rowView.findViewById(R.id.txttime);
		TextView txtoperator = (TextView) rowView.findViewById(R.id.txtoperator);
		TextView txtamount = (TextView) rowView.findViewById(R.id.txtamount);
		TextView txttransid = (TextView) rowView.findViewById(R.id.txttransid);
		TextView txtbalance = (TextView) rowView.findViewById(R.id.txtbalance);
		TextView txtmobno = (TextView) rowView.findViewById(R.id.txtmobno);

		TextView imgstatus = (TextView) rowView.findViewById(R.id.imgsuccess);
		ImageView imgoperator = (ImageView) rowView
				.findViewById(R.id.imgoperator);

		LinearLayout linTop = (LinearLayout) rowView.findViewById(R.id.lintop);
		Button btnDispute = (Button) rowView.findViewById(R.id.btn_dispute);

		// The button starts hidden and is made visible further down only for statuses that have a
		// dispute action.
		btnDispute.setTag(position);
		btnDispute.setVisibility(View.INVISIBLE);

		txtmobno.setBackgroundColor(Color.WHITE);
		txttransid.setBackgroundColor(Color.WHITE);
		txtamount.setBackgroundColor(Color.WHITE);
		txtbalance.setBackgroundColor(Color.WHITE);

		// Header bar color: green for SUCCESS or CREDIT, red for the failure-like statuses, blue
		// for PROCESS. Any other status keeps the layout's own background. All comparisons ignore
		// case.
		if (status[position].equalsIgnoreCase("SUCCESS")
				|| status[position].equalsIgnoreCase("CREDIT")) {
			linTop.setBackgroundColor(Color.parseColor("#367113"));

		} else if (status[position].equalsIgnoreCase("FAIL")
				|| status[position].equalsIgnoreCase("WRONG NUMBER")
				|| status[position].equalsIgnoreCase("REFUND")
				|| status[position].equalsIgnoreCase("DEBIT")
				|| status[position].equalsIgnoreCase("FAILURE")) {
			linTop.setBackgroundColor(Color.parseColor("#f50300"));
		} else if (status[position].equalsIgnoreCase("PROCESS")) {
			linTop.setBackgroundColor(Color.parseColor("#2196F3"));
		}

		// Status text color uses almost the same groups, but FAILURE is not listed here, so a
		// FAILURE row gets a red bar while its text keeps the layout's default color.
		if (status[position].equalsIgnoreCase("SUCCESS")
				|| status[position].equalsIgnoreCase("CREDIT")) {
			imgstatus.setTextColor(Color.parseColor("#0f9b12"));

		} else if (status[position].equalsIgnoreCase("FAIL")
				|| status[position].equalsIgnoreCase("WRONG NUMBER")
				|| status[position].equalsIgnoreCase("REFUND")
				|| status[position].equalsIgnoreCase("DEBIT")) {
			imgstatus.setTextColor(Color.parseColor("#ff0000"));
		} else if (status[position].equalsIgnoreCase("PROCESS")) {
			imgstatus.setTextColor(Color.parseColor("#2196F3"));
		}

		// The first matching branch wins, testing whether the lowercased operator contains each
		// lowercased keyword in this order. For example, "Airtel DTH" lowercases to "airtel dth",
		// which does not contain "airteldth" but does contain "airtel", so it gets airtelreport.
		// Names that match nothing get the generic operater image.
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
		} else if (operator[position].toLowerCase().contains(
				"Idea".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.ideareport);
		} else if (operator[position].toLowerCase().contains(
				"LOOP".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.loopreport);
		} else if (operator[position].toLowerCase().contains(
				"MTS".toLowerCase())) {
			imgoperator.setImageResource(R.mipmap.mtnlreport);
		} else if (operator[position].toLowerCase().contains(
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
		} else {
			imgoperator.setImageResource(R.drawable.operater);
		}
		txtdate.setText(date[position]);
		txtoperator.setText(operator[position]);
		// Float.parseFloat throws NumberFormatException for non-numeric text, which propagates out
		// of getView. A value of "10" is shown as "10.00", formatted with the default locale.
		txtamount.setText(String.format("%.02f", Float.parseFloat(amount[position])));
		imgstatus.setText(status[position]);
		txttransid.setText(transid[position]);
		bal = Float.parseFloat(balance[position]);
		txtbalance.setText(String.format("%.02f", bal));
		txtmobno.setText(mobno[position]);

		// The raw date is split on spaces into the date part (temp[0]), the time (temp[1]) and a
		// trailing marker (temp[2]). The first part is parsed as MM/dd/yyyy.
		String date = txtdate.getText().toString();

		String[] temp = date.split(" ");
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		temp[0].toString().trim();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

		strtxid = transid[position];
		strstatus = status[position];
		strclosbal = String.format("%.02f", bal);
		stramount = amount[position];
		strnumber = mobno[position];
		stramount = amount[position];
		strrechargid = rechargeid[position];
		stroperator = operator[position];

		try {
			// show "Today" when the record is from the current date
			Date currentdate = new Date();
			Date date1 = formatter.parse(temp[0]);

			// Both dates are formatted as dd-MMM-yyyy before comparing, so only the calendar day
			// matters and the time of day is ignored.
			if ((sdf.format(currentdate)).equals(sdf.format(date1))) {
				txtdate.setText("Today");
				// An 8-character time such as "10:15:30" keeps its first 5 characters, "10:15".
				// Any other length keeps 4, so "9:05:10" becomes "9:05". The marker from temp[2]
				// is then appended.
				if (temp[1].length() == 8) {
					txttime.setText(temp[1].substring(0, 5) + " " + temp[2]);
				} else {
					txttime.setText(temp[1].substring(0, 4) + " " + temp[2]);

				}

			} else {
				txtdate.setText(sdf.format(date1));
				if (temp[1].length() == 8) {
					txttime.setText(temp[1].substring(0, 5) + " " + temp[2]);
				} else {
					txttime.setText(temp[1].substring(0, 4) + " " + temp[2]);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Matches REFUND, PROCESS and SUCCESS (the comparison ignores case), the same three
		// statuses the click handler acts on.
		if (status[position].equalsIgnoreCase("Success")
				|| status[position].equalsIgnoreCase("PROCESS")
				|| status[position].equalsIgnoreCase("REFUND")) {
			btnDispute.setVisibility(View.VISIBLE);
		}

		btnDispute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The status is read again from the array at click time. Each branch records this
				// row in disputeRow before showing its dialog.
				if (status[position].equalsIgnoreCase("REFUND")) {

					disputeRow = position;

					AlertDialog alertDialog = new AlertDialog.Builder(context)
							.create();
					alertDialog.setTitle("Message");
					alertDialog
							.setMessage("Dear "
									+ Common.user_name
									+ ", Your Recharge For Cust No :"
									+ mobno[position]
									+ " Rs."
									+ Float.parseFloat(amount[position])
									+ " is already Refunded.Please Check Your Epocket Added Balance is Rs."
									+ Float.parseFloat(balance[position])
									+ " After Recharge Refunded.");
					alertDialog.setIcon(R.mipmap.ic_launcher);

					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alertDialog.show();
				}

				if (status[position].equalsIgnoreCase("PROCESS")) {
					disputeRow = position;

					AlertDialog alertDialog = new AlertDialog.Builder(context)
							.create();
					alertDialog.setTitle("Message");
					alertDialog
							.setMessage("Dear "
									+ Common.user_name
									+ ", Your Recharge For Cust No: "
									+ mobno[position]
									+ " Rs. "
									+ Float.parseFloat(amount[position])
									+ " is already in process, Please Wait For Company Reply...");
					alertDialog.setIcon(R.mipmap.ic_launcher);

					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alertDialog.show();
				}

				// A SUCCESS row with a real transaction id only gets an informational alert. A
				// SUCCESS row whose id is exactly "0" falls to the complaint form below.
				if (status[position].equalsIgnoreCase("SUCCESS")
						&& !transid[position].equalsIgnoreCase("0")) {
					disputeRow = position;

					AlertDialog alertDialog = new AlertDialog.Builder(context)
							.create();
					alertDialog.setTitle("Message");
					alertDialog.setMessage("Dear " + Common.user_name
							+ ", Your Recharge For Cust No: " + mobno[position]
							+ " Rs. " + Float.parseFloat(amount[position])
							+ " is already in Success by Company. "
							+ operator[position] + " Transaction Id is "
							+ transid[position]
							+ ". If any problem please contact "
							+ "'" + operator[position] + " Customer Care'");

					alertDialog.setIcon(R.mipmap.ic_launcher);

					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alertDialog.show();
				} else if (status[position].equalsIgnoreCase("SUCCESS")
						&& transid[position].equalsIgnoreCase("0")) {
					
					disputeRow = position;

					// A new Dialog is built on every tap, and the form view fields are rebound to
					// it.
					complaint_dialog = new Dialog(context);
					complaint_dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);

					complaint_dialog.setContentView(R.layout.add_ticket);
					complaint_dialog.setTitle("Complaint Details");
					complaint_dialog.setFeatureDrawableResource(
							Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);

					edtSubject = (TextView) complaint_dialog
							.findViewById(R.id.edtsubject);
					edtMobNo = (TextView) complaint_dialog
							.findViewById(R.id.edtmobno);
					edtOperator = (TextView) complaint_dialog
							.findViewById(R.id.edtoperator);
					edtAmount = (TextView) complaint_dialog
							.findViewById(R.id.edtamount);
					edtregid = (TextView) complaint_dialog
							.findViewById(R.id.edtregid);
					edtDiscription = (TextView) complaint_dialog
							.findViewById(R.id.edtdiscription);
					btnAddTicket = (Button) complaint_dialog
							.findViewById(R.id.btnAdd);
					btnCancel = (Button) complaint_dialog
							.findViewById(R.id.btnCancel);
					// The form is prefilled from the row arrays at this position, with a fixed
					// subject line.
					edtMobNo.setText(mobno[position]);
					edtOperator.setText(operator[position]);
					edtAmount.setText(amount[position]);
					edtregid.setText(transid[position]);
					edtSubject.setText("Recharge Details");

					complaint_dialog.show();

					// Submitting asks for confirmation first. The posted values come from the row
					// arrays at disputeRow, not from this form's text fields.
					btnAddTicket
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									disputereq();
								}
							});
					btnCancel.setOnClickListener(new View.OnClickListener() {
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
	 * Builds a non-cancelable confirmation, so the back key cannot dismiss it and one of its two
	 * buttons must be pressed. "Yes" sits on the negative button and starts Complaintstatustask.
	 * "No" sits on the positive button and only closes the alert.
	 */
	private void disputereq() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		{

			alertDialogBuilder.setTitle("Please Confirm");
			alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
			alertDialogBuilder.setMessage("Are you sure to Dispute?")
					.setCancelable(false)
					.setNegativeButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									new Complaintstatustask().execute();
								}
							})
					.setPositiveButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									return;
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

	}

	// Class for add complaint
	public class Complaintstatustask extends AsyncTask<Void, Void, String> {
		/**
		 * Built when the task object is created, from the base URL in Common plus the complaint
		 * endpoint path.
		 */
		String url = Common.COMMON_URL + "Complaint.asmx/addComplaint";

		/**
		 * Reads the body to the end of the stream in 4096-byte chunks, closes it and decodes the
		 * whole body at once with the platform default charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// n starts at 1 so the loop body runs at least once. read returns -1 at end of stream,
			// which ends the loop.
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
			// Non-cancelable, so the user waits until onPostExecute dismisses it. That dismissal
			// runs on success and on failure alike, because doInBackground catches every
			// exception.
			pDialog = new ProgressDialog(context);
			pDialog.setIndeterminateDrawable(context.getResources()
					.getDrawable(R.mipmap.ic_launcher));
			pDialog.setCancelable(false);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Stays null if any step fails; onPostExecute then closes the progress dialog and
			// shows a toast.
			String result = null;
			// Encodes spaces as %20 so that new URI below can parse the address.
			url = url.replaceAll(" ", "%20");

			Log.e("urlcomplaint", url);

			try {

				// The complaint is sent as a form-encoded POST body built from the pairs below.
				HttpClient client = new DefaultHttpClient();
				HttpPost request = new HttpPost();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				// Every row value is read through the static disputeRow, so together they describe
				// the row whose dispute was last opened.
				nameValuePairs.add(new BasicNameValuePair("TrxId",
						transid[disputeRow]));
				nameValuePairs.add(new BasicNameValuePair("Status",
						status[disputeRow]));
				nameValuePairs.add(new BasicNameValuePair("Amount",
						amount[disputeRow]));
				nameValuePairs.add(new BasicNameValuePair("Closebal",
						balance[disputeRow]));
				nameValuePairs.add(new BasicNameValuePair("RechargeKey",
						rechargeid[disputeRow]));
				nameValuePairs.add(new BasicNameValuePair("UserName",
						Common.user_name));
				nameValuePairs.add(new BasicNameValuePair("TicketType", "Recharge"));
				nameValuePairs.add(new BasicNameValuePair("Number",
						mobno[disputeRow]));
				nameValuePairs.add(new BasicNameValuePair("Operator",
						operator[disputeRow]));
				nameValuePairs.add(new BasicNameValuePair("RechargeID",
						Common.recharge_id));
				nameValuePairs.add(new BasicNameValuePair("RegIdNo",
						Common.regid));

				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				Log.e("TrxId", transid[disputeRow]);
				Log.e("Status", status[disputeRow]);
				Log.e("Amount", amount[disputeRow]);
				Log.e("Closebal", balance[disputeRow]);
				Log.e("RechargeKey", rechargeid[disputeRow]);
				Log.e("UserName", Common.user_name);
				Log.e("Number", mobno[disputeRow]);
				Log.e("RechargeID", Common.recharge_id);
				Log.e("RegIdNo", Common.regid);
				Log.e("Operator", operator[disputeRow]);

				// Execute HTTP Post Request
				request.setURI(new URI(url));
				HttpResponse response = client.execute(request);

				HttpEntity entity = response.getEntity();

				result = getASCIIContentFromEntity(entity);

				Log.e("status result", result);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// Runs on the UI thread, so parseJSONComplaint can show dialogs and toasts directly.
			parseJSONComplaint(result);

		}
	}

	// shows the server's reply to the added complaint

	void parseJSONComplaint(String result) {
		// A null result means the request failed, and a toast says so.
		if (result != null) {
			try {
				// The reply must be a JSON array of objects. A bare object or non-JSON text throws
				// JSONException and shows the "Wrong Reponse" toast.
				JSONArray jArray = new JSONArray(result);

				if (jArray.length() == 0) {
					Toast.makeText(context, "Data not available",
							Toast.LENGTH_LONG).show();
				} else {

					String status = "";

					// Only the last element's Status survives the loop and is displayed. A missing
					// Status key throws and shows a toast below.
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject json_data = jArray.getJSONObject(i);

						status = json_data.getString("Status");

						Log.e("status", status);
					}

					AlertDialog alertDialog = new AlertDialog.Builder(context)
							.create();
					alertDialog.setTitle("Complaint Details");
					alertDialog.setMessage(status);
					alertDialog.setIcon(R.mipmap.ic_launcher);

					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Closing the reply alert also closes the complaint form it
									// answers.
									complaint_dialog.dismiss();

								}
							});
					alertDialog.show();

				}

			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
				Toast.makeText(context, "Wrong Reponse", Toast.LENGTH_LONG).show();
			}
		} else {
			// The request failed or the body could not be read, so the shared no-response message
			// from Common is shown.
			Toast.makeText(context, Common.noResponse, Toast.LENGTH_LONG).show();
		}

	}

}
