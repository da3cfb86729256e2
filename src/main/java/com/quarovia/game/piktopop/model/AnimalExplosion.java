/*
 * Pop effect that drops the animal's image 2 pixels per update from where the balloon was, until
 * its top reaches the bottom of the canvas. The canvas height is learned on the first draw, and
 * update does nothing before that, so a draw must happen before the fall starts.
 */
package com.quarovia.game.piktopop.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

public class AnimalExplosion implements Explosion {

	private static final String TAG = AnimalExplosion.class.getSimpleName();

	public static final int STATE_ALIVE = 0;

	public static final int STATE_DEAD = 1;

	private int mHeight = -1;

	private int mState;

	private float mX, mY;

	private Bitmap mAnimalResource;

	public AnimalExplosion(Bitmap animalResource, float x, float y) {
		mX = x;
		mY = y;
		Log.d(TAG, "Explosion created at " + x + "," + y);
		mAnimalResource = animalResource;
		mState = STATE_ALIVE;
	}

	@Override
	public boolean isAlive() {
		return mState != STATE_DEAD;
	}

	@Override
	public void draw(Canvas canvas) {
		if(mHeight == -1)
			mHeight = canvas.getHeight();
		canvas.drawBitmap(mAnimalResource, mX, mY, null);
	}

	@Override
	public void update() {
		// Starting from y 100 on an 800-pixel canvas, 350 updates bring y to 800 and end the
		// effect.
		if(mState != STATE_DEAD && mHeight != -1){
			boolean fin = true;
    		mY+=2;
    		if(mY < mHeight){
    			fin = false;
    		}
    		if(fin)
    			mState = STATE_DEAD;
		}
	}

}
