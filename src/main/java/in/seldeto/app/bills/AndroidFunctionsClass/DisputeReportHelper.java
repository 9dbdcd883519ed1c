/*
 * Holds one dispute report entry as seven strings: RDATE, TID, RECHARGENO, AMOUNT, REFUNDREQUEST,
 * REMARK and STATUS. The constructor passes each argument through its setter, so the object is
 * complete once built. Nothing is parsed or checked, so AMOUNT stays text and a null is kept as
 * given.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

public class DisputeReportHelper {

    /**
     * Package-private, so code in this package can read or write these fields without the setters.
     */
    String RDATE,TID,RECHARGENO,AMOUNT,REFUNDREQUEST,REMARK,STATUS;
    public DisputeReportHelper(String RDATE, String TID,String RECHARGENO, String AMOUNT, String REFUNDREQUEST, String REMARK, String STATUS)
    {
        setRDATE(RDATE);
        setTID(TID);
        setRECHARGENO(RECHARGENO);
        setAMOUNT(AMOUNT);
        setREFUNDREQUEST(REFUNDREQUEST);
        setREMARK(REMARK);
        setSTATUS(STATUS);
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

    public String getREFUNDREQUEST() {
        return REFUNDREQUEST;
    }

    public void setREFUNDREQUEST(String REFUNDREQUEST) {
        this.REFUNDREQUEST = REFUNDREQUEST;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getRDATE() {
        return RDATE;
    }

    public void setRDATE(String RDATE) {
        this.RDATE = RDATE;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }
}
