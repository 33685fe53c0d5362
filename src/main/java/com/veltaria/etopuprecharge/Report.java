/*
 * Shows a menu of three report buttons and opens a different report screen for each. onCreate
 * reads the "type" and "usertype" extras from the launching intent, and the button handlers pass
 * "type" on to the last-ten and day reports. Only the last-ten report checks for a mobile or Wi-Fi
 * connection first and shows an alert if neither is connected. Entering and leaving the screen use
 * left and right slide animations.
 */
package com.veltaria.etopuprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.veltaria.etopuprecharge.report.BalanceTransferReport;
import com.veltaria.etopuprecharge.report.DayReportActivity;
import com.veltaria.etopuprecharge.report.LastTenActivity;

public class Report extends Activity
{
	Button btndayreport,btnlastten,btnBalTransReport;
	String type;
	/**
	 * Static, so the value outlives this instance and is overwritten each time onCreate runs.
	 */
	public static String user;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		btndayreport=(Button)findViewById(R.id.btn_dayreport);
		btnlastten=(Button)findViewById(R.id.btn_lasttenreport);
		btnBalTransReport = (Button)findViewById(R.id.btn_balancetransferreport);
		
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none.
		type=getIntent().getExtras().getString("type");
		user=getIntent().getExtras().getString("usertype");
	
		getActionBar().setIcon(R.drawable.logo);
		getActionBar().setTitle("");
		
		btnlastten.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				 ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// either network type may be absent on a device
				NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
				NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
				
				// Null never equals CONNECTED, so a missing network type counts as offline; for
				// example, mobile null with Wi-Fi CONNECTED still opens the report.
				if (mobile==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTED)
				{
					Intent downList=new Intent(Report.this,LastTenActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("type", type);
					downList.putExtras(bundle);
					startActivity(downList);
				}
				else
				{
					AlertDialog.Builder builder=new AlertDialog.Builder(Report.this);
					builder.setTitle("No Internet Connection");
					builder.setIcon(R.mipmap.notfound);
					builder.setMessage("Sorry you don't have internet connection");
					// The empty handler is enough because an AlertDialog button click dismisses
					// the dialog by default.
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							
						}
					});
					AlertDialog alert=builder.create();
					alert.show();
				}
			}
		});

		btndayreport.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent downList=new Intent(Report.this,DayReportActivity.class);
				Bundle bundle=new Bundle();
				
				downList.putExtra("type", type);
				// The bundle is empty, so merging it leaves the "type" extra set above unchanged.
				downList.putExtras(bundle);
				startActivity(downList);
			}
		});
		
		btnBalTransReport.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// No extras are passed, so this report gets neither type nor user from this
				// screen.
				Intent baltrans=new Intent(Report.this, BalanceTransferReport.class);
				startActivity(baltrans);
			
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Called after super so the closing screen slides right, mirroring the left slide set in
		// onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
}
