/*
 * Billing callbacks for MainActivity. Every event, including errors, starts a new
 * MainActivity.BillingUpdateTask. Initialization also sets testPurchase, and a purchase first
 * marks the subscription as pending.
 */
package com.melvifen.parent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.melvifen.error.AppLogger;

final class MainBillingHandler implements BillingProcessor.IBillingHandler {

	private MainActivity mainActivity;

	MainBillingHandler (MainActivity activity){
		mainActivity = activity;
	}
	@Override
	public final void onBillingError(int errorCode, Throwable error) {
		mainActivity.new BillingUpdateTask().execute();
	}

	@Override
	public final void onBillingInitialized() {
		mainActivity.testPurchase = true;

		AppLogger.info("MainActivity", "onBillingInitialized "
				);
		mainActivity.new BillingUpdateTask().execute();
	}

	@Override
	public final void onProductPurchased(String sku, TransactionDetails details) {
		AppLogger.info("MainActivity", "onProductPurchased :"
				+ sku);
		// Set before the update task runs; ParentInfoService resets this flag to false once
		// ADDSUBSCRIPTION returns code "1".
		MelvifenApp.putBooleanPref(
				"com.soldebex.ispanding", true);
		mainActivity.new BillingUpdateTask().execute();
	}

	@Override
	public final void onPurchaseHistoryRestored() {

		AppLogger.info("MainActivity", "onPurchaseHistoryRestored "
				);
		mainActivity.new BillingUpdateTask().execute();
	}

}
