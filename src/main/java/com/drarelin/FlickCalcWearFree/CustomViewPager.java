/*
 * Wraps ViewPager with an on/off switch for swiping: when off, both touch handlers return false
 * before ViewPager sees the event, so pages don't move and child views keep the touches.
 */
package com.drarelin.FlickCalcWearFree;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	/**
	 * Starts on, so the pager swipes like a plain ViewPager until setPagingEnabled(false) is
	 * called.
	 */
	private boolean pagingEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	// while paging is off the pager takes no swipe
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}
}
