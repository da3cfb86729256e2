package com.quarovia.game.piktopop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's drawing surface for a SurfaceView: Robolectric's own gives no canvas. Each frame is
 * drawn on a canvas of the view's size that records what was drawn; the last posted frame can be read.
 */
@Implements(SurfaceView.class)
public class DrawingSurface extends ShadowSurfaceView {

	private final Holder mHolder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return mHolder;
	}

	/** What the last posted frame drew, one entry per call: "color C", "bitmap WxH", "rect C",
	 * "text T", "line". */
	public List<String> lastFrame() {
		return mHolder.mLast;
	}

	private class Holder extends FakeSurfaceHolder {
		volatile List<String> mLast = Collections.emptyList();

		@Override
		public Canvas lockCanvas() {
			return new RecordingCanvas(Math.max(1, realView.getWidth()), Math.max(1, realView.getHeight()));
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			mLast = ((RecordingCanvas) canvas).mOps;
		}
	}

	private static class RecordingCanvas extends Canvas {
		final List<String> mOps = Collections.synchronizedList(new ArrayList<String>());

		RecordingCanvas(int width, int height) {
			super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawColor(int color) {
			mOps.add("color " + Integer.toHexString(color));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			mOps.add("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			mOps.add("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			mOps.add("rect " + Integer.toHexString(paint.getColor()));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			mOps.add("text " + text);
		}

		@Override
		public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
			mOps.add("line");
		}
	}
}
