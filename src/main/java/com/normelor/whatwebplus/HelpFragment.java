package com.normelor.whatwebplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static help page. The inflated view is kept in a field, and onStop adds nothing beyond the
 * superclass.
 */
public class HelpFragment extends Fragment {
    private View v;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_help, container, false);
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
