package app.billing;

import com.evriren.AMTActivity;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Receives purchase updates from the Google Play billing library and passes them to our BillingManager object.
 */
public final class PurchasesUpdatedHandler implements PurchasesUpdatedListener 
{ 
	public final BillingManager controller; 
	@Override public final void onPurchasesUpdated(BillingResult result, List purchasesJ) 
	{ 
		// Exceptions are only logged, then control falls through to dispatchAndReset.
		try {
			int responseCode = result.getResponseCode();
			if (responseCode == BillingResponseCode.OK && purchasesJ != null) {
				AMTActivity.logEvent("amt_Bil", "onPurchasesUpdated() - all is OK");
				for (Purchase purchase : (List<Purchase>) purchasesJ) {
					int purchaseState = purchase.getPurchaseState();
					// Error 26 is recorded for a pending purchase and the first sku is remembered
					// once, so a later flow for it sets pendingPurchase.
					if (purchaseState == Purchase.PurchaseState.PENDING) { // pending purchase: remember its sku
						((BillingCallbackImpl) controller.listener).reportError(26, null);
						if (!purchase.getSkus().isEmpty()) {
							String sku = purchase.getSkus().get(0);
							if (!controller.pendingSkus.contains(sku)) {
								controller.pendingSkus.add(sku);
							}
						}
					}
					// Only a purchased state is handled as success; pending purchases go through as
					// false.
					controller.handlePurchase(purchaseState == Purchase.PurchaseState.PURCHASED, purchase);
				}
			} else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
				AMTActivity.logEvent("amt_Bil", "onPurchasesUpdated() - already owned - try to apply all purchased items...");
				List<Purchase> purchases = controller.queryOwnedPurchases();
				for (Purchase purchase : purchases) {
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						controller.handlePurchase(true, purchase);
					}
				}
			} else if (responseCode == BillingResponseCode.USER_CANCELED) {
				((BillingCallbackImpl) controller.listener).reportError(27, "Purchasing item: " + controller.currentSku);
				controller.handlePurchase(false, null);
			} else {
				AMTActivity.logEvent("amt_Bil", "onPurchasesUpdated() got unknown response: " + responseCode);
				// With pendingPurchase set, ERROR counts as pending (26). A disconnected,
				// unavailable or timed-out service maps to unavailable (25); anything else maps to
				// unknown (23).
				if (responseCode == BillingResponseCode.ERROR && controller.pendingPurchase) {
					((BillingCallbackImpl) controller.listener).reportError(26, "Purchasing item: " + controller.currentSku);
				} else if (responseCode != BillingResponseCode.SERVICE_DISCONNECTED && responseCode != BillingResponseCode.SERVICE_UNAVAILABLE && responseCode != BillingResponseCode.SERVICE_TIMEOUT) {
					((BillingCallbackImpl) controller.listener).reportError(23, "Google response code: " + responseCode);
				} else {
					((BillingCallbackImpl) controller.listener).reportError(25, "Google response code: " + responseCode);
				}
				controller.handlePurchase(false, null);
			}
		} catch (Exception e) {
			AMTActivity.logEvent("amt_Bil", "Exception '" + e.getLocalizedMessage() + "' was thrown while call onPurchasesUpdated!");
		}
		// Runs on every path, including exceptions, so the queued operation always ends.
		controller.dispatchAndReset();
	} 
	//=============================================================================================
	public PurchasesUpdatedHandler(BillingManager controller) { this.controller = controller; }
}
