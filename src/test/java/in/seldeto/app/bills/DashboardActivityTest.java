/*
 * Tests the dashboard after a real login through the server. It covers the balance shown on start
 * and on request, the screen each drawer item opens, and how back presses step from the drawer to
 * home. It also checks which menu options each role gets and what logout leaves behind.
 * shownFragment reads the fragment in content_frame. optionsMenu idles the main looper before
 * reading the toolbar menu, so menu changes posted by the activity are applied first.
 */
package in.seldeto.app.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import in.seldeto.app.bills.fragments.DTHRecharge;
import in.seldeto.app.bills.fragments.Dispute;
import in.seldeto.app.bills.fragments.DisputeReport;
import in.seldeto.app.bills.fragments.ElectricityRecharge;
import in.seldeto.app.bills.fragments.FundReceiveStatement;
import in.seldeto.app.bills.fragments.FundTransfer;
import in.seldeto.app.bills.fragments.LandlineRecharge;
import in.seldeto.app.bills.fragments.Ledger;
import in.seldeto.app.bills.fragments.MainFragment;
import in.seldeto.app.bills.fragments.PaymentRequest;
import in.seldeto.app.bills.fragments.PostpaidRecharge;
import in.seldeto.app.bills.fragments.PrepaidRechargeFragment;
import in.seldeto.app.bills.fragments.RechargeReport;
import in.seldeto.app.bills.fragments.SpecificRechargeReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DashboardActivityTest extends AppTestSupport {

    private static Fragment shownFragment(DashboardActivity dashboard) {
        return dashboard.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static Menu optionsMenu(DashboardActivity dashboard) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void balanceShowsOnStartAndOnBalanceCheck() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        // The same balance appears in the header text and as a toast.
        assertEquals("Balance : ₹500", text(dashboard, R.id.txt_balance));
        assertEquals("Balance : ₹500", ShadowToast.getTextOfLatestToast());
        WebView banner = dashboard.findViewById(R.id.webView_banner);
        // The banner loads the bannerurl string with the logged-in mobile appended.
        assertEquals(dashboard.getString(R.string.bannerurl) + RETAILER, shadowOf(banner).getLastLoadedUrl());

        ((TextView) dashboard.findViewById(R.id.txt_balance)).setText("");
        // The text is cleared first, so the later check shows that the balance item fetched and
        // wrote it again.
        choose(dashboard, R.id.menu_balance_check);
        assertEquals("Balance : ₹500", text(dashboard, R.id.txt_balance));
    }

    @Test
    public void everyDrawerItemOpensItsScreen() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        assertTrue(shownFragment(dashboard) instanceof MainFragment);
        // items and screens are parallel arrays: items[i] must open screens[i], and the last item
        // returns home, so their order must stay aligned.
        int[] items = {R.id.menu_prepaid_rech, R.id.menu_postpaid_rec, R.id.menu_dth_rech, R.id.menu_landline_rech,
                R.id.menu_electricity, R.id.menu_fund_transfer_icon, R.id.menu_dispute_icon, R.id.menu_recharge_report,
                R.id.menu_specific_report, R.id.menu_ledger_report, R.id.menu_dispute_report_icon,
                R.id.menu_fund_receive_icon, R.id.menu_payment_req_icon, R.id.menu_home};
        Class<?>[] screens = {PrepaidRechargeFragment.class, PostpaidRecharge.class, DTHRecharge.class,
                LandlineRecharge.class, ElectricityRecharge.class, FundTransfer.class, Dispute.class,
                RechargeReport.class, SpecificRechargeReport.class, Ledger.class, DisputeReport.class,
                FundReceiveStatement.class, PaymentRequest.class, MainFragment.class};
        for (int i = 0; i < items.length; i++) {
            // choose runs the tasks each screen starts before the next item is chosen, so a late
            // answer can't land on the following screen.
            choose(dashboard, items[i]);
            assertEquals(screens[i], shownFragment(dashboard).getClass());
        }

        // The DMR item starts an activity instead of swapping the fragment, so it is checked
        // through the next started intent.
        choose(dashboard, R.id.menu_dmr);
        assertEquals(DMRLogin.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenReturnsHome() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_ledger_report);
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);

        dashboard.onBackPressed();
        // The first back press only closes the drawer and keeps the ledger screen.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shownFragment(dashboard) instanceof Ledger);

        dashboard.onBackPressed();
        // Idling runs the posted fragment change back to home.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(dashboard) instanceof MainFragment);

        dashboard.onBackPressed();
        // At home, back shows a snackbar and leaves the activity running.
        assertEquals("You are at dashboard", snackbar(dashboard));
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void createUserShowsOnlyWithRolesAndLogoutClearsTheSession() {
        DashboardActivity retailer = dashboard(RETAILER, RETAILER_PW);
        // Only the distributor's login shows the create-user item.
        assertFalse(optionsMenu(retailer).findItem(R.id.action_create_user).isVisible());

        DashboardActivity distributor = dashboard(DISTRIBUTOR, DISTRIBUTOR_PW);
        assertTrue(optionsMenu(distributor).findItem(R.id.action_create_user).isVisible());

        // a stored role that is not a number still gives the menu
        context().getSharedPreferences("login_session", 0).edit().putString("login_role", "").commit();
        // Built without a new login, so it reads the role stored in the session just above.
        DashboardActivity noRole = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(optionsMenu(noRole).findItem(R.id.action_create_user).isVisible());

        optionsMenu(distributor).performIdentifierAction(R.id.action_logout, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(distributor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(distributor.isFinishing());
        // Logout opens the login screen, finishes the dashboard and empties the login_session
        // preferences.
        assertTrue(context().getSharedPreferences("login_session", 0).getAll().isEmpty());
    }
}
