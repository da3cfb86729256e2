/*
 * Stand-in for the app's queue of tutorial showcases, which the served ShowcaseView library does
 * not have. It hands each showcase on to ShowcaseView 5.3.0: they appear one after another, each
 * closed by the user, and a view id of -1 shows title and text with no target.
 */
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;

public class ShowcaseBox {

	private static final long DELAY = 500L;

	private final Activity mActivity;
	private final ArrayList<Showcase> mShowcases = new ArrayList<Showcase>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mShowNext = new Runnable() {
		@Override
		public void run() {
			showNext();
		}
	};
	private ShowcaseView mShowing;

	private static class Showcase {
		Target target;
		String title;
		String text;
		OnShowcaseEventListener listener;
		boolean hideOnTouchOutside;
	}

	public ShowcaseBox(Activity activity) {
		mActivity = activity;
	}

	/**
	 * ShowcaseView 5.3.0 draws its own circle and closes on its button, so targetLength, radius
	 * and click are not used.
	 */
	public void addShowCase(int viewId, String title, int targetLength, String text, int radius, int click,
			OnShowcaseEventListener listener, boolean hideOnTouchOutside) {
		add(viewId == -1 ? Target.NONE : new ViewTarget(viewId, mActivity), title, text, listener, hideOnTouchOutside);
	}

	public void addShowCase(View view, String title, int targetLength, String text, int radius, int click,
			OnShowcaseEventListener listener, boolean hideOnTouchOutside) {
		add(view == null ? Target.NONE : new ViewTarget(view), title, text, listener, hideOnTouchOutside);
	}

	/** Drops the showcases still waiting and hides the one shown. */
	public void clear() {
		mHandler.removeCallbacks(mShowNext);
		mShowcases.clear();
		if (mShowing != null) {
			mShowing.hide();
			mShowing = null;
		}
	}

	/** delayed waits a moment, so that the screen is laid out before the first showcase. */
	public void show(boolean delayed) {
		if (delayed) {
			mHandler.postDelayed(mShowNext, DELAY);
		} else {
			showNext();
		}
	}

	private void add(Target target, String title, String text, OnShowcaseEventListener listener, boolean hideOnTouchOutside) {
		Showcase showcase = new Showcase();
		showcase.target = target;
		showcase.title = title;
		showcase.text = text;
		showcase.listener = listener;
		showcase.hideOnTouchOutside = hideOnTouchOutside;
		mShowcases.add(showcase);
	}

	private void showNext() {
		if (mShowcases.isEmpty() || mActivity.isFinishing()) {
			return;
		}
		final Showcase showcase = mShowcases.remove(0);
		ShowcaseView.Builder builder = new ShowcaseView.Builder(mActivity)
				.setTarget(showcase.target)
				.setContentTitle(showcase.title)
				.setContentText(showcase.text)
				.setShowcaseEventListener(new OnShowcaseEventListener() {
					@Override
					public void onShowcaseViewHide(ShowcaseView showcaseView) {
						if (showcase.listener != null) {
							showcase.listener.onShowcaseViewHide(showcaseView);
						}
					}

					@Override
					public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
						if (showcase.listener != null) {
							showcase.listener.onShowcaseViewDidHide(showcaseView);
						}
						if (mShowing == showcaseView) {
							mShowing = null;
							showNext();
						}
					}

					@Override
					public void onShowcaseViewShow(ShowcaseView showcaseView) {
						if (showcase.listener != null) {
							showcase.listener.onShowcaseViewShow(showcaseView);
						}
					}
				});
		if (showcase.hideOnTouchOutside) {
			builder.hideOnTouchOutside();
		}
		mShowing = builder.build();
	}
}
