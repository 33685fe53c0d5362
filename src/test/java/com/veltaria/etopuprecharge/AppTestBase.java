package com.veltaria.etopuprecharge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.RechargeServer;

/**
 * Runs the app against a fresh service stand-in on this machine, with the device online.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected RechargeServer stub;
    /** This test's own queue for the app's AsyncTasks, run one at a time as on a device. */
    ExecutorService tasks;

    @Before
    public void startStub() throws Exception {
        tasks = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        stub = new RechargeServer(0);
        int port = stub.start();
        Common.COMMON_URL = "http://127.0.0.1:" + port + "/WebServices/";
        Common.utility_url = "http://127.0.0.1:" + port + "/";
        Common.operName = "";
        setOnline(true);
    }

    /**
     * The recharge screens' delayed balance refreshes outlive the test: they are let go now, into
     * this test's queue, which is then dropped, so that their waits do not hold up the next test.
     */
    @After
    public void stopStub() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getMethodName().equals("run")
                        && frame.getClassName().matches("com\\.veltaria\\.etopuprecharge\\.recharge\\.\\w+\\$\\d+")) {
                    thread.interrupt();
                    thread.join(5000);
                    break;
                }
            }
        }
        tasks.shutdownNow();
        stub.stop();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, online, state));
        }
    }

    /** A Wi-Fi-only tablet: the device has no mobile network at all. */
    protected static void wifiOnly() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** Points the app at a port of this machine where nothing answers, so every request fails. */
    protected String serviceDown() throws Exception {
        String up = Common.COMMON_URL;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            Common.COMMON_URL = "http://127.0.0.1:" + free.getLocalPort() + "/WebServices/";
        }
        return up;
    }

    /** Idles the main looper until the condition holds, while the app's requests run. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Waits for a dialog shown after the given one and returns it. */
    protected static AlertDialog waitForDialog(final AlertDialog previous) throws Exception {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != previous && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void yes(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Builds the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("opened " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in through the login screen and returns the dashboard it opens. */
    protected static <T extends Activity> T login(String user, String password, Class<T> dashboard) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtuname, user);
        type(login, R.id.edtpassword, password);
        click(login, R.id.btnlogin);
        waitFor(() -> login.isFinishing());
        final T board = next(login, dashboard);
        final TextView balance = (TextView) board.findViewById(R.id.balance);
        waitFor(() -> balance.getText().length() > 0);
        return board;
    }

    /** Makes a recharge for the logged-in user straight at the stand-in. */
    protected static void rechargeAtStub(String type, String operator, String number, String amount) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                Common.COMMON_URL + "AndroidRecharge.ASMX/Recharge").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("RechargeID=" + Common.recharge_id + "&RegIdNo=" + Common.regid + "&Type=" + type
                + "&Operator=" + operator + "&MobileNumber=" + number + "&Amount=" + amount).getBytes("UTF-8"));
        c.getInputStream().readAllBytes();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
