/*
 * Checks each grammar rule through Eval as the calculator calls it. The angle mode is written into
 * the shared CalculatorFragment.RDsb before every call.
 */
package com.drarelin.FlickCalcWearFree;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The grammar of the input line, each rule through Eval as the calculator page calls it. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatorTest {

	/**
	 * RDsb is static, so each call overwrites it in place; otherwise a mode left behind by another
	 * test would change the trig results.
	 */
	static String eval(String expression, String angleMode) {
		CalculatorFragment.RDsb.replace(0, CalculatorFragment.RDsb.length(), angleMode);
		return new Evaluator().Eval(expression, RuntimeEnvironment.getApplication());
	}

	static void assertValue(double expected, String expression) {
		// Every assertValue runs in degree mode with a tolerance of 1e-9, since answers are
		// rounded to 12 significant digits.
		assertEquals(expression, expected, Double.parseDouble(eval(expression, "D")), 1e-9);
	}

	@Test
	public void operatorsBindByPrecedenceAndPowerFromTheRight() {
		assertEquals("14", eval("2+3*4", "D"));
		assertValue(9, "(1+2)*3");
		assertValue(3, "10-4-3");
		assertValue(1, "8/4/2");
		assertValue(512, "2^3^2");
		assertValue(7, " 1 +\n2*3");
	}

	@Test
	public void aMinusThatStartsAnOperandIsItsSignAbovePower() {
		assertValue(4, "-2^2");
		assertValue(144, "(-12^2)");
		// A minus after an operand is subtraction, so this is 5 - 4 = 1, while the leading minus
		// in -2^2 squares -2.
		assertValue(1, "5-2^2");
		assertValue(-7, "5+-12");
		assertValue(0.5, "2^-1");
		// The exponent's own sign is read by power's right side, so e(1)^-2 is e^-2.
		assertValue(1 / (Math.E * Math.E), "e(1)^-2");
		assertValue(6, "(-3)*(-2)");
		assertValue(-2.718281828459, "((-2.718281828459))");
	}

	@Test
	public void anOperandNextToAnotherMultiplies() {
		assertValue(6.2831853072, "2(3.1415926536)");
		assertValue(9, "(1+2)(3)");
		assertValue(2 * Math.E, "2e(1)");
		assertValue(1, "2sin(30)");
	}

	@Test
	public void postfixAndRootOperators() {
		assertValue(5000, "(5EE3)");
		assertValue(0.015, "(1.5EE-2)");
		assertValue(3, "(3\u221ad(27))");
		assertValue(-2, "(3\u221ad(-8))");
		assertValue(4, "\u221a(16)");
		assertValue(120, "5!");
		assertValue(1, "0!");
		assertValue(10, "200*5%");
		// The E in 1.2E-7 is read by number as part of the literal, not as the EE operator.
		assertValue(1.2, "1.2E-7*10^7");
		assertEquals("1.00000000000E+15", eval("10^15", "D"));
	}

	@Test
	public void trigFollowsTheAngleModeAndHyperbolicDoesNot() {
		assertValue(0.5, "sin(30)");
		assertValue(0.5, "cos(60)");
		assertValue(1, "tan(45)");
		assertValue(30, "asin(0.5)");
		assertValue(60, "acos(0.5)");
		assertValue(45, "atan(1)");
		assertEquals(1, Double.parseDouble(eval("sin(1.5707963268)", "R")), 1e-9);
		assertEquals(Math.PI / 4, Double.parseDouble(eval("atan(1)", "R")), 1e-9);
		assertValue(2, "acosh(cosh(2))");
		assertValue(1, "asinh(sinh(1))");
		assertValue(0.5, "atanh(tanh(0.5))");
	}

	@Test
	public void logarithmsAndConversions() {
		assertValue(1, "ln(e(1))");
		assertValue(3, "log(1000)");
		assertValue(1, "kg>>lbm(0.45359237)");
		assertValue(0.45359237, "lbm>>kg(1)");
		assertValue(1, "cm>>in(2.54)");
		assertValue(2.54, "in>>cm(1)");
		assertValue(100, "\u00b0F>>\u00b0C(212)");
		assertValue(212, "\u00b0C>>\u00b0F(100)");
		assertValue(Math.PI, "D>>R(180)");
		assertValue(180, "R>>D(3.14159265358979)");
	}

	@Test
	public void unreadableOrInfiniteInputToastsErrorAndAnswersNothing() {
		// Each case fails in a different way. 1/0 and ln(0) are infinite, and √(-1) is NaN. foo is
		// an unknown name, and "2+" and the empty line lack an operand. 2.5! isn't whole, and the
		// two lines with an odd bracket leave a ')' missing or unread.
		String[] bad = { "1/0", "foo(2)", "2+", "2.5!", "(1+2", "1+2)", "ln(0)", "\u221a(-1)", "" };
		for (String expression : bad) {
			ShadowToast.reset();
			assertEquals(expression, "", eval(expression, "D"));
			assertEquals(expression, "ERROR", ShadowToast.getTextOfLatestToast());
		}
	}
}
