// Stand-in for the support library's FragmentStatePagerAdapter: holds the pages and the
// FragmentManager the stand-in ViewPager uses to show them.
package android.support.v4.app;

import android.database.DataSetObserver;

public abstract class FragmentStatePagerAdapter {
    public static final int POSITION_NONE = -2;

    private final FragmentManager mFragmentManager;
    private DataSetObserver mViewPagerObserver;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** This stand-in's pager asks for every page again on each change, as POSITION_NONE tells. */
    public int getItemPosition(Object object) {
        // The library's default returns POSITION_UNCHANGED instead.
        return POSITION_NONE;
    }

    public void notifyDataSetChanged() {
        if (mViewPagerObserver != null) {
            mViewPagerObserver.onChanged();
        }
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /** Set by the ViewPager this adapter is shown in, so notifyDataSetChanged reaches it. */
    public void setViewPagerObserver(DataSetObserver observer) {
        mViewPagerObserver = observer;
    }
}
