/*
 * Runs a recharge form where the user enters a number and an amount, picks an operator, and the
 * server balance is checked before a recharge is posted. A tap on the recharge button validates
 * the form and the network, then runs BalCheckTask. Its reply goes to parseJSONBalCheck, which
 * compares the balance with the amount and asks for confirmation. Yes runs RechargeTask, whose
 * reply parseJSON shows, and parseJSON later runs LoadBalCheckTask to update the balance label of
 * the dashboard for the user's role. LastTenTask reloads the recent-recharge list on resume, on
 * clear and on swipe refresh. The steps pass the number, the amount and opcode through fields,
 * which the UI thread sets before each task starts.
 */
package com.veltaria.etopuprecharge.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.veltaria.etopuprecharge.GetAsciiContent;
import com.veltaria.etopuprecharge.Postpaid;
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

/**
 * One recharge screen; the constructor arguments choose its operator list, the intent extra it
 * reads, the Type it posts and the screen that back opens.
 */
public class PostpaidActivity extends Activity {

	Spinner sp_Operator;
	public EditText edtMobile;
	public EditText edtAmount;
	Button recharge, clear;
	/**
	 * Trimmed copies of the two inputs, taken when the recharge button passes validation; the
	 * confirmation dialog shows them and RechargeTask posts them from its background thread.
	 */
	String Mobno, Amount;
	CheckBox check;
	RadioGroup radioGroup;
	RadioButton radio_mobile, radio_dth, radio_postpaid, radio_specialrecharge;
	ProgressDialog pDialog;
	/**
	 * opcode is set by whichever spinner listener is current, so it follows both the spinner
	 * position and the list the last radio click installed; type and operatortype come from the
	 * launching intent's extras.
	 */
	String opcode, type, operatortype, circlecode, msgstring;
	Context localcont = this;
	TextView txtmobilerecharge;
	/**
	 * Holds the CURRENT_BALANCE string from the latest balance-check reply, which
	 * parseJSONBalCheck parses as a double.
	 */
	String Status = "";
	Context context = this;
	/**
	 * Set false in onDestroy.
	 */
	boolean flag = true;
	/**
	 * Delayed balance refresh thread that parseJSON starts; onDestroy interrupts it so its 20
	 * second sleep ends early.
	 */
	Thread balanceRefresh;
	/**
	 * parseJSON prepends a "Recharge in Progress" Report to this adapter only when it is non-null.
	 */
	ReportListAdaptor adapter;
	ArrayList<Report> reportList = new ArrayList<Report>();
	/**
	 * Parallel arrays filled by parseJSONS; index i in every array describes the same recharge row
	 * of the reply.
	 */
	String[] status, date, operator, amount, transid, balance, mobno,
			rechargeid;
	Report rp;
	String lastDOC = "";
	/**
	 * First visible list position, refreshed by the scroll listener on every scroll event and
	 * scroll state change.
	 */
	int y = 0;
	/**
	 * Parsed forms of the entered amount and the server balance, compared in parseJSONBalCheck.
	 */
	double txtAmount, currentBalance;
	ImageView imgPhnBook;
	Animation animVanish;
	SwipeRefreshLayout swipeView;
	/**
	 * Adapter that the radio handlers install; onCreate uses a local of the same name for the
	 * first list.
	 */
	ArrayAdapter<String> mobile;
	public ListView listview;
	Spinner sp;
	/**
	 * The operator list, the extra that names the screen, the Type sent with the recharge and the
	 * operator picker that back returns to. MobileActivity and SpecialRecharge run this same flow
	 * on their own lists.
	 */
	final String[] spinnerName, spinnerCode;
	final String extraKey, rechargeType;
	final Class<?> picker;

	/**
	 * No-argument constructor that Android uses to create the activity; it fixes the postpaid
	 * operator list, the "post" extra key, Type "P" and Postpaid as the back target.
	 */
	public PostpaidActivity() {
		this(Common.post_spinnername, Common.post_spinnercode, "post", "P", Postpaid.class);
	}

