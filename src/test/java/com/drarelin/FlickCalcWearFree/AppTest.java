/*
 * Drives the whole app through Robolectric. AppTestBase launches the activity before each test.
 * Each test then taps or flicks keys by their code and reads the input line and the answer view.
 * It also checks toasts, saved preferences, or whether the process was asked to exit.
 */
package com.drarelin.FlickCalcWearFree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each job of the app through the activity as a launcher starts it, with touches on its views. */
public class AppTest extends AppTestBase {

	@Test
	public void launchMeasuresTheScreenAndPagesTheHelpAndCalculator() {
		// Robolectric's default screen, 320 x 470 px at 160 dpi, isn't square
		assertTrue(KeyboardWidgetTutorialActivity.round);
		assertTrue(KeyboardWidgetTutorialActivity.chin);
		assertFalse(KeyboardWidgetTutorialActivity.round_1_3);
		// RulesTest shows this threshold at work: a 32 px move still counts as a tap, and a 33 px
		// move counts as a flick.
		assertEquals(32.0, KeyboardWidgetTutorialActivity.MIN_DISTANCE, 1e-9);
		assertNull(activity.findViewById(R.id.stub));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertNotNull(keys);
	}

	@Test
	public void helpPageShowsTheHelpTextInItsScrollFrame() {
		TextView help = activity.findViewById(R.id.help_screen);
		assertEquals(activity.getText(R.string.help).toString(), help.getText().toString());
		assertTrue(help.getMovementMethod() instanceof LinkMovementMethod);
		ScrollFrame frame = activity.findViewById(R.id.scroll_frame);
		frame.scrollBy(20);
		assertEquals(20, frame.getScrollOffset());
	}

