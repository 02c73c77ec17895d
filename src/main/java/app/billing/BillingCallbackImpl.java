/*
 * Connects the billing manager to the engine. The constructor gets a BillingManager from the
 * active activity, installs itself as its listener and starts the service connection. reportError
 * stores the first error code of an operation. Each result method takes that code, clears it and
 * posts the result to the engine on the GL thread. errorCode is the shared state: it stays set
 * from reportError until the next result call, so at most one error goes out with each result.
 */
package app.billing;

import app.amt.worker.CallbackDispatcher;
import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.android.billingclient.api.BillingClient;

public final class BillingCallbackImpl implements BillingContract.PurchaseSink 
{
	public BillingContract billing = null;
	public Runnable completion = (null); // a method to call when start/init handshake complete 
	/**
	 * Zero means no error. Any nonzero value blocks further reportError calls until a result
	 * method clears it.
	 */
	public int errorCode = 0; // last reported purchase error code 
	//=============================================================================================
	public BillingCallbackImpl(Runnable completion) 
	{
		// ask the active activity for its billing handler
		AMTActivity currentActivity = AMTActivity.getActiveInstance();
		if(currentActivity != null) {
			billing = currentActivity.createBillingHandler();
		}
		if (null == billing) {
			// With no handler, completion runs at once and is not stored.
			completion.run();
		} 
		else
		{
			this.completion = completion;
			BillingManager manager = (BillingManager) billing;
			manager.serviceConnected = false;
			// The billing callbacks cast listener back to BillingCallbackImpl, so it must be
			// assigned before the client is built and connected.
			manager.listener = this;
			try {
				manager.billingClient = BillingClient.newBuilder(AMTActivity.getActiveInstance()).enablePendingPurchases()
						.setListener(new PurchasesUpdatedHandler(manager)).build();
				manager.startServiceConnection(new CallbackDispatcher(manager, 1));
			} catch (Exception e) {
				manager.serviceConnected = false;
				AMTActivity.tickEngine();
				AMTRoot.showMessageBox("Warning", "Purchasing not supported", 0L);
				// billing is unavailable: finish the init handshake right away
				BillingCallbackImpl sink = (BillingCallbackImpl) manager.listener;
				// completion is cleared after it runs, so this path runs it at most once.
				Runnable done = sink.completion;
				if (done != null) {
					done.run();
					sink.completion = null;
				}
			}
			if(currentActivity != null) {
				// If the activity is already resumed and the connection is not marked as up,
				// another connection attempt starts, this time with no dispatcher.
				if (currentActivity.resumed) {
					BillingManager resumedManager = (BillingManager) billing;
					if (!resumedManager.serviceConnected && resumedManager.billingClient != null)
						resumedManager.startServiceConnection(null);
				}
			}
		}
	}
	//=============================================================================================
	public final void reportError(int err, String info) 
	{
		// The first error wins. For example, with 24 stored, a later reportError(27, ...) is only
		// logged, and 24 stays until notifyConsumed, onPurchaseResult or onProductsResult clears
		// it.
		if (0 != errorCode) {
			AMTActivity.logEvent("amt_Bil", "Attempt to rewrite error code from " + errorCode + " to " + err);
			return;
		}
		errorCode = err;
		String errStr;
		errStr = "Purchase error: ";
		switch (err) {
			case 21: errStr += "Google Error: Invalid Param"; break;
			case 22: errStr += "Google Error: Invalid State"; break;
			case 23: errStr += "Google Error: Unknown"; break;
			case 24: errStr += "Google: Service Not Connected"; break;
			case 25: errStr += "Google: Service Unavailable"; break;
			case 26: errStr += "Google: Purchase Is Pending"; break; 
			case 27: errStr += "Google: Cancelled By User"; break; 
			default: errStr += "Google: Invalid Error Code"; break;
		}
		// For example, reportError(27, "Purchasing item: x") logs "Purchase error: Google:
		// Cancelled By User. Additional info: Purchasing item: x".
		if (null != info) errStr += ". Additional info: " + info;
		AMTActivity.logEvent("amt_Bil", errStr);
	}
	//=============================================================================================
	public final void notifyConsumed(final String skuId, final boolean consumed, final String purchaseToken, final long purchaseTime) 
	{
		// The code is copied before it is cleared, so the GL-thread lambda sends this result's
		// code even if a new error is stored in the meantime. The code is cleared even when no
		// activity is active.
		final int errorCode = this.errorCode;
		this.errorCode = 0;
		AMTActivity currentActivity = AMTActivity.getActiveInstance();
		if (currentActivity == null) //app is not working atm
			return;
		currentActivity.runOnGlThread(() -> AMTRoot.onPurchaseConsumed(skuId, consumed, purchaseToken, purchaseTime, errorCode));
	}
	//=============================================================================================
	public final void onPurchaseResult(final String[] skuIds, final BillingContract.PurchaseState[] purchaseStatus, final String[] purchaseToken, final byte[][] payloads, final String[] originalJsons, final long originalJsonLen) 
	{
		final int errorCode = this.errorCode;
		this.errorCode = 0;
		// convert array of PurchaseState objects to array of its ordinals to
		// simplify parameter passing
		final int[] statusOrdinals = new int[purchaseStatus.length];
		for(int i = 0; i < purchaseStatus.length; i++) {
			// For example, [PURCHASED, CANCELED, RESTORED] becomes [1, 0, 2]. CANCELED maps to 0.
			statusOrdinals[i] = (purchaseStatus[i] == BillingContract.PurchaseState.PURCHASED) ? 1 : ((purchaseStatus[i] == BillingContract.PurchaseState.RESTORED) ? 2 : 0);
		}
		AMTActivity currentActivity = AMTActivity.getActiveInstance();
		if (currentActivity == null) //app is not working atm
			return;
		currentActivity.runOnGlThread(() 
				-> AMTRoot.onPurchaseFinish(skuIds, statusOrdinals, purchaseToken, payloads, originalJsons, originalJsonLen, errorCode));
	}
	//=============================================================================================
	public final void onProductsResult(final String[] skuIds, final String[] appTypes, final String[] titles, final boolean[] avails, final long count) 
	{
		// A product-info result carries no error code, so any stored error is dropped here.
		errorCode = 0;
		final AMTActivity currentActivity = AMTActivity.getActiveInstance();
		if (currentActivity == null) //app is not working atm
			return;
		currentActivity.runOnGlThread(() -> AMTRoot.onPurchaseRequestProductInfoFinish(skuIds, appTypes, titles, avails, count));
	}
	//=============================================================================================
}
