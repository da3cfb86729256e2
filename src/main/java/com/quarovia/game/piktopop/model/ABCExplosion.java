/*
 * Pop effect for letter balloons. Each update grows the letter bitmap by 2 pixels in both
 * dimensions and moves its top-left corner up and left by 1, and the effect ends once the growth
 * reaches 80 pixels. draw scales the original bitmap to the current size on every call.
 */
package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ABCExplosion implements Explosion 
{

	public static final int STATE_ALIVE = 0;
	public static final int STATE_DEAD = 1;
	
	private Bitmap mLetterBitmap;
	private float mXBitmap, mYBitmap;
	private int mBitmapX, mBitmapY;
	private int mSizeBitmap = 0;
	private int mState;
	
	public ABCExplosion(Context context, Bitmap letterResource, float x, float y) 
	{
		super();
		mLetterBitmap = letterResource;
		mBitmapX = mLetterBitmap.getWidth();
		mBitmapY = mLetterBitmap.getHeight();
		mXBitmap = x;
		mYBitmap = y;
		
		mState = STATE_ALIVE;
	}

	@Override
	public void draw(Canvas canvas) 
	{		
		canvas.drawBitmap(rescaledBitmap(mLetterBitmap, mSizeBitmap), mXBitmap, mYBitmap, null);
	}

	@Override
	public void update() 
	{
		if(mState != STATE_DEAD){
			boolean fin = true;
			setNewSize(mSizeBitmap+2);
			
			// Size goes 2, 4, up to 80. On the 40th update it reaches 80 and the state turns dead,
			// after 39 one-pixel moves.
			if(mSizeBitmap < 80){
				fin = false;
				mXBitmap-=1;
				mYBitmap-=1;
			}
			
			if (fin)
				mState = STATE_DEAD;
		}
	}

	@Override
	public boolean isAlive(){
		return mState != STATE_DEAD;
	}
	
	private void setNewSize(int pixels){
		mSizeBitmap = pixels;
	}
	
	private Bitmap rescaledBitmap(Bitmap res, int pixels){
		return Bitmap.createScaledBitmap(res, mBitmapX+mSizeBitmap, mBitmapY+mSizeBitmap, false);
	}
	
}
