/*
 * Runs a tap-to-pop game on a SurfaceView with its own loop thread. surfaceCreated builds the
 * pause button, scales the background and starts run(). run() locks the surface canvas and calls
 * update() then render() each cycle while holding the holder's lock; it stops when
 * surfaceDestroyed clears isRunning and joins. Touches arrive on the UI thread and hit-test the
 * same mGameItems list and mGameState that the loop reads. The state goes from GAME_INIT to
 * GAME_RUNNING on surface creation, toggles with GAME_PAUSED through the corner button, and
 * becomes GAME_FINISH once mNumItems reaches zero.
 */
package com.quarovia.game.piktopop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quarovia.game.piktopop.model.GameItem;
import com.quarovia.game.piktopop.model.IngameButton;

import java.util.ArrayList;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private static final String TAG = GameView.class.getSimpleName();

	private static final int MAX_FPS = 120; // desired fps
	private final static int MAX_FRAME_SKIPS = 15; // maximum number of frames to be skipped
	/**
	 * Target length of one loop cycle in milliseconds. run() sleeps off whatever is left of it,
	 * and when a cycle overruns it does extra update-only passes.
	 */
	private final static int FRAME_PERIOD = 8; // the frame period
	private static final int STAT_INTERVAL = 1000; // 1 second
	/**
	 * Volatile so the loop thread sees the false written by surfaceDestroyed on the UI thread.
	 */
	private volatile boolean isRunning;

	private int mFaults = 0;
	private GameState mGameState = GameState.GAME_INIT;
	private GameState mGameStatePrevious = GameState.GAME_INIT;
	private IngameButton mIngameButton;

	private static final double WIDTH_HEIGHT_FACTOR_BACKGROUND = 1.6;

	private Bitmap mBitmapBackground = null;

	private int mResourceBackground = 0;

	private Canvas mCanvas;
	private Thread mThread;

	private long statusIntervalTimer = 0l;
	private long lastStatusStore = 0l;

	private ArrayList<GameItem> mGameItems = new ArrayList<GameItem>();

	private OnFinishListener mFinishListener;
	private OnTouchItemListener mTouchItemListener;
	private OnStateChangedListener mStateChangedListener;

	/**
	 * Items still to be cleared; update() finishes the game when it sees zero here.
	 */
	private int mNumItems;

	public GameView(Context context, int numItems) {
		super(context);
		mNumItems = numItems;
		getHolder().addCallback(this);
		setFocusable(true);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mFinishListener = listener;
	}

	public void setOnTouchItemListener(OnTouchItemListener listener) {
		mTouchItemListener = listener;
	}

	public void setOnStateChangeListener(OnStateChangedListener listener) {
		mStateChangedListener = listener;
	}

	/**
	 * Only records the id, without calling the superclass. The bitmap is decoded and scaled in
	 * surfaceCreated, so a value set later takes effect on the next surface creation.
	 */
	@Override
	public void setBackgroundResource(int value) {
		mResourceBackground = value;
	}

	@Override
	public void surfaceChanged(SurfaceHolder srfHolder, int format, int width, int height) {
		Log.d("SurfaceChanged", "Width: " + String.valueOf(width));
		Log.d("SurfaceChanged", "Height: " + String.valueOf(height));
	}

	@Override
	public void surfaceCreated(SurfaceHolder srfHolder) {

		// A new Thread per surface, because a finished Thread cannot be started again.
		mThread = new Thread(this);

		mIngameButton = new IngameButton(getWidth() - 75, 20, getContext());

		isRunning = true;

		if (mResourceBackground != 0) {
			/*
			 * Fill in the background according to the Width/Height/
			 * Widht_Height_factor_Background
			 */
			float factor = (float) getWidth() / (float) getHeight();

			// Scaling keeps the 1.6 ratio and covers the whole view, since render draws the bitmap
			// at 0,0. For 1280x720 (ratio 1.78) the bitmap becomes 1280x800 and its bottom is cut
			// off. For 1080x1920 (ratio 0.5625) it becomes 3072x1920 and its right side is cut
			// off.
			if (factor >= WIDTH_HEIGHT_FACTOR_BACKGROUND) {
				mBitmapBackground = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), mResourceBackground),
						getWidth(),
						(int) (getWidth() / WIDTH_HEIGHT_FACTOR_BACKGROUND),
						true);
			} else {
				mBitmapBackground = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), mResourceBackground),
						(int) (getHeight() * WIDTH_HEIGHT_FACTOR_BACKGROUND),
						getHeight(),
						true);
			}
		}

		// The loop may start while the state is still GAME_INIT; update() does nothing until the
		// state below becomes GAME_RUNNING.
		mThread.start();

		// A pause set by onPause survives surface recreation; any other state, GAME_FINISH
		// included, becomes GAME_RUNNING.
		if (mGameState != GameState.GAME_PAUSED) {
			mGameState = GameState.GAME_RUNNING;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder srfHolder) {
		Log.i(TAG, "Thread stopping...");
		isRunning = false;
		try {
			// The surface is released once this returns, so the loop must end first.
			mThread.join();
		} catch (InterruptedException e) {
			/* Nothing to do */
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Frees the scaled bitmap's pixels; render falls back to a white fill while it is null.
		if (mBitmapBackground != null) {
			mBitmapBackground.recycle();
			mBitmapBackground = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x, y;

		switch (mGameState) {

			case GAME_RUNNING:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					y = event.getY();

					// The button is tested before items, so an item lying under the button cannot
					// be touched.
					if (isInside(x, y, mIngameButton.getX(), mIngameButton.getY(), mIngameButton.getWidth(), mIngameButton.getHeight())) {
						setState(GameState.GAME_PAUSED);
						break;
					}
					boolean touched = false;
					// Walks from the end because render draws later items on top; only the topmost
					// hit item is touched.
					for (int i = (mGameItems.size() - 1); i >= 0; i--) {
						if (isInside(x, y, mGameItems.get(i).getXPos(), mGameItems.get(i).getYPos(), mGameItems.get(i).getWidth(), mGameItems.get(i)
							.getHeight())) {
							touched = true;
							if (mTouchItemListener != null) {
								mTouchItemListener.onBeforeTouch(mGameItems.get(i));
							}
							mGameItems.get(i).touch();
							break;
						}
					}
					if (!touched) {
						mFaults++;
						Log.i(TAG, "Numbers of faults: " + mFaults);
					}
				}
				break;

			case GAME_PAUSED:
			case GAME_FINISH:

				// In paused and finished states only the button reacts, switching back to running.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					y = event.getY();

					if (isInside(x, y, mIngameButton.getX(), mIngameButton.getY(), mIngameButton.getWidth(), mIngameButton.getHeight())) {
						setState(GameState.GAME_RUNNING);
					}
				}
				break;

		default:
			break;
		}

		// Always true, so the view keeps receiving the events that follow a down.
		return true;
	}

	public void addItem(GameItem item) {
		mGameItems.add(item);
	}

	public void removeItem(GameItem item) {
		mGameItems.remove(item);
	}

	public void decreaseNumItems() {
		mNumItems--;
	}

	public void increaseNumItems() {
		mNumItems++;
	}

	/**
	 * Writes the field directly instead of going through setState, so the state listener is not
	 * told about this pause.
	 */
	public void onPause() {
		mGameStatePrevious = mGameState;
		mGameState = GameState.GAME_PAUSED;
	}

	public void onResume() {
		mGameState = mGameStatePrevious;
	}

	/**
	 * Notifies on the calling thread: the UI thread for button taps, the loop thread for
	 * GAME_FINISH.
	 */
	private void setState(GameState gameState) {
		mGameState = gameState;
		if (mStateChangedListener != null) {
			mStateChangedListener.stateChanged(gameState);
		}
	}

	/** Checks if the touch hit the target */
	private boolean isInside(float xTouch, float yTouch, float xObject, float yObject, float widthObject, float heightObject) {
		// Left and top edges count as inside, right and bottom edges do not: a 100-wide object at
		// x 50 accepts 50 up to but not including 150.
		return (xTouch >= xObject) && (yTouch >= yObject) && (xTouch < xObject + widthObject) && (yTouch < yObject + heightObject);
	}

	private void render() {
		// lockCanvas can return null when the surface is not available, and drawing is then
		// skipped for that cycle.
		if (mCanvas != null) {
			// erase previous items
			if (mBitmapBackground != null) {
				mCanvas.drawBitmap(mBitmapBackground, 0, 0, null);
			} else {
				mCanvas.drawColor(Color.WHITE);
			}
			// draw all items
			for (int i = 0; i < mGameItems.size(); i++) {
				mGameItems.get(i).draw(mCanvas);
			}

			mIngameButton.draw(mCanvas);

			drawNumBalloonsRemaining();
		}
	}

	private void update() {
		if (mGameState == GameState.GAME_RUNNING) {

			// if there are no other items
			if (mNumItems == 0) {
				setState(GameState.GAME_FINISH);
				if (mFinishListener != null) {
					mFinishListener.onGameFinish();
				}

			} else {
				for (int i = 0; i < mGameItems.size(); i++) {
					// A dead item is reported to onTouch on every cycle while it stays in the
					// list, and it is no longer updated.
					if (mGameItems.get(i).isDead()) {
						if (mTouchItemListener != null) {
							mTouchItemListener.onTouch(mGameItems.get(i));
						}
					} else {
						// update every item
						if (mGameItems.get(i) != null) {
							mGameItems.get(i).update(getWidth(), getHeight());
						}
					}
				}
			}
		}
	}

	private void drawNumBalloonsRemaining() {
		if (mCanvas != null) {

			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);

			if ((mGameState == GameState.GAME_RUNNING) || (mGameState == GameState.GAME_FINISH)) {
				paint.setTextSize(40);
				// Counts of 10 or more start 12 px further left: 7 is drawn at width-60, 12 at
				// width-72.
				if (mNumItems < 10) {
					mCanvas.drawText(String.valueOf(mNumItems), getWidth() - 60, 55, paint);
				} else {
					mCanvas.drawText(String.valueOf(mNumItems), getWidth() - 72, 55, paint);
				}

			} else {
				// In paused and initial states, two 10 px-wide vertical bars replace the count.
				paint.setTextSize(30);
				paint.setStrokeWidth(10);
				mCanvas.drawLine(getWidth() - 56, 27, getWidth() - 56, 55, paint);
				mCanvas.drawLine(getWidth() - 40, 27, getWidth() - 40, 55, paint);
			}
		}
	}

	@Override
	public void run() {
		// Attaches a Looper to the loop thread so Handlers can be created on it.
		Looper.prepare();
		while (isRunning) {
			try {
				mCanvas = getHolder().lockCanvas();
				synchronized (getHolder()) {
					// Rechecked after taking the lock because surfaceDestroyed may have cleared
					// the flag while this thread waited.
					if (isRunning) {
						long beginTime; // the time when the cycle begun
						long timeDiff; // the time it took for the cycle to execute
						int sleepTime; // ms to sleep (<0 if we're behind)
						int framesSkipped; // number of frames being skipped

						beginTime = System.currentTimeMillis();
						framesSkipped = 0;
						// resetting the frames skipped

						update(); // update
						render(); // draw
						// calculate how long did the cycle take
						timeDiff = System.currentTimeMillis() - beginTime;
						// calculate sleep time

						sleepTime = (int) (FRAME_PERIOD - timeDiff);

						if (isRunning) {
							if (sleepTime > 0) {
								// if sleepTime > 0 we're OK
								try {
									// send the thread to sleep for a short
									// period
									// very useful for battery saving
									Thread.sleep(sleepTime);
								} catch (InterruptedException e) {
									/* Nothing to do */
								}
							}

							while ((sleepTime < 0) && (framesSkipped < MAX_FRAME_SKIPS)) {

								update(); // update without rendering
								sleepTime += FRAME_PERIOD;
								// add frame period to check if in next frame
								framesSkipped++;
							}

							storeStats();
						}
					}
				}
			} finally {
				// Posted even when update or render throws, so the surface is not left locked.
				if (mCanvas != null) {
					getHolder().unlockCanvasAndPost(mCanvas);
				}
			}
		}
		Log.d(TAG, "Thread finish");

		mCanvas = null;
	}

	private void storeStats() {
		// While paused, lastStatusStore keeps following the clock, so no interval completes during
		// a pause.
		if (mGameState == GameState.GAME_PAUSED) {
			lastStatusStore = System.currentTimeMillis();
		} else {
			// The sum equals the current time. Once STAT_INTERVAL ms have passed since
			// lastStatusStore, both fields are set to now.
			statusIntervalTimer = statusIntervalTimer + (System.currentTimeMillis() - statusIntervalTimer);
			if (statusIntervalTimer >= (lastStatusStore + STAT_INTERVAL)) {
				statusIntervalTimer = 0l;
				statusIntervalTimer = System.currentTimeMillis();
				lastStatusStore = statusIntervalTimer;
			}
		}

	}
	public enum GameState {
		GAME_INIT,
		GAME_RUNNING,
		GAME_PAUSED,
		GAME_FINISH
	}

	public interface OnFinishListener {
		public void onGameFinish();
	}

	/**
	 * onBeforeTouch comes from the UI thread when a tap hits an item; onTouch comes from the loop
	 * thread for items whose isDead() is true.
	 */
	public interface OnTouchItemListener {
		public void onBeforeTouch(GameItem item);

		public void onTouch(GameItem item);
	}

	public interface OnStateChangedListener {
		public void stateChanged(GameState state);
	}
}
