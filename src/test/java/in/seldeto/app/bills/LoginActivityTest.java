/*
 * Exercises LoginActivity end to end under Robolectric. Each test drives the real views through
 * helpers inherited from AppTestSupport (login, type, click, runTasks), then checks three
 * outcomes: which activity was started, what the "login_session" preferences hold, and what the
 * local helper tables for roles, banks and remembered logins contain. Some tests clear the session
 * with commit(), so the next LoginActivity behaves as a fresh launch that still sees those tables.
 */
package in.seldeto.app.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import in.seldeto.app.bills.AndroidFunctionsClass.BankDBHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.LoginDBHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.RegRolesDBHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestSupport {

    /**
     * Mode 0 is MODE_PRIVATE. The name must match the file LoginActivity writes, or every read
     * here returns the given default.
     */
    private static SharedPreferences session() {
        return context().getSharedPreferences("login_session", 0);
    }

    private static String startedActivity(LoginActivity login) {
        // Robolectric keeps each started intent until it is read, and this call takes the oldest
        // unread one. A null result therefore means nothing was started since the last read.
        Intent next = shadowOf(login).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loginWithoutOtpSavesSessionAndOpensDashboard() {
        LoginActivity login = login(DISTRIBUTOR, DISTRIBUTOR_PW);

        assertEquals(DashboardActivity.class.getName(), startedActivity(login));
        // isFinishing shows the login screen called finish, so Back from the dashboard does not
        // lead back to it.
        assertTrue(login.isFinishing());
        assertEquals(DISTRIBUTOR, session().getString("login_name", ""));
        assertEquals("3", session().getString("login_role", ""));
        assertTrue(session().getBoolean("IsRoles", false));
        // Upline holds the uplines as JSON text, and only the Introducer entry "2" is checked
        // here.
        assertTrue(session().getString("Upline", "").contains("\"Introducer\":\"2\""));
        assertEquals(Arrays.asList("Retailer"), new RegRolesDBHelper(context()).getRoles());
        // the banks of the distributor's uplines: WhiteLabel 2 and Admin 1
        assertEquals(Arrays.asList("ICICI Bank"), new BankDBHelper(context()).getBankName("2"));
        assertEquals(2, new BankDBHelper(context()).getBanksCount("1"));
    }

    @Test
    public void loginWorksOnADeviceWithoutAMobileNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi reports connected and the mobile NetworkInfo is null, so any lookup of TYPE_MOBILE
        // returns null. The dashboard must still open.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(DashboardActivity.class.getName(), startedActivity(login(RETAILER, RETAILER_PW)));
    }

    @Test
    public void emptyFieldOrRefusedLoginStaysOnLoginScreen() {
        LoginActivity login = login(RETAILER, "");
        assertEquals("Incorrect Details", snackbar(login));

        login = login(RETAILER, "wrong");
        // A wrong password gets a toast instead, starts nothing and leaves IsLoggedIn at its false
        // default.
        assertEquals("Please try again...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, startedActivity(login));
        assertFalse(session().getBoolean("IsLoggedIn", false));
    }

    @Test
    public void otpStepOpensDashboardOnlyWithTheRightCode() {
        LoginActivity login = login(OTP_USER, OTP_USER_PW);
        // For this user, login hides loginlay and shows otplay instead of opening the dashboard.
        assertFalse(shown(login, R.id.loginlay));
        assertTrue(shown(login, R.id.otplay));
        assertEquals(null, startedActivity(login));

        type(login, R.id.txtOTP, "");
        click(login, R.id.btnOTP);
        assertEquals("Enter a valid OTP", text(login, R.id.tv_otpmsg));
        type(login, R.id.txtOTP, "12345");
        click(login, R.id.btnOTP);
        assertEquals(null, startedActivity(login));

        // lastOtp reads the code the server issued for this user, so only this attempt completes
        // the step and sets IsLoggedIn.
        type(login, R.id.txtOTP, server.lastOtp(OTP_USER));
        click(login, R.id.btnOTP);
        assertEquals(DashboardActivity.class.getName(), startedActivity(login));
        assertTrue(session().getBoolean("IsLoggedIn", false));
    }

    @Test
    public void cancelReturnsToTheLoginPanel() {
        LoginActivity login = login(OTP_USER, OTP_USER_PW);
        click(login, R.id.btnCancel);

        assertTrue(shown(login, R.id.loginlay));
        assertFalse(shown(login, R.id.otplay));
        assertTrue(login.findViewById(R.id.login_id).isEnabled());
    }

    @Test
    public void rememberedLoginFillsThePasswordBack() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(first, R.id.login_id, RETAILER);
        type(first, R.id.login_password, RETAILER_PW);
        ((CheckBox) first.findViewById(R.id.chb_remeber_me)).setChecked(true);
        click(first, R.id.btnLogin);
        // runTasks runs the pending tasks so the login's work completes before the
        // remembered-login table is counted.
        runTasks();
        assertEquals(1, new LoginDBHelper(context()).getLogins(RETAILER).size());

        // Clearing the session removes IsLoggedIn, so the next LoginActivity stays on the form
        // while the remembered-login table is left as it was.
        session().edit().clear().commit();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(next, R.id.login_id, RETAILER);
        // The stored password is expected only after focus reaches the password field, so focus is
        // moved there before the field is read.
        next.findViewById(R.id.login_password).requestFocus();
        assertEquals(RETAILER_PW, text(next, R.id.login_password));
        assertTrue(((CheckBox) next.findViewById(R.id.chb_remeber_me)).isChecked());

        // unchecking the box forgets the login again
        ((CheckBox) next.findViewById(R.id.chb_remeber_me)).setChecked(false);
        click(next, R.id.btnLogin);
        runTasks();
        // Logging in with the box unchecked deletes the saved row, so the count goes from 1 to 0.
        assertEquals(0, new LoginDBHelper(context()).getLogins(RETAILER).size());
    }

    @Test
    public void finishedLoginSkipsToDashboardAndExitAsksFirst() {
        login(RETAILER, RETAILER_PW);
        // The earlier login left IsLoggedIn set, so a new LoginActivity forwards straight to the
        // dashboard and finishes itself.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), startedActivity(again));
        assertTrue(again.isFinishing());

        session().edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.fab_login);
        assertEquals("Exit from app?", snackbar(login));
        // Back behaves like the exit button: it shows the same prompt and leaves the activity
        // running.
        login.onBackPressed();
        assertEquals("Exit from app?", snackbar(login));
        assertFalse(login.isFinishing());
    }
}
