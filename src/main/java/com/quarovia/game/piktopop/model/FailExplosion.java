/*
 * Wobbles a copy of a bitmap at a fixed position by a growing rotation, then reports itself
 * finished. A random direction picks which way it turns.
 */
package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class FailExplosion implements Explosion {

    public static final int STATE_ALIVE = 0;
    public static final int STATE_DEAD = 1;

    private static final float MAX = 2;
    private static final float STEP = 0.1f;

    private float mAngle = 0;
    private int mDirection;
    private int mState;
    private float mPosX;
    private float mPosY;
    private Bitmap mNumberBitmap;
    private Matrix mMatrix;

    public FailExplosion(Context context, Bitmap numberResource, float x, float y) {
        mNumberBitmap = numberResource;
        mPosX = x;
        mPosY = y;
        mState = STATE_ALIVE;
        mMatrix = new Matrix();
        mDirection = Math.random() > 0.5 ? 1 : -1;
    }

    /**
     * A rotated copy is made each frame from the untouched source bitmap.
     */
    @Override
    public void draw(Canvas c) {
        int width = mNumberBitmap.getWidth();
        int height = mNumberBitmap.getHeight();
        c.drawBitmap(Bitmap.createBitmap(mNumberBitmap, 0, 0, width, height, mMatrix, false), mPosX, mPosY, null);
    }

    /**
     * mAngle grows by 0.1 per update and each step is compounded into the matrix. After about 20
     * updates, when |mAngle| reaches 2, the total turn is roughly 21 degrees (0.1 + 0.2 + ... +
     * 2.0).
     */
    @Override
    public void update() {
        if (mState != STATE_DEAD) {
            if (Math.abs(mAngle) < MAX) {
                mAngle += mDirection * STEP;
                mMatrix.postRotate(mAngle);
            } else {
                mState = STATE_DEAD;
            }

        }
    }

    @Override
    public boolean isAlive() {
        return mState != STATE_DEAD;
    }

}
