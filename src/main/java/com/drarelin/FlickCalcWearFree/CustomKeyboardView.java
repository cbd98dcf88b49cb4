/*
 * Extends the platform keyboard view with two behaviours. Before every draw, it rescales each
 * key's icon bitmap to that key's width and height, so the artwork fills its key. It can also
 * attach an animation whose listener sets the view visible at start, repeat and end, so the
 * keyboard shows whatever state the animation reached.
 */
package com.drarelin.FlickCalcWearFree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import java.util.List;

public class CustomKeyboardView extends KeyboardView {

	Bitmap b, bitmapResized;

	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showWithAnimation(Animation anim) {

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.VISIBLE);
			}
		});
		setAnimation(anim);
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		// scale every key icon to the size of its key
		List<Keyboard.Key> keys = getKeyboard().getKeys();
		// Each key's icon must already be a BitmapDrawable, or the cast fails. Because every draw
		// replaces the icon, the next draw rescales the previous scaled copy to the same key size,
		// with filtering off.
		for(Keyboard.Key curr : keys){
			curr.icon = new BitmapDrawable(this.getResources(),Bitmap.createScaledBitmap(((BitmapDrawable)curr.icon).getBitmap(), curr.width, curr.height, false));
		}
		
		super.onDraw(canvas);
	}
}
