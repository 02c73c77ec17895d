/*
 * Wraps one purchase's sku, token and time into the billing library's acknowledgement callback.
 * When the reply arrives it logs the response code and hands a success flag, together with the
 * stored values, to the manager's listener.
 */
package app.billing;

import com.evriren.AMTActivity;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

/**
 * Acknowledgement goes through notifyConsumed, like consumption. listener must be a
 * BillingCallbackImpl.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener 
{ 
	public final BillingManager controller;
	//
	public final String skuId;
	/**
	 * The token and time go back to notifyConsumed exactly as they were given to the constructor;
	 * nothing is read back from the BillingResult.
	 */
	public final String purchaseToken;
	public final long purchaseTime;
	@Override public final void onAcknowledgePurchaseResponse(BillingResult result) 
	{ 
		AMTActivity.logEvent("amt_Bil", "onAcknowledgePurchaseResponse() skuId = " + skuId + ", result.getResponseCode() = "
				+ result.getResponseCode());
		// Only OK counts as success; every other code reports false.
		boolean acknowledged = result.getResponseCode() == BillingResponseCode.OK;
		((BillingCallbackImpl) controller.listener).notifyConsumed(skuId, acknowledged, purchaseToken, purchaseTime); 
	} 
	//=============================================================================================
	public AcknowledgeCallback(BillingManager controller, String skuId, String purchaseToken, long purchaseTime) { 
		// controller.listener is read only when the reply arrives, so it must already be set by
		// then.
		this.controller = controller; this.skuId = skuId; this.purchaseToken = purchaseToken; this.purchaseTime = purchaseTime; 
	}
}
