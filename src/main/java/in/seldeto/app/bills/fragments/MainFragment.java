/*
 * Inflates fragment_main and hands it to the fragment manager; it holds no state and has no logic
 * beyond that.
 */
package in.seldeto.app.bills.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.seldeto.app.bills.R;

/**
 * The dashboard's home content, shown at start and whenever back returns from another screen.
 */
public class MainFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }
}
