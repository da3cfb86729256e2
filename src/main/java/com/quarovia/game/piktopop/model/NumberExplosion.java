/*
 * Grows a digits bitmap from its original size while shifting it up and left, so it expands around
 * a fixed centre, then reports itself finished.
 */
package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Number explosion class
 */
public class NumberExplosion implements Explosion {

    public static final int STATE_ALIVE = 0;
    public static final int STATE_DEAD = 1;
    private Bitmap mNumberBitmap;
    private float mXBitmap;
    private float mYBitmap;
    private int mBitmapX;
    private int mBitmapY;
    private int mSizeBitmap = 0;
    private int mState;

    public NumberExplosion(Context context, Bitmap numberResource, float x, float y) {
        mNumberBitmap = numberResource;
        mBitmapX = mNumberBitmap.getWidth();
        mBitmapY = mNumberBitmap.getHeight();
        mXBitmap = x;
        mYBitmap = y;
        mState = STATE_ALIVE;
    }

    @Override
    public void draw(Canvas c) {
        c.drawBitmap(rescaledBitmap(mNumberBitmap, mSizeBitmap), mXBitmap, mYBitmap, null);
    }

    /**
     * Each update adds 2 pixels to both sides and moves the corner by 1. The update that brings
     * the growth to 80 ends the animation without moving, after 40 updates.
     */
    @Override
    public void update() {
        if (mState != STATE_DEAD) {
            boolean isDead = true;
            setNewSize(mSizeBitmap + 2);
            if (mSizeBitmap < 80) {
                mXBitmap = mXBitmap - 1;
                mYBitmap = mYBitmap - 1;
                isDead = false;
            }
            if (isDead) {
                mState = STATE_DEAD;
            }

        }
    }

    @Override
    public boolean isAlive() {
        return mState != STATE_DEAD;
    }

    private void setNewSize(int size) {
        this.mSizeBitmap = size;
    }

    /**
     * Scales from the dimensions captured at construction, so growth does not compound; a new
     * bitmap is made every frame.
     */
    private Bitmap rescaledBitmap(Bitmap res, int size) {
        return Bitmap.createScaledBitmap(res, mBitmapX + mSizeBitmap, mBitmapY + mSizeBitmap, false);
    }
}
