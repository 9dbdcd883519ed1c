/*
 * Wraps a list of GetSlabHelper entries; it is null until setSlab stores the given list by
 * reference.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

import java.util.ArrayList;

public class GetSlabHelperContainer {

    private ArrayList<GetSlabHelper> slab ;

    public ArrayList<GetSlabHelper> getSlab() {
        return slab;
    }

    public void setSlab(ArrayList<GetSlabHelper> slab) {
        this.slab = slab;
    }
}
