/*
 * Abstract balloon game item that fades in, drifts and bounces inside the screen, then after a tap
 * fades out and hands drawing over to an Explosion. The constructor composes one bitmap from a
 * balloon drawable and inner drawables scaled by size. update() and draw() run each frame and
 * branch on one shared state that advances ALIVE, DIMM, EXPLODE, DEAD. Subclasses define the tap
 * in onTouch(), where ConfettiBalloon and NumberBalloon set an explosion and DIMM, and they may
 * override genBitmap and getInnerBitmap.
 */
package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.quarovia.game.piktopop.R;

public abstract class Balloon implements GameItem {

    private static final String TAG = Balloon.class.getSimpleName();

    public static final double WIDTH_HEIGHT_FACTOR_BALLOON = 0.69;
    public static final int REDUCE_BALLOON_FACTOR = 7;

    /**
     * A timeExplosion of 3 is stored as 1500 in mTime, which subclasses read through getTime().
     */
    private static final int EXPLOSION_FACTOR = 500;

    /**
     * ALIVE covers fade-in and movement, DIMM the fade-out after a tap, EXPLODE the explosion
     * animation; in DEAD nothing advances.
     */
    protected static final int STATE_ALIVE = 0;
    protected static final int STATE_DEAD = 1;
    protected static final int STATE_EXPLODE = 2;
    protected static final int STATE_DIMM = 3;

    private float mX;
    private float mY;

    private float mSpeedX;
    private float mSpeedY;

    private int mState;
    private double mSize;
    private Bitmap mBitmap;
    private Bitmap mInnerBitmap;
    private Explosion mExplosion;
    private int mTime;

    private Paint mPaint;

    private int mColorBalloon;
    private Context mContext;

    /**
     * mContext and mSize must be set before genBitmap and getInnerBitmap run, since rescaledRes
     * reads both; overrides of those run before subclass fields are assigned. alfa is in radians:
     * speed 4 at alfa 0 gives (4, 0) per update. Alpha 0 makes the balloon fade in.
     */
    public Balloon(Context context, float x, float y, double alfa, float speed, int timeExplosion, int balloonResource, double size, int... innerResource) {
        Log.d(TAG, "Balloon created at " + x + "," + y);
        this.mContext = context;
        this.mX = x;
        this.mY = y;
        setState(STATE_ALIVE);
        this.mSize = size;
        this.mTime = timeExplosion * EXPLOSION_FACTOR;
        this.mBitmap = genBitmap(balloonResource, innerResource);
        this.mInnerBitmap = getInnerBitmap(balloonResource, innerResource);
        this.mSpeedX = (float) (speed * Math.cos(alfa));
        this.mSpeedY = (float) (speed * Math.sin(alfa));
        this.mPaint = new Paint();
        mPaint.setAlpha(0);
    }

    @Override
    public boolean isAlive() {
        return getState() == STATE_ALIVE;
    }

    @Override
    public boolean isDead() {
        return getState() == STATE_DEAD;
    }

    @Override
    public float getXPos() {
        return mX;
    }

    @Override
    public float getYPos() {
        return mY;
    }

    @Override
    public float getWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public float getHeight() {
        return mBitmap.getHeight();
    }

    /**
     * Taps in any state but ALIVE never reach onTouch, so taps during fade-out or explosion are
     * ignored.
     */
    @Override
    public final void touch() {
        if (getState() == STATE_ALIVE) {
            onTouch();
        }
    }

    protected abstract void onTouch();

    /**
     * Draws the composed bitmap unscaled at the current position, and mPaint's alpha carries the
     * fade. In EXPLODE only the explosion is drawn.
     */
    @Override
    public void draw(Canvas c) {
        Rect dest = new Rect((int) getXPos(), (int) getYPos(), (int) (getXPos() + mBitmap.getWidth()), (int) (getYPos() + mBitmap.getHeight()));
        Rect sRectangle = new Rect();
        sRectangle.top = 0;
        sRectangle.bottom = mBitmap.getHeight();
        sRectangle.left = 0;
        sRectangle.right = mBitmap.getWidth();

        if (getState() == STATE_ALIVE || getState() == STATE_DIMM) {
            c.drawBitmap(mBitmap, sRectangle, dest, mPaint);
        } else if (getState() == STATE_EXPLODE) {
            if (mExplosion != null) {
                mExplosion.draw(c);
            }
        }
    }

    /**
     * ALIVE raises alpha by 10 from 0 and starts moving only once it reaches 250, after 25
     * updates. DIMM lowers it by 15, so from 250 it takes 16 updates to reach 10 and switch to
     * EXPLODE; the explosion created on touch only advances from then on.
     */
    @Override
    public void update(int width, int height) {
        switch (getState()) {
            case STATE_ALIVE:
                if (mPaint.getAlpha() < 250) {
                    mPaint.setAlpha(mPaint.getAlpha() + 10);
                } else {
                    updateAlive(width, height);
                }
                break;
            case STATE_DIMM:
                mPaint.setAlpha(mPaint.getAlpha() - 15);
                if (mPaint.getAlpha() <= 10) {
                    this.setState(STATE_EXPLODE);
                }
                break;
            case STATE_EXPLODE:
                if (mExplosion != null) {
                    mPaint.setAlpha(255);
                    mExplosion.update();
                    if (!mExplosion.isAlive()) {
                        setState(STATE_DEAD);
                        // After the explosion ends, the composed bitmap is released and the
                        // explosion dropped.
                        mBitmap.recycle();
                        Log.i(TAG, "Recycled full balloon!.");
                        mExplosion = null;
                    }
                }
                break;
            case STATE_DEAD:
                // no-op
                break;
        }
    }

