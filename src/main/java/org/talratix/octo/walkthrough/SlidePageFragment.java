/*
 * Shows one walkthrough slide: a header, a description and an image chosen by the page index given
 * to newInstance. The index travels in the fragment arguments and is read in onCreate.
 * onCreateView then uses it to fill in the text, and onActivityCreated uses it to start a
 * BitmapLoadTask for the matching entry of slideImages. Views are bound before the image load
 * starts, so the task always receives the inflated ImageView.
 */
package org.talratix.octo.walkthrough;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import org.talratix.octo.R;

public class SlidePageFragment extends Fragment {
	private int pageIndex;
	private ImageView imageView;
	private TextView headerView;
	private TextView descriptionView;

	public static SlidePageFragment newInstance(int page) {
		SlidePageFragment fragment = new SlidePageFragment();
		Bundle args = new Bundle();
		// Passing the index through arguments rather than a constructor keeps it available when
		// the system recreates the fragment.
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.pageIndex = getArguments().getInt("page");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.scheduler_walkthrough_slide, group, false);
		this.imageView = ((ImageView) rootView
				.findViewById(R.id.walkthrough_image));
		this.headerView = ((TextView) rootView
				.findViewById(R.id.walkthrough_text_header));
		this.descriptionView = ((TextView) rootView
				.findViewById(R.id.walkthrough_text_description));
		bindPageText();
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indexes slideImages directly, so pageIndex must lie in 0 to 5; requireNonNull throws if
		// the fragment has no activity.
		int imageId = SlidePageFragmentAcitivity.slideImages[this.pageIndex];
		new BitmapLoadTask(Objects.requireNonNull((SlidePageFragmentAcitivity) getActivity()),this.imageView).execute(imageId);
	}

	private void bindPageText() {
		// Cases 0 to 5 line up with the six entries of slideImages; any other index leaves the
		// layout's own text.
		switch (this.pageIndex) {
		case 0:
			this.headerView.setText(getString(R.string.walkthrough_setp1_header));
			this.descriptionView.setText(getString(R.string.walkthrough_setp1));
			break;
		case 1:
			this.headerView.setText(getString(R.string.walkthrough_setp2_header));
			this.descriptionView.setText(getString(R.string.walkthrough_setp2));
			break;
		case 2:
			this.headerView.setText(getString(R.string.walkthrough_setp3_header));
			this.descriptionView.setText(getString(R.string.walkthrough_setp3));
			break;
		case 3:
			this.headerView.setText(getString(R.string.walkthrough_setp4_header));
			this.descriptionView.setText(getString(R.string.walkthrough_setp4));
			break;
		case 4:
			this.headerView.setText(getString(R.string.walkthrough_setp5_header));
			this.descriptionView.setText(getString(R.string.walkthrough_setp5));
			break;
		case 5:
			this.headerView.setText(getString(R.string.walkthrough_setp6_header));
			this.descriptionView.setText(getString(R.string.walkthrough_setp6));
			break;
		}
	}
}