	/**
	 * Subclasses pass their own operator arrays, extra key, recharge type and back target here.
	 */
	protected PostpaidActivity(String[] spinnerName, String[] spinnerCode, String extraKey,
			String rechargeType, Class<?> picker) {
		this.spinnerName = spinnerName;
		this.spinnerCode = spinnerCode;
		this.extraKey = extraKey;
		this.rechargeType = rechargeType;
		this.picker = picker;
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the recent-recharge
		// list reloads whenever the screen comes back into view.
		new LastTenTask().execute();
	}

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postpaid);
		imgPhnBook = (ImageView) findViewById(R.id.phnbook);
		edtMobile = (EditText) findViewById(R.id.edtMobileNumber);
		edtAmount = (EditText) findViewById(R.id.edtAmount);
		sp_Operator = (Spinner) findViewById(R.id.sp_operator);
		recharge = (Button) findViewById(R.id.btnrecharge);
		clear = (Button) findViewById(R.id.btnclear);
		radioGroup = (RadioGroup) findViewById(R.id.radiooperators);
		radio_mobile = (RadioButton) findViewById(R.id.radio_mobile);
		radio_dth = (RadioButton) findViewById(R.id.radio_dth);
		radio_postpaid = (RadioButton) findViewById(R.id.radio_postpaid);
		radio_specialrecharge = (RadioButton) findViewById(R.id.radio_special);
		listview = (ListView) findViewById(R.id.reachlistMessages);
		radioclick();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		// One progress dialog is shared: BalCheckTask and RechargeTask show it, and those two and
		// LastTenTask dismiss it. It cannot be cancelled, so the user waits for the reply.
		pDialog = new ProgressDialog(this);
		pDialog.setIndeterminate(true);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
		pDialog.setCancelable(false);
		localcont = PostpaidActivity.this;
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with extraKey ("post" here) and "rechtype".
		// Without extraKey, type is null and the comparison below throws.
		type = extras.getString(extraKey);
		operatortype = extras.getString("rechtype");
		animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);
		getActionBar().setIcon(R.drawable.logo);

		// The first operator list comes from the constructor arrays, so each subclass starts on
		// its own operators.
		ArrayAdapter<String> mobile = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerName);
		mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Operator.setAdapter(mobile);
		// The spinner preselects the operator named by Common.operName when it appears in
		// spinnerName.
		int operatorPosition = mobile.getPosition(Common.operName);
		sp_Operator.setSelection(operatorPosition);
		sp_Operator.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes both arrays, so spinnerCode must match spinnerName in
				// length and order. Otherwise opcode names a different operator than the one
				// shown.
				opcode = spinnerCode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The value of the extra, not its key, is compared. setChecked does not fire the click
		// listeners set in radioclick, so the adapter installed above stays in place.
		if (type.equals("post")) {
			radio_postpaid.setChecked(true);
		}

		// Clear empties both inputs, moves the spinner back to item 0, which validation treats as
		// no operator, reloads the list and removes any error marks.
		clear.setOnClickListener(new OnClickListener() {
			@Override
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
		recharge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animVanish);
				// The checks run in order (number, then amount, then operator) and only the first
				// failure is reported; spinner item 0 counts as no operator chosen.
				if (edtMobile.getText().toString().length() <= 0) {
					edtMobile
							.setError("Please enter valid recharge number");
					edtMobile.requestFocus();
				} else if (edtAmount.getText().toString().length() <= 0) {
					edtAmount.setError("Please enter amount");
					edtAmount.requestFocus();
				} else if (sp_Operator.getSelectedItemPosition() < 1) {
					Toast.makeText(getApplicationContext(),
							"Please select operator", Toast.LENGTH_SHORT)
							.show();
					sp_Operator.requestFocus();
				} else {
					Mobno = edtMobile.getText().toString().trim();
					Amount = edtAmount.getText().toString().trim();
					msgstring = null;
					// The recharge goes ahead when either the mobile or the Wi-Fi network reports
					// CONNECTED.
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
					if (mobile == NetworkInfo.State.CONNECTED
							|| wifi == NetworkInfo.State.CONNECTED) {
						// The button stays hidden until a dialog's OK or No path or a failed reply
						// shows it again. This stops a second tap from starting another balance
						// check while one is running.
						recharge.setVisibility(View.INVISIBLE);
						new BalCheckTask().execute();
					} else {
						// With no network the button is never hidden, so it stays usable; OK on
						// this dialog also resets the form.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								PostpaidActivity.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton(
								"OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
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
		// Both callbacks only record the first visible position in y.
		listview.setOnScrollListener(new OnScrollListener() {
			private int priorFirst = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				y = listview.getFirstVisiblePosition();
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible,
					int total) {
				y = listview.getFirstVisiblePosition();
			}
		});

		// Opens the system contact picker for phone numbers with request code 1; the chosen number
		// arrives in onActivityResult.
		imgPhnBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Log.e("phone number", "Clicked");
					Intent i = new Intent(Intent.ACTION_PICK,
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
					startActivityForResult(i, 1);
				} catch (Exception e) {
					Toast.makeText(PostpaidActivity.this,
							"Number is not format" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);
		swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeView.setColorScheme(R.color.Green, R.color.red, R.color.blue);
		// The refresh spinner shows for three seconds and is turned off before LastTenTask starts,
		// so it does not wait for the server reply.
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeView.setRefreshing(true);
				Log.d("Swipe", "Refreshing Number");
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView.setRefreshing(false);
						new LastTenTask().execute();
					}
				}, 3000);
			}
		});
		TypefaceSettings();
	}

	/**
	 * Both loops end in break, so each body runs at most once. A result other than RESULT_OK
	 * leaves the field unchanged, and the request code is not checked.
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		while (resultCode == RESULT_OK) {
			// managedQuery leaves the cursor's life to the activity. Only the first row's NUMBER
			// column is read.
			Cursor cursor = managedQuery(data.getData(), null, null, null, null);
			while (cursor.moveToFirst()) {
				// For example "+12 (345) 678-9012" is cleaned to "123456789012" (12 digits), and
				// the substring below keeps "3456789012".
				String number = removeExtraCharacters(cursor.getString(cursor
						.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				// keep at most the last ten digits
				String lastTenDigits = number
						.substring(Math.max(0, number.length() - 10));
				edtMobile.setText(lastTenDigits);
				break;
			}
			break;
		}
	}

	/**
	 * Removes only parentheses, hyphens, spaces and plus signs; any other character stays. If
	 * replace throws, the catch logs it and the value reached so far is returned.
	 */
	private String removeExtraCharacters(String number) {
		try {
			number = number.replace("(", "");
			number = number.replace(")", "");
			number = number.replace("-", "");
			number = number.replace(" ", "");
			number = number.replace("+", "");
		} catch (Exception e) {
			Log.e("Cal Reciever_R", e.toString());
		}
		return number;
	}

	/**
	 * Expects a JSON array of objects with CURRENT_BALANCE. A null result, an empty array or a parse
	 * failure shows a toast and the recharge button again.
	 */
	void parseJSONBalCheck(String result) {
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray.length() == 0) {
					Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG)
							.show();
					recharge.setVisibility(View.VISIBLE);
				} else {
					// When the array has several elements, the loop keeps the CURRENT_BALANCE of
					// the last one.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject r = jsonArray.getJSONObject(i);
						Status = r.getString("CURRENT_BALANCE");
					}
					txtAmount = Double.parseDouble(Amount);
					currentBalance = Double.parseDouble(Status);
					// For example, amount "500" against balance "450.75" gives 500 > 450.75, so
					// the low-balance dialog opens. An amount equal to the balance goes on to
					// confirmation.
					if (txtAmount > currentBalance) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								PostpaidActivity.this);
						builder.setTitle("Message");
						builder.setIcon(R.mipmap.ic_launcher);
						builder.setMessage("Your current balance is lower than recharge amount.");
						builder.setCancelable(false);
						builder.setPositiveButton(
								"OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										recharge.setVisibility(View.VISIBLE);
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								PostpaidActivity.this);
						alertDialogBuilder.setTitle("Please Confirm");
						alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
						alertDialogBuilder
								.setMessage(
										String.format(
												"Number: %s\nAmount: %s",
												Mobno, Amount))
								.setCancelable(false)
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// The network is checked again on Yes, because time
												// may pass while the dialog is open. On success the
												// button stays hidden until parseJSON's OK shows it.
												ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
												NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
												NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
												if (mobile == NetworkInfo.State.CONNECTED
														|| wifi == NetworkInfo.State.CONNECTED) {
													new RechargeTask().execute();
												} else {
													recharge.setVisibility(View.VISIBLE);
													AlertDialog.Builder builder = new AlertDialog.Builder(
															PostpaidActivity.this);
													builder.setTitle("No Internet Connection");
													builder.setIcon(R.mipmap.notfound);
													builder.setMessage("Sorry you don't have internet connection");
													builder.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															});
													AlertDialog alert = builder
															.create();
													alert.show();
												}
											}
										})
								.setNegativeButton(
										"No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												recharge.setVisibility(View.VISIBLE);
											}
										});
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
	 * Refreshes the balance label on the dashboard for the current role through that activity's
	 * static txtBalance. A null reply does nothing and an empty array shows a toast. As in
	 * parseJSONBalCheck, the last element's CURRENT_BALANCE wins.
	 */
	void parseJSONLoadBalCheck(String result) {
		String status = "";
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray.length() == 0) {
					Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG)
							.show();
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject r = jsonArray.getJSONObject(i);
						status = r.getString("CURRENT_BALANCE");
					}
					// Roles are matched ignoring case against "Retailer", "Owner" and
					// "Distributer" as spelled here; any other role updates no label.
					if (Common.usertype.equalsIgnoreCase("Retailer")) {
						RetailerActivity.txtBalance.setText(status);
					} else if (Common.usertype.equalsIgnoreCase("Owner")) {
						AdminActivity.txtBalance.setText(status);
					} else if (Common.usertype.equalsIgnoreCase("Distributer")) {
						DistributorActivity.txtBalance.setText(status);
					}
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns the recent-recharge reply into eight parallel arrays and a MessageAdapterList for the
	 * list view. A null reply leaves the list as it is, and an empty array shows a "Wrong User"
	 * toast.
	 */
	void parseJSONS(String result) {
		try {
			if (result != null) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() == 0) {
					Toast.makeText(context, "Wrong User", Toast.LENGTH_LONG)
							.show();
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
						MessageAdapterList adapter = new MessageAdapterList(
								context, status, date, operator, amount,
								transid, balance, mobno, rechargeid);
						listview.setAdapter(adapter);
					} catch (Exception e) {
						listview.setAdapter(null);
						JSONObject jo = jsonArray.getJSONObject(0);
						Toast.makeText(getApplicationContext(), jo.getString("Status"),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (JSONException e) {
			Log.e("JSONError", e.getMessage());
		}
	}

	/**
	 * The raw reply text is shown in the dialog whatever the parse finds. The loop only checks
	 * that every element carries "Status"; a missing one is logged and the dialog still opens. A
	 * null reply shows a toast and the recharge button again, and refreshes the balance in case
	 * the recharge went through.
	 */
	void parseJSON(String result) {
		if (result != null) {
			try {
				JSONArray jsonArray = new JSONArray(result);

				// An empty array shows this toast, and the dialog below still opens with the raw
				// reply.
				if (jsonArray.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Recharge Failed Try after same time!",
							Toast.LENGTH_LONG).show();
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject r = jsonArray.getJSONObject(i);
						r.getString("Status");
					}
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PostpaidActivity.this);
			builder.setTitle("Message");
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setMessage("" + result);
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							recharge.setVisibility(View.VISIBLE);
							Calendar c = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd-MMM-yyyy hh:mm:ss aa");
							sdf.format(c.getTime());
							try {
								Date currentdate = new Date();
								String date = sdf
										.format(currentdate);
								// The report is built from the fields before they are cleared
								// below. Moving the clearing above this line would record an empty
								// amount and number.
								rp = new Report(date, "Recharge in Progress."
										+ opcode + " Rs"
										+ edtAmount.getText().toString()
										+ " For "
										+ edtMobile.getText().toString()
										+ " help:5550000000");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The form is cleared after the report entry is built, so the next
							// recharge starts from an empty form with item 0 selected.
							if (adapter != null) {
								adapter.report.add(0, rp);
								adapter.notifyDataSetChanged();
							}
							edtMobile.setText("");
							edtAmount.setText("");
							sp_Operator.setSelection(0);
							edtMobile.requestFocus();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			// The balance label is refreshed about 30 seconds after the result dialog appears: 20
			// seconds here, cut short when the screen is destroyed, plus the 10 seconds
			// LoadBalCheckTask sleeps before its request.
			balanceRefresh = new Thread(new Runnable() {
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
			// With no reply the balance refresh starts at once. It still waits its own 10 seconds
			// in LoadBalCheckTask.
			Toast.makeText(this, Common.noRechargeResponse, Toast.LENGTH_LONG).show();
			recharge.setVisibility(View.VISIBLE);
			new LoadBalCheckTask().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
		if (balanceRefresh != null) balanceRefresh.interrupt();
	}

	private void TypefaceSettings() {
		// Loads the font from the asset path in Common.fonts; onCreate calls this last, after the
		// three views are found.
		Typeface tf = Typeface.createFromAsset(getAssets(), Common.fonts);
		edtMobile.setTypeface(tf);
		edtAmount.setTypeface(tf);
		recharge.setTypeface(tf);
	}

	/**
	 * Each radio button installs its own Common name array and a listener that reads opcode from
	 * the matching code array, so the constructor arrays are no longer used after a click. The
	 * contact picker icon is hidden only for DTH. The Type that RechargeTask posts stays
	 * rechargeType whichever radio is chosen.
	 */
	public void radioclick() {
		radio_mobile.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				imgPhnBook.setVisibility(View.VISIBLE);
				edtMobile.setHint("Mobile Number");
				mobile = new ArrayAdapter<String>(PostpaidActivity.this,
						android.R.layout.simple_spinner_item,
						Common.pre_spinnername);
				mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Operator.setAdapter(mobile);
				sp_Operator.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						opcode = Common.pre_spinnercode[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
		});
		radio_dth.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				imgPhnBook.setVisibility(View.GONE);
				edtMobile.setHint("DTH Number");
				mobile = new ArrayAdapter<String>(PostpaidActivity.this,
						android.R.layout.simple_spinner_item,
						Common.dth_spinnername);
				mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Operator.setAdapter(mobile);
				sp_Operator.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						opcode = Common.dth_spinnercode[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
		});
		radio_postpaid.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				imgPhnBook.setVisibility(View.VISIBLE);
				edtMobile.setHint("Postpaid Number");
				mobile = new ArrayAdapter<String>(PostpaidActivity.this,
						android.R.layout.simple_spinner_item,
						Common.post_spinnername);
				mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Operator.setAdapter(mobile);
				sp_Operator.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						opcode = Common.post_spinnercode[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
		});
		radio_specialrecharge.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				imgPhnBook.setVisibility(View.VISIBLE);
				edtMobile.setHint("Mobile Number");
				mobile = new ArrayAdapter<String>(PostpaidActivity.this,
						android.R.layout.simple_spinner_item,
						Common.special_spinnername);
				mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Operator.setAdapter(mobile);
				sp_Operator.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						opcode = Common.special_spinnercode[position];
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back press finishes this screen and then opens the operator picker.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		Intent intent = new Intent(PostpaidActivity.this, picker);
		startActivity(intent);
	}

	/**
	 * Posts the form with Circle fixed at "1" and Type fixed per screen ("P" here). On any failure the result is
	 * null, so parseJSON shows a toast once the progress dialog closes.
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
			// opcode, Amount and Mobno are read here on the background thread, after the UI thread
			// set them before execute.
			String result = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost request = new HttpPost();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("Operator", opcode));
				nameValuePairs.add(new BasicNameValuePair("Amount", Amount));
				nameValuePairs.add(new BasicNameValuePair("MobileNumber", Mobno));
				nameValuePairs.add(new BasicNameValuePair("Circle", "1"));
				nameValuePairs.add(new BasicNameValuePair("Type", rechargeType));
				nameValuePairs.add(new BasicNameValuePair("DeviceID", "12345"));
				nameValuePairs.add(new BasicNameValuePair("RechargeID",
						Common.recharge_id));
				nameValuePairs.add(new BasicNameValuePair("RegIdNo",
						Common.regid));
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				request.setURI(new URI(url));
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				// Any exception in building, sending or reading the request leaves result null.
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
			parseJSON(result);
		}
	}

	/**
	 * Posts the credentials with an empty Type to fetch the recent recharges. It shows no progress
	 * dialog, yet onPostExecute dismisses the shared one, whichever task showed it.
	 */
	public class LastTenTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "LastFiveRechargeDetails.asmx/LastThreeRecharge";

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
				nameValuePairs.add(new BasicNameValuePair("RechargeID",
						Common.recharge_id));
				nameValuePairs.add(new BasicNameValuePair("RegIdNo",
						Common.regid));
				nameValuePairs.add(new BasicNameValuePair("Type", ""));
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
		protected void onPostExecute(String result) {

			pDialog.dismiss();
			parseJSONS(result);

		}
	}

	/**
	 * Same endpoint and parameters as BalCheckTask, but it shows no dialog, waits 10 seconds
	 * before the request and sends the reply to the dashboard balance label, not to the recharge
	 * flow.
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
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			String result = null;
			// Spaces in the base URL become %20 so that new URI accepts them; the replacement runs
			// again on each execution, but after the first run there is nothing left to replace.
			url = url.replaceAll(" ", "%20");
			Log.e("url", url);
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost request = new HttpPost();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("RechargeID",
						Common.recharge_id));
				nameValuePairs.add(new BasicNameValuePair("RegIdNo",
						Common.regid));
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
		protected void onPostExecute(String result) {
			parseJSONLoadBalCheck(result);
		}
	}

	/**
	 * First step of a recharge: it fetches the balance behind the progress dialog, and
	 * parseJSONBalCheck decides from the reply whether to ask for confirmation.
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
			url = url.replaceAll(" ", "%20");
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost request = new HttpPost();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("RechargeID",
						Common.recharge_id));
				nameValuePairs.add(new BasicNameValuePair("RegIdNo",
						Common.regid));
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
		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing, so the balance or confirmation dialog
			// appears over a clear screen.
			pDialog.dismiss();
			parseJSONBalCheck(result);
		}
	}
}
