/*
 * Drives the downline flows end to end through the real screens against the stub service set up by
 * AppTestBase. The flows are registering a Retailer, a stock request and its approval or
 * rejection, the balance transfer report, form checks, and failures while the service is down. The
 * helpers at the top chain logins, screen openings and waits. Each waits on the main looper until
 * the screen's asynchronous reply has filled what it checks. Balances are read back from the stub
 * to confirm what each action moved.
 */
package com.veltaria.etopuprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltaria.etopuprecharge.report.BalanceTransferReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DownlineTest extends AppTestBase {

    /** Registers a Retailer as the Distributer and returns the password the stand-in gave. */
    String registerRetailer(String userName) throws Exception {
        RegistrationActivity form = registrationForm();
        fill(form, userName);
        click(form, R.id.chk_mobile);
        // The services label fills after the box is ticked, so it is awaited before being
        // compared.
        waitFor(() -> text(form, R.id.txt_mobile).length() > 0);
        assertEquals("Mobile recharge of every prepaid operator", text(form, R.id.txt_mobile));
        return register(form, userName);
    }

    /** Logs in as the Distributer and opens the registration form. */
    static RegistrationActivity registrationForm() throws Exception {
        // Every call logs in again through the login screen, which replaces the session held in
        // Common.
        DistributorActivity board = login("distributer", "dist@123", DistributorActivity.class);
        click(board, R.id.btn_registration);
        return next(board, RegistrationActivity.class);
    }

    static void fill(RegistrationActivity form, String userName) {
        type(form, R.id.edt_name, "Neha New");
        type(form, R.id.edt_username, userName);
        type(form, R.id.edt_shopname, "Neha Mobiles");
        type(form, R.id.edt_mobile, "9811122233");
        typeKeys(form, R.id.edt_pan_number, "ABCDE1234F");
        type(form, R.id.edt_address, "Main Road, Jalgaon");
        type(form, R.id.edt_email, "neha@example.com");
    }

    /** Types the text a key at a time, as the PAN field's filter takes it. */
    static void typeKeys(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        // Cleared first so text left from an earlier call does not precede the new keys.
        field.setText("");
        for (char c : text.toCharArray()) {
            // Appending one character at a time passes each key through the field's input filters,
            // as typing would.
            field.append(String.valueOf(c));
        }
    }

    /** Registers the filled form as a Retailer and returns the password the stand-in gave. */
    static String register(RegistrationActivity form, String userName) throws Exception {
        ((Spinner) form.findViewById(R.id.sp_role)).setSelection(2);
        // Register raises a confirmation first. The request is sent only after yes, and then the
        // status dialog shows.
        click(form, R.id.btn_register);
        AlertDialog confirm = waitForDialog(null);
        yes(confirm);
        // Waiting for a dialog other than the confirmation keeps the confirmation itself from
        // being returned.
        String status = message(waitForDialog(confirm));
        assertTrue(status, status.startsWith("Status : User " + userName + " registered as Retailer, password "));
        // The password is the status's last space-separated word. For "...password P1",
        // lastIndexOf finds the space before "P1" and the substring is "P1".
        return status.substring(status.lastIndexOf(' ') + 1);
    }

    /** Opens the stock request screen from the dashboard once it shows the upline. */
    static RequestForStock openStockRequest(Activity board) throws Exception {
        click(board, R.id.btn_request_stock);
        RequestForStock request = next(board, RequestForStock.class);
        // The upline label is filled by the screen's request, so the helper waits until it is
        // non-empty.
        waitFor(() -> text(request, R.id.txt_username).length() > 0);
        return request;
    }

    static ListView list(Activity screen, int id) throws Exception {
        ListView list = (ListView) screen.findViewById(id);
        // The adapter is set only when a reply arrives, so a non-null adapter marks the list as
        // loaded.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static View row(ListView list) {
        // Row 0 is built with no recycled view, so the adapter inflates a fresh row to read.
        return list.getAdapter().getView(0, null, list);
    }

    static String transfers(Activity board) throws Exception {
        click(board, R.id.btn_report);
        Report menu = next(board, Report.class);
        click(menu, R.id.btn_balancetransferreport);
        BalanceTransferReport report = next(menu, BalanceTransferReport.class);
        click(report, R.id.btnShow);
        ListView rows = list(report, R.id.list_lastfive);
        View row = row(rows);
        // Returns the count, name, amount and status joined by spaces, for example "1 <name>
        // 1500.00 APROVE".
        return rows.getAdapter().getCount() + " " + ((TextView) row.findViewById(R.id.txt_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.txt_amount)).getText() + " "
                + ((TextView) row.findViewById(R.id.txt_status)).getText();
    }

    @Test
    public void registeredRetailerRequestsStockThatTheDistributerApproves() throws Exception {
        String password = registerRetailer("neha");
        // ",1" is what the form sends when only the mobile box is ticked.
        assertEquals(",1", stub.user("neha").services);

        RetailerActivity retailer = login("neha", password, RetailerActivity.class);
        // A newly registered Retailer starts with a zero balance.
        assertEquals("0.00", RetailerActivity.txtBalance.getText().toString());
        RequestForStock request = openStockRequest(retailer);
        assertEquals("UplineName : Dinesh Distributer", text(request, R.id.txt_username));
        assertEquals("Distributer", ((Spinner) request.findViewById(R.id.sp_credit)).getSelectedItem());
        ((Spinner) request.findViewById(R.id.sp_paymode)).setSelection(1);
        // The pay mode selection acts through a listener run on the main looper, so the looper is
        // idled before the bank field's visibility is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(visible(request, R.id.edt_bank_name));
        type(request, R.id.edt_bank_name, "State Bank");
        type(request, R.id.edt_utr_number, "UTR778");
        type(request, R.id.edt_amount, "999");
        click(request, R.id.btn_save);
        // 999 is refused with the minimum message; 1500 then passes.
        assertEquals("Minimum amount 1000", text(request, R.id.txt_amounerror));
        type(request, R.id.edt_amount, "1500");
        click(request, R.id.btn_save);
        assertEquals("Request 7001 of Rs 1500.00 sent to Dinesh Distributer", message(waitForDialog(null)));

        DistributorActivity distributer = login("distributer", "dist@123", DistributorActivity.class);
        click(distributer, R.id.btn_topuprequest);
        TopupRequest topups = next(distributer, TopupRequest.class);
        click(topups, R.id.btnshow);
        View pending = row(list(topups, R.id.reachlistMessages));
        assertEquals("Neha New", ((TextView) pending.findViewById(R.id.txtsname)).getText().toString());
        pending.findViewById(R.id.btnapprove).performClick();
        Dialog approve = ShadowDialog.getLatestDialog();
        ((EditText) approve.findViewById(R.id.edtbillno)).setText("B-42");
        approve.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Request 7001 approved, Rs 1500.00 sent to Neha New", message(waitForDialog(null)));
        // Approval moves 1500: the distributer's 20000 becomes 18500 and the new retailer's 0
        // becomes 1500.
        assertEquals(18500.0, stub.balance("distributer"), 0.001);
        assertEquals(1500.0, stub.balance("neha"), 0.001);

        ((Spinner) topups.findViewById(R.id.sp_topupoption)).setSelection(1);
        // Option 1 lists approved requests. The old adapter is cleared next so that list() waits
        // for the new reply rather than returning the old rows.
        ShadowLooper.idleMainLooper();
        ((ListView) topups.findViewById(R.id.reachlistMessages)).setAdapter(null);
        click(topups, R.id.btnshow);
        View approved = row(list(topups, R.id.reachlistMessages));
        // An approved row hides its approve button.
        assertEquals(View.GONE, approved.findViewById(R.id.btnapprove).getVisibility());

        assertEquals("1 Neha New 1500.00 APROVE", transfers(distributer));
        // Each side's transfer report names the other party of the same 1500 transfer.
        assertEquals("1 Dinesh Distributer 1500.00 APROVE", transfers(login("neha", password, RetailerActivity.class)));
    }

    @Test
    public void rejectedRequestMovesNothing() throws Exception {
        RetailerActivity retailer = login("retailer", "retail@123", RetailerActivity.class);
        RequestForStock request = openStockRequest(retailer);
        type(request, R.id.edt_amount, "2000");
        click(request, R.id.btn_save);
        waitForDialog(null);
        DistributorActivity distributer = login("distributer", "dist@123", DistributorActivity.class);
        click(distributer, R.id.btn_topuprequest);
        TopupRequest topups = next(distributer, TopupRequest.class);
        click(topups, R.id.btnshow);
        row(list(topups, R.id.reachlistMessages)).findViewById(R.id.btnreject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        // A rejection leaves both balances at their starting 20000 and 5000.
        assertEquals("Request 7001 rejected", message(waitForDialog(null)));
        assertEquals(20000.0, stub.balance("distributer"), 0.001);
        assertEquals(5000.0, stub.balance("retailer"), 0.001);
    }

    @Test
    public void registrationFlagsTheFirstBadFieldAndPanTakesItsPattern() throws Exception {
        RegistrationActivity form = registrationForm();
        // Each pair is a field and its error label, in the order the form checks them.
        int[][] order = {{R.id.edt_name, R.id.txt_nameerror}, {R.id.edt_username, R.id.txt_usernameerror},
                {R.id.edt_shopname, R.id.txt_shopnameerror}, {R.id.edt_mobile, R.id.txt_mobilenumbererror},
                {R.id.edt_pan_number, R.id.txt_panerror}, {R.id.edt_address, R.id.txt_addresserror},
                {R.id.edt_email, R.id.txt_emailerror}};
        String[] good = {"Neha", "neha", "Shop", "9811122233", "ABCDE1234F", "Road", "neha@example.com"};
        // Each round clicks register while fields 0 to i-1 hold good values. Error i must show and
        // no later one, and then field i gets its good value. At i=0 every field is empty and only
        // the name error shows.
        for (int i = 0; i < order.length; i++) {
            click(form, R.id.btn_register);
            assertTrue("field " + i, visible(form, order[i][1]));
            for (int j = i + 1; j < order.length; j++) {
                assertTrue("field " + j, !visible(form, order[j][1]));
            }
            typeKeys(form, order[i][0], good[i]);
        }
        // Nine digits fail the mobile check. After that, an address with no dot after the @ fails
        // the email check.
        type(form, R.id.edt_mobile, "981112223");
        click(form, R.id.btn_register);
        assertTrue(visible(form, R.id.txt_mobilenumbererror));
        type(form, R.id.edt_mobile, "9811122233");
        type(form, R.id.edt_email, "neha@example");
        click(form, R.id.btn_register);
        assertTrue(visible(form, R.id.txt_emailerror));
        type(form, R.id.edt_email, "neha@example.com");
        click(form, R.id.btn_register);
        // With every field valid, the role spinner left at its prompt is the last check, and it
        // gives this toast.
        assertEquals("Please select role", ShadowToast.getTextOfLatestToast());

        // Keys that break the five-letters, four-digits, one-letter pattern are dropped. In
        // "A1BCDEX12349FZ" the 1, X, 9 and Z are rejected, leaving "ABCDE1234F".
        typeKeys(form, R.id.edt_pan_number, "A1BCDEX12349FZ");
        assertEquals("ABCDE1234F", text(form, R.id.edt_pan_number));

        // Reset empties the fields and puts the role spinner back at position 0.
        click(form, R.id.btn_reset);
        assertEquals("", text(form, R.id.edt_name));
        assertEquals(0, ((Spinner) form.findViewById(R.id.sp_role)).getSelectedItemPosition());
    }

    @Test
    public void transferReportNeedsTypeAndDay() throws Exception {
        AdminActivity owner = login("owner", "owner@123", AdminActivity.class);
        click(owner, R.id.btn_report);
        Report menu = next(owner, Report.class);
        click(menu, R.id.btn_balancetransferreport);
        BalanceTransferReport report = next(menu, BalanceTransferReport.class);
        click(report, R.id.btnShow);
        // The type is checked before the day.
        assertEquals("Please select type", ShadowToast.getTextOfLatestToast());
        ((Spinner) report.findViewById(R.id.sp_type)).setSelection(1);
        ShadowLooper.idleMainLooper();
        click(report, R.id.btnShow);
        assertEquals("Please select day", ShadowToast.getTextOfLatestToast());
        // Neither missing choice sends a request or opens a screen.
        assertNull(((ListView) report.findViewById(R.id.list_lastfive)).getAdapter());
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    @Test
    public void servicesSentAreTheBoxesLeftCheckedSinceReset() throws Exception {
        RegistrationActivity form = registrationForm();
        click(form, R.id.chk_electricity);
        // Only boxes ticked after reset count. The electricity box is undone by reset, and the
        // boxes clicked twice end unticked, so only mobile gives ",1".
        click(form, R.id.btn_reset);
        fill(form, "neha");
        click(form, R.id.chk_dth);
        click(form, R.id.chk_dth);
        click(form, R.id.chk_money_transfer);
        click(form, R.id.chk_money_transfer);
        click(form, R.id.chk_mobile);
        register(form, "neha");
        assertEquals(",1", stub.user("neha").services);
    }

    @Test
    public void failedStockRequestGivesSaveBackAndAClearedAmountIsNotSent() throws Exception {
        RetailerActivity retailer = login("retailer", "retail@123", RetailerActivity.class);
        RequestForStock request = openStockRequest(retailer);
        type(request, R.id.edt_amount, "2000");
        click(request, R.id.btn_save);
        // The first request succeeds, and its dialog is closed with yes before the next tries.
        yes(waitForDialog(null));
        type(request, R.id.edt_amount, "");
        click(request, R.id.btn_save);
        // An emptied amount is refused on the screen and nothing is posted.
        assertTrue(visible(request, R.id.txt_amounerror));
        // COMMON_URL now points at a port where nothing answers, so the next post returns null and
        // the screen shows Common.noResponse.
        serviceDown();
        type(request, R.id.edt_amount, "3000");
        click(request, R.id.btn_save);
        waitFor(() -> Common.noResponse.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the save button is visible again, so the request can be retried.
        assertTrue(visible(request, R.id.btn_save));
    }

    @Test
    public void approvalSendsTheRowItWasOpenedForAndFailuresAreReported() throws Exception {
        RetailerActivity retailer = login("retailer", "retail@123", RetailerActivity.class);
        RequestForStock request = openStockRequest(retailer);
        // Two pending requests give the list two rows, with the 2000 request in row 0 and the 3000
        // request in row 1.
        for (String amount : new String[]{"2000", "3000"}) {
            type(request, R.id.edt_amount, amount);
            click(request, R.id.btn_save);
            AlertDialog sent = waitForDialog(null);
            yes(sent);
        }
        DistributorActivity distributer = login("distributer", "dist@123", DistributorActivity.class);
        click(distributer, R.id.btn_topuprequest);
        TopupRequest topups = next(distributer, TopupRequest.class);
        click(topups, R.id.btnshow);
        ListView rows = list(topups, R.id.reachlistMessages);
        // Holds the tasks back, so the second dialog opens before the first request is sent.
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        // App tasks run one at a time on the test's single-thread queue, so this task, blocked on
        // the gate, holds every task queued behind it.
        new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        row(rows).findViewById(R.id.btnapprove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        // The dialog for row 1 opens while the first approval is still queued. This checks that
        // the first submit sends row 0 and not the row opened last.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btnapprove).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // Releasing the gate lets the queued first approval run.
        gate.countDown();
        assertEquals("Request 7001 approved, Rs 2000.00 sent to Ravi Retailer", message(waitForDialog(null)));
        serviceDown();
        // The second approval is sent with the service down and must be reported by the noResponse
        // toast.
        second.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> Common.noResponse.equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset so that the next wait sees a fresh noResponse toast and not the
        // earlier one.
        ShadowToast.reset();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btnreject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> Common.noResponse.equals(ShadowToast.getTextOfLatestToast()));
        // Only the 2000 approval reached the stub: 5000 plus 2000 gives 7000.
        assertEquals(7000.0, stub.balance("retailer"), 0.001);
    }

    @Test
    public void wifiOnlyTabletReachesTheDownlineServices() throws Exception {
        DistributorActivity board = login("distributer", "dist@123", DistributorActivity.class);
        // The mobile network is removed after login. The later screens must still reach the
        // service over Wi-Fi alone.
        wifiOnly();
        click(board, R.id.btn_topuprequest);
        TopupRequest topups = next(board, TopupRequest.class);
        click(topups, R.id.btnshow);
        // With no pending requests, the reply gives the "No Record Found" toast.
        waitFor(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        click(board, R.id.btn_report);
        Report menu = next(board, Report.class);
        click(menu, R.id.btn_balancetransferreport);
        click(next(menu, BalanceTransferReport.class), R.id.btnShow);
        waitFor(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
        RequestForStock request = openStockRequest(board);
        type(request, R.id.edt_amount, "2000");
        click(request, R.id.btn_save);
        // A distributer's stock request goes to its own upline.
        assertEquals("Request 7001 of Rs 2000.00 sent to Asha Owner", message(waitForDialog(null)));
        registerRetailer("neha");
    }
}
