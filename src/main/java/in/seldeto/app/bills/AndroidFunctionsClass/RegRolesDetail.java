/*
 * Holder for one role row; ID and Role are set through the setters and not read here.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

/**
 * One role row of RegRolesDBHelper.getAllRoles.
 */
public class RegRolesDetail {
    int ID;
    String Role;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setRole(String role) {
        Role = role;
    }
}
