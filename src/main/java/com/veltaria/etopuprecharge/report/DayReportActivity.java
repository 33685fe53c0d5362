/*
 * Reuses LastTenActivity's report flow with its own layout. start() fills the day spinner from
 * Common's names instead of fetching at once. The show button then sends a ReportTask to the day
 * report path, with the matching day code as Days. The reply goes through the inherited parseJSONS
 * and is listed by rows().
 */
package com.veltaria.etopuprecharge.report;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.veltaria.etopuprecharge.Common;
import com.veltaria.etopuprecharge.R;
import com.veltaria.etopuprecharge.adapter.DayReportAdapterList;

/**
 * The recharges of a chosen day range, listed with DayReportAdapterList. Index 0 of the day
 * spinner is a prompt: the show button sends nothing until a range is chosen.
 */
public class DayReportActivity extends LastTenActivity {

    Spinner sp_days;

    @Override
    int layout() {
        return R.layout.activity_day_report;
    }

    @Override
    void start() {
        sp_days = (Spinner) findViewById(R.id.sp_days);
        ArrayAdapter<String> day = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Common.day_spinnername);
        day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_days.setAdapter(day);
        findViewById(R.id.btnShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the prompt, and a spinner with nothing selected gives -1, so both
                // are refused. Position 2, for example, sends Common.day_spinnercode[2].
                if (sp_days.getSelectedItemPosition() < 1) {
                    Toast.makeText(getApplicationContext(), "Please select day", Toast.LENGTH_SHORT).show();
                } else {
                    new ReportTask("SingleDayReport.asmx/DayReport",
                            Common.day_spinnercode[sp_days.getSelectedItemPosition()]).execute();
                }
            }
        });
    }

    @Override
    ArrayAdapter<String> rows() {
        return new DayReportAdapterList(this, status, date, operator, amount, transid, balance, mobno, rechargeid);
    }
}
