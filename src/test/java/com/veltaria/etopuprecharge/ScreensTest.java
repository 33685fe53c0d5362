/*
 * Smoke tests for screen setup and for the operator lists. Each screen is built from an intent
 * carrying the extras it reads in onCreate, then checked for an action bar and one view from its
 * layout. The recharge screens are also checked for a custom typeface on the recharge button.
 * OperatorController's lists are checked for their prompt entry, their codes in order, and a new
 * list on each call.
 */
package com.veltaria.etopuprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import com.veltaria.etopuprecharge.recharge.DTHActivity;
import com.veltaria.etopuprecharge.recharge.ElectricityBill;
import com.veltaria.etopuprecharge.recharge.MobileActivity;
import com.veltaria.etopuprecharge.recharge.OperatorAPI;
import com.veltaria.etopuprecharge.recharge.OperatorController;
import com.veltaria.etopuprecharge.recharge.PostpaidActivity;
import com.veltaria.etopuprecharge.recharge.SpecialRecharge;
import com.veltaria.etopuprecharge.report.BalanceTransferReport;
import com.veltaria.etopuprecharge.report.DayReportActivity;
import com.veltaria.etopuprecharge.report.LastTenActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTestBase {

    /**
     * The extras are name and value pairs, the same form as DashboardActivity.open; an odd count
     * would throw when the last value is read.
     */
    Activity open(Class<? extends Activity> screen, int view, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertNotNull(screen.getSimpleName(), activity.getActionBar());
        assertNotNull(screen.getSimpleName(), activity.findViewById(view));
        return activity;
    }

    @Test
    public void everyScreenOpensWithItsLayoutActionBarAndFont() {
        // DistributorActivity reads Common.usertype while wiring its buttons, so it is set before
        // any screen is built.
        Common.usertype = "Retailer";
        open(Mobile.class, R.id.btn_vodafone_prepaid);
        open(Dth.class, R.id.btn_videocon_dth);
        open(Postpaid.class, R.id.btn_idea_postpaid);
        open(Special_Recharge.class, R.id.btn_telenor_special);
        open(Report.class, R.id.btn_balancetransferreport, "type", "", "usertype", "Retailer");
        open(RegistrationActivity.class, R.id.chk_money_transfer);
        open(RequestForStock.class, R.id.sp_paymode, "user", "Retailer");
        open(TopupRequest.class, R.id.sp_topupoption);
        open(BalanceTransferReport.class, R.id.sp_type);
        open(LastTenActivity.class, R.id.list_lastfive, "type", "");
        open(DayReportActivity.class, R.id.sp_days, "type", "");
        open(RetailerActivity.class, R.id.btn_electricitybillpayment);
        open(DistributorActivity.class, R.id.btn_request_stock);
        open(AdminActivity.class, R.id.btn_topuprequest);
        // The recharge screens read the extra key given to their constructor (for example "mob" in
        // MobileActivity); ElectricityBill also gets a "rechtype".
        Activity[] fonts = {
                open(MobileActivity.class, R.id.reachlistMessages, "mob", "mob"),
                open(DTHActivity.class, R.id.reachlistMessages, "dth", "dth"),
                open(PostpaidActivity.class, R.id.reachlistMessages, "post", "post"),
                open(SpecialRecharge.class, R.id.reachlistMessages, "special", "special"),
                open(ElectricityBill.class, R.id.txtbillamount, "GPRS", "GPRS", "rechtype", "E")};
        // Typeface.DEFAULT on the recharge button would mean the screen never set its own font.
        for (Activity activity : fonts) {
            Typeface font = ((TextView) activity.findViewById(R.id.btnrecharge)).getTypeface();
            assertNotSame(activity.getClass().getSimpleName(), Typeface.DEFAULT, font);
        }
    }

    @Test
    public void operatorListsStartWithThePromptAndKeepTheirCodesInOrder() {
        // Entry 0 is the "-1" prompt, so the first real operator is at index 1.
        ArrayList<OperatorAPI> mobile = OperatorController.getMobileOperators();
        assertEquals("-1", mobile.get(0).getCode());
        assertEquals("Select Operator", mobile.get(0).getName());
        assertEquals("RG", mobile.get(1).getCode());
        assertEquals("RELIANCE GSM", mobile.get(13).getName());
        assertEquals("MNS", mobile.get(mobile.size() - 1).getCode());
        // Each call builds a new list, so a caller that changes its copy does not change the next
        // caller's.
        assertNotSame(mobile, OperatorController.getMobileOperators());
        // The DTH and postpaid lists come from an instance, while the mobile list comes from a
        // static method.
        OperatorController controller = new OperatorController();
        // The size check plus the loop prove there are exactly these seven codes in this order,
        // with the prompt first.
        String[] dth = {"-1", "ATD", "DT", "BT", "TS", "VT", "dd"};
        ArrayList<OperatorAPI> dthList = controller.getDTHOperators();
        assertEquals(dth.length, dthList.size());
        for (int i = 0; i < dth.length; i++) {
            assertEquals(dth[i], dthList.get(i).getCode());
        }
        ArrayList<OperatorAPI> postpaid = controller.getPostpaidOperators();
        assertEquals("-1", postpaid.get(0).getCode());
        assertEquals("LMP", postpaid.get(postpaid.size() - 1).getCode());
        assertNotSame(postpaid, controller.getPostpaidOperators());
    }
}
