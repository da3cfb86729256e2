package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A explosion of vocal is displayed when the balloon is touched
 */
public class VocalExplosion implements Explosion {

    public static final int STATE_ALIVE = 0;
    public static final int STATE_DEAD = 1;

    private Bitmap mVocalBitmap;
    private int mBitmapX; // original size of bitmap
    private int mBitmapY; // original size of bitmap
    private float mXBitmap; // coord of the bitmap
    private float mYBitmap; // coord of the bitmap
    private int mState; // current state of the bitmap
    private int mSizeBitmap = 0; // pixels the bitmap is enlarged by

    public VocalExplosion(Context context, Bitmap vocalResource, float vocalX, float vocalY) {
        mVocalBitmap = vocalResource;
        // The original size is kept so every frame scales from the source bitmap and not from the
        // previous, already enlarged frame.
        mBitmapX = mVocalBitmap.getWidth();
        mBitmapY = mVocalBitmap.getHeight();
        mXBitmap = vocalX;
        mYBitmap = vocalY;
        mState = STATE_ALIVE;
    }

    @Override
    public void draw(Canvas canvas) {
        // A new scaled bitmap is created on every draw.
        canvas.drawBitmap(rescaledBitmap(mVocalBitmap, mSizeBitmap), mXBitmap, mYBitmap, null);
    }

    @Override
    public void update() {
        // Each update grows the bitmap by 2 pixels and moves it 1 pixel up and left, keeping its
        // center still. Starting from 0, the 40th update reaches 80 and marks it dead.
        if (mState != STATE_DEAD) {
            boolean gotDead = true;
            // size
            setNewSize(mSizeBitmap + 2);
            // The explosion ends once enlarged by 80 pixels
            if (mSizeBitmap < 80) {
                mXBitmap--;
                mYBitmap--;
                gotDead = false;
            }

            if (gotDead) {
                mState = STATE_DEAD;
            }
        }
    }

    @Override
    public boolean isAlive() {
        return mState != STATE_DEAD;
    }

    /**
     * Defines the new size of explosion
     *
     * @param size a factor, will be used to resize explosion
     */
    private void setNewSize(int size) {
        mSizeBitmap = size;
    }

    private Bitmap rescaledBitmap(Bitmap res, int size) {
        // Width and height grow by the same pixel count, so a non-square bitmap changes its aspect
        // ratio.
        return Bitmap.createScaledBitmap(res, mBitmapX + mSizeBitmap, mBitmapY + mSizeBitmap, false);
    }
}
