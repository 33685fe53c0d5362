package com.veltaria.etopuprecharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltaria.etopuprecharge.R;

import java.util.ArrayList;

/**
 * Rows of Report entries drawn from the listitem layout: the first text in txtTime, the second in
 * txtOpearatorName. The screens add to the public list and then call notifyDataSetChanged().
 */
public class ReportListAdaptor extends ArrayAdapter<Report> {

	public ArrayList<Report> report;

	public ReportListAdaptor(Context context, ArrayList<Report> report) {
		super(context, R.layout.listitem, report);
		this.report = report;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.listitem, parent, false);
		((TextView) rowView.findViewById(R.id.txtTime)).setText(report.get(position).getMobileNumber());
		((TextView) rowView.findViewById(R.id.txtOpearatorName)).setText(report.get(position).getOperatorName());
		return rowView;
	}
}