	@Test
	public void pagingIsOffWhileAKeyIsHeld() {
		// The loop sends DOWN at x = 300, MOVEs at 250 through 50 and UP at 0, 50 ms apart. This
		// is a 300 px leftward swipe that turns the pager to the calculator page.
		for (int x = 300, action = MotionEvent.ACTION_DOWN; x >= 0; x -= 50, action = MotionEvent.ACTION_MOVE) {
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 300 - x, x > 0 ? action : MotionEvent.ACTION_UP, x, 100, 0));
		}
		shadowOf(getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		Keyboard.Key k = key(107);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, k.x + 5, k.y + 5, 0);
		keys.dispatchTouchEvent(down);
		// While the key is held, both pager handlers return false, so holding a key has switched
		// paging off; after the UP, onTouchEvent returns true again.
		assertFalse(pager.onInterceptTouchEvent(down));
		assertFalse(pager.onTouchEvent(down));
		keys.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, k.x + 5, k.y + 5, 0));
		assertTrue(pager.onTouchEvent(down));
	}

	@Test
	public void digitAndOperatorKeysTypeAtTheCursor() {
		// Key 107 types 5 on a tap and 8, 7, 4, 1, 2, 3, 6, 9 on these flicks in this order, as
		// the expected text shows.
		press(107, TAP, UP, UPPER_LEFT, LEFT, LOWER_LEFT, DOWN, LOWER_RIGHT, RIGHT, UPPER_RIGHT);
		assertEquals("587412369", text());
		target.setText("");
		press(109, TAP, LOWER_RIGHT);
		press(107, TAP);
		press(109, DOWN, UP);
		press(107, DOWN);
		press(109, UPPER_RIGHT, LEFT);
		press(107, DOWN);
		press(109, RIGHT);
		press(107, UP);
		press(109, LOWER_LEFT, UPPER_LEFT);
		press(107, LEFT);
		press(109, LEFT);
		assertEquals("(-0.5EE2*(-2+8%/4-", text());
		// Typing goes in at the selection, not at the end: with the cursor after '(', the 5 lands
		// at index 1.
		target.setSelection(1);
		press(107, TAP);
		assertEquals("(5-0.5EE2*(-2+8%/4-", text());
	}

	@Test
	public void functionAndTrigKeysWrapTheOperandOrOpenABracket() {
		press(107, TAP);
		press(101, TAP);
		// Key 101's tap wraps the operand before the cursor in brackets and squares it.
		assertEquals("(5^2)", text());
		press(109, RIGHT);
		press(107, LEFT);
		press(101, LEFT);
		press(109, RIGHT);
		press(107, DOWN);
		press(101, LOWER_RIGHT);
		press(107, UPPER_RIGHT);
		assertEquals("(5^2)+(4^-1)+(2\u221ad(9", text());
		target.setText("");
		press(116, TAP, LEFT, RIGHT, LOWER_LEFT, LOWER_RIGHT);
		press(101, UPPER_LEFT, UPPER_RIGHT, LOWER_LEFT, DOWN);
		assertEquals("cos(sin(tan(()(e^ln(!\u221a(", text());
		target.setText("");
		press(107, TAP);
		press(109, DOWN);
		press(101, TAP);
		// Key 109's flick down put a sign on the operand. Evaluator reads the sign below '^', so
		// (-5^2) comes out as 25.
		assertEquals("(-5^2)", text());
		press(105, TAP);
		assertTrue(ans.getText().toString().startsWith("= 25\n"));
	}

	@Test
	public void modeFlicksOfKey110ShowTheirKeyboards() {
		assertEquals("cos", label(116));
		press(110, UP);
		assertEquals("acos", label(116));
		press(110, UPPER_LEFT);
		assertEquals("acosh", label(116));
		assertEquals("DEL D", label(110));
		press(110, UPPER_RIGHT);
		assertEquals("DEL R", label(110));
		// The mode key's label and the shared RDsb change together, and RDsb is what Evaluator
		// reads for trig.
		assertEquals("R", CalculatorFragment.RDsb.toString());
		press(110, UP, UPPER_LEFT);
		assertEquals("cos", label(116));
		press(116, TAP);
		assertEquals("cos(", text());
	}

	@Test
	public void equalsEvaluatesAndShowsHexBinaryAndFractionLines() {
		press(107, DOWN);
		press(109, RIGHT);
		press(107, LOWER_RIGHT);
		press(109, UPPER_RIGHT);
		press(107, LEFT);
		press(105, TAP);
		// A whole answer gets hex and binary lines: 14 is E in hex and 1110 in binary.
		assertEquals("= 14\n\nHEX= E\nBIN= 1110", ans.getText().toString());
		press(107, LOWER_LEFT);
		press(109, UPPER_LEFT);
		press(107, LEFT);
		press(105, TAP);
		// A fractional answer gets a fraction line instead, and the decimal result is saved under
		// "result" in the "shref" preferences.
		assertEquals("= 0.25\n\n= 1/4", ans.getText().toString());
		assertEquals("0.25", activity.getSharedPreferences("shref", 0).getString("result", ""));
	}

	@Test
	public void constantsAndConversionsEvaluate() {
		press(105, UPPER_LEFT);
		assertEquals("\u03c0", text());
		press(105, TAP);
		assertTrue(ans.getText().toString().startsWith("= 3.1415926536\n"));
		press(107, DOWN);
		press(110, LOWER_RIGHT);
		assertEquals("in>>cm(2)", text());
		press(105, TAP);
		assertTrue(ans.getText().toString().startsWith("= 5.08\n"));
		press(116, LEFT);
		press(107, LOWER_RIGHT);
		press(109, TAP);
		press(105, TAP);
		assertTrue(ans.getText().toString().startsWith("= 0.5\n"));
	}

	@Test
	public void backspaceDeletesAndClearFlicksEmptyTheLine() {
		press(107, UPPER_LEFT, UP);
		press(110, TAP);
		// Key 107's flicks typed "78", and a tap on 110 removes one character. Its left and
		// lower-left flicks, and a tap held for 800 ms, each empty the line.
		assertEquals("7", text());
		press(107, UP);
		press(110, LEFT);
		assertEquals("", text());
		press(107, UP);
		press(110, LOWER_LEFT);
		assertEquals("", text());
		press(107, UP);
		press(110, 800L, 50, TAP);
		assertEquals("", text());
	}

	@Test
	public void answerTapRotatesItsLinesAndALongPressExits() {
		press(107, DOWN);
		press(105, TAP);
		assertEquals("= 2\n\nHEX= 2\nBIN= 10", ans.getText().toString());
		touch(ans, 10, 10, 0, 0, 50);
		// A short tap rotates the lines: HEX moves to the top and "= 2" moves below BIN.
		assertEquals("HEX= 2\n\nBIN= 10\n= 2\n\n\n", ans.getText().toString());
		assertFalse(activity.isFinishing());
		// A still 800 ms press asks the process to exit. exits() catches that request through its
		// security manager, and the activity is finishing.
		assertTrue(exits(ans, 800));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void memoryAndAnsKeysAskForTheUpgradeInTheFreeVersion() {
		String upgrade = activity.getString(R.string.upgrade);
		press(107, TAP);
		press(116, UPPER_LEFT);
		assertEquals(upgrade, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		press(116, UP);
		assertEquals(upgrade, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		press(110, RIGHT);
		assertEquals(upgrade, ShadowToast.getTextOfLatestToast());
		assertEquals("5", text());
		ShadowToast.reset();
		press(116, UPPER_RIGHT);
		// This flick shows two toasts: the memory-clear message first, then the upgrade notice as
		// the latest.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.memoryClear)));
		assertEquals(upgrade, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnTheInputLineOrContainerExits() {
		// A 100 ms press is too short to count as a long press; 800 ms is enough.
		assertFalse(exits(target, 100));
		assertFalse(activity.isFinishing());
		assertTrue(exits(target, 800));
		assertTrue(activity.isFinishing());
		CalculatorFragment calculator = (CalculatorFragment) activity.getSupportFragmentManager()
				.getFragments().stream().filter(f -> f instanceof CalculatorFragment).findFirst().get();
		// check is set by hand so that the container's long press can be seen clearing it.
		calculator.check = true;
		// the container's rim, outside the input line and the answer, so its own case clears check
		assertTrue(exits(activity.findViewById(R.id.container), 2, 2, 800));
		assertFalse(calculator.check);
	}

	@Test
	public void inputAnswerAndOperandSurviveAStop() {
		press(107, DOWN);
		press(109, RIGHT);
		press(107, UP);
		controller.pause().stop();
		// Stopping stores the operand being typed, "8", under TempStr in the activity's own
		// preferences.
		assertEquals("8", activity.getPreferences(0).getString("TempStr", ""));
		target.setText("");
		controller.restart().resume();
		assertEquals("2+8", text());
		press(105, TAP);
		controller.pause().stop();
		ans.setText("");
		controller.restart().resume();
		// The restored answer adds two lines that read the result 10 as binary digits: 10 in base
		// 2 is 2.
		assertEquals("= 10\n\nHEX= A\nBIN= 1010\nBIN\u00bbDEC= 2\nBIN\u00bbHEX= 2", ans.getText().toString());
		controller.pause().stop();
		activity.getPreferences(0).edit().putString("mAnsView", new String("")).commit();
		controller.restart().resume();
		press(109, RIGHT);
		press(107, TAP);
		assertEquals("2+8+5", text());
	}

	@Test
	public void keyIconsAreScaledToTheirKeysWhenDrawn() {
		keys.onDraw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
		Bitmap icon = ((BitmapDrawable) key(107).icon).getBitmap();
		// Drawing scales key 107's icon bitmap to exactly the width and height of its key.
		assertEquals(key(107).width, icon.getWidth());
		assertEquals(key(107).height, icon.getHeight());
		Animation anim = new AlphaAnimation(0, 1);
		keys.showWithAnimation(anim);
		assertSame(anim, keys.getAnimation());
		keys.setVisibility(View.GONE);
		((Animation.AnimationListener) ReflectionHelpers.getField(anim, "mListener")).onAnimationEnd(anim);
		// Ending the animation makes the keys visible again, even after they were set to GONE.
		assertEquals(View.VISIBLE, keys.getVisibility());
	}
}
