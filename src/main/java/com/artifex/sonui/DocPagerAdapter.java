/*
 * Supplies a two-page ViewPager: page 0 is a VersionsFragment and page 1 an AboutFragment.
 * setPager must be called before pages are built. The versions page receives the pager both when
 * it is created in getItem and when it is attached in instantiateItem.
 */
package com.artifex.sonui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

public class DocPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter
{
    /**
     * Package-visible and not final, and getCount returns it. getItem builds pages only for 0 and
     * 1 and returns null for any other position.
     */
    int count = 2;
    private ViewPager pager;

    public DocPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;

        switch (position)
        {
            case 0:
                VersionsFragment versionsFragment = new VersionsFragment();
                versionsFragment.setPager(pager);
                fragment = versionsFragment;
                break;
            case 1:
                fragment = new AboutFragment();
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position)
    {
        Object item = super.instantiateItem(container, position);
        // A page restored after re-creation skips getItem, so the pager is set here too.
        if (item instanceof VersionsFragment)
            ((VersionsFragment) item).setPager(pager);
        return item;
    }

    void setPager(ViewPager vp)
    {
        pager = vp;
    }
}
