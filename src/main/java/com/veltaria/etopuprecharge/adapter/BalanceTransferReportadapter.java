/*
 * Draws one row per entry of six parallel arrays: date, amount, balance, name, status and mobile.
 * Each call inflates a fresh row. It formats both amounts to two decimals and colours the top bar
 * by status. It also rewrites the date's day part into a month-name form and alternates the row
 * background.
 */
package com.veltaria.etopuprecharge.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaria.etopuprecharge.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BalanceTransferReportadapter extends ArrayAdapter<String>{
	private final Context context;
	String[] strdate;
	String[] amount;
	String[] balance;
	String[] name;
	String[] status;
	String[] mobile;
	public static int i;
	ProgressDialog pDialog;
	public BalanceTransferReportadapter(Context context,String[] strdate,  String[]  amount,String[] balance,String[] name,String[] status,String[] mobile)
	{
		// strdate is passed to the super constructor, so the row count is strdate.length and the
		// other arrays must be at least as long.
		super(context,R.layout.activity_balance_transfer_reportadapter, strdate);
		this.context=context;
		this.strdate=strdate;
		this.amount=amount;
		this.balance=balance;
		this.name=name;	
		this.status=status;	
		this.mobile=mobile;	
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored.
		View rowView = inflater.inflate(R.layout.activity_balance_transfer_reportadapter, parent, false);

		TextView txtdate = (TextView) rowView.findViewById(R.id.txt_date);
		TextView txtamount = (TextView) rowView.findViewById(R.id.txt_amount);
		TextView txtbalance = (TextView) rowView.findViewById(R.id.txt_balance);
		TextView txtname = (TextView) rowView.findViewById(R.id.txt_name);
		TextView txtmobile = (TextView) rowView.findViewById(R.id.txt_mobile);
		TextView txtStatus = (TextView) rowView.findViewById(R.id.txt_status);
		LinearLayout linTop=(LinearLayout)rowView.findViewById(R.id.lintop);
		

		// Float.parseFloat throws on non-numeric text, so each amount and balance must be a
		// number; "250" is shown as "250.00".
		txtamount.setText(String.format("%.02f", Float.parseFloat(amount[position])));
        txtdate.setText(strdate[position]);
        txtname.setText(name[position]);
        txtStatus.setText(status[position].toUpperCase());
        txtmobile.setText(mobile[position]);
        txtbalance.setText(String.format("%.02f", Float.parseFloat(balance[position])));
        // Only the spelling "aprove" (any case) turns green; pending or rejected turn blue; any
        // other status keeps the layout's own colour.
        if(status[position].equalsIgnoreCase("aprove")){
        	linTop.setBackgroundColor(Color.parseColor("#0f9b12"));
        	}
        else if(status[position].equalsIgnoreCase("pending")||status[position].equalsIgnoreCase("rejected")) {
        	linTop.setBackgroundColor(Color.parseColor("#2196F3"));
        
        }
        
        
        
        // Only the text before the first space is parsed as dd/MM/yyyy; if parsing fails, the raw
        // strdate set above stays shown.
        String[] temp=strdate[position].split(" ");
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");  
		String dateInString = temp[0].toString().trim();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
		try {
		  Date date = formatter.parse(dateInString);
		  txtdate.setText(sdf.format(date));
		  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Even positions get white and odd positions light grey, so neighbouring rows alternate.
		if (position % 2 == 0) {
			rowView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		}
		else {
			rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));
		}
        
		return rowView;
	}
	
}
