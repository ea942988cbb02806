package com.dallavo.fragment;

import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Subclasses must implement loadData; the image loader's memory cache is cleared after every
 * onDestroyView of the superclass.
 */
public abstract class  BaseFragment extends Fragment{

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImageLoader.getInstance().clearMemoryCache();
    }
    public abstract void loadData();
}
