package com.dallavo.fragment;

import android.support.v4.app.Fragment;

import com.d.a.b.d_2;

/**
 * Subclasses must implement loadData; d_2.a().b() runs after every onDestroyView of the
 * superclass.
 */
public abstract class  BaseFragment extends Fragment{

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        d_2.a().b();
    }
    public abstract void loadData();
}
