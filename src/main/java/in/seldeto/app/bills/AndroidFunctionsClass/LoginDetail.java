/*
 * Bean that LoginDBHelper.getLogins fills with one stored row's mobile and password; both stay
 * null until their setter runs.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

/**
 * One remembered login of LoginDBHelper.
 */
public class LoginDetail {
    String Mobile, Passwd;

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getPasswd() {
        return Passwd;
    }

    public void setPasswd(String passwd) {
        Passwd = passwd;
    }
}
