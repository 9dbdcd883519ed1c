/*
 * Static helpers for pipe-delimited strings: BalanceInFormat keeps the part after the first pipe,
 * e.g. "ok|250" with "Rs " gives "Balance : Rs 250", and RechargeMsg keeps the part before it.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

public class FunctionHelper {

    private FunctionHelper()
    {
    }

    public  static String BalanceInFormat(String strBal,String Format) {
        String b = "";
        if (strBal.contains("|"))
        {
            b ="Balance : "+Format+strBal.split("\\|")[1].toString();
        }
        else
        {
            b ="Balance : "+Format+strBal.toString();
        }
        return b;
    }

    public static String RechargeMsg(String msg) {
        String r = "";

        if (msg.contains("|"))
        {
            r = msg.split("\\|")[0].toString();
        }
        else
        {
            r = msg;
        }
        return r;
    }
}
