/*
 * Holds an ordered list of pages and their tab titles for a view pager. addFragment appends to
 * both lists, so entry i of each belongs together. getItemPosition marks every page as changed, so
 * the pager rebuilds its pages whenever it is told the data changed.
 */
package com.example.toryes.callrecorder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Pages appear in the order they are added; the title list must keep the same length as the
     * page list for getPageTitle to match.
     */
    public void addFragment(Fragment fragment,String sub_title) {
        fragments.add(fragment);
        titles.add(sub_title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
       // POSITION_NONE tells the pager that no existing page keeps its place, so after
       // notifyDataSetChanged it destroys and recreates every page.
       return POSITION_NONE;
    }

}
