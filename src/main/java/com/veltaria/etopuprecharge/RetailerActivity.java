/*
 * Builds the Retailer's dashboard on DashboardActivity's shared layout and balance request and
 * binds its seven buttons to their screens. The balance label is kept in a static field.
 */
package com.veltaria.etopuprecharge;

import android.os.Bundle;
import android.widget.TextView;

import com.veltaria.etopuprecharge.recharge.ElectricityBill;

/**
 * The Retailer's dashboard: the recharge and bill screens, the reports and the stock request.
 */
public class RetailerActivity extends DashboardActivity {

    public static TextView txtBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBalance = showDashboard(R.layout.activity_retailer);
        open(R.id.btn_mobilerecharge, Mobile.class);
        open(R.id.btn_dthrecharge, Dth.class);
        open(R.id.btn_specialrecharge, Special_Recharge.class);
        open(R.id.btn_postpaidrecharge, Postpaid.class);
        // Only the bill screen gets fixed extras: GPRS set to "GPRS" and rechtype set to "E".
        open(R.id.btn_electricitybillpayment, ElectricityBill.class, "GPRS", "GPRS", "rechtype", "E");
        open(R.id.btn_report, Report.class, "type", "", "usertype", Common.usertype);
        // The stock request receives the user type in the "user" extra.
        open(R.id.btn_request_stock, RequestForStock.class, "user", Common.usertype);
    }
}
