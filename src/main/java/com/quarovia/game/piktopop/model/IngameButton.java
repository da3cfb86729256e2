package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.quarovia.game.piktopop.R;

/**
 * The in-game pause button: its picture drawn at its place, under the count of balloons left.
 */
public class IngameButton {

	private float mX;
	private float mY;
	private Bitmap mBitmap;

	public IngameButton(float x, float y, Context context) {
		mX = x;
		mY = y;
		mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_background);
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getWidth() {
		return mBitmap.getWidth();
	}

	public float getHeight() {
		return mBitmap.getHeight();
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, mX, mY, null);
	}
}
