/*
 * Shows the end-of-round screen: a star-rating view, with one of five background pictures chosen
 * by the finished game number, slides down from above the screen over one second, and then a sound
 * and a showcase hint play. A hit on the view sets RESULT_OK and closes the activity through
 * exit(). When the options report isAHUD(), the screen is skipped and closes at once with
 * RESULT_OK.
 */
package com.quarovia.game.piktopop;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;

import com.quarovia.game.piktopop.widget.StarRateView;

public class ResultActivity extends PopActivity {
	
	/**
	 * Entries are picked by position, so this order matters: currentgame 1 gives p1 and
	 * currentgame 5 gives p3 (DOOR).
	 */
	enum Animation {
		HAPPY(R.drawable.p1), 
		WELLDONE(R.drawable.p2),
		PARTY(R.drawable.p4),
		BREAKDANCE(R.drawable.p5),
		DOOR(R.drawable.p3);
		
		public int png;
		public int gif;
		
		Animation(int pngResource) {
			this.png = pngResource;
		}
	}
	
	private StarRateView mStar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OptionsManager.getInstance().isAHUD()) {
			setResult(RESULT_OK);
			exit();
		} else {
	        Bundle bundle = getIntent().getExtras();		
			int currentgame = bundle.getInt("currentgame");
			int numbergame = bundle.getInt("numbergame");
			
			mStar = new StarRateView(this, null);
			// currentgame is 1-based and must be 1 to 5, because values() has five entries and is
			// indexed at currentgame - 1.
			mStar.setBackgroundResource(Animation.values()[currentgame - 1].png);
			mStar.setNumStar(numbergame, currentgame -1) ;
			mStar.setOnHitListener(new StarRateView.onHitListener() {
	
				@Override
				public void onHit() {
					setResult(RESULT_OK);
					exit();
				}
			});
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			// The height is made negative so the slide starts one full screen above its place. For
			// example, a 1920 px tall display gives a start offset of -1920.
			int height = dm.heightPixels * -1;
			
			TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
			slide.setDuration(1000);
			slide.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(android.view.animation.Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(android.view.animation.Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(android.view.animation.Animation animation) {
					SoundManager.getInstance().playGifEffect();
					showShowcase();
				}
			});
			
			setContentView(mStar);
			mStar.startAnimation(slide);
		}
	}

    /**
     * Left empty so that calls to finish() do not close the screen; only exit() does.
     */
    @Override
    public void finish(){
    }

    protected void exit(){
        super.finish();
    }

	@Override
	protected void onShowCaseCreate() {
		super.onShowCaseCreate();
		addShowcase(mStar.getTarget(), -1, -1, R.string.label_scv_resultactivity, -1, 3);
		
	}
}
