/*
 * Stand-in for the in-app billing helper. There is no store here: setup succeeds, the inventory
 * holds only what a test recorded with recordPurchaseForTest (nothing else does, so the app is
 * unpaid), and a purchase flow fails because the store is not there.
 */
package net.torrario.avg.trivialdrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final List<String> owned = new ArrayList<String>();
	private boolean debugLog = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Only a test calls this: it records sku as owned for the rest of the process. */
	public static void recordPurchaseForTest(String sku) {
		owned.add(sku);
	}

	/** Only a test calls this: forgets what recordPurchaseForTest recorded. */
	public static void clearPurchasesForTest() {
		owned.clear();
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : owned) inventory.addPurchase(new Purchase(sku, ""));
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (debugLog) Log.d(TAG, "purchase of " + sku + " failed: no store");
		listener.onIabPurchaseFinished(new IabResult(false, "Billing service unavailable on device."), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
