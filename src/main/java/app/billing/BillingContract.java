package app.billing;

public interface BillingContract
{
	interface PurchaseSink
	{
	}

	/**
	 * Values are mapped explicitly to 1, 2 and 0 in onPurchaseResult.
	 */
	enum PurchaseState
	{
		PURCHASED, CANCELED, RESTORED
	}
}
