// Stand-in for the support library's ViewPager: a FrameLayout that adds every page fragment to
// itself through the framework FragmentManager and shows one at a time (no swiping).
package android.support.v4.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    /** Told when the shown page changes (used by TabLayout). */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private FragmentStatePagerAdapter mAdapter;
    private OnPageChangeListener mListener;
    private List<Fragment> mPages = new ArrayList<Fragment>();
    private int mCurrentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPagerObserver(null);
        }
        mAdapter = adapter;
        mCurrentItem = 0;
        if (adapter == null) {
            return;
        }
        adapter.setViewPagerObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                populate();
            }
        });
        // Pages restored by the framework after a recreation would sit under the new ones.
        FragmentManager fm = adapter.getFragmentManager();
        Fragment stale;
        while ((stale = fm.findFragmentById(getId())) != null && stale.isAdded()
                && !mPages.contains(stale)) {
            fm.beginTransaction().remove(stale).commitNowAllowingStateLoss();
        }
        populate();
    }

    public FragmentStatePagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        // An out-of-range item is ignored here, whereas the library's ViewPager clamps it to the
        // first or last page.
        if (mAdapter == null || item < 0 || item >= mPages.size() || item == mCurrentItem) {
            return;
        }
        mAdapter.getFragmentManager().beginTransaction()
                .hide(mPages.get(mCurrentItem)).show(mPages.get(item)).commit();
        mCurrentItem = item;
        if (mListener != null) {
            mListener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Adds new pages, removes dropped ones and shows only the current one. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        List<Fragment> pages = new ArrayList<Fragment>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            pages.add(mAdapter.getItem(i));
        }
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, pages.size() - 1));
        FragmentTransaction ft = mAdapter.getFragmentManager().beginTransaction();
        for (Fragment old : mPages) {
            if (!pages.contains(old)) {
                ft.remove(old);
            }
        }
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = pages.get(i);
            if (!mPages.contains(page)) {
                ft.add(getId(), page);
            }
            if (i == mCurrentItem) {
                ft.show(page);
            } else {
                ft.hide(page);
            }
        }
        ft.commit();
        mPages = pages;
    }
}
