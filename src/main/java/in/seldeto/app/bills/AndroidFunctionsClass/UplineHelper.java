/*
 * Bean holding three upline identifiers (Admin, WhiteLabel, Introducer), each null until its
 * setter runs.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

public class UplineHelper {
    String Admin;
    String WhiteLabel;
    String Introducer;
    public static final String UPLINE_JSON_STR = "";

    public String getIntroducer() {
        return Introducer;
    }

    /**
     * Setter name carries an ID suffix that its getter lacks, so property-name-based mapping will
     * not pair them.
     */
    public void setIntroducerID(String introducer) {
        Introducer = introducer;
    }

    public String getWhiteLabel() {
        return WhiteLabel;
    }

    public void setWhiteLabel(String whiteLabel) {
        WhiteLabel = whiteLabel;
    }

    public String getAdmin() {
        return Admin;
    }

    public void setAdmin(String admin) {
        Admin = admin;
    }
}
