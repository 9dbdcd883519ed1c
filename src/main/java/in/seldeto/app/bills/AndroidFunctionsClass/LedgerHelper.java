/*
 * Stores one ledger row as four strings set by the constructor. The Ledger screen reads them
 * through the getters and prints amounts exactly as given.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

/**
 * Holds one ledger row. All values stay as the strings they were given.
 */
public class LedgerHelper {
    /**
     * The Ledger screen treats STATUS "-1" as a no-records row instead of a real entry.
     */
    String DESCRIPTION, STATUS, AMOUNT, BALANCEAMOUNT;

    public LedgerHelper(String DESCRIPTION, String STATUS, String AMOUNT, String BALANCEAMOUNT) {
        this.DESCRIPTION = DESCRIPTION;
        this.STATUS = STATUS;
        this.AMOUNT = AMOUNT;
        this.BALANCEAMOUNT = BALANCEAMOUNT;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public String getBALANCEAMOUNT() {
        return BALANCEAMOUNT;
    }
}
