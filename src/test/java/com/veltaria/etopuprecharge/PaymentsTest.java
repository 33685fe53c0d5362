/*
 * Runs each payment flow from the Retailer's dashboard: the helpers move from the dashboard
 * through the operator picker to a recharge screen, fill it in, confirm and read the reply. Tests
 * then check the balance the stub debited, the recent-recharge list, and that form checks, low
 * balance, a "no" answer or service failures send nothing and give the button back. Several tests
 * change shared static state, namely `Common.COMMON_URL` (through `serviceDown`),
 * `Common.recharge_id` and the toast shadow, and restore it before the next step that needs the
 * service. The balance figures assume every test starts from the retailer's 5000.
 */
package com.veltaria.etopuprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltaria.etopuprecharge.recharge.DTHActivity;
import com.veltaria.etopuprecharge.recharge.ElectricityBill;
import com.veltaria.etopuprecharge.recharge.MobileActivity;
import com.veltaria.etopuprecharge.recharge.PostpaidActivity;
import com.veltaria.etopuprecharge.recharge.SpecialRecharge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PaymentsTest extends AppTestBase {

    /** The contacts app's answer to the picker: one contact with a formatted number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The query ignores the URI, projection and selection, so any picked contact resolves
            // to this single NUMBER row. The screen must strip the formatting down to
            // "9876543210".
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+91 (987) 654-3210"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so Robolectric can serve queries from
            // it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing, because the picker flow only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** From the Retailer's dashboard through the operator picker to the recharge screen. */
    <T extends Activity> T openRecharge(int dashboardButton, Class<? extends Activity> picker, int operatorButton,
            Class<T> screen) throws Exception {
        // Logs in fresh as the retailer each time. Tests that need several screens from one
        // session use the overload that takes a dashboard.
        return openRecharge(login("retailer", "retail@123", RetailerActivity.class), dashboardButton, picker,
                operatorButton, screen);
    }

    <T extends Activity> T openRecharge(RetailerActivity board, int dashboardButton, Class<? extends Activity> picker,
            int operatorButton, Class<T> screen) throws Exception {
        click(board, dashboardButton);
        Activity operators = next(board, picker);
        click(operators, operatorButton);
        T recharge = next(operators, screen);
        // The screen loads its recent recharges on opening and ends with either a set adapter or a
        // toast. Waiting for either keeps later clicks from racing that load.
        waitFor(() -> ((ListView) recharge.findViewById(R.id.reachlistMessages)).getAdapter() != null
                || ShadowToast.getTextOfLatestToast() != null);
        return recharge;
    }

    /** Fills the form, recharges, confirms and returns the reply shown. */
    String recharge(Activity screen, String number, String amount) throws Exception {
        // The confirmation is passed as the dialog to look past, so the wait returns the reply
        // that follows it.
        AlertDialog reply = waitForDialog(confirm(screen, number, amount));
        String shown = message(reply);
        yes(reply);
        return shown;
    }

    /** Fills the form, recharges and answers yes to the confirmation, which it returns. */
    AlertDialog confirm(Activity screen, String number, String amount) throws Exception {
        type(screen, R.id.edtMobileNumber, number);
        type(screen, R.id.edtAmount, amount);
        // The latest dialog is remembered before the click so the wait can tell the new
        // confirmation from an older one, such as an earlier reply on the same screen.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(screen, R.id.btnrecharge);
        AlertDialog confirm = waitForDialog(before);
        // For example, number 9876543210 and amount 10 give "Number: 9876543210\nAmount: 10".
        assertEquals("Number: " + number + "\nAmount: " + amount, message(confirm));
        yes(confirm);
        return confirm;
    }

    int rows(Activity screen) throws Exception {
        // After a recharge the list's adapter is null, as the swipe test asserts, so the clear
        // button is pressed to reload it and the wait holds until a new adapter is set.
        click(screen, R.id.btnclear);
        ListView list = (ListView) screen.findViewById(R.id.reachlistMessages);
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getCount();
    }

    String operatorOfRow(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.reachlistMessages);
        // Builds row 0 with no view to recycle. This needs at least one row, so callers assert the
        // count first.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.txtoperator)).getText().toString();
    }

    @Test
    public void prepaidMobileRechargeDebitsTheBalanceEverywhere() throws Exception {
        MobileActivity screen = openRecharge(R.id.btn_mobilerecharge, Mobile.class, R.id.btn_airtel_prepaid, MobileActivity.class);
        assertEquals("AIRTEL", ((Spinner) screen.findViewById(R.id.sp_operator)).getSelectedItem());
        String reply = recharge(screen, "9876543210", "10");
        assertTrue(reply, reply.contains("SUCCESS: AIRTEL Rs 10.00 for 9876543210"));
        // 5000 minus the 10 recharged.
        assertEquals(4990.0, stub.balance("retailer"), 0.001);
        assertEquals(1, rows(screen));
        assertEquals("AIRTEL", operatorOfRow(screen));
        // The dashboard's balance is refreshed about 30 seconds after the reply.
        long end = System.currentTimeMillis() + 45000;
        while (!RetailerActivity.txtBalance.getText().toString().equals("4990.00") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(200);
        }
        assertEquals("4990.00", RetailerActivity.txtBalance.getText().toString());
        screen.onBackPressed();
        // Back from a recharge screen starts the Mobile operator picker rather than just
        // finishing.
        assertEquals(Mobile.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dthRecharge() throws Exception {
        DTHActivity screen = openRecharge(R.id.btn_dthrecharge, Dth.class, R.id.btn_tatasky_dth, DTHActivity.class);
        assertTrue(recharge(screen, "1234567890", "300").contains("SUCCESS: TATA SKY Rs 300.00"));
        // 5000 - 300 = 4700.
        assertEquals(4700.0, stub.balance("retailer"), 0.001);
        assertEquals(1, rows(screen));
    }

    @Test
    public void specialRecharge() throws Exception {
        SpecialRecharge screen = openRecharge(R.id.btn_specialrecharge, Special_Recharge.class, R.id.btn_bsnlnormal_special,
                SpecialRecharge.class);
        assertTrue(recharge(screen, "9988776655", "49").contains("SUCCESS: BSNL Rs 49.00"));
        // 5000 - 49 = 4951.
        assertEquals(4951.0, stub.balance("retailer"), 0.001);
        assertEquals(1, rows(screen));
    }

    @Test
    public void postpaidRechargeWithTheContactPicker() throws Exception {
        // Registered before the screen opens so the picker's result query reaches the fake
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PostpaidActivity screen = openRecharge(R.id.btn_postpaidrecharge, Postpaid.class, R.id.btn_vodafone_postpaid,
                PostpaidActivity.class);
        click(screen, R.id.phnbook);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Hands back RESULT_OK for the intent the screen started. The contact id in the URI does
        // not matter, since the provider returns the same row for any URI.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")));
        assertEquals("9876543210", text(screen, R.id.edtMobileNumber));
        assertTrue(recharge(screen, "9876543210", "899").contains("SUCCESS: VODAFONE POSTPAID Rs 899.00"));
        // 5000 - 899 = 4101.
        assertEquals(4101.0, stub.balance("retailer"), 0.001);
        assertEquals(1, rows(screen));
    }

    @Test
    public void recentListReloadsOnSwipe() throws Exception {
        MobileActivity screen = openRecharge(R.id.btn_mobilerecharge, Mobile.class, R.id.btn_idea_prepaid, MobileActivity.class);
        recharge(screen, "9876500000", "20");
        ListView list = (ListView) screen.findViewById(R.id.reachlistMessages);
        assertEquals(null, list.getAdapter());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout);
        // Setting refreshing only shows the spinner and does not call the listener. The private
        // field name "mListener" comes from the support library, and a different name would throw
        // `NoSuchFieldException`.
        swipe.setRefreshing(true);
        // The screen's listener is what the gesture calls.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // Advances the main looper by 3 seconds of scheduled time so posts delayed by the refresh
        // run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void wifiOnlyTabletRechargesAndPays() throws Exception {
        RetailerActivity board = login("retailer", "retail@123", RetailerActivity.class);
        // Connectivity is switched after login, so only the recharge and bill flows run on the
        // Wi-Fi-only setup.
        wifiOnly();
        DTHActivity dth = openRecharge(board, R.id.btn_dthrecharge, Dth.class, R.id.btn_tatasky_dth, DTHActivity.class);
        AlertDialog reply = waitForDialog(confirm(dth, "1234567890", "300"));
        assertTrue(message(reply).contains("SUCCESS: TATA SKY Rs 300.00"));
        PostpaidActivity post = openRecharge(board, R.id.btn_postpaidrecharge, Postpaid.class, R.id.btn_vodafone_postpaid,
                PostpaidActivity.class);
        reply = waitForDialog(confirm(post, "9876543210", "899"));
        assertTrue(message(reply).contains("SUCCESS: VODAFONE POSTPAID Rs 899.00"));
        click(board, R.id.btn_electricitybillpayment);
        ElectricityBill bill = next(board, ElectricityBill.class);
        type(bill, R.id.txtcno, "123456789012");
        click(bill, R.id.btn_view);
        waitFor(() -> text(bill, R.id.txtbillamount).length() > 0);
        click(bill, R.id.btnrecharge);
        AlertDialog confirm = waitForDialog(reply);
        yes(confirm);
        assertTrue(message(waitForDialog(confirm)).contains("SUCCESS: MSEB ELECTRICITY Rs 1250.00"));
        // 5000 - 300 - 899 - 1250 = 2550.
        assertEquals(5000.0 - 300 - 899 - 1250, stub.balance("retailer"), 0.001);
    }

    @Test
    public void failedRepliesGiveTheRechargeButtonBack() throws Exception {
        RetailerActivity board = login("retailer", "retail@123", RetailerActivity.class);
        PostpaidActivity post = openRecharge(board, R.id.btn_postpaidrecharge, Postpaid.class, R.id.btn_vodafone_postpaid,
                PostpaidActivity.class);
        type(post, R.id.edtMobileNumber, "9876543210");
        type(post, R.id.edtAmount, "899");
        // `serviceDown` returns the working URL, which is put back before the next screen opens so
        // that screen's initial load succeeds.
        String up = serviceDown();
        click(post, R.id.btnrecharge);
        waitFor(() -> Common.noResponse.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(post, R.id.btnrecharge));
        Common.COMMON_URL = up;
        DTHActivity dth = openRecharge(board, R.id.btn_dthrecharge, Dth.class, R.id.btn_tatasky_dth, DTHActivity.class);
        // Clears the postpaid screen's no-response toast so it cannot satisfy the first wait in
        // `noReplies` early.
        ShadowToast.reset();
        type(dth, R.id.edtMobileNumber, "1234567890");
        type(dth, R.id.edtAmount, "300");
        noReplies(dth);
    }

    /** The balance check and then the payment get no reply: each says so and gives the button back. */
    void noReplies(Activity screen) throws Exception {
        // Only the balance check runs with the service down, so the toast appears without a
        // confirmation dialog.
        String up = serviceDown();
        click(screen, R.id.btnrecharge);
        waitFor(() -> Common.noResponse.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(screen, R.id.btnrecharge));
        Common.COMMON_URL = up;
        click(screen, R.id.btnrecharge);
        // Null works here because every caller reaches this point with no dialog shown on the
        // screen.
        AlertDialog confirm = waitForDialog(null);
        // The service is taken down only after the confirmation appears, so the payment request
        // itself gets no reply and the no-recharge-response toast is shown instead.
        serviceDown();
        yes(confirm);
        waitFor(() -> Common.noRechargeResponse.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(screen, R.id.btnrecharge));
        // Assumes nothing was debited earlier in the test, which holds for both callers.
        assertEquals(5000.0, stub.balance("retailer"), 0.001);
    }

    @Test
    public void failedBillRepliesGiveThePayButtonBack() throws Exception {
        ElectricityBill bill = viewBill("123456789012");
        waitFor(() -> text(bill, R.id.txtbillamount).length() > 0);
        // The session id is swapped for "expired" so the payment reply is refused, then restored
        // before `noReplies` needs a working service.
        String session = Common.recharge_id;
        Common.recharge_id = "expired";
        click(bill, R.id.btnrecharge);
        waitFor(() -> "Wrong responce".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(bill, R.id.btnrecharge));
        Common.recharge_id = session;
        noReplies(bill);
    }

    /** From the Retailer's dashboard to the bill screen, looking the consumer number up. */
    ElectricityBill viewBill(String consumer) throws Exception {
        RetailerActivity board = login("retailer", "retail@123", RetailerActivity.class);
        click(board, R.id.btn_electricitybillpayment);
        ElectricityBill bill = next(board, ElectricityBill.class);
        type(bill, R.id.txtcno, consumer);
        click(bill, R.id.btn_view);
        return bill;
    }

    @Test
    public void electricityBillIsLookedUpAndPaid() throws Exception {
        ElectricityBill bill = viewBill("123456789012");
        waitFor(() -> text(bill, R.id.txtbillamount).length() > 0);
        assertEquals("1250.00", text(bill, R.id.txtbillamount));
        assertEquals("SUNIL PATIL", text(bill, R.id.edt_name));
        assertEquals("JALGAON S/DN", text(bill, R.id.edt_billing_unit));
        click(bill, R.id.btnrecharge);
        AlertDialog confirm = waitForDialog(null);
        yes(confirm);
        AlertDialog reply = waitForDialog(confirm);
        assertTrue(message(reply), message(reply).contains("SUCCESS: MSEB ELECTRICITY Rs 1250.00 for 123456789012"));
        // 5000 - 1250 = 3750.
        assertEquals(3750.0, stub.balance("retailer"), 0.001);
    }

    @Test
    public void unknownConsumerAsksForTheDetailsByHand() throws Exception {
        ElectricityBill bill = viewBill("999999999999");
        // An unknown consumer number brings a dialog, and the name field stays hidden for manual
        // entry.
        AlertDialog dialog = waitForDialog(null);
        assertTrue(message(dialog).endsWith("Please fill details manually"));
        assertEquals(View.GONE, bill.findViewById(R.id.edt_name).getVisibility());
    }

    @Test
    public void formChecksSendNothing() throws Exception {
        MobileActivity screen = openRecharge(R.id.btn_mobilerecharge, Mobile.class, R.id.btn_airtel_prepaid, MobileActivity.class);
        click(screen, R.id.btnrecharge);
        assertNotNull(((EditText) screen.findViewById(R.id.edtMobileNumber)).getError());
        type(screen, R.id.edtMobileNumber, "9876543210");
        click(screen, R.id.btnrecharge);
        assertNotNull(((EditText) screen.findViewById(R.id.edtAmount)).getError());
        type(screen, R.id.edtAmount, "10");
        ((Spinner) screen.findViewById(R.id.sp_operator)).setSelection(0);
        click(screen, R.id.btnrecharge);
        assertEquals("Please select operator", ShadowToast.getTextOfLatestToast());
        assertTrue(visible(screen, R.id.btnrecharge));
        assertEquals(5000.0, stub.balance("retailer"), 0.001);
    }

    @Test
    public void amountAboveTheBalanceAndNoOnTheConfirmationSendNothing() throws Exception {
        DTHActivity screen = openRecharge(R.id.btn_dthrecharge, Dth.class, R.id.btn_airtel_dth, DTHActivity.class);
        type(screen, R.id.edtMobileNumber, "1234567890");
        type(screen, R.id.edtAmount, "6000");
        click(screen, R.id.btnrecharge);
        // 6000 is above the retailer's 5000 balance, so the screen warns instead of asking for
        // confirmation.
        AlertDialog low = waitForDialog(null);
        assertEquals("Your current balance is lower than recharge amount.", message(low));
        yes(low);
        assertTrue(visible(screen, R.id.btnrecharge));
        type(screen, R.id.edtAmount, "100");
        click(screen, R.id.btnrecharge);
        AlertDialog confirm = waitForDialog(low);
        // Answering no must restore the button and leave the balance untouched.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(visible(screen, R.id.btnrecharge));
        assertEquals(5000.0, stub.balance("retailer"), 0.001);
    }

    @Test
    public void offlineShowsTheNoConnectionDialogAndShortConsumerNumberIsFlagged() throws Exception {
        RetailerActivity board = login("retailer", "retail@123", RetailerActivity.class);
        // Going offline after login lets the dashboard load first.
        setOnline(false);
        click(board, R.id.btn_electricitybillpayment);
        ElectricityBill bill = next(board, ElectricityBill.class);
        // A five-digit consumer number is flagged on the field, while the twelve-digit one used
        // elsewhere passes that check and reaches the offline dialog.
        type(bill, R.id.txtcno, "12345");
        click(bill, R.id.btn_view);
        assertNotNull(((EditText) bill.findViewById(R.id.txtcno)).getError());
        type(bill, R.id.txtcno, "123456789012");
        click(bill, R.id.btn_view);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        Intent intent = new Intent(board, MobileActivity.class).putExtra("mob", "mob");
        // The recharge screen is built directly with the "mob" extra instead of through the Mobile
        // picker, and operator 1 is selected by hand so the form passes its checks.
        MobileActivity screen = Robolectric.buildActivity(MobileActivity.class, intent).setup().get();
        type(screen, R.id.edtMobileNumber, "9876543210");
        type(screen, R.id.edtAmount, "10");
        ((Spinner) screen.findViewById(R.id.sp_operator)).setSelection(1);
        click(screen, R.id.btnrecharge);
        AlertDialog noNet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(noNet).getTitle().toString());
        assertEquals(5000.0, stub.balance("retailer"), 0.001);
    }
}
