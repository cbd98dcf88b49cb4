/*
 * Checks the rules the features rest on. These are how screen qualifiers set the round and chin
 * flags and the flick threshold, when a move counts as a flick and in which direction, what counts
 * as the operand, and how answers become fraction lines.
 */
package com.drarelin.FlickCalcWearFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The rules that the jobs rest on: screen shapes, flick distance and sectors, operands, fractions. */
public class RulesTest extends AppTestBase {

	@Test
	@Config(qualifiers = "w320dp-h320dp")
	public void aSquareScreenIsRectangular() {
		assertFalse(KeyboardWidgetTutorialActivity.round);
		assertFalse(KeyboardWidgetTutorialActivity.chin);
		assertNotNull(activity.findViewById(R.id.view_tray));
		assertEquals("DEL D", label(110));
	}

	@Test
	@Config(qualifiers = "w213dp-h226dp-hdpi")
	public void aNarrowRoundScreenSquishesTheKeys() {
		assertTrue(KeyboardWidgetTutorialActivity.round);
		assertTrue(KeyboardWidgetTutorialActivity.round_1_3);
		assertTrue(KeyboardWidgetTutorialActivity.chin);
		assertNotNull(activity.findViewById(R.id.view_tray_round));
		assertEquals(48.0, KeyboardWidgetTutorialActivity.MIN_DISTANCE, 1e-6);
	}

	@Test
	public void anXdpiOf25Point4CountsAs275Dpi() {
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setXdpi(25.4f);
		activity.calcMinDistance();
		assertEquals(33.0, KeyboardWidgetTutorialActivity.MIN_DISTANCE, 1e-6);
	}

	@Test
	public void aMoveUpToMinDistanceIsATapAndSectorsSplitHalfway() {
		Keyboard.Key k = key(107);
		float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
		// Traced from the centre of key 107: 32 px up is a tap (5) and 33 px up is UP (8). A
		// sideways share of 14/40 = 0.35 stays UP (8), while 20/40 = 0.5 turns diagonal (7 or 9);
		// the split lies at tan 22.5° ≈ 0.41.
		int[][] moves = { { 0, -32 }, { 0, -33 }, { -14, -40 }, { -20, -40 }, { 14, -40 }, { 20, -40 } };
		for (int[] m : moves) {
			touch(keys, x, y, m[0], m[1], 50);
		}
		assertEquals("588789", text());
	}

	@Test
	public void theOperandIsTheNumberOrConstantBeforeTheCursor() {
		press(107, LOWER_RIGHT);
		press(109, LEFT);
		press(107, LOWER_LEFT, DOWN);
		press(101, TAP);
		assertEquals("3-(12^2)", text());
		press(109, UPPER_RIGHT, LEFT);
		press(107, DOWN);
		press(109, LOWER_RIGHT);
		press(107, TAP);
		assertEquals("3-(12^2)*(-2.5", text());
		press(109, DOWN);
		// A flick down on 109 toggles the operand's sign, so a second one puts the minus back.
		assertEquals("3-(12^2)*(2.5", text());
		press(109, DOWN);
		press(107, DOWN);
		press(105, UPPER_LEFT);
		press(101, TAP);
		assertEquals("3-(12^2)*(-2.52(\u03c0^2)", text());
	}

	@Test
	public void fractionLinesFollowTheDecimalAnswer() {
		press(107, DOWN);
		press(109, LOWER_RIGHT);
		press(107, LOWER_RIGHT);
		press(105, TAP);
		// After the exact fraction come approximations in 64ths and 16ths, rounded to the nearest.
		// 0.3 * 64 = 19.2 gives 19/64, and 0.3 * 16 = 4.8 gives 5/16.
		assertEquals("= 2.3\n\n= 2 + 3/10\n\u2248 2 + 19/64\n\u2248 2 + 5/16\n", ans.getText().toString());
		press(105, UPPER_LEFT);
		press(105, TAP);
		// π gets no exact line. 0.14159 * 64 ≈ 9.06 gives 9/64, and 0.14159 * 16 ≈ 2.27 gives
		// 2/16, shown reduced as 1/8.
		assertEquals("= 3.1415926536\n\n\u2248 3 + 9/64\n\u2248 3 + 1/8\n", ans.getText().toString());
		press(109, TAP, LOWER_RIGHT);
		press(107, UPPER_LEFT, RIGHT);
		press(109, DOWN);
		press(105, TAP);
		assertEquals("= -0.76\n\n= -19/25\n\u2248 -49/64\n\u2248 -3/4\n", ans.getText().toString());
	}
}
