/*
 * Supplies the walkthrough pager with a fixed number of pages, building a SlidePageFragment for
 * each position on demand.
 */
package org.talratix.octo.walkthrough;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class SlidePagerAdapter extends FragmentPagerAdapter {
	final SlidePageFragmentAcitivity activity;
	private final int pageCount;

	public SlidePagerAdapter(SlidePageFragmentAcitivity activity,
			FragmentManager fragmentManager, int count) {
		super(fragmentManager);
		this.activity = activity;
		this.pageCount = count;
	}

	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment for the position yet.
		return SlidePageFragment.newInstance(position);
	}

	public int getCount() {
		return this.pageCount;
	}
}
