/*
 * Runs one purchase attempt. It records whether the sku has a pending purchase, looks up cached
 * details and launches the billing flow, attaching an owned old subscription's token as an update
 * when asked. If no details are cached and queryDetails is set, it queries them asynchronously and
 * hands off to PurchaseRetryListener. A failed start reports error 21 and an exception reports 23.
 */
package app.billing;

import com.evriren.AMTActivity;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts the purchase flow for one sku. A path that returns leaves the result to a billing
 * callback. Every other path reaches handlePurchase(false) and dispatchAndReset.
 */
public final class PurchaseFlowTask implements Runnable 
{ 
	public final BillingManager controller;
	//
	public final String skuId;
	public final String productType;
	public final List oldSkus;
	public final boolean queryDetails;
	@Override public final void run() 
	{ 
		try {
			// PurchasesUpdatedHandler reads this flag: an ERROR response while it is set is
			// reported as pending (26) instead of unknown.
			controller.pendingPurchase = controller.pendingSkus.contains(skuId);
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity != null && controller.billingClient != null) {
				SkuDetails details = controller.findSkuDetails(skuId);
				if (details != null) {
					BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
					builder.setSkuDetails(details);
					// Update params are attached only for "subs" with a non-empty oldSkus list.
					// For each old sku, the first owned purchase whose skus contain it supplies
					// the token, and every old sku that matches calls setSubscriptionUpdateParams
					// again.
					if (productType.equals("subs") && oldSkus != null && !oldSkus.isEmpty()) {
						AMTActivity.logEvent("amt_Bil", "WARNING: using old subscription SKU not tested yet! If all is ok, remove this line");
						if (oldSkus.size() > 1) {
							AMTActivity.logEvent("amt_Bil", "Warning: Only one old sku can be applied!");
						}
						List<Purchase> purchases = controller.queryOwnedPurchases();
						for (String oldSku : (List<String>) oldSkus) {
							for (Purchase purchase : purchases) {
								if (purchase.getSkus().contains(oldSku)) {
									BillingFlowParams.SubscriptionUpdateParams.Builder updateBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
									updateBuilder.setOldSkuPurchaseToken(purchase.getPurchaseToken());
									builder.setSubscriptionUpdateParams(updateBuilder.build());
									break;
								}
							}
						}
					}
					// Only OK returns here, leaving the outcome to PurchasesUpdatedHandler. Any
					// other code falls through to error 21.
					int responseCode = controller.billingClient.launchBillingFlow(activity, builder.build()).getResponseCode();
					if (responseCode == BillingResponseCode.OK) {
						return;
					}
					AMTActivity.logEvent("amt_Bil", "launchBillingFlow() failed with response: " + responseCode);
				} else if (queryDetails) {
					// details are not cached yet: query them and continue from the callback
					ArrayList<String> skus = new ArrayList<>(Collections.singletonList(skuId));
					SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(productType).build();
					controller.billingClient.querySkuDetailsAsync(params, new PurchaseRetryListener(controller, skuId, productType, oldSkus));
					return;
				}
			}
			((BillingCallbackImpl) controller.listener).reportError(21, "Initiate purchase flow failed");
		} catch (Exception e) {
			((BillingCallbackImpl) controller.listener).reportError(23, "Initiate purchase flow exception: " + e.getLocalizedMessage());
		}
		// This runs after reportError, so the error code is already stored when the failure is
		// handled and dispatched.
		controller.handlePurchase(false, null);
		controller.dispatchAndReset();
	} 
	//=============================================================================================
	public PurchaseFlowTask(BillingManager controller, String skuId, String productType, List oldSkus, boolean queryDetails)
	{ 
		this.controller = controller; this.skuId = skuId; this.productType = productType; this.oldSkus = oldSkus; this.queryDetails = queryDetails; 
	}
}
