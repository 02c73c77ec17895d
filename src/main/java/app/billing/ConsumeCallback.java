/*
 * Receives the billing library's consume reply for one stored purchase and logs it. It then
 * forwards a success flag to the manager's listener, true only for OK, along with the sku, token
 * and time given to the constructor.
 */
package app.billing;

import com.evriren.AMTActivity;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * listener must be a BillingCallbackImpl, or the cast in onConsumeResponse throws.
 */
public final class ConsumeCallback implements ConsumeResponseListener 
{ 
	public final BillingManager controller;
	//
	public final String skuId;
	public final String purchaseToken;
	public final long purchaseTime;
	/**
	 * The log shows the token the library returned, but notifyConsumed gets the token stored in
	 * this object.
	 */
	@Override public final void onConsumeResponse(BillingResult result, String consumedToken) 
	{ 
		AMTActivity.logEvent("amt_Bil", "onConsumeResponse() skuId = " + skuId + ", purchaseToken = " + consumedToken
				+ ", result.getResponseCode() = " + result.getResponseCode());
		// Every non-OK code reports false. The error code sent with it comes from the listener's
		// errorCode, not from this result.
		boolean consumed = result.getResponseCode() == BillingResponseCode.OK;
		((BillingCallbackImpl) controller.listener).notifyConsumed(skuId, consumed, purchaseToken, purchaseTime); 
	} 
	//=============================================================================================
	public ConsumeCallback(BillingManager controller, String skuId, String purchaseToken, long purchaseTime)
	{ 
		this.controller = controller; this.skuId = skuId; this.purchaseToken = purchaseToken; this.purchaseTime = purchaseTime; 
	}
}
