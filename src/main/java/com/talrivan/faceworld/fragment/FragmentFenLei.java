/*
 * Shows a tabbed category pager in which the table AppConstants.tab_fenlei drives a
 * PaihangVpAdapter, and a TabPageIndicator draws tabs from that adapter's titles. The viewType
 * given to newInstance reaches each ranking page through the adapter.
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
import com.talrivan.faceworld.util.AppConstants;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 分类Fragment
 *
 */
public class FragmentFenLei extends Fragment {
    private ViewPager ph_vp;
    private TabPageIndicator ph_indicator;
    private PaihangVpAdapter paihangVpAdapter;
    private int viewType;

    /**
     * conditionField is ignored. Only viewType is kept, in the arguments, so a fragment recreated
     * by the system still has it.
     */
    public static FragmentFenLei newInstance(String conditionField, int viewType) {
        FragmentFenLei pfl = new FragmentFenLei();
        Bundle bundle = new Bundle();
        bundle.putInt("viewType", viewType);
        pfl.setArguments(bundle);
        return pfl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paihang, container,
                false);
        // getArguments is non-null only when the fragment was built through newInstance, so a
        // fragment constructed directly fails here.
        viewType = getArguments().getInt("viewType");
        ph_vp = (ViewPager) view.findViewById(R.id.ph_vp);
        ph_indicator = (TabPageIndicator) view.findViewById(R.id.ph_indicator);
        // The child fragment manager is used because the pages live inside this fragment and
        // follow its lifecycle.
        paihangVpAdapter = new PaihangVpAdapter(getChildFragmentManager(),
                AppConstants.tab_fenlei, viewType);
        ph_vp.setAdapter(paihangVpAdapter);
        // The indicator is bound after the pager has its adapter, because it builds its tabs from
        // that adapter's page titles.
        ph_indicator.setViewPager(ph_vp);
        return view;
    }

}
