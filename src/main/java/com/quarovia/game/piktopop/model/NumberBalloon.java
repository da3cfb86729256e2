/*
 * Balloon showing a number of one or two digits; a tap pops it with a growing NumberExplosion of
 * the digits and speaks the number through text-to-speech. setFail() instead shows a wobbling copy
 * of the balloon for a while and then returns it to ALIVE. Digit drawables come from
 * Number.findByInt, and a second inner resource of 0 marks a single digit in the bitmap overrides.
 */
package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.quarovia.game.piktopop.R;

/**
 * A class representing a number balloon
 */
public class NumberBalloon extends Balloon {

    private static String TAG = ABCBalloon.class.getSimpleName();
    private static final float FACTOR = 0.75f;
    /**
     * Balloon's update and draw switches do not handle this state, so while in it the balloon
     * neither moves nor draws itself and only the FailExplosion shows.
     */
    protected static final int STATE_FAIL = 4;
    private int mNumberint;
    private TextToSpeech mTTS;
    private FailExplosion mFailExplosion;

    /**
     * findByInt gives [units, tens]: 42 passes N2's then N4's drawable, and 7 passes N7's and 0.
     * The bitmap overrides run inside super(), before mTTS and mNumberint are assigned, and use
     * neither.
     */
    public NumberBalloon(Context context, float x, float y, double angle, float speed, int timeExplosion, Color color, double size, TextToSpeech tts, int number) {
        super(context, x, y, angle, speed, timeExplosion, color.getBalloon(), size, Number.findByInt(number).length > 0 ? Number.findByInt(number)[0].getNumber() : 0, Number.findByInt(number).length > 1 ? Number.findByInt(number)[1].getNumber() : 0);
        mTTS = tts;
        mNumberint = number;
    }

    public NumberBalloon(Context context, float x, float y, double angle, float speed, int timeExplosion, double size, TextToSpeech tts, int number) {
        this(context, x, y, angle, speed, timeExplosion, Color.values()[getRandom(Color.values().length)], size, tts, number);
    }

    public int getNumber() {
        return mNumberint;
    }

    /**
     * The explosion gets the digits-only bitmap at the balloon's top-left corner. QUEUE_FLUSH
     * drops any speech still queued, and with no TextToSpeech the tap is silent.
     */
    @Override
    protected void onTouch() {
        if (getState() != STATE_FAIL) {
            setExplosion(new NumberExplosion(getContext(), getGeneratedInnerBitmap(), getXPos(), getYPos()));
            setState(STATE_DIMM);
            Log.d(TAG, "Ballon touch!");
            if (mTTS != null) {
                mTTS.speak(String.valueOf(mNumberint), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * With two digits, tens (innerResource[1]) go at x 5 and units at half the balloon width, both
     * at a quarter of its height and scaled by 0.75, then the balloon on top. A 100x145 balloon
     * puts them at (5, 36) and (50, 36).
     */
    @Override
    protected Bitmap genBitmap(int balloonResource, int... innerResource) {
        Bitmap bitmap;
        if (innerResource[1] != 0) {
            Bitmap balloon = rescaledRes(balloonResource);
            Bitmap imageD = rescaledRes(innerResource[1], FACTOR);
            Bitmap imageU = rescaledRes(innerResource[0], FACTOR);

            bitmap = Bitmap.createBitmap(balloon.getWidth(), balloon.getHeight(), imageD.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(imageD, 5, balloon.getHeight() * 1 / 4, null);
            canvas.drawBitmap(imageU, balloon.getWidth() / 2, balloon.getHeight() * 1 / 4, null);
            canvas.drawBitmap(balloon, 0, 0, null);

            balloon.recycle();
            imageD.recycle();
            imageU.recycle();
            Log.i(TAG, "Recycled balloon and inner image.");
        } else {
            bitmap = super.genBitmap(balloonResource, innerResource);
        }

        return bitmap;
    }

    /**
     * FailExplosion advances only in STATE_FAIL; when it ends the balloon returns to ALIVE with
     * its alpha unchanged, so it resumes where it left off.
     */
    @Override
    public void update(int width, int height) {
        super.update(width, height);

        if (getState() == STATE_FAIL && mFailExplosion != null) {
            mFailExplosion.update();
            if (!mFailExplosion.isAlive()) {
                mFailExplosion = null;
                setState(STATE_ALIVE);
            }
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);

        if (getState() == STATE_FAIL && mFailExplosion != null) {
            mFailExplosion.draw(c);
        }
    }

    /**
     * Same digit layout as genBitmap without the balloon; the balloon drawable is decoded only for
     * its size.
     */
    @Override
    protected Bitmap getInnerBitmap(int balloonResource, int... innerResource) {
        Bitmap bitmap;
        if (innerResource[1] != 0) {
            Bitmap balloon = rescaledRes(balloonResource);
            Bitmap imageD = rescaledRes(innerResource[1], FACTOR);
            Bitmap imageU = rescaledRes(innerResource[0], FACTOR);

            bitmap = Bitmap.createBitmap(balloon.getWidth(), balloon.getHeight(), imageD.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(imageD, 5, balloon.getHeight() * 1 / 4, null);
            canvas.drawBitmap(imageU, balloon.getWidth() / 2, balloon.getHeight() * 1 / 4, null);

            balloon.recycle();
            imageD.recycle();
            imageU.recycle();
            Log.i(TAG, "Recycled balloon and inner image.");
        } else {
            bitmap = super.getInnerBitmap(balloonResource, innerResource);
        }
        return bitmap;
    }

    /**
     * The fail animation rotates the full composed balloon bitmap at the balloon's position.
     */
    public void setFail() {
        mFailExplosion = new FailExplosion(getContext(), getGeneratedBitmap(), getXPos(), getYPos());
        setState(STATE_FAIL);
        Log.d(TAG, "FailBallon touch!");
    }

    public enum Number {

        N0(R.drawable.n0),
        N1(R.drawable.n1),
        N2(R.drawable.n2),
        N3(R.drawable.n3),
        N4(R.drawable.n4),
        N5(R.drawable.n5),
        N6(R.drawable.n6),
        N7(R.drawable.n7),
        N8(R.drawable.n8),
        N9(R.drawable.n9);

        private int numberResource;

        private Number(int number) {
            this.numberResource = number;
        }

        public int getNumber() {
            return numberResource;
        }

        /**
         * Index 0 holds the units and index 1 the tens: 42 gives [N2, N4], 7 gives [N7].
         */
        public static Number[] findByInt(int number) {
            Number[] out;
            if (number < 10) {
                out = new Number[]{values()[number]};
            } else {
                out = new Number[]{values()[number % 10], values()[number / 10]};
            }
            return out;
        }
    }
}
