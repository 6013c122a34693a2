/*
 * Keeps pages and titles in two lists that stay index-aligned: every add appends to both, and
 * clear empties both. FragmentStatePagerAdapter reads them through getItem, getCount and
 * getPageTitle. The pager sees a change only after notifyDataSetChanged.
 */
package app.blur;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of pages with optional titles. Pages can be cleared and added
 * again: every page reports POSITION_NONE, so the pager rebuilds them after a change.
 */
public class TabsAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabsAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; the other pages go no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        // A null title keeps both lists the same length, and indexOfTitle never matches it.
        addFragment(fragment, null);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void clear() {
        fragments.clear();
        titles.clear();
    }

    /** Index of the page with this title, or -1. */
    public int indexOfTitle(String title) {
        return title == null ? -1 : titles.indexOf(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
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
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
