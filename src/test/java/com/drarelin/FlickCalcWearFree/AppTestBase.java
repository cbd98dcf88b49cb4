package com.drarelin.FlickCalcWearFree;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as a launcher does and touches its views as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final int TAP = -1, UP = 0, UPPER_LEFT = 1, LEFT = 2, LOWER_LEFT = 3, DOWN = 4,
			LOWER_RIGHT = 5, RIGHT = 6, UPPER_RIGHT = 7;
	// the release offset of each direction, counterclockwise from straight up
	private static final int[][] OFFSET = { { 0, -1 }, { -1, -1 }, { -1, 0 }, { -1, 1 }, { 0, 1 },
			{ 1, 1 }, { 1, 0 }, { 1, -1 } };

	ActivityController<KeyboardWidgetTutorialActivity> controller;
	KeyboardWidgetTutorialActivity activity;
	CustomViewPager pager;
	CustomKeyboardView keys;
	EditText target;
	TextView ans;

	@Before
	public void launch() {
		// a new process starts with the static flags cleared
		KeyboardWidgetTutorialActivity.round_1_3 = false;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(KeyboardWidgetTutorialActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		activity = controller.get();
		pager = activity.findViewById(KeyboardWidgetTutorialActivity.round ? R.id.view_tray_round : R.id.view_tray);
		keys = activity.findViewById(R.id.keyboard_view);
		target = activity.findViewById(R.id.target);
		ans = activity.findViewById(R.id.ans);
	}

	Keyboard.Key key(int code) {
		for (Keyboard.Key k : keys.getKeyboard().getKeys()) {
			if (k.codes[0] == code) {
				return k;
			}
		}
		throw new AssertionError("no key " + code);
	}

	static void touch(View v, float x, float y, float dx, float dy, long ms) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(getMainLooper()).idle();
	}

	/** A tap, or a flick of the given length, on a key; then one more per further direction. */
	void press(int code, long ms, int distance, int... directions) {
		Keyboard.Key k = key(code);
		for (int d : directions) {
			int[] o = d == TAP ? new int[] { 0, 0 } : OFFSET[d];
			touch(keys, k.x + k.width / 2f, k.y + k.height / 2f, o[0] * distance, o[1] * distance, ms);
		}
	}

	void press(int code, int... directions) {
		press(code, 50, 50, directions);
	}

	String text() {
		return target.getText().toString();
	}

	String label(int code) {
		return key(code).label.toString();
	}

	/** Whether a still press of that length asks to end the process; the test JVM stays. */
	static boolean exits(View v, long ms) {
		return exits(v, 10, 10, ms);
	}

	static boolean exits(View v, float x, float y, long ms) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			touch(v, x, y, 0, 0, ms);
			return false;
		} catch (SecurityException expected) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}
}
