/*
 * Runs the start screen. onCreate begins billing setup in the background, and onStartView returns
 * an animated splash. One second after the splash's slide ends, the real layout is built with a
 * mode gallery, a settings button and a start button. The start button buys a locked mode, first
 * checks text-to-speech data for the speech modes, or opens ManagerActivity with the chosen
 * OptionMode. Those requests report back through onActivityResult, and the gallery position is
 * saved to and restored from OptionsManager around pause and resume.
 */
package com.quarovia.game.piktopop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.limbika.iab.IabHelper;
import com.limbika.iab.IabResult;
import com.limbika.iab.Purchase;
import com.quarovia.game.piktopop.OptionsManager.OptionMode;

/**
 * Start activity of the application. A game mode can be selected here and the game started.
 */
public class MainActivity extends NavigationActivity {

	private static final int REQUEST_CODE_START = 3;
	private static final int REQUEST_CODE_CHECK_TTS = 2;
	private static final int REQUEST_CODE_GPLAY = 1;
	public final static String EXTRA_MODE = "mode";

	private static final String TAG = "MainActivity";
	private Gallery mGallery;
	private IabHelper mIab;
	/**
	 * Set only when billing setup reports response 0; purchases and dispose are skipped otherwise.
	 */
	private boolean mIabStarted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(android.R.color.white);

		mIab = new IabHelper(this, "YOUR_BASE64_PUBLIC_KEY");
		mIab.enableDebugLogging(false);

