package in.seldeto.app.bills.AndroidFunctionsClass;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Swaps the dashboard's fragments in its content container.
 */
public class FragmentManagerHelper {
    FragmentManager fm;

    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    public void StartFragment(int containerId, Fragment fragment, String tag) {
        fm.beginTransaction().replace(containerId, fragment, tag).commit();
    }
}
