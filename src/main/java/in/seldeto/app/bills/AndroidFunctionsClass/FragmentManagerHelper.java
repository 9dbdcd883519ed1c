/*
 * Keeps a FragmentManager and swaps whatever fragment sits in a container for a new one under a
 * tag. setFragmentManager must run before StartFragment, since fm starts out null.
 */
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

    /**
     * The shown fragment is removed, and the removal carried out, before the new one is added: the
     * screens look their views up through the activity, so the old screen's views must be gone by
     * the new screen's onActivityCreated, which a single replace does not ensure.
     */
    public void StartFragment(int containerId, Fragment fragment, String tag) {
        // With an empty container, findFragmentById returns null and only the add below runs.
        Fragment shown = fm.findFragmentById(containerId);
        if (shown != null) {
            fm.beginTransaction().remove(shown).commit();
            fm.executePendingTransactions();
        }
        // Unlike the removal, this add is only queued by commit, so it is not yet done when the
        // method returns.
        fm.beginTransaction().add(containerId, fragment, tag).commit();
    }
}
