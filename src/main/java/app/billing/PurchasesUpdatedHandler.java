package app.billing;

import com.evriren.AMTActivity;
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
			if (responseCode == 0 && purchasesJ != null) {
				AMTActivity.logEvent("amt_Bil", "onPurchasesUpdated() - all is OK");
				for (Purchase purchase : (List<Purchase>) purchasesJ) {
					int purchaseState = purchase.getPurchaseState();
					// Purchase state 2 is pending. Error 26 is recorded and the first sku is
					// remembered once, so a later flow for it sets pendingPurchase.
					if (purchaseState == 2) { // pending purchase: remember its sku
						((BillingCallbackImpl) controller.listener).reportError(26, null);
						if (!purchase.getSkus().isEmpty()) {
							String sku = purchase.getSkus().get(0);
							if (!controller.pendingSkus.contains(sku)) {
								controller.pendingSkus.add(sku);
							}
						}
					}
					// Only state 1 (purchased) is handled as success; pending purchases go through
					// as false.
					controller.handlePurchase(purchaseState == 1, purchase);
				}
			} else if (responseCode == 7) {
				AMTActivity.logEvent("amt_Bil", "onPurchasesUpdated() - already owned - try to apply all purchased items...");
				List<Purchase> purchases = controller.queryOwnedPurchases();
				for (Purchase purchase : purchases) {
					if (purchase.getPurchaseState() == 1) {
						controller.handlePurchase(true, purchase);
					}
				}
			} else if (responseCode == 1) {
				((BillingCallbackImpl) controller.listener).reportError(27, "Purchasing item: " + controller.currentSku);
				controller.handlePurchase(false, null);
			} else {
				AMTActivity.logEvent("amt_Bil", "onPurchasesUpdated() got unknown response: " + responseCode);
				// With pendingPurchase set, error 6 counts as pending (26). Codes -1, 2 and -3 map
				// to unavailable (25); anything else maps to unknown (23).
				if (responseCode == 6 && controller.pendingPurchase) {
					((BillingCallbackImpl) controller.listener).reportError(26, "Purchasing item: " + controller.currentSku);
				} else if (responseCode != -1 && responseCode != 2 && responseCode != -3) {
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
