/*
 * A drag-to-place star game piece: the constructor builds a bottom-centred draggable star and a
 * centred row of slots, and setNumStar fills that row and picks the target slot mCurrent. While a
 * finger is down, onTouch stores a finger-centred box in mCurrentRect and requests layout, and
 * onLayout moves the drag star there. Dropping it inside the target slot colours that slot, plays
 * a zoom then a fall animation, and only then calls the hit listener and hides the row. setNumStar
 * and setOnHitListener must both run before the first touch, since onTouch uses their state
 * unchecked.
 */
package com.quarovia.game.piktopop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarovia.game.piktopop.R;
import com.quarovia.game.piktopop.SoundManager;

/**
 * Holds the drag star, the slot row and the shared state that onTouch, onLayout and the animation
 * listeners read and write.
 */
public class StarRateView extends RelativeLayout implements View.OnTouchListener {
	private static final String TAG = "StarRateView";
	private LinearLayout mStarsLayout;
	private ImageView mDragView;
	private View mViewCurrent;
	/**
	 * Index of the target slot in mStarsLayout and of the drag star's colour in mStarResources, so
	 * it must stay below five.
	 */
	private int mCurrent;
	private int mSize;
	private int[] mStarResources = new int[] {R.drawable.starpurple,
			R.drawable.starpink, R.drawable.starblue, R.drawable.stargreen, R.drawable.starrose
	};
	/**
	 * Square params reused to snap the drag star back to the bottom centre after a missed drop.
	 */
	private RelativeLayout.LayoutParams mCurrentParams;
	/**
	 * Non-null only while a finger is down; onLayout then places the drag star at this box instead
	 * of its layout position.
	 */
	private Rect mCurrentRect;
	private onHitListener mHitListener;
	
	private boolean mIsTouched = false;
	private AnimationSet mAnimSetFirst = new AnimationSet(true);
	private AnimationSet mAnimSetBlink = new AnimationSet(true);
	private AnimationSet mAnimSetFinishGravity = new AnimationSet(true);
	private AnimationSet mAnimSetFinishZoom = new AnimationSet(true);


	public StarRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Entrance slide that rises 100 px into place over 3.5 s with a bounce; when it ends the
		// star starts blinking unless a drag has begun.
		Animation animationFirst = new TranslateAnimation(0, 0, 100, 0);
		animationFirst.setDuration(3500);
		mAnimSetFirst.setInterpolator(new BounceInterpolator());
		mAnimSetFirst.addAnimation(animationFirst);
		
		Animation animblink = AnimationUtils.loadAnimation(context, R.drawable.stars_blink);
		mAnimSetBlink.addAnimation(animblink);
		
		Animation animationzoom = AnimationUtils.loadAnimation(getContext(), R.drawable.stars_zoom);
		mAnimSetFinishZoom.addAnimation(animationzoom);
		
		// Finishing fall that drops the row 1500 px over 2 s, far enough to leave the screen.
		Animation animationGravity = new TranslateAnimation(0, 0, 0, 1500);
		animationGravity.setDuration(2000);
		mAnimSetFinishGravity.addAnimation(animationGravity);
		
