/*
 * Builds the Owner's dashboard on DashboardActivity's shared layout and balance request and wires
 * its three buttons. The balance label is kept in a static field.
 */
package com.veltaria.etopuprecharge;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The Owner's dashboard: downline registration, the downline's top-up requests and the reports.
 */
public class AdminActivity extends DashboardActivity {

    public static TextView txtBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtBalance = showDashboard(R.layout.activity_admin);
        open(R.id.btn_registration, RegistrationActivity.class);
        open(R.id.btn_topuprequest, TopupRequest.class);
        // The report screen gets an empty type and the logged-in user type as extras.
        open(R.id.btn_report, Report.class, "type", "", "usertype", Common.usertype);
    }
}
