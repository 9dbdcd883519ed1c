/*
 * Plain holder for one bank row: the setters store the id, bank name and account number exactly as
 * given, and nothing here reads them back.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

/**
 * One bank row of BankDBHelper.getAllBanks.
 */
public class BankDetail {
    int ID;
    String BankName, AccountNo;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }
}
