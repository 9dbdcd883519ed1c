/*
 * Value object for one row of a recharge report, storing all eight columns as raw strings with no
 * parsing or validation.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

public class RechargeReportHelper {
    /**
     * Amounts, balance and date stay as text, so callers must parse them before doing arithmetic
     * or sorting. Sorting these strings directly would order "100" before "20".
     */
    String TID,RDATE,RECHARGENO,AMOUNT,BALAMT,OPID,STATUS,OPNAME;

    /**
     * Arguments are positional and all String-typed, so swapping two of them compiles silently.
     * The order is transaction id, date, recharge number, amount, balance, operator id, status,
     * operator name.
     */
    public RechargeReportHelper(String TID, String RDATE, String RECHARGENO, String AMOUNT, String BALAMT, String OPID, String STATUS, String OPNAME) {
        setTID(TID);
        setRDATE(RDATE);
        setRECHARGENO(RECHARGENO);
        setAMOUNT(AMOUNT);
        setBALAMT(BALAMT);
        setOPID(OPID);
        setSTATUS(STATUS);
        setOPNAME(OPNAME);
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public String getRDATE() {
        return RDATE;
    }

    public void setRDATE(String RDATE) {
        this.RDATE = RDATE;
    }

    public String getRECHARGENO() {
        return RECHARGENO;
    }

    public void setRECHARGENO(String RECHARGENO) {
        this.RECHARGENO = RECHARGENO;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getBALAMT() {
        return BALAMT;
    }

    public void setBALAMT(String BALAMT) {
        this.BALAMT = BALAMT;
    }

    public String getOPID() {
        return OPID;
    }

    public void setOPID(String OPID) {
        this.OPID = OPID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getOPNAME() {
        return OPNAME;
    }

    public void setOPNAME(String OPNAME) {
        this.OPNAME = OPNAME;
    }
}
