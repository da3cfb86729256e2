/*
 * Abstract base that wraps a subclass's content in a navigation layout with a back image and a
 * right-hand menu area. A subclass may first show its own view from onStartView, then call
 * onStartViewFinish to install the navigation layout. Both setContentView overrides fill the inner
 * container, which only setNavigationContentView assigns, so that method must have run before they
 * are used.
 */
package com.quarovia.game.piktopop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class NavigationActivity extends PopActivity {

	private LinearLayout mContent;
	private ImageView mImage;
	private LinearLayout mRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View content = onStartView();

		if (content == null) {
			setNavigationContentView();
		}

		else {
			// Calls super here because mContent is not yet set and the overrides would use it.
			super.setContentView(content);
		}
	}

	@Override
	public void setContentView(int resourceid) {
		mContent.removeAllViewsInLayout();
		LayoutInflater.from(getApplicationContext()).inflate(resourceid, mContent, true);
	}

	@Override
	public void setContentView(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	/**
	 * Hook: returning a view shows it in place of the navigation layout until onStartViewFinish is
	 * called.
	 */
	protected View onStartView() {
		return null;
	}

	protected void onStartViewFinish() {
		setNavigationContentView();
	}

	protected void invalidate() {
		getWindow().getDecorView().invalidate();
	}

	protected void setBackInvisible() {
		mImage.setVisibility(View.INVISIBLE);
	}

	protected void setContentMenuRight(int resourceid) {
		mRight.removeAllViews();
		LayoutInflater.from(getApplicationContext()).inflate(resourceid, mRight, true);
	}

	protected void setContentMenuRight(View view) {
		mRight.removeAllViews();
		mRight.addView(view);
	}

	/**
	 * Hook asked when the back image is tapped; returning false keeps the activity open.
	 */
	protected boolean onFinish() {
		return true;
	}

	// Private
	private void setNavigationContentView() {
		// Goes through super so that the navigation layout becomes the whole window and not the
		// content of mContent.
		super.setContentView(R.layout.activity_navigation);
		mContent = (LinearLayout) findViewById(R.id.content);
		mImage = (ImageView) findViewById(R.id.image);
		mRight = (LinearLayout) findViewById(R.id.menu_right);

		mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onFinish()) {
					finish();
				}

			}
		});
	}
}
