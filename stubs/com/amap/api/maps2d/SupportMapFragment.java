/*
 * Stand-in for the part of the AMap 2D map SDK (com.amap.api.maps2d) that the project's map screen
 * calls, written for this project; it holds no code from the SDK. Nothing is drawn or fetched; a
 * map tap is handed in by a caller through AMap.tap.
 */
package com.amap.api.maps2d;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The map's fragment; its view is an empty frame the map measures itself by. */
public class SupportMapFragment extends Fragment {

	private AMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		getMap().setView(view);
		return view;
	}

	/** The map. */
	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}
}
