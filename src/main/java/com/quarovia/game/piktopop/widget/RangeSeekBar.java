/*
 * Draws a horizontal track, a highlighted segment and two thumb bitmaps. Values between the
 * absolute bounds map linearly onto the width, minus half a thumb at each end. On touch down the
 * nearer thumb is picked, each move drags it while it is held, and up or cancel releases it. Every
 * real change is converted to the bounds' type, redrawn and passed to the listener. Values are
 * kept as doubles and converted back to T only when handed out.
 */
package com.quarovia.game.piktopop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.quarovia.game.piktopop.R;

/**
 * A bar with two thumbs that a finger drags between an absolute minimum and maximum. The lower
 * thumb never passes the upper one, and the listener hears each new pair.
 */
public class RangeSeekBar<T extends Number> extends View {

	private static final int LINE_HEIGHT = 6;
	private static final int DEFAULT_WIDTH = 300;

	/**
	 * Kept only so valueOf can learn which runtime Number type to produce.
	 */
	private T mAbsoluteMin;
	private double mMin;
	private double mMax;
	private double mSelectedMin;
	private double mSelectedMax;
	private Bitmap mThumb;
	private Bitmap mThumbPressed;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 0 while no thumb is held, else -1 for the lower and 1 for the upper one. */
	private int mPressedThumb = 0;
	private OnRangeSeekBarChangeListener<T> mListener;

	/**
	 * Both thumbs start at the bounds, so the whole range begins selected.
	 */
	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		mAbsoluteMin = absoluteMin;
		mMin = absoluteMin.doubleValue();
		mMax = absoluteMax.doubleValue();
		mSelectedMin = mMin;
		mSelectedMax = mMax;
		mThumb = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
		mThumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
		setFocusable(true);
	}

	public void setSelectedMinValue(T value) {
		// Clamps into [mMin, mSelectedMax]. With bounds 0..10 and the upper thumb at 7, asking for
		// 9 gives 7 and asking for -3 gives 0. There is no listener call here, only a redraw.
		mSelectedMin = Math.max(mMin, Math.min(value.doubleValue(), mSelectedMax));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		mSelectedMax = Math.min(mMax, Math.max(value.doubleValue(), mSelectedMin));
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down farther than half a thumb width from both thumb centres returns false, so
				// the gesture is not consumed.
				mPressedThumb = thumbAt(event.getX());
				if (mPressedThumb == 0) {
					return false;
				}
				setPressed(true);
				if (getParent() != null) {
					// Stops a scrolling parent from taking over the drag once a thumb is held.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// The held thumb jumps to the finger at once, without waiting for a move.
				track(event.getX());
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPressedThumb != 0) {
					track(event.getX());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPressedThumb = 0;
				setPressed(false);
				invalidate();
				break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width constraint the view uses 300 px. The height is the thumb height, capped by
		// any given height limit.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? DEFAULT_WIDTH
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = mThumb.getHeight();
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(padding(), centerY - LINE_HEIGHT / 2f, getWidth() - padding(), centerY + LINE_HEIGHT / 2f, mPaint);
		mPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
		canvas.drawRect(toScreen(mSelectedMin), centerY - LINE_HEIGHT / 2f, toScreen(mSelectedMax), centerY + LINE_HEIGHT / 2f, mPaint);
		drawThumb(canvas, toScreen(mSelectedMin), mPressedThumb == -1);
		drawThumb(canvas, toScreen(mSelectedMax), mPressedThumb == 1);
	}

	private void drawThumb(Canvas canvas, float screenX, boolean pressed) {
		Bitmap thumb = pressed ? mThumbPressed : mThumb;
		canvas.drawBitmap(thumb, screenX - thumb.getWidth() / 2f, (getHeight() - thumb.getHeight()) / 2f, null);
	}

	/** The thumb under x, the nearer one when both are; 0 for none. */
	private int thumbAt(float x) {
		float toMin = Math.abs(x - toScreen(mSelectedMin));
		float toMax = Math.abs(x - toScreen(mSelectedMax));
		if (Math.min(toMin, toMax) > padding()) {
			return 0;
		}
		// On a tie, a touch left of the lower thumb takes the lower thumb and any other touch
		// takes the upper one, so two thumbs sharing a spot can be pulled apart in either
		// direction.
		if (toMin == toMax) {
			return x < toScreen(mSelectedMin) ? -1 : 1;
		}
		return toMin < toMax ? -1 : 1;
	}

	private void track(float x) {
		// Rounds before storing, so with Integer bounds the stored double is always whole and the
		// equality checks below compare rounded values. Example: bounds 0..10 on a 200 px track
		// with 20 px thumbs; x = 100 gives (100 - 10) / 180 = 0.5, which is value 5.0.
		double value = valueOf(toValue(x)).doubleValue();
		if (mPressedThumb == -1) {
			value = Math.min(value, mSelectedMax);
			// Returning on an unchanged value keeps the listener from hearing repeats while the
			// finger moves within one rounding step.
			if (value == mSelectedMin) {
				return;
			}
			mSelectedMin = value;
		} else {
			value = Math.max(value, mSelectedMin);
			if (value == mSelectedMax) {
				return;
			}
			mSelectedMax = value;
		}
		invalidate();
		if (mListener != null) {
			mListener.onRangeSeekBarValuesChanged(this, valueOf(mSelectedMin), valueOf(mSelectedMax));
		}
	}

	private float padding() {
		return mThumb.getWidth() / 2f;
	}

	private float toScreen(double value) {
		// Inverse of toValue. The minimum sits half a thumb from the left edge, so that thumb's
		// bitmap is not cut off.
		return (float) (padding() + (value - mMin) / (mMax - mMin) * (getWidth() - 2 * padding()));
	}

	private double toValue(float screenX) {
		double fraction = (screenX - padding()) / (getWidth() - 2 * padding());
		// Clamps the fraction to [0, 1], so dragging past either end of the track pins the value
		// at that bound.
		return mMin + Math.max(0, Math.min(1, fraction)) * (mMax - mMin);
	}

	/** Gives a value back in the type of the bounds: whole numbers are rounded. */
	@SuppressWarnings("unchecked")
	private T valueOf(double value) {
		Number number;
		// Integer and Long values go through Math.round, so .5 rounds up; Float is narrowed;
		// anything else is returned as a Double.
		if (mAbsoluteMin instanceof Integer) {
			number = (int) Math.round(value);
		} else if (mAbsoluteMin instanceof Long) {
			number = Math.round(value);
		} else if (mAbsoluteMin instanceof Float) {
			number = (float) value;
		} else {
			number = value;
		}
		return (T) number;
	}

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
