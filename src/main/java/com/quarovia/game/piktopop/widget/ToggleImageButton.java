/*
 * Keeps a checked flag, first read from the android:checked XML attribute, and folds it into the
 * drawable state so a selector drawable can show it. A click flips the flag before the usual click
 * handling runs, so click listeners already see the new state.
 */
package com.quarovia.game.piktopop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.quarovia.game.piktopop.R;

/**
 * An image button that stays checked or unchecked: a click toggles it, and its drawable shows the
 * checked state.
 */
public class ToggleImageButton extends ImageButton implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;

	public ToggleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageButton);
		setChecked(attributes.getBoolean(R.styleable.ToggleImageButton_android_checked, false));
		attributes.recycle();
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			// Refreshing re-runs onCreateDrawableState; skipping it when nothing changed avoids
			// needless redraws.
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so that mergeDrawableStates has room for state_checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
