/*
 * Tests the report screens of DashboardActivity. The records are made first by calling
 * SeldetoServices directly, with no screen involved. The dashboard is then opened, a report is
 * chosen from the drawer, and the rows laid out in report_panel are flattened to text and
 * compared. Each recharge here belongs to the retailer, who starts from 500, so recharges of 10
 * and 25 leave 490 and then 465.
 */
package in.seldeto.app.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.seldeto.app.bills.Services.SeldetoServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReportFragmentsTest extends AppTestSupport {
    /**
     * An empty or refused report shows this text as its only row.
     */
    private static final String NOT_FOUND = "Record not found! Please try again later...";

    private void recharge(String number, String amount) {
        // The user id is sent with an "ANDROID_" prefix. Operator code "14" shows as "AIRTEL (14)"
        // in the reports below.
        new SeldetoServices().new RechargeServices().doRecharge("ANDROID_" + RETAILER, RETAILER_PW, number, amount, "14", "_");
    }

    /** The report rows on screen, each as its lines joined with "|". */
    private static List<String> rows(DashboardActivity dashboard) {
        List<String> rows = new ArrayList<>();
        ViewGroup panel = dashboard.findViewById(R.id.report_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Every child of the panel, the not-found row included, must be a ViewGroup whose
            // children are all TextViews, or these casts throw ClassCastException.
            ViewGroup row = (ViewGroup) panel.getChildAt(i);
            StringBuilder lines = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // j == 0 keeps the separator off the front, so lines a, b and c give "a|b|c".
                lines.append(j == 0 ? "" : "|").append(((TextView) row.getChildAt(j)).getText());
            }
            rows.add(lines.toString());
        }
        return rows;
    }

    @Test
    public void rechargeReportListsTheRechargesNewestFirst() {
        recharge("9876543210", "10");
        recharge("9123456780", "25");
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_recharge_report);

        // The recharge form scrl_Recharge is hidden while the report shows.
        assertFalse(shown(dashboard, R.id.scrl_Recharge));
        List<String> rows = rows(dashboard);
        assertEquals(2, rows.size());
        // Newest first: the second recharge, TID 1002, is the row "Recharge 1", and its balance is
        // 500 - 10 - 25 = 465.
        assertTrue(rows.get(0), rows.get(0).startsWith("Recharge 1 - SUCCESS|DateTime - "));
        assertTrue(rows.get(0), rows.get(0).endsWith("|TxnID - 1002|Recharge No - 9123456780|Operator - AIRTEL (14)|Amount - ₹ 25|Balance - ₹ 465"));
    }

    @Test
    public void specificReportAsksForANumberAndListsItsRecharges() {
        recharge("9876543210", "10");
        recharge("9123456780", "25");
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_specific_report);
        // The specific report reuses the recharge form without its amount field, and btn_recharge
        // starts the search.
        assertFalse(shown(dashboard, R.id.txt_recharge_amount));

        click(dashboard, R.id.btn_recharge);
        assertEquals("Validation Failed!: Enter Recharge Number", dialog());
        type(dashboard, R.id.txt_recharge_no, "9876543210");
        click(dashboard, R.id.btn_recharge);
        // runTasks lets the search reply be laid out before the rows are read.
        runTasks();

        List<String> rows = rows(dashboard);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("|TxnID - 1001|Recharge No - 9876543210|"));
    }

    @Test
    public void ledgerListsDebitsAndCredits() {
        recharge("9876543210", "10");
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_ledger_report);

        List<String> rows = rows(dashboard);
        assertEquals(1, rows.size());
        // The ledger row is compared whole: one debit of 10 leaving 490.
        assertEquals("Entry 1 - DEBIT|Recharge of 9876543210 (AIRTEL), TID 1001|Amount - ₹ 10|Balance - ₹ 490", rows.get(0));
    }

    @Test
    public void disputeReportListsTheMarkedRecharges() {
        recharge("9876543210", "10");
        recharge("9123456780", "25");
        // Only TID 1001 is marked, so just one of the two recharges appears.
        new SeldetoServices().new MarkDispute().Dispute(RETAILER, RETAILER_PW, "1001");
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_dispute_report_icon);

        List<String> rows = rows(dashboard);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Dispute 1 - PENDING|DateTime - "));
        assertTrue(rows.get(0), rows.get(0).endsWith("|Remark - Refund requested"));
    }

    @Test
    public void fundReceiveStatementListsTheTransfersIn() {
        // The distributor sends 150 to the retailer's id with a "_P" suffix, and the retailer then
        // sees it as received.
        new SeldetoServices().new FundTransferService().FundTransfer("ANDROID_" + DISTRIBUTOR, DISTRIBUTOR_PW, RETAILER + "_P", "150");
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_fund_receive_icon);

        List<String> rows = rows(dashboard);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("|TxnID - 1001|Received From - "));
        assertTrue(rows.get(0), rows.get(0).endsWith("|Amount - ₹ 150"));
    }

    @Test
    public void leavingAReportBeforeItsRowsArriveKeepsTheAppRunning() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        for (int item : new int[]{R.id.menu_recharge_report, R.id.menu_ledger_report, R.id.menu_dispute_report_icon, R.id.menu_fund_receive_icon}) {
            // Each report is opened and left before its reply. The test passes if no exception
            // escapes when the replies arrive.
            select(dashboard, item);
            leaveBeforeTheAnswer(dashboard);
        }
        choose(dashboard, R.id.menu_specific_report);
        type(dashboard, R.id.txt_recharge_no, "9876543210");
        click(dashboard, R.id.btn_recharge);
        leaveBeforeTheAnswer(dashboard);
    }

    @Test
    public void emptyOrRefusedReportShowsRecordNotFound() {
        DashboardActivity dashboard = dashboard(RETAILER, RETAILER_PW);
        choose(dashboard, R.id.menu_recharge_report);
        assertEquals(Arrays.asList(NOT_FOUND), rows(dashboard));

        // A stale stored password makes the next request be refused. This shows the report reads
        // credentials from login_session at request time and treats a refusal like an empty list.
        context().getSharedPreferences("login_session", 0).edit().putString("login_password", "stale").commit();
        choose(dashboard, R.id.menu_fund_receive_icon);
        assertEquals(Arrays.asList(NOT_FOUND), rows(dashboard));
    }
}
