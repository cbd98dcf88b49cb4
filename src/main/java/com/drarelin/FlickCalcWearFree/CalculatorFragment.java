/*
 * Runs a flick-driven scientific calculator. Each key is pressed and then tapped or flicked in one
 * of eight directions, and the key code plus the direction choose what is typed. onTouch records
 * down and up points for four views; cal turns a keyboard gesture into an angle and a distance and
 * sends it to centerprint or one of eight direction handlers. Those handlers edit the entry field
 * between setTextInit and setTextAfter, which split the text at the cursor, and use TempStr, the
 * operand before the cursor, for unary wraps. Equals expands constants, evaluates through
 * Evaluator, stores the result for "ans" and shows decimal, hex, binary and background-computed
 * fraction forms, while the hyp, Snd and RDsb flags pick one of eight keyboard layouts.
 */
package com.drarelin.FlickCalcWearFree;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class CalculatorFragment extends Fragment implements View.OnTouchListener {
	/**
	 * Minimum horizontal travel in pixels for a container swipe to count as left or right; the
	 * one-pixel vertical threshold below is tested first and wins.
	 */
	static final int MIN_Container_DISTANCE = 5;
	static final int MIN_Container_DISTANCE_Top = 1;
	/**
	 * Angle in degrees and length in pixels of the last keyboard gesture, both set by cal; angle 0
	 * means the finger moved up and 90 means it moved left.
	 */
	double Angle;
	double Distance;
	private float downX, downY, upX, upY;
	/**
	 * Trimmed copy of the entry text, refreshed after every edit; equals and memory add evaluate
	 * this rather than reading the field.
	 */
	String expression;
	/**
	 * Operand just before the cursor, such as "3.5", "-2", "π" or "ans"; square, power, inverse,
	 * conversion and sign keys cut it off the text and wrap it. Empty means there is nothing to
	 * wrap.
	 */
	String TempStr;
	public static final String ARG_OBJECT = "object";

	/**
	 * The eight layouts with _d, _r, hyp and 2nd in their names are built in onCreateView; each
	 * mode gesture swaps among them with setKeyboard instead of reloading XML.
	 */
	private Keyboard mKeyboard,mKeyboard_2nd_d, mKeyboard_2nd_r, mKeyboard_d,
			mKeyboard_r, mKeyboard_hyp_d, mKeyboard_hyp_r, mKeyboard_2nd_hyp_r,
			mKeyboard_2nd_hyp_d, mKeyboard_RD;
	private CustomKeyboardView mKeyboardView;
	/**
	 * Static, so it points at the entry field of the most recent onCreateView; every gesture
	 * handler reads and writes the expression through it.
	 */
	private static EditText mTargetView;
	private ScrollView scroll;
	private TextView mAnsView;
	private LinearLayout mTextContainer;
	private CustomViewPager viewPager;
	/**
	 * Presses longer than this many milliseconds count as long presses in the keyboard, answer,
	 * container and entry branches of onTouch.
	 */
	private final long longPressThreshold = 500; //long press threshold 500 ms
	/**
	 * Duration of the last touch (event time minus down time) and whether it passed the threshold;
	 * set on keyboard up before cal reads them.
	 */
	private static long dt; //longpress time
	private static boolean longPress; //longPress?
	/**
	 * Key code recorded by onPress when a key is touched; cal and every gesture handler branch on
	 * it, so it must be set before the matching up event.
	 */
	private int Primarycode = 0;
	/**
	 * hyp and Snd select the hyperbolic and second-function layouts and change what trig, power
	 * and conversion gestures insert. swap and check are set to true on each keyboard touch and
	 * cleared by container gestures.
	 */
	boolean swap = true, hyp = false, Snd = false, check = true;
	/**
	 * Preferences file holding the last equals result under "result"; expandMathConstants
	 * substitutes it for "ans".
	 */
	SharedPreferences shref;
	/**
	 * Memory register: the up-left flick on key 116 adds to it, the up flick recalls it and the
	 * up-right flick zeroes it.
	 */
	float Memory = 0;
	Evaluator evaluator = new Evaluator();
	/**
	 * One-character buffer, "D" or "R", for degree or radian mode; it is static, so it outlives a
	 * fragment instance, which is why onCreateView resets it.
	 */
	public static StringBuilder RDsb = new StringBuilder();
	/**
	 * Screen size copied by saveScreenXY so the static edge adjusters can find the right and
	 * bottom edges.
	 */
	private static double scrnWidth, scrnHeight;
	/**
	 * Builds the view. It resets the mode buffer, picks pager and layout by watch shape and loads
	 * eight keyboards for the free or premium build. It starts on the plain degree keyboard and
	 * routes touches on four views to onTouch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//delete if RDsb is dirty
		//keep Keyboard database accessible from all fragments
		// initialize "RDsb" to "D" as default keyboard
		if (RDsb.length() > 0) {
			RDsb.delete(0, RDsb.length());
		}
		RDsb.append("D");

		// get viewPager based on round/rectangle watch
		if (!KeyboardWidgetTutorialActivity.round) {
			// The pager belongs to the activity, not to this layout; keyboard touches disable
			// paging and cal enables it again on release.
			viewPager = (CustomViewPager) getActivity().findViewById(
					R.id.view_tray);
		} else {
			viewPager = (CustomViewPager) getActivity().findViewById(
					R.id.view_tray_round);
		}

		View rootView;

		// get layout
		// if(wide_round)
		if (KeyboardWidgetTutorialActivity.round_1_3) {
			// round_1_3 is tested before round, so the wide round layout is used whenever that
			// flag is set; the keyboards below only look at round.
			rootView = inflater.inflate(R.layout.calculator_layout_round_1_3,
					container, false);
		} 
		// if(rectangle)
		else if (!KeyboardWidgetTutorialActivity.round) {
			rootView = inflater.inflate(R.layout.calculator_layout, container,
					false);
		}
		// else(round)
		else {
			rootView = inflater.inflate(R.layout.calculator_layout_round,
					container, false);
		}

		// Starts empty; onStart then loads the saved operand through restoreCalcState.
		TempStr = "";
		// store key_name in different xml
		// create different layouts
		// if(Free version)
		if (KeyboardWidgetTutorialActivity.Free) {
			//if(round)
			if (KeyboardWidgetTutorialActivity.round) {
				mKeyboard_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_dr_round_free);
				mKeyboard_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_rd_round_free);
				mKeyboard_hyp_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_hyp_d_round_free);
				mKeyboard_hyp_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_hyp_r_round_free);
				mKeyboard_2nd_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_d_round_free);
				mKeyboard_2nd_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_r_round_free);
				mKeyboard_2nd_hyp_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_hyp_d_round_free);
				mKeyboard_2nd_hyp_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_hyp_r_round_free);
			}
			//else(rectangular watch)
			else {
				mKeyboard_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_dr_free);
				mKeyboard_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_rd_free);
				mKeyboard_hyp_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_hyp_d_free);
				mKeyboard_hyp_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_hyp_r_free);
				mKeyboard_2nd_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_d_free);
				mKeyboard_2nd_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_r_free);
				mKeyboard_2nd_hyp_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_hyp_d_free);
				mKeyboard_2nd_hyp_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_hyp_r_free);
			}
		//else(premium version)
		} else {
			//if (round)
			if (KeyboardWidgetTutorialActivity.round) {
				mKeyboard_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_dr_round);
				mKeyboard_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_rd_round);
				mKeyboard_hyp_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_hyp_d_round);
				mKeyboard_hyp_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_hyp_r_round);
				mKeyboard_2nd_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_d_round);
				mKeyboard_2nd_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_r_round);
				mKeyboard_2nd_hyp_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_hyp_d_round);
				mKeyboard_2nd_hyp_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_hyp_r_round);
			}
			//else(rectangular watch)
			else {
				mKeyboard_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_dr);
				mKeyboard_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_rd);
				mKeyboard_hyp_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_hyp_d);
				mKeyboard_hyp_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_hyp_r);
				mKeyboard_2nd_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_d);
				mKeyboard_2nd_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_r);
				mKeyboard_2nd_hyp_d = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_hyp_d);
				mKeyboard_2nd_hyp_r = new Keyboard(getActivity(),
						R.xml.qwerty_uppercase_shifted_2nd_hyp_r);
			}
		}
		// These ids must match the cases in onTouch, which dispatches on the view id of each
		// touch.
		mTargetView = (EditText) rootView.findViewById(R.id.target);
		mAnsView = (TextView) rootView.findViewById(R.id.ans);
		mTextContainer = (LinearLayout) rootView.findViewById(R.id.container);
		shref = getActivity().getSharedPreferences("shref", Context.MODE_PRIVATE);

		mKeyboardView = (CustomKeyboardView) rootView
				.findViewById(R.id.keyboard_view);
		// The starting layout matches the default flags: hyp off, Snd off and RDsb "D".
		mKeyboardView.setKeyboard(mKeyboard_d);
		mKeyboardView.setPreviewEnabled(false);
		// Only onPress does work. It stores the touched key code so that the gesture decoded on
		// touch up knows which key started it. onKey output is ignored, so all text entry happens
		// through onTouch and cal.
		mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

			@Override
			public void swipeUp() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void onPress(int primaryCode) {
				Primarycode = primaryCode;
				Log.d("event", "press");
				Log.d("code", "" + primaryCode);
			}

			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				Log.d("event", "key");

			}
		});
		// One listener serves all four views; onTouch tells them apart by view id.
		mTextContainer.setOnTouchListener(this);
		mKeyboardView.setOnTouchListener(this);
		mAnsView.setOnTouchListener(this);
		mTargetView.setOnTouchListener(this);

		// Must run before the first keyboard touch, because adjustUpX and adjustUpY read the
		// copied screen size.
		saveScreenXY();

		return rootView;
	}

	/**
	 * Makes the entry text selectable on API 11 and later and keeps its caret visible, so cursor
	 * placement works with the custom keyboard.
	 */
	private void hideKeyboard() {
		if (Build.VERSION.SDK_INT >= 11) {
			mTargetView.setTextIsSelectable(true);
		}
		mTargetView.setCursorVisible(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// remove focus from EditText
		mTargetView.clearFocus();
		hideKeyboard();
	}

	// save calculator state
	private void saveCalcState() {
		// Writes both text views, expression and TempStr to the activity's private preferences.
		// commit writes synchronously, so the state is stored before the calling lifecycle method
		// returns.
		SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref.edit();
		edt.putString("mTargetView", mTargetView.getText().toString());
		edt.putString("mAnsView", mAnsView.getText().toString());
		edt.putString("expression", expression);
		edt.putString("TempStr", TempStr);
		// expression is refreshed from the field only after it has been put into the editor, so
		// the stored value is the one held before this call.
		expression = mTargetView.getText().toString().trim();
		edt.commit();
	}

	// load saved calculator state
	private void restoreCalcState() {
		// Missing keys fall back to empty strings, so a first run starts with blank views and no
		// operand.
		SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
		mTargetView.setText(pref.getString("mTargetView", ""));
		mAnsView.setText(pref.getString("mAnsView", ""));
		expression = pref.getString("expression", "");
		TempStr = pref.getString("TempStr", "");
	}

	// restore calculator states
	@Override
	public void onStart() {
		super.onStart();
		// onStart follows onCreateView, so the views restored here already exist.
		restoreCalcState();
	}

	// save when stopped
	@Override
	public void onStop() {
		super.onStop();
		saveCalcState();
	}

	// save when state changed
	@Override
	public void onSaveInstanceState(Bundle icicle) {
		super.onSaveInstanceState(icicle);
		saveCalcState();
	}

	// restore instance state when create
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			restoreCalcState();
		}
	}

	private void saveScreenXY(){
		scrnWidth = KeyboardWidgetTutorialActivity.scrnWidth;
		scrnHeight = KeyboardWidgetTutorialActivity.scrnHeight;
	}
	/**
	 * Moves a touch-up X that lands near a screen edge further outward, so a flick that ends at
	 * the edge still covers enough distance. The raw screen X picks the band, and the shift is
	 * applied to the view X that cal measures. Example with MIN_DISTANCE 40 and width 320: raw 5
	 * shifts by −40, raw 15 by −20, raw 30 by −10, raw 315 by +40, and raw 160 is unchanged.
	 */
	public static float adjustUpX(float upX, float upRawX) {
		double minD = KeyboardWidgetTutorialActivity.MIN_DISTANCE;
		
		if(upRawX < minD / 4.0){
			upX = (float) (upX - (minD / 1.0));
		} else if (upRawX < minD / 2.0){
			upX = (float) (upX - (minD / 2.0));
		} else if (upRawX < minD){
			upX = (float) (upX - (minD / 4.0));
		} else if (upRawX > scrnWidth - minD / 4.0){
			upX = (float) (upX + (minD / 1.0));
		} else if (upRawX > scrnWidth - minD / 2.0){
			upX = (float) (upX + (minD / 2.0));
		} else if (upRawX > scrnWidth - minD){
			upX = (float) (upX + (minD / 4.0));
		}
		
		return upX;
	}
	
	/**
	 * Same banding as adjustUpX along the vertical axis, using the screen height for the bottom
	 * edge.
	 */
	public static float adjustUpY(float upY, float upRawY) {
		double minD = KeyboardWidgetTutorialActivity.MIN_DISTANCE;

		if(upRawY < minD / 4.0){
			upY = (float) (upY - (minD / 1.0));
		} else if (upRawY < minD / 2.0){
			upY = (float) (upY - (minD / 2.0));
		} else if (upRawY < minD){
			upY = (float) (upY - (minD / 4.0));
		} else if (upRawY > scrnHeight - minD / 4.0){
			upY = (float) (upY + (minD / 1.0));
		} else if (upRawY > scrnHeight - minD / 2.0){
			upY = (float) (upY + (minD / 2.0));
		} else if (upRawY > scrnHeight - minD){
			upY = (float) (upY + (minD / 4.0));
		}
		
		return upY;

	}

	// search for an exact fraction with denominator up to 100
	private String doubleToFraction(double doub) {
		// Splits |doub| into a whole part and a fraction and truncates the fraction. It then tries
		// denominators 2 to 100 in order for a numerator whose quotient, truncated the same way,
		// equals it; the first hit wins. Example -2.75: whole part 2, rest 0.75. Denominator 2
		// reaches 1/2, 3 reaches 2/3, and 4 matches 3/4, giving "-(2 + 3/4)".
		String negNumStr, negNumStr2, negNumStr3, wholeStr;
		MathContext mc;
		int whole, sigDigits;
		double rest;
		// Negative values get a leading minus, plus brackets around "whole + fraction" when there
		// is a whole part; -0.75 yields "-3/4" with no brackets.
		if (doub < 0.0) {
			negNumStr = "-";
			negNumStr2 = "(";
			negNumStr3 = ")";
		} else {
			negNumStr = "";
			negNumStr2 = "";
			negNumStr3 = "";
		}
		rest = Math.abs(doub);
		whole = (int) rest;
		rest = rest - whole;
		if (whole == 0.0) {
			wholeStr = "";
			negNumStr2 = "";
			negNumStr3 = "";
		} else {
			wholeStr = whole + " + ";
		}
		// Eight significant digits for a pure fraction, seven when the whole part is 1 or more,
		// six above 9 and five above 99, and one fewer when rest exceeds 0.97. Rounding down keeps
		// the target and every candidate truncated alike.
		sigDigits = 8;
		if (whole > 0) {
			sigDigits = 7;
		}
		if (whole > 9) {
			sigDigits = 6;
		}
		if (whole > 99) {
			sigDigits = 5;
		}
		if (rest > 0.97) {
			sigDigits--;
		}
		mc = new MathContext(sigDigits, RoundingMode.DOWN);
		BigDecimal bigDecimal2 = new BigDecimal(rest, mc);
		rest = bigDecimal2.doubleValue();

		// Fractions up to one half raise the numerator from 1 until the quotient passes rest.
		// Example: 0.33333333 matches 1/3 at denominator 3, because 1/3 truncated to eight digits
		// is the same value.
		if (rest <= 0.5) { // count numerator up from 1
			for (double i = 2.0; i < 101.0; i += 1.0) {
				double j = 0.0;
				double result = 0.0;
				while (result <= rest) {
					j += 1.0;
					BigDecimal bigDecimal = new BigDecimal(j / i, mc);
					result = bigDecimal.doubleValue();
					if (result == rest) {
						return negNumStr + negNumStr2 + wholeStr + (int) j + "/"
								+ (int) i + negNumStr3;
					}
				}
			}
		} else { // count numerator down from the denominator
			// Above one half the numerator starts at the denominator and falls until the quotient
			// drops below rest. The extra untruncated comparison also accepts an exact double
			// match.
			for (double i = 2.0; i < 101.0; i += 1.0) {
				int j = (int) i;
				double result = 1.0;
				while (result >= rest) {
					j--;
					BigDecimal bigDecimal = new BigDecimal(j / i, mc);
					result = bigDecimal.doubleValue();
					if (result == rest || (j / i) == rest) {
						return negNumStr + negNumStr2 + wholeStr + j + "/"
								+ ((int) i) + negNumStr3;
					}
				}
			}
		}
		// No denominator up to 100 fits. This also happens for a zero fraction, because the first
		// quotient already exceeds rest.
		return "";
	}

	// approximate with a power-of-two denominator up to maxDenominator
	private String doubleToFractionDen(double doub, int maxDenominator) {
		// Walks power-of-two denominators from 1/2, doubling the denominator when rest is below
		// num/den and otherwise adding one to the numerator. It stops when num/den is within
		// 1/(2·maxDenominator) of rest or the denominator reaches 2·maxDenominator. Example 0.3
		// with 16: 1/2, 1/4, 2/4, 2/8, 3/8, 3/16, 4/16, then 5/16 = 0.3125 lies in [0.28125,
		// 0.34375), so the result is "5/16\n".
		String negNumStr, negNumStr2, negNumStr3, wholeStr;
		MathContext mc;
		int whole;
		double rest;
		if (doub < 0.0) {
			negNumStr = "-";
			negNumStr2 = "(";
			negNumStr3 = ")";
		} else {
			negNumStr = "";
			negNumStr2 = "";
			negNumStr3 = "";
		}
		rest = Math.abs(doub);
		whole = (int) rest;
		rest = rest - whole;
		if (whole == 0.0) {
			wholeStr = "";
			negNumStr2 = "";
			negNumStr3 = "";
		} else {
			wholeStr = whole + " + ";
		}
		// A fixed nine-digit truncation, unlike the precision that shrinks with the whole part in
		// doubleToFraction.
		mc = new MathContext(9, RoundingMode.DOWN);
		BigDecimal bigDecimal2 = new BigDecimal(rest, mc);
		rest = bigDecimal2.doubleValue();

		double num = 1.0;
		double den = 2.0;
		while (den < maxDenominator * 2
				&& !(rest >= (num / den - 1.0 / (maxDenominator * 2.0))
						&& rest < (num / den + 1.0 / (maxDenominator * 2.0)))) {
			if (rest < (num / den)) {
				den *= 2.0;
			} else {
				num += 1.0;
			}
		}
		String s;
		// Example 2.99 with 16: after 1/2 the next step 2/2 = 1 is within 1/32 of 0.99, so the
		// whole part rounds up and only "3" is returned.
		if (num == den) {
			// rounds up to the next whole number
			whole++;
			wholeStr = "" + whole;
			s = negNumStr + negNumStr2 + wholeStr + negNumStr3 + "\n";
		} else if (den > maxDenominator) {
			s = "";
		} else {
			// Results end in a newline, which getFractionAns relies on to put each approximation
			// on its own line.
			s = negNumStr + negNumStr2 + wholeStr + (int) num + "/"
					+ (int) den + negNumStr3 + "\n";
		}
		return s;
	}

	/**
	 * Approximations in steps of 1/64 and 1/16, which getFractionAns shows under the exact form.
	 */
	private String doubleToFraction64(double doub) {
		return doubleToFractionDen(doub, 64);
	}

	private String doubleToFraction16(double doub) {
		return doubleToFractionDen(doub, 16);
	}

	/* Containers Swipe gesture detection */
	protected boolean ContainerTouch() {
		// Classifies a container swipe from the stored down and up points. Vertical travel over
		// MIN_Container_DISTANCE_Top is tested first, and only a downward move acts on it.
		// Otherwise horizontal travel over MIN_Container_DISTANCE picks a direction. The method
		// returns false, so onTouch reports the up event as not consumed.
		float deltaX = downX - upX;
		float deltaY = downY - upY;
		// swipe vertical?
		if (Math.abs(deltaY) > MIN_Container_DISTANCE_Top) {
			// top or down
			if (deltaY < 0) {
				this.Container_onTopToBottomSwipe();

			}
		} else if (Math.abs(deltaX) > MIN_Container_DISTANCE) {
			// left or right
			if (deltaX < 0) {
				this.Container_onLeftToRightSwipe();
			}
			if (deltaX > 0) {
				Container_onRightToLeftSwipe();
			}
		}

		return false;
	}

	/**
	 * Container handlers only clear flags: a downward swipe clears check, a rightward one clears
	 * swap and a leftward one does nothing; keyboard touches set both back to true.
	 */
	private void Container_onTopToBottomSwipe() {
		check = false;
	}

	private void Container_onRightToLeftSwipe() {
	}

	private void Container_onLeftToRightSwipe() {
		swap = false;

	}

	/* Keyboard Swipe gesture detection and long press */
	public boolean cal() {
		// Decodes a keyboard gesture. A distance at or below MIN_DISTANCE is a tap for
		// centerprint; otherwise the angle picks one of eight 45-degree sectors centred on 0 (up),
		// 45 (up-left), 90 (left), 135, 180 (down), 225, 270 (right) and 315 (up-right). Example:
		// down (100,100) and up (60,60) give deltas 40 and 40, angle 45, so onleftTop runs. The
		// result stays false, so the keyboard view still handles the up event.
		boolean result = false;

		// get deltaX and deltaY
		float deltaX = downX - upX;
		float deltaY = downY - upY;

		// deltaY is passed as CalcAngle's first argument, so 0 degrees is an upward move and 90 is
		// a leftward one, matching the handler names below.
		Angle = CalcAngle(deltaY, deltaX); // get angle
		Distance = CalcDistance(deltaX, deltaY); // get distance

		// paging is enabled
		viewPager.setPagingEnabled(true);



		// clear text at the beginning of touch
		// for every new calculation
		// when long Press/swipe for d can clear text
		if ((Distance <= KeyboardWidgetTutorialActivity.MIN_DISTANCE)
				&& (Primarycode == 110 || Primarycode == 105)
				|| (Distance > KeyboardWidgetTutorialActivity.MIN_DISTANCE)
				&& (Primarycode == 116)
				&& (Angle >= 360 * 0.8125 || Angle <= 360 * 0.1875)) {

		} else if (mAnsView.getText() != null && mAnsView.getText().length() > 0) {
			// While an answer is showing, the next gesture starts a fresh calculation by clearing
			// entry, expression, answer and operand. Taps on keys 110 and 105 are exempt, and so
			// are key-116 flicks within 67.5 degrees of straight up (memory add, recall and
			// clear); memory add needs the answer and expression still present.
			mTargetView.setText("");
			expression = mTargetView.getText().toString().trim();
			mAnsView.setText("");
			TempStr = "";
		}

		// A long, still press on key 110 or 105 clears everything before the tap handler runs, so
		// centerprint then sees an empty entry.
		if (longPress && Distance <= KeyboardWidgetTutorialActivity.MIN_DISTANCE) {
			if (Primarycode == 110 || Primarycode == 105) {

				mTargetView.setText("");
				expression = mTargetView.getText().toString().trim();
				mAnsView.setText("");
				TempStr = "";
			}
		}

		// Sector bounds are the odd multiples of 22.5 degrees (360/16): 22.5, 67.5, 112.5, 157.5,
		// 202.5, 247.5, 292.5 and 337.5.
		if (Distance <= KeyboardWidgetTutorialActivity.MIN_DISTANCE) {
			centerprint();
		} else if (Angle <= 360 * 0.0625 || Angle > 360 * 0.9375) {
			this.onBottomToTopSwipe();
		} else if (Angle <= 360 * 0.1875 && Angle > 360 * 0.0625) {
			this.onleftTop();
		} else if (Angle <= 360 * 0.3125 && Angle > 360 * 0.1875) {

			this.onRightToLeftSwipe();
		} else if (Angle <= 360 * 0.4375 && Angle > 360 * 0.3125) {

			this.onleftBottom();
		} else if (Angle <= 360 * 0.5625 && Angle > 360 * 0.4375) {
			this.onTopToBottomSwipe();
		} else if (Angle <= 360 * 0.6875 && Angle > 360 * 0.5625) {
			this.onrightBottom();
		} else if (Angle <= 360 * 0.8125 && Angle > 360 * 0.6875) {
			this.onLeftToRightSwipe();
		} else if (Angle <= 360 * 0.9375 && Angle > 360 * 0.8125) {
			this.onrightTop();
		}
		return result;
	}

	/**
	 * Returns the direction of (deltaX, deltaY) in degrees, from the first axis toward the second.
	 * It takes atan of deltaY/deltaX, adds about π when deltaX is negative and about 2π when only
	 * deltaY is negative. Both deltas zero give 0. Example: (40, −40) gives −45 degrees plus about
	 * 360, so about 315.
	 */
	double CalcAngle(double deltaX, double deltaY) {
		double angle = 0.0;

		if (deltaX == 0) { // prevent division by 0
			if (deltaY > 0) {
				angle = 1.57075; // 90 degrees
			} else if (deltaY < 0) {
				angle = 4.71225; // 270 degrees
			}
		} else {
			angle = Math.atan(deltaY / deltaX); // get dx/dy
			// Four Quadrants:
			if (deltaX < 0) // Adjust +/- 180 degrees
				angle += 3.1415;
			else if (deltaX >= 0 && deltaY < 0) // Adjust 180..360 degrees
				angle += 6.283;
		}
		return Math.abs(Math.toDegrees(angle));
	}

	/**
	 * Straight-line length of the drag in pixels; deltas 30 and 40 give 50.
	 */
	public double CalcDistance(float deltaX, float deltaY) {
		return Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
	}

	/**
	 * Removes zeros after the last decimal point and leaves strings with an exponent "E", or of
	 * one character, as they are. "2.500" becomes "2.5", and "120" is unchanged because it has no
	 * point.
	 */
	private static String removeTrailingZeros(String s) {
		int length = s.length();
		int j = length;
		if (!s.contains("E") && s.length() > 1) {
			if (s.contains(".")) {
				int lastIndx = s.lastIndexOf(".");
				String sub = s.substring(lastIndx, length);
				while (sub.endsWith("0")) {
					j--;
					sub = s.substring(lastIndx, j);
				}
			}
		}

		return s.substring(0, j);
	}

	/**
	 * Rewrites display text before it goes to Evaluator.Eval. "ans" becomes the stored result ("0"
	 * if none), "E+" becomes "*10^", and e and π become numbers. Negative forms such as "(-e" are
	 * turned into bracketed numbers first, and these contain no "e", so the plain replacement
	 * never touches them. The "e(1)(" step turns "e(" back into itself. Examples: "2e" becomes
	 * "2e(1)" and "2π" becomes "2(3.1415926536)".
	 */
	private String expandMathConstants(String expression) {
		String tempExStr = expression;
		tempExStr = tempExStr.replace("ans",
				shref.getString("result", "0"));
		tempExStr = tempExStr.replace("E+", "*10^");
		//replace -e with (-2.718281828459)
		if (tempExStr.trim().startsWith("-e)")) {
			tempExStr = tempExStr.replace("-e", "(-2.718281828459)");
		}
		tempExStr = tempExStr.replace("(-e", "((-2.718281828459)");
		//replace e with e(1)
		tempExStr = tempExStr.replace("e", "e(1)");
		tempExStr = tempExStr.replace("e(1)(", "e(");
		//replace -pi with (-3.1415926536)
		if (tempExStr.trim().startsWith("-\u03c0")) {
			tempExStr = tempExStr.substring(0,
					tempExStr.indexOf("-"))
					+ "(-3.1415926536)"
					+ tempExStr.substring(
							tempExStr.indexOf("\u03c0") + 1,
							tempExStr.length());
		}
		tempExStr = tempExStr.replace("(-\u03c0", "((-3.1415926536)");
		//replace pi with (3.1415926536)
		tempExStr = tempExStr.replace("\u03c0", "(3.1415926536)");
		return tempExStr;
	}

	/**
	 * Returns the operand after addString is appended. Constants never join a number, so TempStr
	 * restarts when it ends in one or when addString is one. When the whole entry is just "-"
	 * followed by addString, the operand restarts at "-", keeping the sign that getTempStr cannot
	 * see on its own. Examples: entry "-7" after adding "7" gives "-7"; TempStr "12" plus "3"
	 * gives "123".
	 */
	private String addToTempStr(String addString) {
		if (TempStr.endsWith("ans") || TempStr.endsWith("e") || TempStr.endsWith("\u03c0")
				|| addString.contentEquals("ans") || addString.contentEquals("e") || addString.contentEquals("\u03c0") ) {
			TempStr = "";
		}
		// case: only "-" should string Temp Str
		if ((mTargetView.getText().toString().trim()
					.length() == (addString.length()+1))
			&& (mTargetView.getText().toString().trim()
					.substring(
					0,
					mTargetView.getText().toString().trim()
							.length()
							- addString.length()).contentEquals("-"))){
			
			TempStr = "-";
		}
		return TempStr + addString;
	}

	/**
	 * Builds an uppercase hex string by repeated division by 16, putting each remainder digit in
	 * front; 255 gives "FF" and 0 gives "".
	 */
	private static String dec2hex(int decimal) {
		char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		int x = decimal;
		String results = "";
		while (x != 0) {
			int r = x % 16;
			x = x / 16;
			results = hex[r] + results;
		}
		return results;
	}


	/**
	 * Routes touches by view id. Each branch records the down point and acts on the up event. The
	 * returned boolean decides whether the view's own handling still runs; the keyboard branch
	 * needs that so KeyboardView reports the pressed key through onPress.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int textLength;
		switch (v.getId()) {

		/* Keyboard touch */
		case R.id.keyboard_view: {
			// A caret at the start of non-empty text is moved to the end. Otherwise setTextInit
			// would treat the whole text as lying after the cursor and insert before it.
			textLength = mTargetView.getText().length();
			if (textLength > 0) {
				if (mTargetView.getSelectionStart() == 0) {
					mTargetView.setSelection(textLength, textLength);
				}
			}
			
			// paging disabled after a touch
			viewPager.setPagingEnabled(false);

			Log.v("onTouch Keyboard_Event", event.getAction() + "");
			// Keyboard touches reset both container flags.
			check = true;
			swap = true;
			// Returning false on down lets KeyboardView handle the press, during which onPress
			// stores Primarycode for the later up.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
				return false;
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				upX = event.getX();
				upY = event.getY();
				// Press duration comes from the event clock, up time minus down time, compared
				// with the 500 ms threshold.
				dt = event.getEventTime() - event.getDownTime();
				//long press
	
				if (dt > longPressThreshold) {
					longPress = true;
				} else {
					longPress = false;
				}
				Log.d("keyboard_view_upRawX", "" + event.getRawX());
				Log.d("keyboard_view_upRawY", "" + event.getRawY());
				Log.d("keyboard_view upX", "" + upX);
				Log.d("keyboard_view upY", "" + upY);
				// Edge correction happens before cal measures the drag, so flicks that end at a
				// screen edge register as longer.
				upX = adjustUpX(upX, event.getRawX());
				upY = adjustUpY(upY, event.getRawY());
				Log.d("adjustedUpX", "" + upX);
				Log.d("adjustedUpY", "" + upY);
				// cal reads downX and downY from the matching down event and returns false, so the
				// keyboard view also receives the up.
				return cal();
			}
			}
			break;
		
		/* Ans view: long press copies or exits, tap rotates answers */
		case R.id.ans: {
			Log.v("onTouch Ans", v.getId() + " " + event.getAction());
			// Returning true on down makes this view receive the matching up.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				upX = event.getX();
				upY = event.getY();
				float deltaX = downX - upX;
				float deltaY = downY - upY;
				// check for long press
				if ((Math.abs(deltaY) < KeyboardWidgetTutorialActivity.MIN_DISTANCE)
						&& (Math.abs(deltaX) < KeyboardWidgetTutorialActivity.MIN_DISTANCE)) {
					// Only presses that stayed within MIN_DISTANCE on both axes count as taps or
					// long presses; larger moves do nothing here.
					dt = event.getEventTime() - event.getDownTime();
					if (dt > longPressThreshold) {
						//if Premium version
						if (!KeyboardWidgetTutorialActivity.Free) {
							
							// Get instance of Vibrator from current Context
							Vibrator vibrator = (Vibrator) getActivity()
									.getSystemService(Context.VIBRATOR_SERVICE);

							// Start immediately
							// Vibrate for 100milliseconds
							long[] vibrationPattern = { 0, 100 };
							// A repeat index of -1 plays the pattern once: no delay, then 100 ms
							// of vibration.
							vibrator.vibrate(vibrationPattern, -1);

							// Copies the value after the earlier of "= " or "≈ " up to the end of
							// that line. Example: "= 0.5\n\n= 1/2" copies "0.5". Text without
							// either marker copies nothing and shows no toast.
							String ansStr = mAnsView.getText().toString();
							int startIndex = ansStr.indexOf("= ");
							int startIndex2 = ansStr.indexOf("\u2248 ");
							// "≈ " is used only when it appears and comes before "= ".
							if (startIndex2 > -1 && startIndex > startIndex2) {
								startIndex = startIndex2;
							}
							int endIndex = ansStr.indexOf("\n", startIndex + 1);
							if (endIndex == -1) {
								endIndex = ansStr.length();
							}
							String copyStr;
							if (startIndex > -1 && startIndex + 2 < endIndex) {
								copyStr = ansStr.substring(startIndex + 2, endIndex);
							} else {
								copyStr = "";
							}
							if (copyStr.length() > 0) {
								ClipboardManager clipboard = (ClipboardManager) getActivity()
										.getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData clip = ClipData.newPlainText(
										"text label", copyStr);
								clipboard.setPrimaryClip(clip);
								Toast toast = Toast.makeText(getActivity(),
										"\u2702   " + copyStr, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 120);
								toast.show();
							}
						} else {
							//else if Free version
							// long press exits
							getActivity().finish();
							// In the free build a long press on the answer ends the activity and
							// then the whole process.
							System.exit(0);
						}
					} else {
						Log.d("Ans view", "Tapped");
						// A short tap rotates the answer lines: the first line moves to the
						// bottom, and lines of one character or less are skipped. Example: "=
						// 0.5", "", "= 1/2" becomes "= 1/2", a blank line, then "= 0.5".
						String answerStr = mAnsView.getText().toString();
						if (answerStr != null && answerStr.length() > 0) {
							String[] answers = answerStr.split("\n");

							if (answers.length > 1) {
								String newAns = "";
								for (int i = 1; i < answers.length; i++) {
									Log.d("New Ans[", i + "]->" + answers[i]
											+ "<-");
									if (answers[i].length() > 1) {
										newAns = newAns + answers[i] + "\n";
									}
									// newAns equals this line plus its newline only when it is the
									// first line kept, so a blank line follows the first line
									// shown.
									if (newAns.length() == (answers[i]
											.length() + 1)) {
										newAns = newAns + "\n";
									}
								}
								newAns = newAns + answers[0] + "\n\n\n";
								mAnsView.setText(newAns);
							}
						}
					}
				}
				return false;
			}
		}
			break;
		
		/*Container touch*/
		case R.id.container: {
			Log.v("onTouch Event", v.getId() + " " + event.getAction());
			// Every container touch clears check, whatever its action.
			check = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
				// Returning true makes the container receive the matching up.
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				upX = event.getX();
				upY = event.getY();

				float deltaX = downX - upX;
				float deltaY = downY - upY;
				// check for long press
				if ((Math.abs(deltaY) < KeyboardWidgetTutorialActivity.MIN_DISTANCE)
						&& (Math.abs(deltaX) < KeyboardWidgetTutorialActivity.MIN_DISTANCE)) {
					// A long, still press on the container exits the activity and process in every
					// build; otherwise the movement goes to ContainerTouch.
					dt = event.getEventTime() - event.getDownTime();
					if (dt > longPressThreshold) {
						getActivity().finish();
						System.exit(0);
					}
				}
				return ContainerTouch();
			}
		}
			break;
		/* EditText view*/
		case R.id.target: {
			Log.v("onTouch Event", v.getId() + " " + event.getAction());
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				downY = event.getY();
				// Returning false lets the EditText place its caret and select text normally.
				return false;
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				float deltaX = downX - event.getX();
				float deltaY = downY - event.getY();
				// check for long press
				if ((Math.abs(deltaY) < KeyboardWidgetTutorialActivity.MIN_DISTANCE/2.0)
						&& (Math.abs(deltaX) < KeyboardWidgetTutorialActivity.MIN_DISTANCE/2.0)) {
					dt = event.getEventTime() - event.getDownTime();
					if (dt > longPressThreshold) {
						getActivity().finish();
						System.exit(0);
					}
				}
				return false;
			}
		}
			break;
		}
		return false;
	}

	/* Keyboard gestures */
	protected void onleftTop() {
		// Up-left flick, 22.5 to 67.5 degrees. Key 110 toggles hyperbolic mode, keeping the 2nd
		// and D/R state. Key 101 makes the operand a power of 2 (2nd) or of e. Key 116 adds to
		// memory, key 105 types π, key 107 types 7 and key 109 types "/".
		String RD = RDsb.substring(0, 1);
		// Swipe to switch keyboard
		if (Primarycode == 110) {
			// Each of the eight branches matches one hyp, D/R and Snd combination, flips hyp and
			// loads the layout for the new combination. Example: hyp off, D, Snd on loads
			// mKeyboard_2nd_hyp_d.
			if (hyp && RD.equalsIgnoreCase("D") && Snd) {
				hyp = false;
				mKeyboardView.setKeyboard(mKeyboard_2nd_d);
			} else if (hyp && RD.equalsIgnoreCase("D") && !Snd) {
				hyp = false;
				mKeyboardView.setKeyboard(mKeyboard_d);
			} else if (hyp && !RD.equalsIgnoreCase("D") && Snd) {
				hyp = false;
				mKeyboardView.setKeyboard(mKeyboard_2nd_r);
			} else if (hyp && !RD.equalsIgnoreCase("D") && !Snd) {
				hyp = false;
				mKeyboardView.setKeyboard(mKeyboard_r);
			} else if (!hyp && RD.equalsIgnoreCase("D") && Snd) {
				hyp = true;
				mKeyboardView.setKeyboard(mKeyboard_2nd_hyp_d);
			} else if (!hyp && RD.equalsIgnoreCase("D") && !Snd) {
				hyp = true;
				mKeyboardView.setKeyboard(mKeyboard_hyp_d);
			} else if (!hyp && !RD.equalsIgnoreCase("D") && Snd) {
				hyp = true;
				mKeyboardView.setKeyboard(mKeyboard_2nd_hyp_r);
			} else if (!hyp && !RD.equalsIgnoreCase("D") && !Snd) {
				hyp = true;
				mKeyboardView.setKeyboard(mKeyboard_hyp_r);
			}
		}
		if (Primarycode == 101) {
			// setTextInit leaves only the text before the cursor in the field and sets TempStr to
			// its trailing operand. The substring below then cuts that operand off before wrapping
			// it, so prefix "3+4" with TempStr "4" becomes "3+(e^4)". Every wrapping handler below
			// uses this pattern.
			setTextInit();
			if (Snd) {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "(2^" + TempStr + ")");
				} else {
					// With no operand only "(2^" is appended, leaving the exponent open for the
					// next input; the length check keeps the substring in range.
					if (mTargetView.getText().toString().length() >= TempStr
							.length()) {
						mTargetView.setText(mTargetView
								.getText()
								.toString()
								.substring(0,
										mTargetView.getText().toString()
												.length() - TempStr.length())
								+ "(2^" + TempStr);
					}
				}
			} else if (TempStr.length() > 0) {
				mTargetView.setText(mTargetView
						.getText()
						.toString()
						.substring(0,
								mTargetView.getText().toString().length()
										- TempStr.length())
						+ "(e^" + TempStr + ")");
			} else {
				mTargetView
						.setText(mTargetView
								.getText()
								.toString()
								.substring(0,
										mTargetView.getText().toString()
												.length() - TempStr.length())
								+ "(e^");
			}
			// setTextAfter re-appends the text after the cursor and puts the caret right after the
			// edit, so inserts work in the middle of an expression.
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			// The wrapped term is not carried forward as an operand.
			TempStr = "";
		} 
		//Memory option
		else if (Primarycode == 116) {
			//if Free version (Block)
			if (KeyboardWidgetTutorialActivity.Free) {
				// The free build only shows the upgrade message and leaves Memory unchanged.
				Toast.makeText(getActivity(),
						getString(R.string.upgrade), Toast.LENGTH_SHORT)
						.show();
			}
			
			//if Premium version
			else if (mTargetView.getText().toString().trim().length() > 0) {
				String answer = "";
				// The expression is evaluated only while an answer is showing, that is after
				// equals; otherwise the operand before the cursor is added. If Float.parseFloat
				// fails, "ERROR" is shown and Memory is unchanged, because the addition comes
				// after the parse.
				if (mAnsView.getText().toString().length() > 0
						&& expression.length() > 0) {
					answer = evaluator.Eval(expression, getActivity());
				}
				// get last answer
				float number = 0;
				try {
					if (answer.length() > 0) {
						number = Float.parseFloat(answer);
					} else {
						// setTextInit followed directly by setTextAfter leaves the text as it was
						// but refreshes TempStr from the text before the cursor.
						setTextInit();
						setTextAfter();
						if (TempStr.length() > 0) {
							number = Float.parseFloat(TempStr);
						}
					}
					Memory += number;
					answer = Float.toString(number);
					// Two toasts: first the amount added, then the new memory total.
					Toast.makeText(getActivity(),
							answer + " " + getString(R.string.memoryAdd),
							Toast.LENGTH_SHORT).show();
					Toast.makeText(getActivity(),
							"M = " + Float.toString(Memory),
							Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {
					Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (Primarycode == 105) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "\u03c0");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			// addToTempStr restarts the operand here because π is a constant.
			TempStr = addToTempStr("\u03c0");
		}
		// Key 107 lays out digits around its centre: 7 up-left, 8 up, 9 up-right, 4 left, 5 tap, 6
		// right, 1 down-left, 2 down, 3 down-right. Key 109 has "/" up-left, EE up, "*" up-right,
		// "-" left, 0 on tap, "+" right, "%" down-left, sign toggle down and "." down-right.
		if (Primarycode == 107) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "7");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = addToTempStr("7");
		} else if (Primarycode == 109) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "/");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			// An operator ends the operand, so TempStr is cleared.
			TempStr = "";
		}
	}

	/**
	 * Down-left flick, 112.5 to 157.5 degrees. Key 101 appends "!", key 116 opens a bracket and
	 * key 105 wraps the operand in a mass conversion (kg>>lbm with 2nd, else lbm>>kg). Key 110
	 * clears everything, key 107 types 1 and key 109 types "%".
	 */
	protected void onleftBottom() {
		if (Primarycode == 101) {
			setTextInit();
			// text
			mTargetView.setText(mTargetView.getText().toString() + "!");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 116) {// trig
			setTextInit();
			// text
			mTargetView.setText(mTargetView.getText().toString() + "(");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 105) {
			setTextInit();
			// metric or English
			if (Snd) {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "kg>>lbm(" + TempStr + ")");
				}
				// setTextAfter runs even when nothing was wrapped, restoring the text after the
				// cursor that setTextInit removed.
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
			} else {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "lbm>>kg(" + TempStr + ")");
				}
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
			}
		}
		if (Primarycode == 110) {
			// This clear skips setTextInit, so text on both sides of the cursor is removed along
			// with the answer and operand.
			mTargetView.setText("");
			expression = mTargetView.getText().toString().trim();
			mAnsView.setText("");
			TempStr = "";
		}
		if (Primarycode == 107) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "1");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = addToTempStr("1");
		} else if (Primarycode == 109) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "%");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		}
	}

	/**
	 * Down-right flick, 202.5 to 247.5 degrees. Key 110 wraps the operand in a length conversion
	 * (cm>>in with 2nd, else in>>cm). Key 101 rebuilds the operand as "(operand√d(", key 116
	 * closes a bracket and key 105 wraps a temperature conversion (°F>>°C without 2nd). Key 107
	 * types 3 and key 109 types ".".
	 */
	protected void onrightBottom() {
		if (Primarycode == 110) {
			setTextInit();
			if (Snd) {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "cm>>in(" + TempStr + ")");
				}
			} else {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "in>>cm(" + TempStr + ")");
				}
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		}
		if (Primarycode == 101) {
			setTextInit();
			if (mTargetView.getText().toString().length() > 0
					&& TempStr.length() > 0) {
				mTargetView.setText(mTargetView
						.getText()
						.toString()
						.substring(0,
								mTargetView.getText().toString().length()
										- TempStr.length())
						+ "(" + TempStr + "\u221ad(");
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 116) {// trig
			setTextInit();
			// text
			mTargetView.setText(mTargetView.getText().toString() + ")");
			// The closing bracket's group, from the last "(" to the end of the prefix, becomes
			// TempStr. Example: prefix "2*(3+4" becomes "2*(3+4)" with TempStr "(3+4)".
			int index = mTargetView.getText().toString().lastIndexOf("(");
			if (index > -1) {
				TempStr = mTargetView.getText().toString()
						.substring(index, mTargetView.getText().toString().length());
			} else {
				TempStr = "";
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
		} else if (Primarycode == 105) {
			setTextInit();
			// metric or English
			if (!Snd) {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "\u00b0F"
							+ ">>"
							+ "\u00b0C" + "(" + TempStr + ")");
				}
			} else {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "\u00b0C"
							+ ">>"
							+ "\u00b0F" + "(" + TempStr + ")");
				}
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		}
		if (Primarycode == 107) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "3");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = addToTempStr("3");
		} else if (Primarycode == 109) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + ".");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			// A point continues the operand, so it goes through addToTempStr instead of clearing
			// it.
			TempStr = addToTempStr(".");
		}
	}

	/**
	 * Up-right flick, 292.5 to 337.5 degrees. Key 110 switches RDsb between D and R and loads the
	 * matching layout with hyp and Snd unchanged. Key 101 opens "log(" with 2nd or "ln(" without,
	 * key 116 zeroes memory and key 105 wraps an angle conversion. Key 107 types 9 and key 109
	 * types "*".
	 */
	protected void onrightTop() {
		if (Primarycode == 110) {
			String RD = RDsb.substring(0, 1);
			// Swipe to switch keyboard
			if (hyp && RD.equalsIgnoreCase("D") && Snd) {
				RDsb.replace(0, 1, "R");
				mKeyboardView.setKeyboard(mKeyboard_2nd_hyp_r);
			} else if (hyp && RD.equalsIgnoreCase("D") && !Snd) {
				RDsb.replace(0, 1, "R");
				mKeyboardView.setKeyboard(mKeyboard_hyp_r);
			} else if (!hyp && RD.equalsIgnoreCase("D") && Snd) {
				RDsb.replace(0, 1, "R");
				mKeyboardView.setKeyboard(mKeyboard_2nd_r);
			} else if (!hyp && RD.equalsIgnoreCase("D") && !Snd) {
				RDsb.replace(0, 1, "R");
				mKeyboardView.setKeyboard(mKeyboard_r);
			} else if (hyp && !RD.equalsIgnoreCase("D") && Snd) {
				RDsb.replace(0, 1, "D");
				mKeyboardView.setKeyboard(mKeyboard_2nd_hyp_d);
			} else if (hyp && !RD.equalsIgnoreCase("D") && !Snd) {
				RDsb.replace(0, 1, "D");
				mKeyboardView.setKeyboard(mKeyboard_hyp_d);
			} else if (!hyp && !RD.equalsIgnoreCase("D") && Snd) {
				RDsb.replace(0, 1, "D");
				mKeyboardView.setKeyboard(mKeyboard_2nd_d);
			} else if (!hyp && !RD.equalsIgnoreCase("D") && !Snd) {
				RDsb.replace(0, 1, "D");
				mKeyboardView.setKeyboard(mKeyboard_d);
			}
		}
		if (Primarycode == 101) {
			setTextInit();
			if (Snd) {
				mTargetView.setText(mTargetView.getText().toString() + "log(");
			} else {
				mTargetView.setText(mTargetView.getText().toString() + "ln(");
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 116) {
			// Memory is zeroed in both builds; the free build also shows the upgrade message
			// afterwards.
			Memory = 0;
			Toast.makeText(getActivity(), R.string.memoryClear,
					Toast.LENGTH_SHORT).show();
			TempStr = "";
			if (KeyboardWidgetTutorialActivity.Free) {
				Toast.makeText(getActivity(),
						getString(R.string.upgrade), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (Primarycode == 105) {
			setTextInit();
			// degrees or radians
			if (Snd) {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					// With 2nd the operand is marked D>>R and without it R>>D, the reverse of the
					// up flick on the same key.
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "D" + ">>" + "R" + "(" + TempStr + ")");
				}
			} else {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "R" + ">>" + "D" + "(" + TempStr + ")");
				}
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		}
		if (Primarycode == 107) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "9");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = addToTempStr("9");
		} else if (Primarycode == 109) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "*");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		}
	}

	/**
	 * Left flick, 67.5 to 112.5 degrees. Key 110 clears the text before the cursor, the answer and
	 * the operand, and key 101 wraps the operand as "(x^-1)". Key 116 opens sin, asin, sinh or
	 * asinh according to Snd and hyp, and key 105 types e or, with 2nd, a random number. Key 107
	 * types 4 and key 109 types a minus.
	 */
	public void onRightToLeftSwipe() {
		if (Primarycode == 110) {
			setTextInit();
			// Only the text before the cursor is cleared here; setTextAfter puts the text after
			// the cursor back.
			mTargetView.setText("");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			mAnsView.setText("");
			TempStr = "";
		}
		if (Primarycode == 101) {
			setTextInit();
			// text
			if (mTargetView.getText().toString().length() > 0
					&& TempStr.length() > 0) {
				mTargetView.setText(mTargetView
						.getText()
						.toString()
						.substring(0,
								mTargetView.getText().toString().length()
										- TempStr.length())
						+ "(" + TempStr + "^-1)");
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 116) {// trig
			setTextInit();
			// text
			if (hyp && Snd) {
				mTargetView.setText(mTargetView.getText().toString()
						+ "asinh(");
			} else if (Snd && !hyp) {
				mTargetView.setText(mTargetView.getText().toString() + "asin(");
			} else if (!Snd && hyp) {
				mTargetView.setText(mTargetView.getText().toString() + "sinh(");
			} else {
				mTargetView.setText(mTargetView.getText().toString() + "sin(");
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 105) {

			if (Snd) {
				// Math.random's decimal text is cut to five characters, so 0.123456 becomes
				// "0.123"; TempStr keeps the value computed by setTextInit.
				String rand = "" + Math.random();
				setTextInit();
				mTargetView.setText(mTargetView.getText().toString()
						+ rand.substring(0, 5));
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
			} else {
				setTextInit();
				mTargetView.setText(mTargetView.getText().toString() + "e");
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
				TempStr = addToTempStr("e");
			}
		}
		if (Primarycode == 107) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "4");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = addToTempStr("4");
		} else if (Primarycode == 109) {
			setTextInit();
			// After an operator, a minus starts a bracketed negative with TempStr "-", so "3*"
			// becomes "3*(-" and the next digit joins a negative operand. Elsewhere the minus is
			// subtraction and the operand ends.
			if (mTargetView.getText().toString().endsWith("+")
					|| mTargetView.getText().toString().endsWith("-")
					|| mTargetView.getText().toString().endsWith("/")
					|| mTargetView.getText().toString().endsWith("*")) {
				mTargetView.setText(mTargetView.getText().toString() + "(-");
				TempStr = "-";
			} else {
				mTargetView.setText(mTargetView.getText().toString() + "-");
				TempStr = "";
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
		}
	}

	/**
	 * Right flick, 247.5 to 292.5 degrees. Key 110 types "ans" in the premium build, key 101 opens
	 * "(x^", key 116 opens tan, atan, tanh or atanh and key 105 wraps a temperature conversion
	 * (°C>>°F without 2nd). Key 107 types 6 and key 109 types "+".
	 */
	public void onLeftToRightSwipe() {
		if (Primarycode == 110) {
			if (KeyboardWidgetTutorialActivity.Free) {
				Toast.makeText(getActivity(),
						getString(R.string.upgrade), Toast.LENGTH_SHORT)
						.show();
			} else {
				setTextInit();
				mTargetView.setText(mTargetView.getText().toString() + "ans");
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
				TempStr = addToTempStr("ans");
			}
		}
		if (Primarycode == 101) {
			setTextInit();
			// text
			if (mTargetView.getText().toString().length() > 0
					&& TempStr.length() > 0) {
				// The exponent is left open: "3+4" becomes "3+(4^" and the power is typed next.
				mTargetView.setText(mTargetView
						.getText()
						.toString()
						.substring(0,
								mTargetView.getText().toString().length()
										- TempStr.length())
						+ "(" + TempStr + "^");
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 116) {// trig
			setTextInit();
			// text
			if (hyp && Snd) {
				mTargetView.setText(mTargetView.getText().toString()
						+ "atanh(");
			} else if (Snd && !hyp) {
				mTargetView.setText(mTargetView.getText().toString() + "atan(");
			} else if (!Snd && hyp) {
				mTargetView.setText(mTargetView.getText().toString() + "tanh(");
			} else {
				mTargetView.setText(mTargetView.getText().toString() + "tan(");
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 105) {
			setTextInit();
			// temperature conversion
			if (Snd) {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "\u00b0F"
							+ ">>"
							+ "\u00b0C" + "(" + TempStr + ")");
				}
			} else {
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "\u00b0C"
							+ ">>"
							+ "\u00b0F" + "(" + TempStr + ")");
				}
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";

		}
		if (Primarycode == 107) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "6");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = addToTempStr("6");
		} else if (Primarycode == 109) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "+");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		}
	}

	/**
	 * Down flick, 157.5 to 202.5 degrees. Key 101 opens "√(", key 107 types 2 and key 109 toggles
	 * the sign of the operand; keys 110, 116 and 105 do nothing.
	 */
	public void onTopToBottomSwipe() {
		if (Primarycode == 110) {

		}
		if (Primarycode == 101) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "\u221a(");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 116) {// trig
        } else if (Primarycode == 105) {
		}

		if (Primarycode == 107) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "2");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = addToTempStr("2");
		} else if (Primarycode == 109) {
			setTextInit();
			// toggle the sign of the current number
			if (mTargetView.getText().toString().length() != 0
					&& TempStr.length() != 0) {
				// Example: prefix "3+12" with TempStr "12" becomes "3+-12" with TempStr "-12"; a
				// second down flick removes the minus again.
				if (!TempStr.substring(0, 1).equalsIgnoreCase("-")) {
					Log.d("string******",
							mTargetView
									.getText()
									.toString()
									.substring(0, 0)
									+ "k");
					mTargetView
							.setText(mTargetView
									.getText()
									.toString()
									.substring(
											0,
											mTargetView.getText().toString()
													.length()
													- TempStr.length())
									+ "-" + TempStr);
					TempStr = "-" + TempStr;

				} else {
					Log.d("string", "- already there");
					mTargetView
							.setText(mTargetView
									.getText()
									.toString()
									.substring(
											0,
											mTargetView.getText().toString()
													.length()
													- TempStr.length())
									+ TempStr.subSequence(1, TempStr.length()));
					if (TempStr.length() != 0) {
						TempStr = TempStr.substring(1, TempStr.length());
					}
				}

			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			Log.d("expression ", expression);
		}
	}

	/**
	 * Up flick, within 22.5 degrees of straight up. Key 110 toggles 2nd mode, keeping hyp and D/R.
	 * Key 101 wraps the operand as "(10^x)", key 116 recalls memory in the premium build and key
	 * 105 wraps an angle conversion. Key 107 types 8 and key 109 starts scientific notation as
	 * "(xEE".
	 */
	public void onBottomToTopSwipe() {
		String RD = RDsb.substring(0, 1);
		if (Primarycode == 110) {
			if (hyp && RD.equalsIgnoreCase("D") && Snd) {
				Snd = false;
				mKeyboardView.setKeyboard(mKeyboard_hyp_d);
			} else if (!hyp && RD.equalsIgnoreCase("D") && Snd) {
				Snd = false;
				mKeyboardView.setKeyboard(mKeyboard_d);
			} else if (hyp && !RD.equalsIgnoreCase("D") && Snd) {
				Snd = false;
				mKeyboardView.setKeyboard(mKeyboard_hyp_r);
			} else if (!hyp && !RD.equalsIgnoreCase("D") && Snd) {
				Snd = false;
				mKeyboardView.setKeyboard(mKeyboard_r);
			} else if (hyp && RD.equalsIgnoreCase("D") && !Snd) {
				Snd = true;
				mKeyboardView.setKeyboard(mKeyboard_2nd_hyp_d);
			} else if (!hyp && RD.equalsIgnoreCase("D") && !Snd) {
				Snd = true;
				mKeyboardView.setKeyboard(mKeyboard_2nd_d);
			} else if (hyp && !RD.equalsIgnoreCase("D") && !Snd) {
				Snd = true;
				mKeyboardView.setKeyboard(mKeyboard_2nd_hyp_r);
			} else if (!hyp && !RD.equalsIgnoreCase("D") && !Snd) {
				Snd = true;
				mKeyboardView.setKeyboard(mKeyboard_2nd_r);
			}
		} else if (Primarycode == 101) {
			setTextInit();
			// text
			if (mTargetView.getText().toString().length() > 0
					&& TempStr.length() > 0) {
				Log.d("TemStr", TempStr.length() + "k");
				mTargetView.setText(mTargetView
						.getText()
						.toString()
						.substring(0,
								mTargetView.getText().toString().length()
										- TempStr.length())
						+ "(10^" + TempStr + ")");
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		} else if (Primarycode == 116) {
			if (KeyboardWidgetTutorialActivity.Free) {
				Toast.makeText(getActivity(),
						getString(R.string.upgrade), Toast.LENGTH_SHORT)
						.show();
			} else {
				setTextInit();
				if (mTargetView.getText().toString().length() > 0) {
					// Memory is a float, so recall appends its Float text, such as "2.5" or "0.0",
					// and that text becomes the operand.
					mTargetView.setText(mTargetView.getText().toString()
							+ Memory);
					TempStr = "" + Memory;

				} else {
					mTargetView.setText("" + Memory);
					TempStr = "" + Memory;
				}
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
			}
		} else if (Primarycode == 105) {
			if (!Snd) {
				setTextInit();
				// degrees to radians
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "D" + ">>" + "R" + "(" + TempStr + ")");
				}
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
				TempStr = "";
			} else {
				setTextInit();
				// radians to degrees
				// text
				if (mTargetView.getText().toString().length() > 0
						&& TempStr.length() > 0) {
					mTargetView.setText(mTargetView
							.getText()
							.toString()
							.substring(0,
									mTargetView.getText().toString().length()
											- TempStr.length())
							+ "R" + ">>" + "D" + "(" + TempStr + ")");
				}
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
				TempStr = "";
			}
		}
		if (Primarycode == 107) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "8");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = addToTempStr("8");
		} else if (Primarycode == 109) {
			setTextInit();
			if (mTargetView.getText().toString().length() > 0
					&& TempStr.length() > 0) {
				Log.d("TemStr", TempStr.length() + "k");
				// Example: prefix "4" becomes "(4EE", with the exponent typed next.
				mTargetView.setText(mTargetView
						.getText()
						.toString()
						.substring(0,
								mTargetView.getText().toString().length()
										- TempStr.length())
						+ "(" + TempStr + "EE");
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		}
	}

	/* Cursor methods */
	void setTextInit() {
		// Cuts the field at the cursor. Text before the selection goes to textPre and stays in the
		// field, text after it goes to textPost, and any selected span is dropped. TempStr is then
		// recomputed from textPre. A caret at 0, or an inverted selection, puts everything in
		// textPost, so the edit lands at the start. Every call must be followed by setTextAfter,
		// which restores textPost.
		if (mTargetView.getSelectionStart() > 0
				&& mTargetView.getSelectionStart() <= mTargetView
						.getSelectionEnd()) {
			textPre = mTargetView.getText().toString()
					.substring(0, mTargetView.getSelectionStart());
			textPost = mTargetView.getText().toString()
					.substring(mTargetView.getSelectionEnd(),
							mTargetView.getText().toString().length());
		} else {
			textPre = "";
			textPost = mTargetView.getText().toString();
		}
		mTargetView.setText(textPre);
		getTempStr();
	}
	
	/**
	 * Static halves of the text around the cursor, shared by setTextInit and setTextAfter; they
	 * are only meaningful between a pair of calls.
	 */
	static String textPre, textPost;

	/**
	 * Appends textPost back and puts the caret right after the edited prefix. Example: prefix
	 * "3+(4^2)" with textPost "*5" leaves "3+(4^2)*5", with the caret before "*".
	 */
	void setTextAfter() {
		int len = (mTargetView.getText().toString().length());
		mTargetView.setText(mTargetView.getText().toString() + textPost);
		mTargetView.setSelection(len);
	}

	/**
	 * getTempStr passes single characters, so among these names only π and e can match there.
	 */
	private boolean isMathConst(String mc) {
		return (mc.equals("\u03c0")) || (mc.equals("e"))
				|| (mc.equals("ans")) || (mc.equals("\\gamma"))
				|| (mc.equals("\\phi")) || (mc.equals("\\Lambda"))
				|| (mc.equals("\\beta"));
	}

	/**
	 * In getTempStr a minus right after one of these operators is a sign, not subtraction.
	 */
	private boolean isBasicMathFunc(char mc) {
		return (mc == '+') || (mc == '-') || (mc == '*') || (mc == '/');
	}

	// extract the trailing operand of the text before the cursor into TempStr
	void getTempStr() {

		// Scans textPre from the end for the operand. The operand is a run of digits, points and
		// commas, or a trailing π, e or "ans", plus a preceding minus when that minus is a sign. A
		// minus counts as a sign at the start, after "(" or after + - * /. Examples: "12+3.5"
		// gives "3.5", "4*-2" gives "-2" and "5-2" gives "2". Text ending in ")" or "-" gives "".
		TempStr = "";
		String text = textPre.replaceFirst("\n", "");
		int len = text.length();
		int lastPos = len - 1;
		if (len > 0) {
			if (!Character.isDigit(text.charAt(lastPos))
					&& !(text.charAt(lastPos) == '.')
					&& !(text.charAt(lastPos) == ',') || text.charAt(lastPos) == '-') {
				if (text.charAt(lastPos) == '-') {
				} else {
					if (lastPos > -1 && isMathConst(String.valueOf(text.charAt(lastPos))))
						lastPos--;
					if (lastPos - 2 > -1 && (text.charAt(lastPos) == 's' && text.charAt(lastPos - 1) == 'n' && text.charAt(lastPos - 2) == 'a'))
						lastPos -= 3;
					if (lastPos > -1 && (text.charAt(lastPos) == '-'))
						lastPos--;
					// After stepping past a minus, the scan moves forward again to leave it out
					// when the character before it is an operand rather than "(" or an operator.
					if (lastPos > -1 && lastPos < len - 1 && (text.charAt(lastPos + 1) == '-') && (text.charAt(lastPos) != '(') && !isBasicMathFunc(text.charAt(lastPos)))
						lastPos++;
				}
			} else {
				while (lastPos > -1
						&& (Character.isDigit(text.charAt(lastPos))
								|| text.charAt(lastPos) == '.'
								|| text.charAt(lastPos) == ',')) {
					lastPos--;
				}
				if (lastPos > -1 && (text.charAt(lastPos) == '-')) {
					lastPos--;
				}
				if (lastPos > -1 && lastPos < len - 1 && text.charAt(lastPos+1) == '-' && (text.charAt(lastPos) != '(') && !isBasicMathFunc(text.charAt(lastPos))) {
					lastPos++;
				}
			}
			// Copies from just after the stopping position to the end; if the scan never moved,
			// TempStr stays empty.
			if (lastPos + 1 < (len)) {
				for (int i = lastPos + 1; i < len; i++) {
					TempStr = TempStr + text.charAt(i);
				}
			}
		}
	}

	/**
	 * Tap, a drag within MIN_DISTANCE. Key 101 squares the operand, key 116 opens cos, acos, cosh
	 * or acosh and key 105 evaluates. Key 110 deletes the character before the cursor, key 107
	 * types 5 and key 109 types 0.
	 */
	protected void centerprint() {

		// if x squared
		if (Primarycode == 101) {
			if (mTargetView.getText().toString().length() > 0) {

				String begBrace = "(";
				String endBrace = ")";
				setTextInit();
				// No brackets are added when the prefix ends in ")" (TempStr is then empty, so the
				// whole group is squared) or when the operand follows "(-". Examples: "3+4"
				// becomes "3+(4^2)" and "(1+2)" becomes "(1+2)^2".
				if (mTargetView.getText().toString().endsWith(")")
						|| mTargetView
								.getText()
								.toString()
								.substring(
										0,
										mTargetView.getText().toString()
												.length() - TempStr.length())
								.endsWith("(-")) {
					begBrace = "";
					endBrace = "";
				}
				mTargetView.setText(mTargetView
						.getText()
						.toString()
						.substring(0,
								mTargetView.getText().toString().length()
										- TempStr.length())
						+ begBrace  // added braces to follow order of ops!!!
						+ TempStr
						+ "^"
						+ "2" + endBrace);
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
				TempStr = "";
			}
		} else if (Primarycode == 116) {
			setTextInit();
			if (hyp && Snd) {
				mTargetView.setText(mTargetView.getText().toString()
						+ "acosh(");
			} else if (Snd && !hyp) {
				mTargetView.setText(mTargetView.getText().toString() + "acos(");
			} else if (!Snd && hyp) {
				mTargetView.setText(mTargetView.getText().toString() + "cosh(");
			} else {
				mTargetView.setText(mTargetView.getText().toString() + "cos(");
			}
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr = "";
		// if equals
		} else if (Primarycode == 105) {
			if (mTargetView.getText().toString().trim().length() > 0) {

				mTargetView.clearFocus();
				// The caret position is saved before the closing brackets are appended and put
				// back afterwards.
				int savSel = mTargetView.getSelectionStart();
				int openBrackets = 0;
				if (expression == null) {
					expression = "";
				}
				// Brackets are counted in expression, not in the field. "2*(3+(4" has two
				// unclosed, so "))" is appended to both. A surplus of ")" makes the count
				// negative, and then nothing is added.
				for (int i = 0; i < expression.length(); i++) {
					if (expression.charAt(i) == '(')
						openBrackets++;
					else if (expression.charAt(i) == ')')
						openBrackets--;
				}
				int i;
				// close open brackets
				if (openBrackets > 0) {
					for (i = 0; i < openBrackets; i++) {
						expression += ")";
						mTargetView.setText(mTargetView.getText().toString()
								+ ")");
					}
				}
				mTargetView.setSelection(savSel);
				String express = expandMathConstants(expression);
				String ans = "";
				if (express != null && express.length() > 0) {
					// Trailing decimal zeros are removed before the result is shown or stored.
					ans = removeTrailingZeros(evaluator.Eval(express,getActivity()));
				}
				// An empty result clears the entry and resets the stored "ans" value to "0".
				if (ans.equalsIgnoreCase("")) {
					mAnsView.setText(ans);
					mTargetView.setText("");
					//save result
					SharedPreferences.Editor ed = shref.edit();
					ed.putString("result", "0"); 
					ed.commit();
				} else {
					//save result
					SharedPreferences.Editor ed = shref.edit();
					// Stored under "result" in shref, so a later "ans" is replaced by this exact
					// text in expandMathConstants.
					ed.putString("result", ans); 
					ed.commit();
						
					double ansD = Double.valueOf(ans);
					String hexStr = "";
					String binStr = "";

					// Only non-integers get fraction forms. The task runs off the UI thread, and
					// its onPostExecute can run only after this method returns, so the fractions
					// are always appended after the decimal lines set below.
					if (ansD != Math.floor(ansD)) {
						// compute fractions in the background
						new getFractionAns().execute(ansD);
					}
					String binToDecStr="";
					// Positive integers below 2^32 get HEX, and those below 65536 also get BIN.
					// Example 101 shows "= 101", "HEX= 65" and "BIN= 1100101"; because its digits
					// are all 0 or 1 it also shows "BIN»DEC= 5" and "BIN»HEX= 5".
					if (ansD > 0 && ansD == Math.floor(ansD)) {
						if (ansD < 4.294967296E9) { // limit for maximum hex
													// limit
							hexStr = "\n\nHEX= " + (Long.toHexString((long) (ansD)).toUpperCase());
							binToDecStr = (Long.toString((long) ansD));
							// if the digits are all 0/1, also read them as binary
							boolean bin=true;
							if(binToDecStr.length()>0){
								for(int k=0;k<binToDecStr.length();k++){
									if(!(binToDecStr.charAt(k)=='0' || binToDecStr.charAt(k)=='1'))
										bin=false;
								}
								if(bin){
									// The 2^32 bound keeps the decimal string to at most 10
									// digits, so reading it in base 2 always fits in an int.
									int decimalValue = Integer.parseInt(binToDecStr,2);
									String decStr = Integer.toString(decimalValue);
									binToDecStr=
											"\nBIN\u00BBDEC= "+decStr+
											"\nBIN\u00BBHEX= "+Integer.toHexString(decimalValue).toUpperCase();
									
								}
								else{
									binToDecStr="";
								}
							}
						}
						if (ansD < 65536.0) { // limit for maximum binary limit
							binStr = "\nBIN= "
									+ Long.toBinaryString((long) ansD);
						}
					}
					// Line order: the value, a blank line and HEX, then BIN, then the binary
					// readings.
					mAnsView.setText("= " + ans + hexStr + binStr+binToDecStr);
				}
			}
			TempStr = "";
		}
		if (Primarycode == 110) {
			// Backspace removes the last character of the text before the cursor; setTextAfter
			// then restores the rest.
			setTextInit();
			if (mTargetView.getText().toString().length() != 0) {
				mTargetView.setText(mTargetView
						.getText()
						.toString()
						.substring(0,
								mTargetView.getText().toString().length() - 1));
				setTextAfter();
				expression = mTargetView.getText().toString().trim();
			}
			//calculate TempStr here
			if (TempStr.length()>1) {
				TempStr = TempStr.substring(0,
						TempStr.length() - 1);
			} else {
				int indexE = mTargetView.getText().toString()
						.length() - 1;
				boolean loop = true;

				if (indexE > (-1)) {
					while ((indexE > (-1)) && loop) {
						char c = mTargetView.getText().toString().charAt(indexE);
						if ((c < '0' || c > '9') && c != '.' && c != 'e' && c != '\u03c0' && (c != '-' || indexE != 0) && 
								(c != '-' || indexE != 1 || mTargetView.getText().toString().charAt(0) != '\n')
								) {
							loop = false;
						}
						indexE--;
					}

					int indexB;
					// indexE of -1 with loop still true means every character qualified, so the
					// operand starts at 0. Otherwise it starts just after the stopping character,
					// at indexE + 2, because indexE was decremented once past it.
					if (indexE == -1 && loop) {
						indexB = 0;
					} else if(indexE == -1) {
						indexB = 1;
					}
					else {
						indexB = indexE + 2;
					}
					indexE = mTargetView.getText().toString().length();
					if (indexE > indexB) {
						TempStr = mTargetView.getText().toString()
								.substring(indexB, indexE);
					}
				}
			}
			// Any deletion clears the shown answer.
			mAnsView.setText("");
		} else if (Primarycode == 107) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "5");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr=addToTempStr("5");
		} else if (Primarycode == 109) {
			setTextInit();
			mTargetView.setText(mTargetView.getText().toString() + "0");
			setTextAfter();
			expression = mTargetView.getText().toString().trim();
			TempStr=addToTempStr("0");
		}
	}

	//object for fraction calculations
	private class getFractionAns extends AsyncTask<Double, Void, String> {
		/**
		 * Builds the fraction lines off the UI thread. First comes "\n\n= " plus the exact
		 * fraction when one exists, or a single newline when none does. Then "≈ " with the 1/64
		 * approximation when it differs from the exact form, and "≈ " with the 1/16 one when that
		 * differs from the 1/64 one.
		 */
		@Override
		protected String doInBackground(Double... ans) {
			String fractionStr = "";
			Double ansD = ans[0];
			if (ansD != Math.floor(ansD)) {
				String tmpStrDToF = doubleToFraction(ansD);
				String tmpStrDToF64 = doubleToFraction64(ansD);
				if (tmpStrDToF.length() != 0) {
					fractionStr = "\n\n= " + tmpStrDToF;
				} else {
					fractionStr = "\n";
				}
				// Compared after trim because the approximations end in a newline and the exact
				// form does not.
				if (!tmpStrDToF64.contentEquals("")
						&& !tmpStrDToF64.trim().contentEquals(tmpStrDToF.trim())) {
					fractionStr = fractionStr + "\n" + "\u2248 " + tmpStrDToF64;
					String tmpStrDToF16 = doubleToFraction16(ansD);
					if (!tmpStrDToF16.contentEquals("")
							&& !tmpStrDToF16.trim().contentEquals(
									tmpStrDToF64.trim())) {
						fractionStr = fractionStr + "\u2248 " + tmpStrDToF16;
					}
				} 
			}
			return fractionStr;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; trimming the current answer first drops its trailing
			// newlines, so the fraction lines follow the decimal lines directly.
			mAnsView.setText(mAnsView.getText().toString().trim()+result);
		}
	}
}
