package com.veltaria.etopuprecharge;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The Distributer's dashboard: downline registration, its own stock request, the downline's
 * top-up requests and the reports.
 */
public class DistributorActivity extends DashboardActivity {

    public static TextView txtBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBalance = showDashboard(R.layout.activity_distributor);
        open(R.id.btn_registration, RegistrationActivity.class);
        open(R.id.btn_request_stock, RequestForStock.class, "user", Common.usertype);
        open(R.id.btn_topuprequest, TopupRequest.class);
        open(R.id.btn_report, Report.class, "type", "", "usertype", Common.usertype);
    }
}
