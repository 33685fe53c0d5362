/*
 * Drives the report screens through the UI against the RechargeServer started by AppTestBase.
 * reports() logs in as a retailer, puts two recharges on the server and opens the report menu,
 * which the last-ten, day-report and offline tests start from. The last test builds both row
 * adapters directly on a bare activity and checks what each row's dispute button does for each
 * recharge status.
 */
package com.veltaria.etopuprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltaria.etopuprecharge.adapter.DayReportAdapterList;
import com.veltaria.etopuprecharge.adapter.MessageAdapterList;
import com.veltaria.etopuprecharge.report.DayReportActivity;
import com.veltaria.etopuprecharge.report.LastTenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends AppTestBase {

    /**
     * Login must come before the recharges, because rechargeAtStub sends the Common.recharge_id
     * and Common.regid that login sets; the menu is opened only after both recharges exist, so the
     * lists built later include them.
     */
    Report reports() throws Exception {
        RetailerActivity board = login("retailer", "retail@123", RetailerActivity.class);
        rechargeAtStub("M", "1", "9876543210", "10");
        rechargeAtStub("D", "27", "1234567890", "300");
        click(board, R.id.btn_report);
        Report menu = next(board, Report.class);
        assertEquals("Retailer", Report.user);
        return menu;
    }

    /**
     * The report screens fetch their rows in an AsyncTask and set the adapter only when the reply
     * has been parsed, so a null adapter means the rows have not arrived yet.
     */
    static ListView list(Activity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.list_lastfive);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * A null convertView makes the adapter build a fresh row, so each call returns its own view.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void lastTenListsTheRechargesAndAComplaintReachesTheStandIn() throws Exception {
        Report menu = reports();
        click(menu, R.id.btn_lasttenreport);
        LastTenActivity lastTen = next(menu, LastTenActivity.class);
        ListView list = list(lastTen);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 holds the "D" recharge of 300 made second in reports(), so the list puts the
        // newest recharge first.
        View newest = row(list, 0);
        assertEquals("Today", ((TextView) newest.findViewById(R.id.txtdate)).getText().toString());
        assertEquals("TATA SKY", ((TextView) newest.findViewById(R.id.txtoperator)).getText().toString());
        assertEquals("300.00", ((TextView) newest.findViewById(R.id.txtamount)).getText().toString());
        assertEquals("4690.00", ((TextView) newest.findViewById(R.id.txtbalance)).getText().toString());
        assertEquals("1234567890", ((TextView) newest.findViewById(R.id.txtmobno)).getText().toString());

        // The dispute button opens a form dialog filled in from that row's mobile number and
        // operator.
        newest.findViewById(R.id.btn_dispute).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("1234567890", ((TextView) form.findViewById(R.id.edtmobno)).getText().toString());
        assertEquals("TATA SKY", ((TextView) form.findViewById(R.id.edtoperator)).getText().toString());
        form.findViewById(R.id.btnAdd).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to Dispute?", message(confirm));
        // The positive button of this confirmation sends nothing to the server, which the empty
        // complaint list proves.
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stub.complaints.size());
        // The same form is submitted again; here the negative button is the one that posts the
        // complaint, and its reply comes back in a later dialog.
        form.findViewById(R.id.btnAdd).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        press(again, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog reply = waitForDialog(again);
        assertEquals("Complaint registered, ticket no. T9001", message(reply));
        // The complaint carries the recharge key the server gave that recharge and the user name
        // from the login.
        assertEquals("5002", stub.complaints.get(0).get("RechargeKey"));
        assertEquals("retailer", stub.complaints.get(0).get("UserName"));
    }

    @Test
    public void dayReportListsTheChosenRangeOnly() throws Exception {
        Report menu = reports();
        click(menu, R.id.btn_dayreport);
        DayReportActivity day = next(menu, DayReportActivity.class);
        // Pressing Show with no day chosen only shows a toast; no request is made and no adapter
        // is set.
        click(day, R.id.btnShow);
        assertEquals("Please select day", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) day.findViewById(R.id.list_lastfive)).getAdapter());
        ((Spinner) day.findViewById(R.id.sp_days)).setSelection(1);
        // After a day range is picked at spinner position 1, the rows come from
        // DayReportActivity's own adapter, and the range covers both recharges.
        click(day, R.id.btnShow);
        ListView list = list(day);
        assertTrue(list.getAdapter() instanceof DayReportAdapterList);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void lastTenNeedsAConnection() throws Exception {
        Report menu = reports();
        // The connection is dropped only after the menu is open, so the check that fails is the
        // one the last-ten button makes.
        setOnline(false);
        click(menu, R.id.btn_lasttenreport);
        // No LastTenActivity is started while the "No Internet Connection" alert is showing.
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void disputeButtonFollowsTheRowStatusInBothAdapters() throws Exception {
        // There is no login in this test, so Common.user_name is set directly.
        Common.user_name = "retailer";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One row per case: SUCCESS with no transaction id ("0"), SUCCESS with one, PROCESS,
        // REFUND and FAIL.
        String[] status = {"SUCCESS", "SUCCESS", "PROCESS", "REFUND", "FAIL"};
        String[] txId = {"0", "OP7781", "0", "0", "0"};
        String[] date = new String[5], op = new String[5], amount = new String[5], bal = new String[5],
                mob = new String[5], id = new String[5];
        for (int i = 0; i < 5; i++) {
            date[i] = "12/01/2026 10:15:30 AM";
            op[i] = "AIRTEL";
            amount[i] = "10";
            bal[i] = "100";
            mob[i] = "98765" + i;
            id[i] = "" + i;
        }
        // Both adapters get the same parallel arrays, and the same assertions run on each; the
        // class name labels any failure.
        ArrayAdapter<?>[] adapters = {
                new MessageAdapterList(host, status, date, op, amount, txId, bal, mob, id),
                new DayReportAdapterList(host, status, date, op, amount, txId, bal, mob, id)};
        for (ArrayAdapter<?> adapter : adapters) {
            String name = adapter.getClass().getSimpleName();
            View[] rows = new View[5];
            for (int i = 0; i < 5; i++) {
                rows[i] = adapter.getView(i, null, null);
            }
            // The date "12/01/2026 10:15:30 AM" is read month first and shown as 01-Dec-2026.
            assertEquals(name, "01-Dec-2026", ((TextView) rows[0].findViewById(R.id.txtdate)).getText().toString());
            // A FAIL row keeps its dispute button hidden.
            assertEquals(name, View.INVISIBLE, rows[4].findViewById(R.id.btn_dispute).getVisibility());
            // A SUCCESS row with transaction id "0" opens the complaint form for its own number,
            // "98765" plus index 0.
            rows[0].findViewById(R.id.btn_dispute).performClick();
            assertEquals(name, "987650", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edtmobno)).getText().toString());
            // Rows 1 to 3 show an alert instead of the form: the transaction id, "already in
            // process" or "already Refunded", matched with contains().
            String[] expected = {"Transaction Id is OP7781", "already in process", "already Refunded"};
            for (int i = 1; i <= 3; i++) {
                assertEquals(name, View.VISIBLE, rows[i].findViewById(R.id.btn_dispute).getVisibility());
                rows[i].findViewById(R.id.btn_dispute).performClick();
                String shown = message(ShadowAlertDialog.getLatestAlertDialog());
                assertTrue(name + ": " + shown, shown.contains(expected[i - 1]));
            }
        }
    }
}
