/*
 * Builds the pager's pages on demand. Position 0 gets a SplashScreenFragment and any other
 * position gets a CalculatorFragment, and each is told its position through the ARG_OBJECT
 * argument.
 */
package com.drarelin.FlickCalcWearFree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PageAdapter extends FragmentPagerAdapter {

	public PageAdapter(FragmentManager fm) {
		super(fm);
	}

	// page 0 is the help page, page 1 the calculator
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = new SplashScreenFragment();
		} else {
			fragment = new CalculatorFragment();
		}
		Bundle args = new Bundle();
		args.putInt(CalculatorFragment.ARG_OBJECT, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// With a count of 2, the else branch only ever serves position 1.
		return 2;
	}
}
