/*
 * Reads an arithmetic line by recursive descent and returns its value as text. Eval strips
 * whitespace into text, resets pos to 0 and calls expr. Each grammar level calls the next tighter
 * one, and all of them move the shared pos through eat, so one instance parses one line at a time.
 * An unreadable token, leftover text or a non-finite result ends in a RuntimeException, which Eval
 * turns into an "ERROR" toast and an empty answer. Trig functions read the angle mode from
 * CalculatorFragment.RDsb on every call.
 */
package com.drarelin.FlickCalcWearFree;

import android.content.Context;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates the input line as the keys write it, after CalculatorFragment.expandMathConstants.
 * Grammar, loosest first:
 *   expr    = term (('+' | '-') term)*
 *   term    = power (('*' | '/') power | power)*    an operand right after another multiplies
 *   power   = unary (('^' | 'EE' | '\u221ad') power)?  right-associative
 *   unary   = '-' unary | postfix                   a minus that starts an operand is its sign,
 *                                                    as the keys write "(-12^2)": -2^2 is 4
 *   postfix = primary ('!' | '%')*
 *   primary = number | '(' expr ')' | '\u221a' primary | name '(' expr ')'
 */
public class Evaluator {

	private static final double LBM_IN_KG = 0.45359237;
	private static final double CM_PER_IN = 2.54;

	/**
	 * The line being read and the index of its next unread character; each parsing method leaves
	 * pos just past what it consumed.
	 */
	private String text;
	private int pos;

	/**
	 * Returns the value rounded to 12 significant digits, or "" after an "ERROR" toast when the
	 * text can't be read or the value isn't finite.
	 */
	public String Eval(String expression, Context context) {
		try {
			// With all whitespace removed, "EE" and the function names can be matched with plain
			// startsWith, so " 1 +\n2*3" reads as 1+2*3.
			text = expression.replaceAll("\\s", "");
			pos = 0;
			double value = expr();
			// expr stops at the first character it can't use, so leftover text such as the ')' in
			// "1+2)" is caught here; 1/0 gives Infinity and √(-1) gives NaN, and both are refused
			// as well.
			if (pos < text.length() || Double.isNaN(value) || Double.isInfinite(value)) {
				throw new IllegalArgumentException("cannot evaluate " + expression);
			}
			// new BigDecimal(double) keeps the exact binary value, and rounding to 12 significant
			// digits hides its tail; when rounding leaves a negative scale, toString uses exponent
			// form, so 10^15 prints as "1.00000000000E+15".
			return new BigDecimal(value).round(new MathContext(12)).toString();
		} catch (RuntimeException ex) {
			Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
			return "";
		}
	}

	private boolean eat(String token) {
		if (text.startsWith(token, pos)) {
			pos += token.length();
			return true;
		}
		return false;
	}

	private double expr() {
		double value = term();
		while (true) {
			if (eat("+")) {
				value += term();
			} else if (eat("-")) {
				value -= term();
			} else {
				return value;
			}
		}
	}

	private double term() {
		double value = power();
		while (true) {
			if (eat("*")) {
				value *= power();
			} else if (eat("/")) {
				value /= power();
			} else if (startsOperand()) {
				value *= power();
			} else {
				return value;
			}
		}
	}

	// an operand starts with a bracket, a number, a root or a name
	private boolean startsOperand() {
		if (pos >= text.length()) {
			return false;
		}
		char c = text.charAt(pos);
		// '-' is not in this set, so in "5-2" the minus is still read as subtraction and not as
		// the sign of a new operand.
		return c == '(' || c == '.' || c == '\u221a' || c == '\u00b0' || Character.isLetterOrDigit(c);
	}

	private double unary() {
		// The sign is read below power, so in "-2^2" the base is -2 and the result is 4, while
		// "2^-1" takes -1 as the exponent and gives 0.5.
		if (eat("-")) {
			return -unary();
		}
		return postfix();
	}

	private double power() {
		double value = unary();
		if (eat("^")) {
			// Calling power again for the right side makes '^' right-associative: 2^3^2 is 2^9 =
			// 512.
			return Math.pow(value, power());
		} else if (eat("EE")) {
			return value * Math.pow(10, power());
		} else if (eat("\u221ad")) {
			double radicand = power();
			// an odd root of a negative number is negative: 3\u221ad(-8) is -2
			if (radicand < 0 && Math.abs(value % 2) == 1) {
				return -Math.pow(-radicand, 1.0 / value);
			}
			// With an even index and a negative radicand, Math.pow returns NaN, and Eval then
			// refuses the result.
			return Math.pow(radicand, 1.0 / value);
		}
		return value;
	}

