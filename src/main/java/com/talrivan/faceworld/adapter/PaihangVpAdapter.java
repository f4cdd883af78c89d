/*
 * Builds the pages of a tabbed pager from a two-row table, where row 0 holds one key per tab and
 * row 1 holds its title. Each page is made once in the constructor and then served by position.
 * The key "star" yields a FragmentStarSite; any other key yields a FragmentPaiHang built from that
 * key and viewType.
 */
package com.talrivan.faceworld.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talrivan.faceworld.fragment.FragmentPaiHang;
import com.talrivan.faceworld.fragment.FragmentStarSite;

import java.util.ArrayList;

/**
 * 首页排行榜适配器
 *
 */
public class PaihangVpAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[][] tabText;

    public PaihangVpAdapter(FragmentManager fm, String[][] tabText,
                            int viewType) {
        super(fm);
        this.tabText = tabText;
        fragments = new ArrayList<Fragment>();

        // The loop runs once per title, so tabText[0] needs at least as many keys as tabText[1]
        // has titles; with titles {"A","B"}, i takes 1 and 2 and reads keys 0 and 1.
        for (int i = 1; i < tabText[1].length + 1; i++) {
            if ("star".equals(tabText[0][i - 1])) {
                fragments.add(FragmentStarSite.newInstance());
            } else {
                fragments.add(FragmentPaiHang.newInstance(tabText[0][i - 1],
                        viewType));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the title row, which matches the number of fragments built in the
        // constructor.
        return tabText[1].length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabText[1][position % tabText[1].length];
    }
}
