/*
 * Stand-in for the in-app billing helper. There is no app store here: setup always succeeds, and
 * every purchase answers "user cancelled" (not paid). Only a test's own call to
 * setPurchaseResponse can make it answer paid; nothing in the app calls it.
 */
package com.limbika.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	private static final String TAG = "IabHelper";

	private static int sPurchaseResponse = BILLING_RESPONSE_RESULT_USER_CANCELED;

	private boolean mDebugLog = false;
	private boolean mSetupDone = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the response that every following purchase gets. */
	public static void setPurchaseResponse(int response) {
		sPurchaseResponse = response;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
		if (mDebugLog) {
			Log.d(TAG, "Purchase of " + sku + " answered " + sPurchaseResponse);
		}
		if (sPurchaseResponse == BILLING_RESPONSE_RESULT_OK || sPurchaseResponse == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
			listener.onIabPurchaseFinished(new IabResult(sPurchaseResponse, "Purchase successful."), new Purchase(itemType, sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(sPurchaseResponse, "Purchase not completed."), null);
		}
	}

	/** The stand-in starts no store screen, so no activity result is its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mSetupDone = false;
	}
}
