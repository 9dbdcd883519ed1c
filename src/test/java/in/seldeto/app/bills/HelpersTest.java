/*
 * Tests helpers without driving screens: operator lists from JsonParseHelper, parsing of upline
 * ids, the logins remembered by LoginDBHelper, and what each SeldetoServices call returns when the
 * server can't be reached. It extends AppTestSupport for the server and the application context.
 */
package in.seldeto.app.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.seldeto.app.bills.AndroidFunctionsClass.JsonParseHelper;
import in.seldeto.app.bills.AndroidFunctionsClass.LoginDBHelper;
import in.seldeto.app.bills.Services.SeldetoServices;

import java.util.List;

import org.junit.Test;

public class HelpersTest extends AppTestSupport {
    /**
     * Sample upline JSON whose roles each map to a number in a string.
     */
    private static final String UPLINE = "{\"Upline\":[{\"Introducer\":\"3\",\"WhiteLabel\":\"2\",\"Admin\":\"0\"}]}";

    @Test
    public void operatorListsOfATypeAreParallel() {
        JsonParseHelper json = new JsonParseHelper();
        List<String> ids = json.getOperatorIdList("6");
        List<String> names = json.getOperatorNameList("6");
        // The id, name and icon lists of one type are parallel, so an index in one finds the same
        // operator in the others; the index of "Airtel PostPaid" in the names gives "117" in the
        // ids.
        assertEquals(ids.size(), names.size());
        assertEquals(ids.size(), json.getOperatorIconList("6").size());
        assertEquals("117", ids.get(names.indexOf("Airtel PostPaid")));
        assertTrue(json.getOperatorNameList("1").contains("AIRTEL"));
        // A type with no operators gives empty lists rather than an error.
        assertTrue(json.getOperatorIdList("42").isEmpty());
    }

    @Test
    public void uplineIdIsAlwaysAnIntegerString() {
        JsonParseHelper json = new JsonParseHelper();
        assertEquals("3", json.GetRequestToIDFromJson("Introducer", UPLINE));
        assertEquals("2", json.GetRequestToIDFromJson("WhiteLabel", UPLINE));
        assertEquals("0", json.GetRequestToIDFromJson("Admin", UPLINE));
        // A role missing from the JSON, or an empty JSON string, gives "0".
        assertEquals("0", json.GetRequestToIDFromJson("Friend", UPLINE));
        assertEquals("0", json.GetRequestToIDFromJson("Introducer", ""));
    }

    @Test
    public void rememberedLoginIsReplacedAndForgotten() {
        LoginDBHelper logins = new LoginDBHelper(context());
        logins.insertLogin(RETAILER, "old", "");
        logins.insertLogin(RETAILER, "new", "");
        // Inserting the same mobile twice keeps a single row, holding the later password.
        assertEquals(1, logins.getLogins(RETAILER).size());
        assertEquals("new", logins.getLogins(RETAILER).get(0).getPasswd());
        assertTrue(logins.getLogins(DISTRIBUTOR).isEmpty());
        logins.deleteLogin(RETAILER);
        assertTrue(logins.getLogins(RETAILER).isEmpty());
    }

    @Test
    public void unreachableServerGivesEachServiceItsFailureValue() {
        // The server is stopped first, so every call below fails to connect.
        server.stop();
        SeldetoServices services = new SeldetoServices();
        // Each service has its own failure value: an empty login result, a "0" balance, a message
        // joined to "0.00" for recharge, a message for fund transfer, a ledger entry with status
        // "-1", and bank details with account number "0".
        assertEquals("", services.new SeldetoLoginService().doLogin(RETAILER, RETAILER_PW)[0]);
        assertEquals("0", services.new BalanceCheck().CheckBal(RETAILER, RETAILER_PW));
        assertEquals("Problem! Couldn't connect to Internet|0.00",
                services.new RechargeServices().doRecharge(RETAILER, RETAILER_PW, "9876543210", "10", "14", "_"));
        assertEquals("Couldn't connect to server. Please try again..",
                services.new FundTransferService().FundTransfer(RETAILER, RETAILER_PW, DISTRIBUTOR + "_P", "10"));
        assertEquals("-1", services.new LederService().getLedger(RETAILER, RETAILER_PW).get(0).getSTATUS());
        assertTrue(services.new BankDetailService().getBankDetail(RETAILER, RETAILER_PW).contains("\"AccountNo\":\"0\""));
    }
}
