/*
 * Holds the app-wide state shared by every screen as static fields: the signed-in user's values,
 * status flags, service base addresses, and the spinner label and code tables. Each spinner table
 * comes as a pair of arrays, where the label at index i goes with the code at index i. Index 0 is
 * a "Select ..." placeholder whose code is "-1". The class also supplies three helpers: a modal
 * message dialog, a date/time re-formatter that returns an empty string on failure, and a reader
 * that drains an HTTP entity body into a String. The BroadcastReceiver callback does nothing with
 * the intents it receives.
 */
package com.veltaria.etopuprecharge;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class Common extends BroadcastReceiver {

    /**
     * These values are static, so every activity in the process sees the same copy, and they last
     * only as long as the process; nothing in this class saves them.
     */
    public static String USERNAME, PASSWORD;
    public static EditText Username, Password;
    public static Context context;
    public static boolean loginflag = false;
    public static Animation animVanish;
    public static String parentid;
    public static int resCount;
    public static String regid;
    public static String IMEI;
    public static String usertype;
    public static boolean loginflag1 = false;
    public static String password;
    public static String loginId;
    public static String user_name;
    public static String mobileno;

    public static String recharge_id;

    public static String name;
    public static String lapuid;

    public static String flagpass;

    static String playurl = "https://play.google.com/store/apps/details?id=com.veltaria.etopuprecharge";

    public static String utility_url = "https://utility.example/";
    public static String COMMON_URL = "https://recharge.example/WebServices/";
    public static Map<String, String> autoOperatorMap = new HashMap<String, String>();

    /**
     * Paired with day_spinnercode by index: "Today" maps to "0" and "Ten Days" maps to "3".
     */
    public static String[] day_spinnername = {"Select Day", "Today", "Two Days", "Five Days", "Ten Days"};
    public static String[] day_spinnercode = {"-1", "0", "1", "2", "3"};
    /**
     * Eleven labels match the eleven entries of processingcycle_code one-for-one, so label "5" at
     * index 6 maps to code "5".
     */
    public static String[] processingcycle_name = {"Select Processing Cycle", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    public static String[] services = {"Select Services", "MSEB"};
    public static String[] billingunit = {"Select Billing Unit", "CHOPDA S/DN", "JALGAON S/DN"};

    public static String[] processingcycle_code = {"-1", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    public static boolean internet_status = false;

    public static boolean report = false;
    public static boolean autoOperator = false;
    static boolean operator_status = false;

    public static String fonts = "fonts/Roboto-Bold.ttf";

    /**
     * These tables start as null, so any reader must handle null until something fills them.
     */
    public static String[] data_spinnername = null;
    public static String[] data_spinnercode = null;
    public static String[] preSmsCode = null;
    public static String[] dthSmsCode = null;
    public static String[] postSmsCode = null;
    public static String[] dataSmsCode = null;
    public static String[] specialSmsCode = null;
    public static String[] circle_code = null;
    public static String[] circle_name =null;

    public static boolean backFromBrowse = false;
    /**
     * The Dth, Mobile and Postpaid button handlers overwrite this with the label of the tapped
     * button just before opening the next screen.
     */
    public static String operName = "";
    //-----------------Dialog Tag---------------//
    public static String waitMessage = "Please wait";

    public static String internetNotAvailable = "Internet connection is not available";
    public static String noResponse = "No response from server, please try again";
    public static String noRechargeResponse = "No response from server, please check the report before trying again";
    public static String opselect = "Please Select Operator";

    /**
     * Ten labels, matched by index to the ten codes below; the opselect placeholder at index 0
     * maps to "-1".
     */
    public static String[] pre_spinnername = {opselect, "AIRCEL", "AIRTEL", "BSNL NORMAL", "BSNL TOPUP", "DOCOMO NORMAL", "IDEA", "RELIANCE", "TELENOR NORMAL", "VODAFONE"};
    public static String[] pre_spinnercode = {"-1", "12", "1", "35", "11", "13", "14", "6", "9", "2"};

    public static String[] special_spinnername = {opselect, "DOCOMO SPECIAL", "TELENOR SPECIAL", "BSNL RECHARGE"};
    public static String[] special_spinnercode = {"-1", "36", "45", "35"};

    /**
     * Seven labels line up with the seven codes on the next line.
     */
    public static String[] dth_spinnername = {opselect, "AIRTEL DTH", "RELIANCE BIGTV", "DISH TV", "SUN TV", "TATA SKY", "VIDEOCON D2H"};
    public static String[] dth_spinnercode = {"-1", "24", "26", "3", "4", "27", "28"};
    public static String[] credit_code = {"Company", "Distributer"};

    public static String[] paymode = {"Cash", "Bank Transfer", "Cash Deposit In Bank", "Credit"};


    /**
     * Nine labels line up with the nine codes on the next line.
     */
    public static String[] post_spinnername = {opselect, "AIRCEL POSTPAID", "AIRTEL POSTPAID", "BSNL LANDLINE BILL", "BSNL MOBILE BILL", "DOCOMO POSTPAID", "IDEA POSTPAID", "RELIANCE POSTPAID", "VODAFONE POSTPAID"};
    public static String[] post_spinnercode = {"-1", "41", "7", "53", "48", "40", "39", "43", "8"};

    /** The state of one network type, or null where the device has none, as on a Wi-Fi-only tablet. */
    public static NetworkInfo.State networkState(ConnectivityManager conMan, int type) {
        NetworkInfo info = conMan.getNetworkInfo(type);
        return info == null ? null : info.getState();
    }

    /**
     * Builds a dialog that cannot be closed by back or an outside touch, because it is not
     * cancelable; its only exit is the OK button. If building or showing it throws, for instance
     * when the context cannot host a window, the exception message is shown as a toast instead.
     */
    public static void show(Context activity, String str) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle("Message");
            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
            // set dialog message
            alertDialogBuilder.setMessage(str).setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {

                // The button closes the dialog by itself, so the handler needs no body.
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    /**
     * Re-formats a time string from one pattern to another. For example, "\"14:05\"" with inFormat
     * "HH:mm" and outFormat "hh:mm a" loses its quotes, parses, and comes back as "02:05 PM" in an
     * English locale.
     */
    public static String getTime(String time, String inFormat, String outFormat) {

        String out = "";
        // Both formatters are created inside each call, so no non-thread-safe SimpleDateFormat is
        // shared. An invalid pattern throws IllegalArgumentException here, outside the try, and
        // reaches the caller.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inFormat);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outFormat);

        try {
            // Removes every double quote so a value still wrapped in JSON quotes parses. A null
            // time throws here, and the catch below turns that into an empty result.
            time = time.replaceAll("\"", "");
            Log.i("In time ", time);
            Date date = inputFormat.parse(time);

            out = outputFormat.format(date);

        } catch (ParseException pe) {

            Log.i("ParseException Error ", pe.toString());

        } catch (Exception e) {
            // Any failure, such as text that does not match inFormat, lands here and leaves out as
            // "".
            Log.i("Error in date", e.toString());

        }

        return out;
    }

    /**
     * Reads the whole entity body into memory and returns it as one String.
     */
    public String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException,
            IOException {
        InputStream in = entity.getContent();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Starting n at 1 makes the loop read at least once.
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                // read returns -1 at end of stream, which ends the loop. A 10,000-byte body might
                // arrive as 4096, 4096 and 1808 bytes, though a single read may return fewer.
                n = in.read(b);
                if (n > 0)
                    out.write(b, 0, n);
            }
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
        // Decodes the collected bytes with the platform default charset.
        return out.toString();
    }


}
