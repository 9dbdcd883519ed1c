/*
 * Tests DashboardActivity's recharge screens through their views. A drawer item is chosen, the
 * number, operator and amount are filled in, and recharge and then "yes" are pressed. The test
 * then compares the result dialog, the balance line and the balance the server holds. The retailer
 * begins every test with 500, so each expected balance is 500 minus the amounts sent. The last
 * tests cover a reply that arrives after the screen is gone, the order in which fields are
 * validated, and an amount above the balance.
 */
package in.seldeto.app.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RechargeFragmentsTest extends AppTestSupport {

    /** Fills the recharge form of a drawer item, presses recharge and "yes"; returns the result dialog. */
    private String recharge(DashboardActivity dashboard, int itemId, String number, String operator, String amount) {
        fill(dashboard, itemId, number, operator, amount);
        // confirm answers the confirmation dialog, and dialog() then reads the result dialog that
        // follows it.
        confirm();
        return dialog();
    }

    /** Fills the recharge form of a drawer item and presses recharge with no field focused. */
    private void fill(DashboardActivity dashboard, int itemId, String number, String operator, String amount) {
        choose(dashboard, itemId);
        type(dashboard, R.id.txt_recharge_no, number);
        pick(dashboard, R.id.ddl_operator, operator);
        type(dashboard, R.id.txt_recharge_amount, amount);
        shadowOf(dashboard).setCurrentFocus(null);
        click(dashboard, R.id.btn_recharge);
    }

    @Test
    public void prepaidRechargeDebitsTheWallet() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        // This is the first transaction, so it gets TID 1001, and 500 - 10 leaves 490 both on
        // screen and on the server.
        assertEquals("SUCCESS: Recharge SUCCESS, TID 1001", recharge(dashboard, R.id.menu_prepaid_rech, "9876543210", "AIRTEL", "10"));
        assertEquals("Balance : ₹490", text(dashboard, R.id.txt_balance));
        assertEquals("490", server.balance(RETAILER));
        // A successful recharge clears the number field.
        assertEquals("", text(dashboard, R.id.txt_recharge_no));
    }

    @Test
    public void postpaidRecharge() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        assertTrue(recharge(dashboard, R.id.menu_postpaid_rec, "9876543210", "Airtel PostPaid", "120").startsWith("SUCCESS"));
        assertEquals("380", server.balance(RETAILER));
    }

    @Test
    public void dthRecharge() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        assertTrue(recharge(dashboard, R.id.menu_dth_rech, "01234567890", "Dish TV", "99.5").startsWith("SUCCESS"));
        // A fractional amount is kept: 500 - 99.5 = 400.5.
        assertEquals("400.5", server.balance(RETAILER));
    }

    @Test
    public void landlineBillWithStdCode() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_landline_rech);
        assertTrue(shown(dashboard, R.id.txt_std_code));
        type(dashboard, R.id.txt_std_code, "011");
        type(dashboard, R.id.txt_recharge_no, "23456789");
        pick(dashboard, R.id.ddl_operator, "Bsnl Landline");
        type(dashboard, R.id.txt_recharge_amount, "250");
        shadowOf(dashboard).setCurrentFocus(null);
        click(dashboard, R.id.btn_recharge);
        // The confirmation joins the STD code and the number with "-". The double space after
        // "Operator:" is part of the compared text.
        assertEquals("Are you sure?: Landline No: 011-23456789 Operator:  Bsnl Landline and Amount 250", dialog());
        confirm();
        assertTrue(dialog().startsWith("SUCCESS"));
        assertEquals("250", server.balance(RETAILER));
    }

    @Test
    public void electricityBill() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        assertTrue(recharge(dashboard, R.id.menu_electricity, "100200300", "BSES Rajdhani - DELHI ELECTRICITY", "300").startsWith("SUCCESS"));
        assertEquals("Balance : ₹200", text(dashboard, R.id.txt_balance));
        // The electricity screen relabels the number field's hint as ACCOUNT NUMBER.
        assertEquals("ACCOUNT NUMBER", ((TextInputLayout) dashboard.findViewById(R.id.input_lay_mobile_no)).getHint().toString());
    }

    @Test
    public void leavingTheScreenBeforeTheAnswerStillRecharges() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        int[] items = {R.id.menu_prepaid_rech, R.id.menu_postpaid_rec, R.id.menu_dth_rech, R.id.menu_landline_rech, R.id.menu_electricity};
        String[] operators = {"AIRTEL", "Airtel PostPaid", "Dish TV", "Bsnl Landline", "BSES Rajdhani - DELHI ELECTRICITY"};
        for (int i = 0; i < items.length; i++) {
            fill(dashboard, items[i], "0123456789", operators[i], "10");
            pressYes();
            // After "yes" the screen is left before the reply arrives, yet all five recharges
            // still debit: 500 - 5 × 10 = 450.
            leaveBeforeTheAnswer(dashboard);
        }
        assertEquals("450", server.balance(RETAILER));
    }

    @Test
    public void formChecksNumberThenPickedOperatorThenAmount() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_prepaid_rech);
        type(dashboard, R.id.txt_recharge_amount, "10");
        click(dashboard, R.id.btn_recharge);
        assertEquals("Validation Failed!: Enter Mobile Recharge Number", dialog());

        type(dashboard, R.id.txt_recharge_no, "9876543210");
        // Typing an operator name instead of picking it from the list counts as no operator, and
        // the field is cleared.
        type(dashboard, R.id.ddl_operator, "AIRTEL");
        click(dashboard, R.id.btn_recharge);
        assertEquals("Validation Failed!: Select Operator", dialog());
        assertEquals("", text(dashboard, R.id.ddl_operator));

        pick(dashboard, R.id.ddl_operator, "AIRTEL");
        type(dashboard, R.id.txt_recharge_amount, "");
        click(dashboard, R.id.btn_recharge);
        assertEquals("Validation Failed!: Enter Amount", dialog());
        // None of the three refused attempts reached the server.
        assertEquals(0, server.recordCount("recharge"));
    }

    @Test
    public void rechargeAboveTheBalanceFails() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        String result = recharge(dashboard, R.id.menu_prepaid_rech, "9876543210", "BSNL", "501");
        // 501 is one more than the balance, so the server refuses it. The result string is passed
        // as the assertion message, so it is printed on failure.
        assertTrue(result, result.startsWith("FAILED: Recharge FAILED"));
        assertEquals("500", server.balance(RETAILER));
        assertEquals("Balance : ₹500", text(dashboard, R.id.txt_balance));
        // The failure dialog is still showing after its text was read.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
