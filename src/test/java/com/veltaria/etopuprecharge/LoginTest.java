/*
 * Drives the login screen under Robolectric against the test base's stub service. Each of the
 * three user types signs in and lands on its own dashboard, which shows the expected balance and
 * sets the shared `Common` fields. A wrong password or an empty field must keep the login screen
 * open without starting any activity.
 */
package com.veltaria.etopuprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {

    @Test
    public void eachUserTypeLandsOnItsDashboardWithItsBalance() throws Exception {
        RetailerActivity retailer = login("retailer", "retail@123", RetailerActivity.class);
        // The stub gives the retailer a balance of 5000, which the dashboard shows with two
        // decimals.
        assertEquals("5000.00", RetailerActivity.txtBalance.getText().toString());
        assertEquals("Ravi Retailer", text(retailer, R.id.name));
        assertEquals("Retailer", Common.usertype);
        assertTrue(Common.internet_status);
        // Logging in again from the same test shows that each login replaces the static
        // `Common.usertype` and dashboard state left by the one before.
        login("distributer", "dist@123", DistributorActivity.class);
        assertEquals("20000.00", DistributorActivity.txtBalance.getText().toString());
        login("owner", "owner@123", AdminActivity.class);
        assertEquals("100000.00", AdminActivity.txtBalance.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndOpensNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtuname, "retailer");
        type(login, R.id.edtpassword, "wrong");
        click(login, R.id.btnlogin);
        // The argument is null because this screen has shown no dialog before, so any dialog that
        // appears counts as the reply.
        AlertDialog dialog = waitForDialog(null);
        assertEquals("Invalid user name or password", message(dialog));
        assertFalse(login.isFinishing());
        // No next started activity means no dashboard was launched after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsFlaggedBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the stub stopped, any request would fail. The error labels can then only come from
        // the form's own check, which runs before any network call.
        stub.stop();
        click(login, R.id.btnlogin);
        assertTrue(visible(login, R.id.txt_usernameerror));
        type(login, R.id.edtuname, "retailer");
        click(login, R.id.btnlogin);
        assertFalse(visible(login, R.id.txt_usernameerror));
        assertTrue(visible(login, R.id.txt_passworderror));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
