/*
 * Shows a registration form for a new account, checks its fields in a fixed order, and only after
 * a confirmation dialog and a network check posts them to the UserActivation service on a
 * background task. The JSON reply is then parsed and its first Status is shown. Five service
 * checkboxes build the checkvalue string that is sent as ActiveServices. Checking a box also
 * fetches that service's message through getService and writes it into the text view beside the
 * box. The shared field type carries the service code from the click handler into getService and
 * back into parseJSONServiceMessage. onCreate binds every view and listener, so all clicks and
 * edits reach fields that are already set.
 */
package com.veltaria.etopuprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class RegistrationActivity extends Activity
{
	/**
	 * Created once in onCreate and reused by every RegistrationTask. It is shown in onPreExecute
	 * and dismissed in onPostExecute.
	 */
	ProgressDialog pDialog;
	Button reset;
	Button register;
	EditText edtname, edtusername, edtemail, edtmobile, edtshopname, edtaddress,edtpannumber;
	TextView txt_nameerror,txt_usernameerror, txt_email_error, txt_mobile_error, txt_shopnameerror,txt_panerror, demo,txt_addresserror;
	Spinner sprole;
	ArrayAdapter<String> role_adapter;
	/**
	 * Parallel arrays filled by parseJSONRegistration, one slot per element of the reply array, so
	 * index i in each of them comes from the same JSON object.
	 */
	String[] status, username, password;
	String str_name, str_shopname, str_pannumber, str_email, str_address,str_role;
	Dialog dialog;
	private CheckBox chk_mobile, chk_postpaid, chk_electricity, chk_dth,chk_money_transfer;
	TextView txt_mobile, txt_postpaid, txt_electricity, txt_dth,txt_money_transfer;
	String type;
	/**
	 * Holds the service codes sent as ActiveServices. Checking a box adds its code, unchecking it
	 * takes the code out again and Reset empties the list. For example, mobile then DTH gives
	 * ",1,2", and money transfer after that gives "9,,1,2".
	 */
	String checkvalue = "";
	/**
	 * Entry 0 is a placeholder, so registration treats any selected position below 1 as no role
	 * chosen, and Reset returns the spinner to it.
	 */
	String[] strrole = { "Select Role", "Distributor", "Retailer", "Api User" };
	String seedValue = "This Is MySecure";
	String PAN_PATTERN;
	
	// TextField Input Filter
		private InputFilter filter = new InputFilter()
		{
			// Runs for each edit of the PAN field. source from start to end is the incoming text,
			// and dend is where that text ends in the current value, so every incoming character
			// is judged by that one position: letters at 0 to 4 and at 9, digits at 5 to 8.
			// Returning null keeps the edit as typed, and returning the built string replaces it
			// with only the accepted characters.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				StringBuilder builder = new StringBuilder();
				boolean isValid;
				for (int i = start; i < end; i++)
				{
					char c = source.charAt(i);
					// Example: with "ABCDE" already typed, dend is 5, so this branch is skipped, a
					// typed letter is dropped and a typed digit is kept by the next check.
					if ((dend >= 0 && dend <= 4) || (dend >= 9 && dend < 10))
					{
						if (Character.isLetter(c))
						{
							builder.append(c);
						}
					}
					if (dend >= 5 && dend <= 8)
					{
						if (Character.isDigit(c))
						{
							builder.append(c);
						}
					}
				}
				// A deletion has start equal to end, so both lengths are 0 and it is accepted. An
				// insert at dend 10 or beyond matches neither range, builds nothing and is
				// replaced by an empty string, so typing at the end of a ten-character value adds
				// nothing.
				isValid = builder.length() == end - start;
				if (isValid)
				{
					return null;
				} else
				{
					return builder.toString();
				}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		// Binds the checkbox and service text view fields and their click listeners. The Reset
		// listener below reads those fields, so they are set before any click can reach it.
		addListenerOnServiceChecks();
		txt_nameerror = (TextView) findViewById(R.id.txt_nameerror);
		txt_usernameerror = (TextView)findViewById(R.id.txt_usernameerror);
		txt_addresserror = (TextView) findViewById(R.id.txt_addresserror);
		txt_email_error = (TextView) findViewById(R.id.txt_emailerror);
		txt_mobile_error = (TextView) findViewById(R.id.txt_mobilenumbererror);
		txt_shopnameerror = (TextView) findViewById(R.id.txt_shopnameerror);
		txt_panerror = (TextView)findViewById(R.id.txt_panerror);
		edtname = (EditText) findViewById(R.id.edt_name);
		edtusername = (EditText) findViewById(R.id.edt_username);
		edtaddress = (EditText)findViewById(R.id.edt_address);
		edtshopname = (EditText) findViewById(R.id.edt_shopname);
		edtmobile = (EditText) findViewById(R.id.edt_mobile);
		edtpannumber = (EditText)findViewById(R.id.edt_pan_number);
		edtemail = (EditText) findViewById(R.id.edt_email);
		sprole = (Spinner) findViewById(R.id.sp_role);
		register = (Button) findViewById(R.id.btn_register);
		reset = (Button) findViewById(R.id.btn_reset);

		// Error labels start hidden. registration shows at most one at a time, and each field's
		// TextWatcher hides its own again.
		txt_email_error.setVisibility(View.GONE);
		txt_panerror.setVisibility(View.GONE);
		txt_shopnameerror.setVisibility(View.GONE);
		txt_mobile_error.setVisibility(View.GONE);
		txt_addresserror.setVisibility(View.GONE);
		txt_nameerror.setVisibility(View.GONE);
		txt_usernameerror.setVisibility(View.GONE);
		// Applies the position-based letter and digit rule of filter to every edit of the PAN
		// field, including pastes.
		edtpannumber.setFilters(new InputFilter[] { filter });
		
		
	

		// The spinner lists strrole as is, with the placeholder first and selected by default.
		role_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, strrole);
		role_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sprole.setAdapter(role_adapter);

		pDialog = new ProgressDialog(RegistrationActivity.this);
		pDialog.setIndeterminate(true);
		pDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.mipmap.ic_launcher));
		// Not cancelable, so the dialog stays up while RegistrationTask runs. It is closed only in
		// onPostExecute.
		pDialog.setCancelable(false);

		getActionBar().setIcon(R.drawable.logo);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		// Register only validates here. The request is sent later, from the confirmation dialog's
		// YES button.
		register.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				registration();
			}
		});
		
		
		// Each TextWatcher below does the same thing for its own field: any change, even clearing
		// the text, hides that field's error label and puts back the normal background that
		// registration swapped for the red one.
		edtpannumber.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				txt_panerror.setVisibility(View.GONE);
				edtpannumber.setBackgroundResource(R.drawable.rounded_shape);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start , int count,int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		
		edtaddress.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				txt_addresserror.setVisibility(View.GONE);
				edtaddress.setBackgroundResource(R.drawable.rounded_shape);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start , int count,int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		
		
		edtname.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				txt_nameerror.setVisibility(View.GONE);
				edtname.setBackgroundResource(R.drawable.rounded_shape);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start , int count,int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		
		
		edtusername.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				txt_usernameerror.setVisibility(View.GONE);
				edtusername.setBackgroundResource(R.drawable.rounded_shape);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start , int count,int after)
			{
				 
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		
		

		edtmobile.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				txt_mobile_error.setVisibility(View.GONE);
				edtmobile.setBackgroundResource(R.drawable.rounded_shape);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start , int count,int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		edtemail.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				txt_email_error.setVisibility(View.GONE);
				edtemail.setBackgroundResource(R.drawable.rounded_shape);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start , int count,int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		edtshopname.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				txt_shopnameerror.setVisibility(View.GONE);
				edtshopname.setBackgroundResource(R.drawable.rounded_shape);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start , int count,int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		reset.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				edtname.setText("");
				edtusername.setText("");
				edtemail.setText("");
				edtmobile.setText("");
				edtaddress.setText("");
				edtpannumber.setText("");
				edtshopname.setText("");
				// Position 0 is the placeholder role, the same state that registration rejects.
				sprole.setSelection(0);
				edtname.setError(null);
				edtemail.setError(null);
				edtmobile.setError(null);
				edtpannumber.setError(null);
				edtshopname.setError(null);
				edtaddress.setError(null);
				// setChecked below does not fire the checkboxes' OnClickListeners, so their else
				// branches never run here. The service texts and codes are therefore cleared directly.
				checkvalue = "";
				txt_mobile.setText("");
				txt_dth.setText("");
				txt_money_transfer.setText("");
				txt_postpaid.setText("");
				txt_electricity.setText("");
				if (chk_mobile.isChecked())
				{
					chk_mobile.setChecked(false);
				}
				if (chk_postpaid.isChecked())
				{
					chk_postpaid.setChecked(false);
				}
				if (chk_money_transfer.isChecked())
				{
					chk_money_transfer.setChecked(false);
				}
				if (chk_dth.isChecked())
				{
					chk_dth.setChecked(false);
				}
				if (chk_electricity.isChecked())
				{
					chk_electricity.setChecked(false);
				}
				// The error labels are separate TextViews, so the setError(null) calls above do
				// not hide them and each is hidden here.
				txt_email_error.setVisibility(View.GONE);
				txt_mobile_error.setVisibility(View.GONE);
				txt_nameerror.setVisibility(View.GONE);
				txt_usernameerror.setVisibility(View.GONE);
				txt_panerror.setVisibility(View.GONE);
				txt_shopnameerror.setVisibility(View.GONE);
				txt_addresserror.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Checks fields in a fixed order and flags only the first one that fails. Later fields are not
	 * examined until it is corrected. Only name and username are trimmed before the empty test.
	 * Shop name and address are tested on raw length, and the PAN must have all ten characters.
	 */
	public void registration()
	{
		// Name comes first in the chain, and text that is only spaces counts as empty.
		if (edtname.getText().toString().trim().equals(""))
		{
			txt_nameerror.setVisibility(View.VISIBLE);
			txt_nameerror.setText("Please enter name");
			edtname.setBackgroundResource(R.drawable.red_roundedshape);
			edtname.requestFocus();
		}
		else if (edtusername.getText().toString().trim().equals(""))
		{
			txt_usernameerror.setVisibility(View.VISIBLE);
			txt_usernameerror.setText("Please enter username");
			edtusername.setBackgroundResource(R.drawable.red_roundedshape);
			edtusername.requestFocus();
		} 
		else if (edtshopname.getText().toString().length() <= 0)
		{
			txt_shopnameerror.setVisibility(View.VISIBLE);
			txt_shopnameerror.setText("Please enter shop name");
			edtshopname.setBackgroundResource(R.drawable.red_roundedshape);
			edtshopname.requestFocus();
		} 
		else if (edtmobile.getText().toString().length() < 10)
		{
			// Reached when the mobile text is shorter than 10 characters. Nine digits fail, while
			// eleven or more pass, because only a lower bound is checked and spaces count toward
			// the length.
			txt_mobile_error.setVisibility(View.VISIBLE);
			txt_mobile_error.setText("Please enter valid mobile number");
			edtmobile.setBackgroundResource(R.drawable.red_roundedshape);
			edtmobile.requestFocus();
		}
		else  if (edtpannumber.getText().toString().length() < 10)
		{
			// Fewer than ten characters means the PAN is incomplete. For example "ABCDE1234" has
			// nine and is flagged here.
			txt_panerror.setVisibility(View.VISIBLE);
			txt_panerror.setText("Please enter correct pan number");
			edtpannumber.setBackgroundResource(R.drawable.red_roundedshape);
			edtpannumber.requestFocus();
		}
		else  if (edtaddress.getText().toString().length() <= 0)
		{
			txt_addresserror.setVisibility(View.VISIBLE);
			txt_addresserror.setText("Please enter address");
			edtaddress.setBackgroundResource(R.drawable.red_roundedshape);
			edtaddress.requestFocus();
		}
		else if (!isValidEmail(edtemail.getText().toString()))
		{
			// isValidEmail also fails on an empty field, so this one branch covers both a missing
			// and a malformed email.
			txt_email_error.setVisibility(View.VISIBLE);
			txt_email_error.setText("Please enter email");
			edtemail.setBackgroundResource(R.drawable.red_roundedshape);
			edtemail.requestFocus();
		}
		else if (sprole.getSelectedItemPosition() < 1)
		{
			// The spinner has no error label or red background, so a toast is shown instead.
			Toast.makeText(getApplicationContext(), "Please select role", Toast.LENGTH_SHORT).show();
			sprole.requestFocus();
		} 
		else
		{
			// RegistrationTask builds its request from the views themselves, not from these
			// strings.
			str_name = edtname.getText().toString().trim();
			str_shopname = edtshopname.getText().toString().trim();
			str_email = edtemail.getText().toString().trim();
			str_pannumber = edtpannumber.getText().toString().trim();
			str_role = sprole.getSelectedItem().toString().trim();
			str_address = edtaddress.getText().toString().trim();
			
			

			// Nothing is sent until the user taps YES. NO only closes the dialog, and the form
			// keeps its contents.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm");
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setMessage("Are you sure to continue ?");
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Connectivity is checked when the user confirms, not during validation, so a
					// form that passes every check can still be stopped here.
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

					// ARE WE CONNECTED TO THE NET
					NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
					// The request is skipped only when neither mobile data nor Wi-Fi reports
					// CONNECTED. The alert's OK button does nothing beyond closing it.
					if ((mobile != NetworkInfo.State.CONNECTED) && (wifi != NetworkInfo.State.CONNECTED))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						// A fresh task is created each time because an AsyncTask instance can be
						// executed only once.
						new RegistrationTask().execute();
					}
				}

			});
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}

			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private boolean isValidEmail(String email)
	{
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	// //////////////////////////////////////////////////////////////
	// COMMON AsyncTask
	// //////////////////////////////////////////////////////////////
	public class RegistrationTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * Set when the task is created. doInBackground rewrites the spaces in it before it is
		 * used.
		 */
		String url = Common.COMMON_URL+ "UserRegistration.asmx/UserActivation";
		@Override
		protected void onPreExecute()
		{
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = null;
			// Turns spaces into %20 so that new URI(url) below does not reject them.
			url = url.replaceAll(" ", "%20");
			try
			{
				HttpClient client = new DefaultHttpClient();
				HttpPost request = new HttpPost();

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				// Values are read from the views when the background work runs, and all are
				// untrimmed except Role, so a name such as " Ravi " is sent with its spaces.
				nameValuePairs.add(new BasicNameValuePair("Name", edtname.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("UserName", edtusername.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("MobileNo", edtmobile.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("ShopName", edtshopname.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("Address", edtaddress.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("EmailId", edtemail.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("Role", sprole.getSelectedItem().toString().trim()));
				// Common.regid is sent under the UplineId key.
				nameValuePairs.add(new BasicNameValuePair("UplineId", Common.regid));
				// checkvalue is sent as it stands, separators included, for example ",1,2", and it
				// is empty when no box is checked.
				nameValuePairs.add(new BasicNameValuePair("ActiveServices", checkvalue));
				nameValuePairs.add(new BasicNameValuePair("PanNo", edtpannumber.getText().toString()));
				
				// Form-encodes the ten pairs into the POST body, while the target URI is set
				// separately on the same request.
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				request.setURI(new URI(url));

				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				// the response carries the new account's password, so it is not logged
				result = GetAsciiContent.getASCIIContentFromEntity(entity);

			}
			catch (Exception e)
			{
				// Any failure, from building the URI to reading the body, leaves result null, and
				// parseJSONRegistration then shows the Common.noResponse toast.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Dismissed before parsing, so the progress dialog closes whatever the parse ends up
			// showing.
			pDialog.dismiss();
			parseJSONRegistration(result);

		}
	}

	/**
	 * Expects a JSON array of objects, each with Status, UserName and Password, kept in parallel
	 * arrays by index. Only the first element's Status is shown. A null result, an empty array or
	 * a reply that is not an array shows a toast.
	 */
	void parseJSONRegistration(String result)
	{
		try
		{
			if (result != null)
			{
				// Throws JSONException when the reply is not a JSON array, and the outer catch
				// logs it and shows the "Wrong responce" toast.
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() == 0)
				{
					Toast.makeText(RegistrationActivity.this, "Wrong responce", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The arrays are replaced on each reply and sized to its element count, so
					// values from an earlier reply do not carry over.
					status = new String[jsonArray.length()];
					username = new String[jsonArray.length()];
					password = new String[jsonArray.length()];
					try
					{
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jo = jsonArray.getJSONObject(i);
							// getString throws if a key is missing or null, which skips the dialog
							// and jumps to the inner catch.
							status[i] = jo.getString("Status");
							username[i] = jo.getString("UserName");
							password[i] = jo.getString("Password");
						}
						AlertDialog alertDialog = new AlertDialog.Builder(RegistrationActivity.this).create();
						alertDialog.setTitle("Alert Dialog");
						// Only element 0 decides the message, even when the array holds more
						// objects.
						JSONObject jo = jsonArray.getJSONObject(0);
						alertDialog.setMessage("Status : " + jo.getString("Status"));
						alertDialog.setIcon(R.mipmap.ic_launcher);
						alertDialog.setButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
						alertDialog.show();
					}
					catch (Exception e)
					{
						// Shows the first Status by itself when the full read failed. If Status is
						// missing too, this throws again and the outer catch shows the generic
						// toast.
						JSONObject jo = jsonArray.getJSONObject(0);
						Toast.makeText(getApplicationContext(), jo.getString("Status"), Toast.LENGTH_LONG).show();
					}
				}

			}
			else
			{
				Toast.makeText(RegistrationActivity.this, Common.noResponse, Toast.LENGTH_LONG).show();
			}

		}
		catch (JSONException e)
		{
			Log.e("JSONError", e.getMessage());
			Toast.makeText(RegistrationActivity.this, "Wrong responce", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Fetches the message for one service, identified by the value of type when the task is made.
	 * type is set just before each execute call.
	 */
	public class getService extends AsyncTask<Void, Void, String>
	{
		String url = Common.COMMON_URL+ "UserRegistration.asmx/ShowServiceMessage";
		/**
		 * This is a field initializer, so it copies type at the moment new getService() runs. A
		 * later checkbox click that changes type does not alter what this task sends.
		 */
		String service = type;

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = null;
			url = url.replaceAll(" ", "%20");
			Log.e("url", url);
			try
			{
				HttpClient client = new DefaultHttpClient();
				HttpPost request = new HttpPost();

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Sends the captured code, such as "4" for postpaid, as serviceId.
				nameValuePairs.add(new BasicNameValuePair("serviceId", service));
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				request.setURI(new URI(url));

				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				result = GetAsciiContent.getASCIIContentFromEntity(entity);
				Log.e("Result", result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Restores type to this task's code before parseJSONServiceMessage reads it. Example:
			// check mobile and then DTH quickly; the mobile task may finish while type is "2", and
			// this line sets it back to "1" so the text goes to txt_mobile.
			type = service;
			parseJSONServiceMessage(result);

		}
	}

	/**
	 * type is set back to the service of the request before this runs, so the text lands in that
	 * service's view even if another box was checked in between. Codes other than 1, 2, 4, 5 and 9
	 * are ignored.
	 */
	void parseJSONServiceMessage(String result)
	{
		// A null result from a failed request leaves the service's text view unchanged.
		if (result != null)
		{
			try
			{
				// The reply is shown as raw text, and nothing here parses it as JSON.
				if (type.equals("1"))
				{
					txt_mobile.setText(result);
				}
				else if (type.equals("2"))
				{
					txt_dth.setText(result);
				}
				else if (type.equals("4"))
				{
					txt_postpaid.setText(result);
				}
				else if (type.equals("5"))
				{
					txt_electricity.setText(result);
				}
				else if (type.equals("9"))
				{
					txt_money_transfer.setText(result);
				}
			}
			catch (Exception e)
			{
				Log.e("JSONError", e.getMessage());
				e.printStackTrace();
			}
		}

	}

	/**
	 * Binds the five service checkboxes. Checking a box adds its code to checkvalue and, when
	 * online, loads that service's message into the text view beside it. Unchecking removes the
	 * code and clears the text.
	 */
	public void addListenerOnServiceChecks()
	{
		// The five checkboxes and five text views are bound in matching pairs, and each listener
		// below uses one pair and one code.
		chk_mobile = (CheckBox) findViewById(R.id.chk_mobile);
		chk_dth = (CheckBox) findViewById(R.id.chk_dth);
		chk_postpaid = (CheckBox) findViewById(R.id.chk_postpaid);
		chk_electricity = (CheckBox) findViewById(R.id.chk_electricity);
		chk_money_transfer = (CheckBox)findViewById(R.id.chk_money_transfer);

		txt_mobile = (TextView) findViewById(R.id.txt_mobile);
		txt_dth = (TextView) findViewById(R.id.txt_dth);
		txt_postpaid = (TextView) findViewById(R.id.txt_postpaid);
		txt_electricity = (TextView) findViewById(R.id.txt_electricity);
		txt_money_transfer = (TextView)findViewById(R.id.txt_money_transfer);

		chk_mobile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A CheckBox has already toggled when its click listener runs, so true here means
				// the box was just checked.
				if (((CheckBox) v).isChecked())
				{
					type = "1";
					// The code is added before the network check, so it stays in checkvalue even
					// when the offline alert shows and no message is loaded.
					checkvalue = checkvalue + "," + type;
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
					if ((mobile != NetworkInfo.State.CONNECTED) && (wifi != NetworkInfo.State.CONNECTED))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						new getService().execute();
					}
				}
				else
				{
					// Removes the ",1" added on check, so ",1,2" becomes ",2".
					checkvalue = checkvalue.replace(",1", "");
					txt_mobile.setText("");
				}
			}
		});
		chk_dth.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (((CheckBox) v).isChecked())
				{
					type = "2";
					checkvalue = checkvalue + "," + type;
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
					if ((mobile != NetworkInfo.State.CONNECTED) && (wifi != NetworkInfo.State.CONNECTED))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						new getService().execute();
					}
				}
				else
				{
					checkvalue = checkvalue.replace(",2", "");
					txt_dth.setText("");
				}
			}
		});
		chk_postpaid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (((CheckBox) v).isChecked())
				{
					type = "4";
					checkvalue = checkvalue + "," + type;
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
					if ((mobile != NetworkInfo.State.CONNECTED) && (wifi != NetworkInfo.State.CONNECTED))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						new getService().execute();
					}
				}
				else
				{
					checkvalue = checkvalue.replace(",4", "");
					txt_postpaid.setText("");
				}
			}
		});
		chk_electricity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (((CheckBox) v).isChecked())
				{
					type = "5";
					checkvalue = checkvalue + "," + type;
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
					if ((mobile != NetworkInfo.State.CONNECTED) && (wifi != NetworkInfo.State.CONNECTED))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						new getService().execute();
					}
				}
				else
				{
					checkvalue = checkvalue.replace(",5", "");
					txt_electricity.setText("");
				}
			}
		});
		
		chk_money_transfer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (((CheckBox) v).isChecked())
				{
					type = "9";
					// Money transfer is put in front as "9," instead of being appended, which is
					// why its removal looks for "9,". Starting empty this gives "9,", and checking
					// mobile afterwards makes it "9,,1".
					checkvalue = type+","+checkvalue;
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = Common.networkState(conMan, ConnectivityManager.TYPE_MOBILE);
					NetworkInfo.State wifi = Common.networkState(conMan, ConnectivityManager.TYPE_WIFI);
					if ((mobile != NetworkInfo.State.CONNECTED) && (wifi != NetworkInfo.State.CONNECTED))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					else
					{
						new getService().execute();
					}
				}
				else
				{
					// Example: "9,,1" becomes ",1", and "9," alone becomes empty.
					checkvalue = checkvalue.replace("9,", "");
					txt_money_transfer.setText("");
				}
			}
		});

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Runs after super so the exit uses the right-hand transitions, mirroring the left-hand
		// ones played on entry in onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

}
