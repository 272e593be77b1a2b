/*
 * Inflates the fragment_local layout and returns it without attaching it to the container. It
 * overrides nothing else from HFragment.
 */
package miveren.hmedia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miveren.hlibs.android.display.HFragment;
import miveren.hmedia.R;

public class LocalFragment extends HFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local, container, false);
    }

}
