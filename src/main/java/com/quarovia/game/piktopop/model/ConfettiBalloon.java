/*
 * Balloon that carries a confetti picture and, when tapped, fades out into a ConfettiExplosion of
 * matching color while a pop sound plays. A Confetti value supplies the balloon drawable, the
 * inner drawable and the explosion color; without one, a random value is chosen.
 */
package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.util.Log;

import com.quarovia.game.piktopop.R;
import com.quarovia.game.piktopop.SoundManager;

/**
 * A class representing a confetti balloon
 */
public class ConfettiBalloon extends Balloon {

    private Confetti mConfetti;

    public ConfettiBalloon(Context context, float x, float y, double angle, float speed, int timeExplosion, Confetti confetti, double size) {
        super(context, x, y, angle, speed, timeExplosion, confetti.getBalloon(), size, confetti.getInner());
        mConfetti = confetti;
    }

    /**
     * getRandom() yields an index from 0 to the Confetti count minus one.
     */
    public ConfettiBalloon(Context context, float x, float y, double angle, float speed, int timeExplosion, double size) {
        this(context, x, y, angle, speed, timeExplosion, Confetti.values()[getRandom()], size);
    }

    /**
     * The explosion is centered on the balloon, so x 30 and width 100 give 80. Setting DIMM makes
     * Balloon fade the bitmap out before the explosion is updated and drawn; getTime() passes on
     * the scaled explosion time.
     */
    @Override
    protected void onTouch() {
        Log.d("Time", "**************" + String.valueOf(getTime()));
        setExplosion(new ConfettiExplosion((int) getXPos() + (int) getWidth() / 2, (int) getYPos() + (int) getHeight() / 2, mConfetti.getExplosionColor(), getTime()));
        setState(STATE_DIMM);
        SoundManager.getInstance().playPop();
    }

    /**
     * Each value pairs the confetti drawable shown inside with its balloon drawable and an
     * explosion color int.
     */
    public enum Confetti {

        BLUE(R.drawable.confetti_blue, R.drawable.balloon_blue, 0xFF46CDEE),
        BLUELIGHT(R.drawable.confetti_blueligth, R.drawable.balloon_blueligth, 0xFF46CDEE),
        RED(R.drawable.confetti_red, R.drawable.balloon_red, 0xFFFF4A41),
        GREEN(R.drawable.confetti_green, R.drawable.balloon_green, 0xFF63B243),
        ORANGE(R.drawable.confetti_orange, R.drawable.balloon_orange, 0xFFFEB45C),
        YELLOW(R.drawable.confetti_yellow, R.drawable.balloon_yellow, 0xFFF1DD0E),
        PINK(R.drawable.confetti_pink, R.drawable.balloon_pink, 0xFFF555DC),
        WHITEMULTI(R.drawable.confetti_multi, R.drawable.balloon_white, 0xFFFFFFFF);

        private int confettiResource;
        private int balloonResource;
        private int exp;

        private Confetti(int innerRes, int balloonRes, int color) {
            this.confettiResource = innerRes;
            this.balloonResource = balloonRes;
            this.exp = color;
        }

        public int getInner() {
            return confettiResource;
        }

        public int getBalloon() {
            return balloonResource;
        }

        public int getExplosionColor() {
            return exp;
        }

    }

}
