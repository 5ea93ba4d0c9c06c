package org.talratix.octo.walkthrough;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.u;

class SlidePagerAdapter extends u {
	final SlidePageFragmentAcitivity activity;
	private final int pageCount;

	public SlidePagerAdapter(SlidePageFragmentAcitivity activity,
			FragmentManager fragmentManager, int count) {
		super(fragmentManager);
		this.activity = activity;
		this.pageCount = count;
	}

	public Fragment a(int position) {
		return SlidePageFragment.newInstance(position);
	}

	public int b() {
		return this.pageCount;
	}
}
