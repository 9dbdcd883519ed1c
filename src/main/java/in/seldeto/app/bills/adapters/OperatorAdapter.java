/*
 * Adds nothing to ArrayAdapter: each name in the array becomes one row built from the given layout
 * resource.
 */
package in.seldeto.app.bills.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Operator names for the recharge screens' operator field.
 */
public class OperatorAdapter extends ArrayAdapter<String> {

    public OperatorAdapter(Context context, int resource, String[] operatorNames) {
        super(context, resource, operatorNames);
    }
}
