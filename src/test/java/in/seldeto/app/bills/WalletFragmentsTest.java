/*
 * Tests the wallet screens of DashboardActivity: fund transfer, dispute, payment request and user
 * creation. Each is checked through its form's validation order, the confirmation dialog and the
 * result message, against the server's balances and record counts. The distributor starts with
 * 10000 and the retailer with 500, so the numbers below are those starts plus or minus the amounts
 * moved. The last test leaves each screen right after "yes", showing the request is still sent and
 * nothing crashes when the reply comes.
 */
package in.seldeto.app.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.Menu;

import in.seldeto.app.bills.Services.SeldetoServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WalletFragmentsTest extends AppTestSupport {

    @Test
    public void fundTransferMovesMoneyToTheReceiver() {
        DashboardActivity dashboard = dashboard(DISTRIBUTOR, DISTRIBUTOR_PW);
        choose(dashboard, R.id.menu_fund_transfer_icon);
        assertTrue(shown(dashboard, R.id.fund_transfer_panel));
        type(dashboard, R.id.txt_receiver, RETAILER);
        type(dashboard, R.id.txt_receiver_amount, "100");
        shadowOf(dashboard).setCurrentFocus(null);
        click(dashboard, R.id.btn_fund_transfer);
        confirm();

        assertTrue(text(dashboard, R.id.tv_show_transfer_msg).startsWith("Fund transfer SUCCESS"));
        // 10000 - 100 = 9900 on the sender's balance line, and the receiver's 500 becomes 600.
        assertEquals("Balance : ₹9900", text(dashboard, R.id.txt_balance));
        assertEquals("600", server.balance(RETAILER));
    }

    @Test
    public void fundTransferChecksReceiverThenAmount() {
        DashboardActivity dashboard = dashboard(DISTRIBUTOR, DISTRIBUTOR_PW);
        choose(dashboard, R.id.menu_fund_transfer_icon);
        type(dashboard, R.id.txt_receiver_amount, "100");
        click(dashboard, R.id.btn_fund_transfer);
        assertEquals("Validation Failed!: Enter Receiver Mobile Number", dialog());
        type(dashboard, R.id.txt_receiver, RETAILER);
        // A single space is refused like an empty amount.
        type(dashboard, R.id.txt_receiver_amount, " ");
        click(dashboard, R.id.btn_fund_transfer);
        assertEquals("Validation Failed!: Enter valid amount to transfer", dialog());
        // Neither refused attempt created a transfer record.
        assertEquals(0, server.recordCount("transfer"));
    }

    @Test
    public void disputeMarksTheRecharge() {
        // The recharge is made directly so that TID 1001 exists to dispute. Here the user id goes
        // without the "ANDROID_" prefix.
        new SeldetoServices().new RechargeServices().doRecharge(RETAILER, RETAILER_PW, "9876543210", "10", "14", "_");
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_dispute_icon);
        click(dashboard, R.id.btn_MarkDispute);
        assertEquals("Validation Failed!: Enter Transaction ID to mark dispute", dialog());

        type(dashboard, R.id.txt_dispute_TID, "1001");
        shadowOf(dashboard).setCurrentFocus(null);
        click(dashboard, R.id.btn_MarkDispute);
        confirm();
        assertTrue(text(dashboard, R.id.tv_show_dispute_msg).startsWith("Dispute SUCCESS"));
        assertEquals(1, server.recordCount("dispute"));

        type(dashboard, R.id.txt_dispute_TID, "4242");
        click(dashboard, R.id.btn_MarkDispute);
        confirm();
        // An unknown TID is refused by the server and reported as a toast, not in
        // tv_show_dispute_msg.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Dispute FAILED"));
    }

    @Test
    public void paymentRequestGoesToTheChosenUplinesBank() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_payment_req_icon);
        assertTrue(shown(dashboard, R.id.payment_req_panel));
        pick(dashboard, R.id.ddl_TransferTo, "Introducer");
        pick(dashboard, R.id.ddl_bank, "Axis Bank");
        // Picking a bank fills in its account number from the chosen upline's bank list.
        assertEquals("917010012345678", text(dashboard, R.id.txt_bank_accountno));

        click(dashboard, R.id.btn_payment_req);
        assertEquals("Validation Failed!: Enter Valid Amount", dialog());
        type(dashboard, R.id.txt_bank_amt, "1500");
        click(dashboard, R.id.btn_payment_req);
        // The amount is checked before the transaction number.
        assertEquals("Validation Failed!: Enter transaction number", dialog());
        type(dashboard, R.id.txt_txnid, "UTR778899");
        shadowOf(dashboard).setCurrentFocus(null);
        click(dashboard, R.id.btn_payment_req);
        confirm();

        // The success message names the Introducer upline the money goes to.
        assertTrue(text(dashboard, R.id.tv_show_payment_msg).startsWith("Payment request SUCCESS: 1500 to Deepa Distributor"));
        assertEquals(1, server.recordCount("payment"));

        // a new screen does not send to the upline picked on the last one
        choose(dashboard, R.id.menu_payment_req_icon);
        type(dashboard, R.id.txt_bank_amt, "200");
        type(dashboard, R.id.txt_txnid, "UTR778900");
        click(dashboard, R.id.btn_payment_req);
        confirm();
        // The whole message doubles as the assertion message, so it is printed if it names the
        // earlier upline.
        assertFalse(text(dashboard, R.id.tv_show_payment_msg), text(dashboard, R.id.tv_show_payment_msg).contains("Deepa Distributor"));
    }

    @Test
    public void uplineWithoutIdIsRefused() {
        // the WhiteLabel user has no WhiteLabel upline of its own
        login("9800000002", "white@2");
        // The dashboard is built directly after the WhiteLabel login, and runTasks completes its
        // start-up work before the menu is used.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        runTasks();
        choose(dashboard, R.id.menu_payment_req_icon);
        pick(dashboard, R.id.ddl_TransferTo, "WhiteLabel");
        // The refusal is a toast whose whole text is "0", and the test pins that exact text.
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createUserMakesAUserUnderTheLoggedInOne() throws InterruptedException {
        DashboardActivity dashboard = dashboard(DISTRIBUTOR, DISTRIBUTOR_PW);
        ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_create_user, 0);
        // runTasks completes the work the menu action starts before the form is checked.
        runTasks();
        assertTrue(shown(dashboard, R.id.scrl_user_creation));

        type(dashboard, R.id.txt_u_name, "Sunil Shop");
        click(dashboard, R.id.btn_make_user);
        // Filling in only the name is not enough. Role is checked first, then the email format,
        // then the slab.
        assertEquals("Validation Failed!: Select Role", dialog());
        pick(dashboard, R.id.ddl_Role, "Retailer");
        type(dashboard, R.id.txt_u_email, "sunil.example");
        click(dashboard, R.id.btn_make_user);
        assertEquals("Validation Error!: Enter Valid EmailID", dialog());
        type(dashboard, R.id.txt_u_email, "sunil@shop.example");
        click(dashboard, R.id.btn_make_user);
        assertEquals("Validation Failed!: Select Slab", dialog());
        // The slab list is filtered by "Go" before Gold is picked from it.
        filter(dashboard, R.id.ddl_Slab, "Go");
        pick(dashboard, R.id.ddl_Slab, "Gold");
        type(dashboard, R.id.txt_u_mobile, "9811112222");
        shadowOf(dashboard).setCurrentFocus(null);
        click(dashboard, R.id.btn_make_user);
        confirm();

        assertTrue(text(dashboard, R.id.tv_user_creation_msg).startsWith("User created"));
        // The new account logs in with the last six digits of its mobile number as its password,
        // and doLogin returns "1" as its first element.
        assertEquals("1", new SeldetoServices().new SeldetoLoginService().doLogin("9811112222", "112222")[0]);
        // Picking Gold stores slab "2" for the new user on the server.
        assertEquals("2", server.slabOf("9811112222"));
    }

    @Test
    public void leavingTheScreenBeforeTheAnswerStillSendsTheRequest() {
        DashboardActivity dashboard = dashboard(DISTRIBUTOR, DISTRIBUTOR_PW);
        choose(dashboard, R.id.menu_fund_transfer_icon);
        type(dashboard, R.id.txt_receiver, RETAILER);
        type(dashboard, R.id.txt_receiver_amount, "100");
        click(dashboard, R.id.btn_fund_transfer);
        pressYes();
        leaveBeforeTheAnswer(dashboard);
        // The transfer still lands: 500 + 100 = 600.
        assertEquals("600", server.balance(RETAILER));

        choose(dashboard, R.id.menu_dispute_icon);
        type(dashboard, R.id.txt_dispute_TID, "4242");
        click(dashboard, R.id.btn_MarkDispute);
        pressYes();
        // TID 4242 would be refused anyway, so this step only shows that leaving early does not
        // crash.
        leaveBeforeTheAnswer(dashboard);

        choose(dashboard, R.id.menu_payment_req_icon);
        pick(dashboard, R.id.ddl_TransferTo, "Introducer");
        type(dashboard, R.id.txt_bank_amt, "1500");
        type(dashboard, R.id.txt_txnid, "UTR778899");
        click(dashboard, R.id.btn_payment_req);
        pressYes();
        leaveBeforeTheAnswer(dashboard);
        assertEquals(1, server.recordCount("payment"));

        Menu options = ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu();
        options.performIdentifierAction(R.id.action_create_user, 0);
        // The create-user form is left once before its start-up work completes, then opened again
        // and filled in.
        leaveBeforeTheAnswer(dashboard);
        options.performIdentifierAction(R.id.action_create_user, 0);
        runTasks();
        pick(dashboard, R.id.ddl_Role, "Retailer");
        type(dashboard, R.id.txt_u_name, "Sunil Shop");
        type(dashboard, R.id.txt_u_email, "sunil@shop.example");
        pick(dashboard, R.id.ddl_Slab, "Gold");
        type(dashboard, R.id.txt_u_mobile, "9811112222");
        click(dashboard, R.id.btn_make_user);
        pressYes();
        leaveBeforeTheAnswer(dashboard);
        // One user record shows the request was sent even though the screen was left before its
        // reply.
        assertEquals(1, server.recordCount("user"));
    }
}
