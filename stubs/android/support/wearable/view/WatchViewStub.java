/*
 * Stand-in for the wearable support library's WatchViewStub, which no registry here serves. It is
 * not the real view: it inflates nothing and only hands itself to the listener, once, after it is
 * attached to its window, as the app's activity expects.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

	public interface OnLayoutInflatedListener {
		void onLayoutInflated(WatchViewStub stub);
	}

	private OnLayoutInflatedListener mListener;
	private boolean mInflated;

	public WatchViewStub(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mInflated || mListener == null) {
			return;
		}
		mInflated = true;
		// posted, since the listener replaces the activity's content view
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onLayoutInflated(WatchViewStub.this);
			}
		});
	}
}
