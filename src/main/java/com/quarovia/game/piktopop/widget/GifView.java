/*
 * A View that plays a GIF decoded into an android Movie, loaded either from the src resource
 * attribute or through setGifResource. Each onDraw picks the frame from elapsed uptime modulo the
 * movie duration, scales it to the view width, draws it, reports each newly started loop to an
 * optional listener, and calls invalidate while running to request the next frame. play and stop
 * only toggle that redraw loop; the start time is kept, so after play the animation resumes at the
 * clock's current position rather than where it stopped.
 */
package com.quarovia.game.piktopop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private static final String TAG = "GifView";

    public static final int DEFAULT_DURATION = 3000;

    private Movie mMovie;

    private int mCounter = -1;

    private float mScale = -1;

    private long mStartTime;

    private boolean mIsRunning = true;

    private OnLoopFinishListener mLoopFinishListener;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);

        if (attrs != null) {
            int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
            // Without android:src there is no GIF to open, and the view starts empty.
            if (resId != 0) {
                setGifResource(resId);
            }
        }

        // Movie is drawn with a software layer
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        long curTime = SystemClock.uptimeMillis();
        // The clock starts at the first draw, not at construction or loading, so loop 0 begins
        // when the view first appears.
        if (mStartTime == 0) {
            mStartTime = curTime;
        }

        if (mMovie != null) {
            int duration = mMovie.duration();
            if (duration == 0) {
                duration = DEFAULT_DURATION;
            }
            // Example: a duration of 1200 ms with 3000 ms elapsed gives frame time 600 and, below,
            // loop count 2; a zero duration falls back to 3000 ms.
            int relTime = (int) ((curTime - mStartTime) % duration);

            mMovie.setTime(relTime);

            calcScale();
            canvas.scale(mScale, mScale);

            mMovie.draw(canvas, 0, 0);

            int curCnt = (int) (curTime - mStartTime) / duration;

            // mCounter starts at -1, so the listener fires once on the first drawn frame with
            // count 0, then once each time the count rises.
            if (mLoopFinishListener != null && mCounter != curCnt) {
                mCounter = curCnt;
                mLoopFinishListener.OnLoopFinish(this, mCounter);
            }

            if (mIsRunning) {
                invalidate();
            }
        }
    }

    public void setGifResource(int resId) {
        InputStream is = getContext().getResources().openRawResource(resId);
        mMovie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "Error closing gif Input Stream.", e);
        }
    }

    public void setOnLoopFinish(OnLoopFinishListener loopFinishListener) {
        mLoopFinishListener = loopFinishListener;
    }

    public void play() {
        mIsRunning = true;
        // Schedules a frame again, since frames after stop() scheduled none.
        invalidate();
    }

    public void stop() {
        mIsRunning = false;
    }

    /*
     * Scales the movie to the view width; computed only once.
     */
    private void calcScale() {
        if (mScale==-1) {
            mScale = getWidth() / (float) mMovie.width();
            Log.i(TAG, "scale=" + mScale);
        }
    }

    public static interface OnLoopFinishListener {
        public abstract void OnLoopFinish(GifView gifView, int loopCnt);
    }
}