		mAnimSetFirst.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.i(TAG, "ANIMATION" + mIsTouched);
				if (!mIsTouched) {
					mDragView.startAnimation(mAnimSetBlink);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		mStarsLayout = new LinearLayout(context);
		mStarsLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lpstars = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpstars.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpstars.setMargins(0, 11, 0, 0);
		mStarsLayout.setLayoutParams(lpstars);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Star edge length is an eighth of the display width, e.g. 100 px on an 800 px wide
		// display, used for the drag star and every slot.
		mSize = display.getWidth() / 8;
		mCurrentParams = new RelativeLayout.LayoutParams(mSize, mSize);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSize, mSize);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, 0, 0, 11);

		mDragView = new ImageView(context);
		mDragView.setLayoutParams(lp);
		mDragView.setOnTouchListener(this);

		mDragView.startAnimation(mAnimSetFirst);
		addView(mDragView);
		addView(mStarsLayout);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// super.onLayout first puts the drag star at its bottom-centre params; during a drag it is
		// then re-measured at its current size and moved to the finger box.
		if (mCurrentRect != null) {
			mDragView.measure(
					MeasureSpec.makeMeasureSpec(mDragView.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mDragView.getHeight(), MeasureSpec.EXACTLY));

			mDragView.layout(mCurrentRect.left, mCurrentRect.top, mCurrentRect.right,
					mCurrentRect.bottom);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;

		// The finger in this view's coordinates, as the slot's bounds and the drag box are.
		int[] origin = new int[2];
		getLocationOnScreen(origin);
		// Built on every event, including ACTION_UP, which clears it again so the next layout
		// returns the star to its params.
		mCurrentRect = new Rect(event, v, origin);

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				mIsTouched = false;
				mCurrentRect = null;
				// Restores full opacity after the 100-of-255 dimming set on ACTION_DOWN.
				mDragView.setAlpha(255);

				// With no target slot, for example when mCurrent is at or beyond the row's child
				// count, the hit is reported at once without any drop test.
				if (mViewCurrent == null) {
					mHitListener.onHit();
					break;
				}
				mViewCurrent.clearAnimation();
				// We are checking if intersection
				float x = mViewCurrent.getLeft() + mStarsLayout.getLeft();
				float x1 = x + mViewCurrent.getWidth();
				float y = mViewCurrent.getTop() + mStarsLayout.getTop();
				float y1 = y + mViewCurrent.getHeight();

				float touchX = event.getRawX() - origin[0];
				float touchY = event.getRawY() - origin[1];
				
				// Dropped on the target star or not
				if (touchX > x && touchX < x1 && touchY > y && touchY < y1) {
					// The drag star is removed so only the newly coloured slot remains visible
					// through the finish animations.
					removeViewInLayout(mDragView);
					invalidate();
					
					ImageView iv = (ImageView) mViewCurrent;
					iv.setImageResource(mStarResources[mCurrent]);
					
					SoundManager.getInstance().playZoomEffect();
					
					mStarsLayout.startAnimation(mAnimSetFinishZoom);
					// Registering the listener right after starting is enough, because
					// onAnimationEnd is delivered later, after the zoom has run.
					mAnimSetFinishZoom.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mStarsLayout.clearAnimation();
							SoundManager.getInstance().playGravityEffect();
							mStarsLayout.startAnimation(mAnimSetFinishGravity);
							
							mAnimSetFinishGravity.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									mHitListener.onHit();
									mStarsLayout.setVisibility(View.GONE);
								}
							});
						}
					});
					
				} else {
					// Reapplying the bottom-centre rules and setting the params triggers a layout
					// that, with mCurrentRect now null, leaves the star at its start position.
					RelativeLayout.LayoutParams lp = mCurrentParams;
					lp.addRule(ALIGN_PARENT_BOTTOM);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.setMargins(0,0,0,11);
					v.setLayoutParams(lp);
				}



				break;
			case MotionEvent.ACTION_DOWN:
				mIsTouched = true;
				mDragView.clearAnimation();
				mDragView.setAlpha(100);
				// The blink on the target slot shows where to drop; it is cleared on release or
				// cancel.
				mViewCurrent = mStarsLayout.getChildAt(mCurrent);
				if (mViewCurrent != null)
					mViewCurrent.startAnimation(mAnimSetBlink);

				break;
			case MotionEvent.ACTION_MOVE:
				// Each move forces onLayout to re-place the drag star at the box just computed.
				requestLayout();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag puts the star back undimmed and stops the slot's blink.
				mIsTouched = false;
				mCurrentRect = null;
				mDragView.setAlpha(255);
				if (mViewCurrent != null)
					mViewCurrent.clearAnimation();
				requestLayout();
				break;
			default:
				// Other actions are left unconsumed.
				ret = false;
		}

		return ret;
	}

	/** {@inheritDoc} */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	class Rect {
		int left;
		int top;
		int right;
		int bottom;

		Rect(MotionEvent event, View v, int[] origin) {
			// A box of the view's size centred on the touch point in this layout's coordinates. A
			// touch at (300,500) with the layout at the screen origin and a 100x100 view gives
			// 250,450 to 350,550.
			this.left = (int) event.getRawX() - origin[0] - v.getWidth() / 2;
			this.top = (int) event.getRawY() - origin[1] - v.getHeight() / 2;
			this.right = (int) event.getRawX() - origin[0] + v.getWidth() / 2;
			this.bottom = (int) event.getRawY() - origin[1] + v.getHeight() / 2;
		}
	}

	/* Signaler le hit du ballon au parent de cette classe */
	public static interface onHitListener {

		public abstract void onHit();
	}

	/**
	 * For count 5 and currentStar 2, slots 0 and 1 show their colours, slot 2 a blinking empty
	 * star, and slots 3 and 4 plain empty stars; all children share one params object.
	 */
	public void setNumStar(int count, int currentStar) {
		mCurrent = currentStar;
		mDragView.setImageResource(mStarResources[mCurrent]);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSize, mSize);

		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(lp);
			if (i > currentStar)
				iv.setImageResource(R.drawable.star_empty);
			else if (i == currentStar)
				iv.setImageResource(R.drawable.star_empty_blink);
			else
				iv.setImageResource(mStarResources[i]);

			mStarsLayout.addView(iv);
		}
	}

	public void setOnHitListener(onHitListener listener) {
		mHitListener = listener;
	}

	/**
	 * Returns the current target slot, or null when the row has no child at mCurrent.
	 */
	public View getTarget() {
		return mStarsLayout.getChildAt(mCurrent);
	}

}
