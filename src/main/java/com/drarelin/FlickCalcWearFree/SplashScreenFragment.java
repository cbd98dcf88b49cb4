/*
 * Inflates the splash layout as a pager page and fills its help TextView with the help string.
 * Link movement is enabled so that links in that text respond to taps. It also keeps a reference
 * to a ScrollFrame looked up in the activity.
 */
package com.drarelin.FlickCalcWearFree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashScreenFragment extends Fragment {
	public static final String ARG_OBJECT = "object";

	ScrollFrame mScrollFrame;

	public SplashScreenFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The last two arguments ensure LayoutParams are inflated
		// properly.
		View rootView = inflater.inflate(R.layout.splash_screen_layout,
				container, false);

		// The lookup runs on the activity's views, not on rootView, which isn't attached yet.
		// mScrollFrame is therefore null unless the activity already holds a view with that id.
		mScrollFrame = (ScrollFrame) getActivity().findViewById(
				R.id.scroll_frame);

		TextView view = (TextView) rootView.findViewById(R.id.help_screen);

		if (view != null) {
			view.setMovementMethod(LinkMovementMethod.getInstance());
			view.setText(R.string.help);
		}
		return rootView;
	}

}