	private double postfix() {
		double value = primary();
		while (true) {
			if (eat("!")) {
				value = factorial(value);
			} else if (eat("%")) {
				// '%' divides by 100 and binds tighter than '*', so 200*5% is 200 * 0.05 = 10.
				value /= 100;
			} else {
				return value;
			}
		}
	}

	private static double factorial(double n) {
		if (n < 0 || n != Math.floor(n)) {
			throw new IllegalArgumentException("factorial of " + n);
		}
		double result = 1;
		// The loop stops once the product overflows to Infinity, which Eval rejects, so a huge n
		// does not run to the end.
		for (int i = 2; i <= n && !Double.isInfinite(result); i++) {
			result *= i;
		}
		return result;
	}

	private double primary() {
		if (eat("(")) {
			return closed(expr());
		}
		if (eat("\u221a")) {
			return Math.sqrt(primary());
		}
		int start = pos;
		if (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
			return number();
		}
		// A name runs over letters, '>' and '°', so "kg>>lbm" and "°F>>°C" read as single names; a
		// '(' must follow, or the read fails.
		while (pos < text.length() && (Character.isLetter(text.charAt(pos))
				|| text.charAt(pos) == '>' || text.charAt(pos) == '\u00b0')) {
			pos++;
		}
		String name = text.substring(start, pos);
		if (name.isEmpty() || !eat("(")) {
			throw new IllegalArgumentException("operand expected at " + start);
		}
		return function(name, closed(expr()));
	}

	private double closed(double value) {
		if (!eat(")")) {
			throw new IllegalArgumentException("')' expected at " + pos);
		}
		return value;
	}

	// digits with a decimal point, and an exponent as a stored result has it ("1.2E-7")
	private double number() {
		int start = pos;
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
			pos++;
		}
		// An 'E' counts as an exponent only if a digit follows, after an optional sign. In "5EE3"
		// the next character is another 'E', so the number stops at 5 and power reads the EE.
		if (pos + 1 < text.length() && text.charAt(pos) == 'E') {
			int exp = pos + 1;
			if (text.charAt(exp) == '-' || text.charAt(exp) == '+') {
				exp++;
			}
			if (exp < text.length() && Character.isDigit(text.charAt(exp))) {
				pos = exp;
				while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
					pos++;
				}
			}
		}
		return Double.parseDouble(text.substring(start, pos));
	}

	private static double function(String name, double x) {
		// The mode is read on every call from the shared CalculatorFragment.RDsb; any text
		// starting with "D" means degrees.
		boolean degrees = CalculatorFragment.RDsb.toString().startsWith("D");
		// Only sin, cos and tan convert their input. The inverse functions convert their output
		// through toAngle, so asin(0.5) is 30 in degree mode.
		double angle = degrees ? Math.toRadians(x) : x;
		if (name.equals("sin")) {
			return Math.sin(angle);
		} else if (name.equals("cos")) {
			return Math.cos(angle);
		} else if (name.equals("tan")) {
			return Math.tan(angle);
		} else if (name.equals("asin")) {
			return toAngle(Math.asin(x), degrees);
		} else if (name.equals("acos")) {
			return toAngle(Math.acos(x), degrees);
		} else if (name.equals("atan")) {
			return toAngle(Math.atan(x), degrees);
		} else if (name.equals("sinh")) {
			return Math.sinh(x);
		} else if (name.equals("cosh")) {
			return Math.cosh(x);
		} else if (name.equals("tanh")) {
			return Math.tanh(x);
		} else if (name.equals("asinh")) {
			return Math.log(x + Math.sqrt(x * x + 1));
		} else if (name.equals("acosh")) {
			return Math.log(x + Math.sqrt(x * x - 1));
		} else if (name.equals("atanh")) {
			return 0.5 * Math.log((1 + x) / (1 - x));
		} else if (name.equals("ln")) {
			return Math.log(x);
		} else if (name.equals("log")) {
			return Math.log10(x);
		} else if (name.equals("e")) {
			return Math.E * x;
		} else if (name.equals("kg>>lbm")) {
			return x / LBM_IN_KG;
		} else if (name.equals("lbm>>kg")) {
			return x * LBM_IN_KG;
		} else if (name.equals("cm>>in")) {
			return x / CM_PER_IN;
		} else if (name.equals("in>>cm")) {
			return x * CM_PER_IN;
		} else if (name.equals("\u00b0F>>\u00b0C")) {
			return (x - 32) * 5 / 9;
		} else if (name.equals("\u00b0C>>\u00b0F")) {
			return x * 9 / 5 + 32;
		} else if (name.equals("D>>R")) {
			return Math.toRadians(x);
		} else if (name.equals("R>>D")) {
			return Math.toDegrees(x);
		}
		throw new IllegalArgumentException("unknown function " + name);
	}

	private static double toAngle(double radians, boolean degrees) {
		return degrees ? Math.toDegrees(radians) : radians;
	}
}
