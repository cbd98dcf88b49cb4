/*
 * Wraps a child ScrollView with id text_scroller, found once inflation finishes, and forwards
 * vertical scroll reads, relative scrolls and flings to it. Any of these calls made before
 * onFinishInflate, or when the child is missing, meets a null mScrollView.
 */
package com.drarelin.FlickCalcWearFree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScrollFrame extends LinearLayout {

	private ScrollView mScrollView = null;

	public ScrollFrame(Context context) {
		super(context);
	}

	public ScrollFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		mScrollView = (ScrollView) findViewById(R.id.text_scroller);
	}

	public int getScrollOffset() {
		return mScrollView.getScrollY();
	}

	public void scrollBy(int l) {
		mScrollView.scrollBy(0, l);
	}

	public void fling(int l) {
		mScrollView.fling(l);
	}
}
