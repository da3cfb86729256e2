/*
 * Simulates a burst of 30 square pieces from one point. The caller advances it one step with
 * update, paints it with draw, and uses isAlive to drop it. The lifetime is wall-clock time,
 * independent of how many updates ran.
 */
package com.quarovia.game.piktopop.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Pieces of confetti of one colour burst out from the pop position and fall. The explosion lives
 * for the given number of milliseconds.
 */
public class ConfettiExplosion implements Explosion {

	private static final int PIECES = 30;
	private static final int PIECE_SIZE = 6;
	private static final float MAX_SPEED = 6f;
	private static final float GRAVITY = 0.15f;

	private float[] mX = new float[PIECES];
	private float[] mY = new float[PIECES];
	private float[] mSpeedX = new float[PIECES];
	private float[] mSpeedY = new float[PIECES];
	private Paint mPaint;
	private long mEnd;

	public ConfettiExplosion(int x, int y, int color, int time) {
		Random random = new Random();
		for (int i = 0; i < PIECES; i++) {
			// Each piece gets a uniformly random direction and a speed in [0, 6), so the
			// velocities are scattered over a disc.
			double angle = random.nextDouble() * 2 * Math.PI;
			float speed = random.nextFloat() * MAX_SPEED;
			mX[i] = x;
			mY[i] = y;
			mSpeedX[i] = (float) (speed * Math.cos(angle));
			mSpeedY[i] = (float) (speed * Math.sin(angle));
		}
		mPaint = new Paint();
		mPaint.setColor(color);
		mEnd = System.currentTimeMillis() + time;
	}

	@Override
	public void draw(Canvas c) {
		for (int i = 0; i < PIECES; i++) {
			c.drawRect(mX[i], mY[i], mX[i] + PIECE_SIZE, mY[i] + PIECE_SIZE, mPaint);
		}
	}

	@Override
	public void update() {
		for (int i = 0; i < PIECES; i++) {
			mX[i] += mSpeedX[i];
			mY[i] += mSpeedY[i];
			// Gravity is added after the move on each update. A piece launched straight up at
			// speed 6 stops rising after 40 updates (6 / 0.15) and then falls.
			mSpeedY[i] += GRAVITY;
		}
	}

	@Override
	public boolean isAlive() {
		return System.currentTimeMillis() < mEnd;
	}
}
