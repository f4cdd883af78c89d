/*
 * Shows a tab strip over a ViewPager whose pages PaihangVpAdapter builds from the tab label table
 * and viewType passed through newInstance; onCreateView reads them back, sets the adapter, and
 * only then binds the indicator to the pager.
 */
package com.talrivan.faceworld.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivan.faceworld.R;
import com.talrivan.faceworld.adapter.PaihangVpAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class FragmentZhuBang extends Fragment {
	private ViewPager ph_vp;
	private TabPageIndicator ph_indicator;
	private PaihangVpAdapter paihangVpAdapter;
	private String[][] tab_zhubangLebel;
	private int viewType;

	public static FragmentZhuBang newInstance(String[][] tab_zhubangLebel,
			int viewType) {
		FragmentZhuBang plf = new FragmentZhuBang();
		// Held in the arguments, so they are still there when the system recreates the fragment.
		Bundle bundle = new Bundle();
		// A String[][] is Serializable, so the whole table fits in one Bundle entry.
		bundle.putSerializable("tab_zhubangLebel", tab_zhubangLebel);
		bundle.putInt("viewType", viewType);
		plf.setArguments(bundle);
		return plf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_paihang, container,
				false);
		tab_zhubangLebel = (String[][]) getArguments().getSerializable("tab_zhubangLebel");
		viewType = getArguments().getInt("viewType");
		ph_vp = (ViewPager) view.findViewById(R.id.ph_vp);
		ph_indicator = (TabPageIndicator) view.findViewById(R.id.ph_indicator);
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		paihangVpAdapter = new PaihangVpAdapter(getChildFragmentManager(),
				tab_zhubangLebel, viewType);
		ph_vp.setAdapter(paihangVpAdapter);
		// TabPageIndicator reads its tabs from the pager's adapter and throws if the pager has
		// none, so this call must come after setAdapter.
		ph_indicator.setViewPager(ph_vp);

		return view;
	}

}