		mIab.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {

				Log.i(TAG, "[IAB] " + result.getMessage());

				switch (result.getResponse()) {
				case 0:
					mIabStarted = true;
					break;
				}
			}
		});

	}

	@Override
	protected View onStartView() {

		AlphaAnimation animationUp = new AlphaAnimation(0.0f, 1.0f);
		animationUp.setDuration(1000L);

		// Slides the lower image up from 400 px below its place.
		TranslateAnimation animationDown = new TranslateAnimation(0, 0, 400, 0);
		animationDown.setDuration(1500L);
		animationDown.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The Handler uses the UI thread's looper, so onStartViewFinish and the layout it
				// builds run there one second after the slide ends.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onStartViewFinish();
					}
				}, 1000L);
			}
		});

		ImageView up = new ImageView(this);
		up.setImageResource(R.drawable.animation_up);
		up.startAnimation(animationUp);

		ImageView down = new ImageView(this);
		down.setImageResource(R.drawable.animation_down);
		down.startAnimation(animationDown);

		LinearLayout view = new LinearLayout(this);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		view.addView(up);
		view.addView(down);

		return view;
	}

	@Override
	protected void onStartViewFinish() {
		super.onStartViewFinish();

		setContentView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposes only a helper whose setup succeeded.
		if (mIab != null && mIabStarted) {
			mIab.dispose();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the billing helper first so the purchase flow started with
		// REQUEST_CODE_GPLAY can complete; the switch below acts only on the TTS check.
		mIab.handleActivityResult(requestCode, resultCode, data); 

		switch (requestCode) {
		case REQUEST_CODE_CHECK_TTS:
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// The mode is read again from the gallery's current selection.
				int position = mGallery.getSelectedItemPosition();
				OptionMode mode = OptionMode.values()[position];
				startManagerActivity(mode);

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_error_tts_not_found);
				builder.setMessage(R.string.message_error_tts_not_found);
				builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Sends the user to install voice data and closes this screen instead of
						// starting the game.
						Intent installTTSIntent = new Intent();
						installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						startActivity(installTTSIntent);

						finish();
					}
				});
				builder.show();
			}
			break;
		}
	}

	@Override
	protected void onPause() {

		// mGallery stays null until the splash finishes, so nothing is saved before then.
		if (mGallery != null) {
			OptionsManager.getInstance().setModeValue(mGallery.getSelectedItemPosition());
		}

		super.onPause();
	}

	@Override
	protected void onResume() {

		if (mGallery != null) {
			mGallery.setSelection(OptionsManager.getInstance().getModeValue());
		}

		super.onResume();
	}

	@Override
	protected void onShowCaseCreate() {
		super.onShowCaseCreate();
		// Four showcase entries: the first with no view id, then the gallery, settings and start
		// buttons.
		addShowcase(-1, R.string.label_scv_mainactivity_main_title, -1, R.string.label_scv_mainactivity_main_text, -1, 3);
		addShowcase(R.id.modeGallery, -1, -1, R.string.label_scv_mainactivity_select_mode, -1, 3);
		addShowcase(R.id.settingsButton, -1, -1, R.string.label_scv_mainactivity_settings, -1, 3);
		addShowcase(R.id.imageViewPiktopop, -1, -1, R.string.label_scv_mainactivity_start, -1, 3);
	}

	private void startManagerActivity(OptionMode mode) {
		Intent intent = new Intent(this, ManagerActivity.class);
		Bundle bundle = new Bundle();
		// The mode travels as a Serializable extra under EXTRA_MODE.
		bundle.putSerializable(EXTRA_MODE, mode);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_START);
	}

	private void checkForInstalledTTS() {
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkTTSIntent, REQUEST_CODE_CHECK_TTS);
	}

	private void setContentView() {
		setContentView(R.layout.activity_main);
		setContentMenuRight(R.layout.menu_right_main);
		setBackInvisible();

		mGallery = (Gallery) findViewById(R.id.modeGallery);
		mGallery.setAdapter(new GalleryAdapter(this));
		mGallery.setSelection(OptionsManager.getInstance().getModeValue());

		ImageView startGameButton = (ImageView) findViewById(R.id.imageViewPiktopop);
		startGameButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = mGallery.getSelectedItemPosition();
				// The gallery position indexes OptionMode.values() directly, so the adapter must
				// list modes in enum declaration order.
				OptionMode mode = OptionMode.values()[position];
				// The purchase check comes first, so a locked speech mode goes to billing rather
				// than to the TTS check.
				if (mode.getSku() != null && !OptionsManager.getInstance().isPurchased(mode.getSku())) {
					startInAppBilling(mode.getSku());
				} else if (mode == OptionMode.VOCALS || mode == OptionMode.NUMBERS || mode == OptionMode.ABC) {
					checkForInstalledTTS();
				} else {
					startManagerActivity(mode);
				}
			}
		});

		ImageView settingsButton = (ImageView) findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, OptionsActivity.class);
				startActivity(intent);
			}
		});

		final ImageView ivGalleryBack = (ImageView) findViewById(R.id.galleryButtonBack);
		final ImageView ivGalleryForward = (ImageView) findViewById(R.id.galleryButtonForward);

		ivGalleryBack.setImageResource(R.drawable.goback);
		// The arrows start out matching the restored selection: back is off at position 0, forward
		// is off at the last position.
		ivGalleryBack.setEnabled(mGallery.getSelectedItemPosition() != 0);
		ivGalleryBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int x = mGallery.getSelectedItemPosition();
				mGallery.setSelection(x - 1);
				ivGalleryForward.setEnabled(true);

				// x is the position before the move, so leaving position 1 means the gallery now
				// shows item 0.
				if (x == 1) {
					ivGalleryBack.setEnabled(false);
				}
			}
		});

		ivGalleryForward.setEnabled(!(mGallery.getSelectedItemPosition() == mGallery.getCount() - 1));
		ivGalleryForward.setImageResource(R.drawable.start);
		ivGalleryForward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int x = mGallery.getSelectedItemPosition();
				mGallery.setSelection(x + 1);
				ivGalleryBack.setEnabled(true);

				// With 5 items, moving from position 3 lands on 4, the last one, so forward is
				// disabled.
				if (x == mGallery.getCount() - 2) {
					ivGalleryForward.setEnabled(false);
				}
			}
		});

		showShowcase();
	}

	private void startInAppBilling(final String sku) {

		// Before setup succeeds, or after it fails, a tap on a locked mode only logs.
		if (!mIabStarted) {
			Log.e(TAG, "IAB not started!");
		} else {

			mIab.launchPurchaseFlow(this, sku, "inapp", REQUEST_CODE_GPLAY, new IabHelper.OnIabPurchaseFinishedListener() {

				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
					Log.d(TAG, "result=" + result.toString() + ", info=" + info);

					// 0: purchase succeeded, 7: item already owned
					if (result.getResponse() == 0 || result.getResponse() == 7) {
						// Response 7 counts like success, so a mode bought earlier unlocks;
						// notifyDataSetChanged refreshes the gallery views afterwards.
						OptionsManager.getInstance().setPurchased(sku);
						((GalleryAdapter) mGallery.getAdapter()).notifyDataSetChanged();
					} else {
						Log.i(TAG, "NOT purchased: " + sku);
					}
				}
			}, "");
		}
	}
}
