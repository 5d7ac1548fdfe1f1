package com.welronix.guaguas.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welronix.guaguas.R;

import java.util.List;

/**
 * Adapter para implementar el ViewPager. Este adapter nos devuelve un fragment diferente según el
 * Tab seleccionado formando los contenidos de las pestañas.
 */
public class LineasDetailAdapter extends FragmentStatePagerAdapter {

  private List<Fragment> mFragment;
  private Context mContext;

  /**
   * The list passed in is used and changed by setFragment, not copied, so the caller sees those
   * replacements.
   */
  public LineasDetailAdapter(FragmentManager fm, List<Fragment> mFragment,
      Context context) {
    super(fm);

    this.mFragment = mFragment;
    this.mContext = context;
  }

  @Override
  public Fragment getItem(int position) {
    return mFragment.get(position);
  }

  @Override
  public int getCount() {
    return mFragment.size();
  }

  /**
   * Only the first three pages have titles; any later position returns null and shows no title.
   */
  @Override
  public CharSequence getPageTitle(int position) {
    String title = null;
    switch (position) {
      case 0:
        title = mContext.getString(R.string.stops);
        break;
      case 1:
        title = mContext.getString(R.string.schedule);
        break;
      case 2:
        title = mContext.getString(R.string.map);
        break;
    }

    return title;
  }

  /**
   * Replaces the fragment at an existing position; the position must already exist in the list, or
   * set throws.
   */
  public void setFragment(Fragment fragment, int position) {
    this.mFragment.set(position, fragment);
    notifyDataSetChanged();
  }

  /**
   * Every page is asked for again on notifyDataSetChanged, so a fragment put by setFragment is
   * shown in place of the old one.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }
}
