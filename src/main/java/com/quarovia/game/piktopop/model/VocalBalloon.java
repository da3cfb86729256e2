/*
 * A balloon that carries one of five vowels. It passes a color's balloon image and the vowel's
 * drawable to the Balloon constructor. When touched, it swaps in a VocalExplosion built from its
 * inner bitmap, moves to the dimmed state and speaks the vowel through the shared TextToSpeech
 * engine.
 */
package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.quarovia.game.piktopop.R;

public class VocalBalloon extends Balloon {
    private static String TAG = VocalBalloon.class.getSimpleName();

    private TextToSpeech mTTS;
    private Vocal mVocal;

    public VocalBalloon(Context context, float x, float y, double angle, float speed, int timeExplosion,
                        Color color, double size, Vocal vocal, TextToSpeech tts) {
        super(context, x, y, angle, speed, timeExplosion, color.getBalloon(), size, vocal.getVocal());
        mTTS = tts;
        mVocal = vocal;
    }

    /**
     * Creates a balloon with a random color and vocal
     */
    public VocalBalloon(Context context, float x, float y, double angle, float speed, int timeExplosion,
                        double size, TextToSpeech tts) {
        // Color and vowel are picked independently by indexing each enum's values() with getRandom
        // of its length, so any pairing can occur.
        this(context, x, y, angle, speed, timeExplosion,
             Color.values()[getRandom(Color.values().length)], size,
             Vocal.values()[getRandom(Vocal.values().length)], tts);
    }

    /**
     * Called when the balloon is touched: explodes it and speaks its vocal
     */
    @Override
    protected void onTouch() {
        super.setExplosion(new VocalExplosion(this.getContext(), getGeneratedInnerBitmap(),
                                              this.getXPos(), this.getYPos()));
        super.setState(STATE_DIMM);
        Log.d(TAG, "Ballon touch!");
        if (mTTS != null) {
            // QUEUE_FLUSH drops any utterance still queued, so popping a second balloon quickly
            // cuts off the first vowel; with no engine given the pop is silent.
            mTTS.speak(mVocal.getSound(), TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Pairs each vowel's drawable resource, given to the Balloon constructor, with the short text
     * the speech engine reads aloud.
     */
    public enum Vocal {

        A(R.drawable.a, "a"),
        E(R.drawable.e, "e"),
        I(R.drawable.i, "i"),
        O(R.drawable.o, "o"),
        U(R.drawable.u, "u");

        private int vocalResource;
        private String sound;

        private Vocal(int vocal, String vocalsound) {
            vocalResource = vocal;
            sound = vocalsound;
        }

        public int getVocal() {
            return vocalResource;
        }

        public String getSound() {
            return sound;
        }
    }
}