    protected Context getContext() {
        return mContext;
    }

    protected int getState() {
        return mState;
    }

    protected int getTime() {
        return mTime;
    }

    protected void setState(int state) {
        this.mState = state;
    }

    /**
     * Moves one step, then reverses each axis whose edge is reached or passed, so the balloon can
     * overshoot by up to one step. Example: height 800, item height 145, y 653 and speedY 4 move
     * to 657; 657 + 145 >= 800 flips speedY to -4.
     */
    protected void updateAlive(int width, int height) {
        setXPos(getXPos() + mSpeedX);
        setYPos(getYPos() + mSpeedY);

        if (getYPos() + getHeight() >= height) {
            mSpeedY *= -1;
        }
        if (getYPos() <= 0) {
            mSpeedY *= -1;
        }

        if (getXPos() + getWidth() >= width) {
            mSpeedX *= -1;
        }
        if (getXPos() <= 0) {
            mSpeedX *= -1;
        }
    }

    protected int getColor() {
        return mColorBalloon;
    }

    /**
     * Returns 0 to length - 1, since Math.random() is below 1.
     */
    protected static int getRandom(int length) {
        return (int) (Math.random() * length);
    }

    protected static int getRandom() {
        return (int) (Math.random() * (ConfettiBalloon.Confetti.values().length));
    }

    protected Bitmap getGeneratedBitmap() {
        return mBitmap;
    }

    protected Bitmap getGeneratedInnerBitmap() {
        return mInnerBitmap;
    }

    protected Paint getPaint() {
        return mPaint;
    }

    protected void setExplosion(Explosion expl) {
        this.mExplosion = expl;
    }

    protected Explosion getExplosion() {
        return mExplosion;
    }

    private void setXPos(float x) {
        this.mX = x;
    }

    private void setYPos(float y) {
        this.mY = y;
    }

    /**
     * Draws the inner image centered, then the balloon over it. With integer division, a 100x145
     * balloon and a 40x40 image give left 30 and top 52. Only innerResource[0] is used, and both
     * scaled sources are recycled once drawn.
     */
    protected Bitmap genBitmap(int balloonResource, int... innerResource) {
        Bitmap balloon = rescaledRes(balloonResource);
        Bitmap image = rescaledRes(innerResource[0]);

        Bitmap bitmap = Bitmap.createBitmap(balloon.getWidth(), balloon.getHeight(), image.getConfig());
        float left = balloon.getWidth() / 2 - image.getWidth() / 2;
        float top = balloon.getHeight() / 2 - image.getHeight() / 2;

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(image, left, top, null);
        canvas.drawBitmap(balloon, 0, 0, null);

        balloon.recycle();
        image.recycle();
        Log.i(TAG, "Recycled balloon and inner image.");

        return bitmap;
    }

    protected Bitmap rescaledRes(int res) {
        return rescaledRes(res, 1);
    }

    /**
     * Scales by mSize times factor and truncates, so 200x290 at size 0.5 becomes 100x145. A side
     * below one pixel becomes 0, which createScaledBitmap rejects with an exception.
     */
    protected Bitmap rescaledRes(int res, float factor) {
        Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), res);
        double width = bm.getWidth() * mSize * factor;
        double height = bm.getHeight() * mSize * factor;
        return Bitmap.createScaledBitmap(bm, (int) width, (int) height, true);
    }

    /**
     * By default this is only the scaled first inner drawable, without the balloon.
     */
    protected Bitmap getInnerBitmap(int balloonResource, int... innerResource) {
        return rescaledRes(innerResource[0]);
    }

    protected enum Color {

        BLUE(R.drawable.balloon_blue, 0xFF46CDEE),
        BLUELIGHT(R.drawable.balloon_blueligth, 0xFF46CDEE),
        RED(R.drawable.balloon_red, 0xFFFF4A41),
        GREEN(R.drawable.balloon_green, 0xFF63B243),
        ORANGE(R.drawable.balloon_orange, 0xFFFEB45C),
        YELLOW(R.drawable.balloon_yellow, 0xFFF1DD0E),
        PINK(R.drawable.balloon_pink, 0xFFF555DC),
        WHITEMULTI(R.drawable.balloon_white, 0xFFFFFFFF);

        private int drawableResource;
        private int color;

        private Color(int balloonResource, int color) {
            drawableResource = balloonResource;
            this.color = color;
        }

        public int getBalloon() {
            return drawableResource;
        }

        public int getExplosionColor() {
            return color;
        }
    }
}
