/*
 * Wraps the Play BillingClient for a native caller that receives results through a listener, keyed
 * by a callback address. Each request passes validateRequest, which claims the manager by moving
 * mode from 1 (idle) to a value from 2 to 5. The request then runs asynchronously: purchases go
 * through launchPurchaseFlow, which connects first if needed, and product queries chain
 * SkuQueryListener into PurchasesQueryListener. Results gather in parallel lists until
 * dispatchAndReset sends them in one call and returns the manager to mode 1. A product query
 * refused before the connection is up is queued and rerun once setup succeeds, and cached
 * SkuDetails, pending SKUs, owned purchases and processed tokens persist across requests.
 */
package app.billing;

import app.gamecenter.GameCenterEvents;
import app.gamecenter.GameCenterManager;
import app.gamecenter.AdConfig;
import tasks.DeferredTask;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * BillingManager - Google Play Billing wrapper.
 * Manages Google Play Billing via the BillingClient API.
 * Only one operation runs at a time.
 */
public final class BillingManager
        implements
            BillingContract
{

    
    // Google Billing Client object
    public BillingClient billingClient               = null;
    
    // Purchase tokens already sent for consume or acknowledge
    public HashSet processedTokens               = null;
    
    // ArrayList for SkuDetails
    public ArrayList skuDetailsList          = new ArrayList<>();
    
    // Status - Connection state
    public boolean serviceConnected        = false;

    // Whether subscriptions are supported on this device
    public boolean subscriptionsSupported  = false;

    // Whether subscription updates (upgrade/downgrade) are supported
    public boolean subscriptionsUpdateSupported = false;

    // SKUs queued for a product query until the service is connected
    public String[] queuedInappSkus = new String[0];
    /**
     * Empty arrays mean nothing is queued; onBillingSetupFinished reruns the query when either
     * array holds SKUs, and PurchasesQueryListener empties both whenever a query answers.
     */
    public String[] queuedSubsSkus = new String[0];

    // Delay before a reconnect; reset on teardown (this manager does not retry)
    public long retryDelayMs = 0L;
    
    // Mode
    public int mode                        = 1;
    
    // Callback
    public long callbackAddress            = 0L;
    
    // SKU of the current request (null for product queries)
    public String currentSku               = null;

    // Fields for storing product list information during query
    public final ArrayList<String> skuList            = new ArrayList<>();
    /**
     * skuList, titleList, priceList and subscriptionFlags are parallel: PurchasesQueryListener
     * appends one entry to each per product, so index i describes the same product in all four
     * until dispatchAndReset clears them.
     */
    public final ArrayList<String> titleList          = new ArrayList<>();
    public final ArrayList<String> priceList          = new ArrayList<>();
    /**
     * True only for a product found in the purchased state under a SUBS query, not merely for any
     * subscription product.
     */
    public final ArrayList<Boolean> subscriptionFlags = new ArrayList<>();

    // SKUs whose purchases are pending
    public final ArrayList<String> pendingSkus        = new ArrayList<>();

    public boolean pendingPurchase                     = false;

    // Purchases found in the purchased state
    public final ArrayList<Purchase> ownedPurchases   = new ArrayList<>();

    // Purchase result fields - accumulated via multiple handlePurchase() calls
    public final ArrayList<String> resultSkus          = new ArrayList<>();
    /**
     * The five result lists are parallel: each handlePurchase call appends exactly one entry to
     * every list, even for a cancel, so index i of each belongs to the same outcome.
     */
    public final ArrayList<BillingContract.PurchaseState> resultStates = new ArrayList<>();
    public final ArrayList<String> resultPayloads      = new ArrayList<>();
    /**
     * Bytes of the signed string, which is empty for a canceled outcome or a missing Purchase.
     */
    public final ArrayList<byte[]> resultData          = new ArrayList<>();
    public final ArrayList<String> resultDetails       = new ArrayList<>();

    // Native result callback
    public BillingContract.PurchaseSink listener                   = null;

    /**
     * The only constructor sets it true; when false, startServiceConnection leaves both
     * subscription flags false without asking the client.
     */
    public final boolean featureChecksEnabled;
    
    
    
    
    

    
    /**
     * Leaves billingClient and listener null; requests dereference both, so they must be assigned
     * before the first call.
     */
    public
            BillingManager() {
        this.featureChecksEnabled = true;
    }

    
    
    
    
    
    
    
    /**
     * Validates as a mode 2 request, then launches an in-app purchase or, for an upgrade, a
     * subscription purchase replacing oldSku. Returns false only when validation fails, by which
     * time the callback has had its CANCELED or empty result. Once validated it returns true even
     * if launching throws; in that case dispatchAndReset delivers whatever results have gathered
     * and frees the manager.
     */
    public final boolean
            startPurchase(
                    String productSku,
                    String contentToken,
                    String oldSku,
                    long   callback,
                    boolean isUpgrade
            ) {
    
        if (!validateRequest(2, callback, productSku, contentToken)) {
            return false;
        }
        
        try {
            
            // Launch the purchase flow
            if (isUpgrade) {
                ArrayList<String> upgradeSkus = null;
                // A null or empty oldSku passes no list, so the subscription is bought without
                // replacing one.
                if (oldSku != null && oldSku.length() > 0) {
                    upgradeSkus = new ArrayList<>(Collections.singletonList(oldSku));
                }
                launchPurchaseFlow(productSku, BillingClient.SkuType.SUBS, upgradeSkus, true);

            } else {
                launchPurchaseFlow(productSku, BillingClient.SkuType.INAPP, null, true);
            }
        } catch (Exception ex) {
            AMTActivity.tickEngine();
            dispatchAndReset();
        }
        return true;
    }
    

    /**
     * Mode 4 request. Only the in-app details are queried here; subsSkus go to the DeferredTask
     * that runs when the in-app chain completes.
     */
    public final boolean
            querySkuDetails(
                    String[] inappSkus,
                    String[] subsSkus,
                    long     callback
            ) {

        if (!validateRequest(4, callback, null, null)) {
            // A query refused while disconnected, before any details are cached, is remembered so
            // the first successful setup can rerun it; a later refused call overwrites the queue,
            // and the caller still gets an empty products result now.
            if (!serviceConnected && skuDetailsList.isEmpty()) {
                queuedInappSkus = inappSkus;
                queuedSubsSkus = subsSkus;
            }
            return false;
        }

        try {
            
            // Arrays.asList throws on a null array, and the catch then resets the manager.
            ArrayList skuList = new ArrayList<>(Arrays.asList(inappSkus));
            
            // Build and execute the async query for in-app product details
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            // SkuQueryListener receives the details, queries owned purchases of the same type, and
            // then runs the DeferredTask.
            billingClient.querySkuDetailsAsync(params, new SkuQueryListener(this, BillingClient.SkuType.INAPP, new DeferredTask(this, subsSkus, 1)));
        } catch (Exception ex) {
            AMTActivity.tickEngine();
            dispatchAndReset();
        }
        return true;
    }
    
    
    
    
    /**
     * Wraps the purchase in a PurchaseFlowTask and runs it at once if connected. Otherwise the
     * task becomes the startServiceConnection callback, which runs it after setup finishes
     * whatever the response code, so the task may run while still disconnected.
     */
    public final
    void
            launchPurchaseFlow(
                    final String productId,
                    final String itemType,
                    final List<String> oldSkus,
                    final boolean reSuggestOnResume
            ) {
        AMTActivity.logEvent("amt_Bil", "initiatePurchaseFlow()");
        final Runnable purchaseTask = new PurchaseFlowTask(this, productId, itemType, oldSkus, reSuggestOnResume);
        AMTActivity.logEvent("amt_Bil", "_executeServiceRequest() mIsServiceConnected = " + serviceConnected);
        if (serviceConnected) {
            purchaseTask.run();
            return;
        }
        AMTActivity.logEvent("amt_Bil", "_executeServiceRequest() ERROR service isnt connected.");
        startServiceConnection(purchaseTask);
    }
    
    
    
    
    
    /**
     * Opens the connection asynchronously. On an OK result with a client present, it marks the
     * session connected, records both feature flags and reruns any queued product query;
     * executeOnSuccess then runs in every case, even after a failed setup.
     */
    public final
    void
            startServiceConnection(final Runnable executeOnSuccess) {
        AMTActivity.logEvent("amt_Bil", "startServiceConnection()");
        billingClient.startConnection(new BillingClientStateListener() {

            public final void
                    onBillingServiceDisconnected() {
                AMTActivity.logEvent("amt_Bil", "onBillingServiceDisconnected()");
                // Only clears the flag; nothing reconnects here, so the next launchPurchaseFlow
                // call starts a new connection.
                serviceConnected = false;
            }

            public final void
                    onBillingSetupFinished(final BillingResult result) {

                AMTActivity.logEvent("amt_Bil", "onBillingSetupFinished() Response code: " + result.getResponseCode());

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (billingClient != null) {
                        serviceConnected = true;
                        subscriptionsSupported = featureChecksEnabled
                                && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode()
                                == BillingClient.BillingResponseCode.OK;
                        subscriptionsUpdateSupported = featureChecksEnabled
                                && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).getResponseCode()
                                == BillingClient.BillingResponseCode.OK;
                        // Run a product query that was requested before the service connected
                        if (queuedInappSkus.length > 0 || queuedSubsSkus.length > 0) {
                            // Callback -1 passes validateRequest's address check but makes
                            // dispatchAndReset skip delivery, so a rerun query only fills
                            // skuDetailsList, ownedPurchases and pendingSkus. It runs before
                            // executeOnSuccess, so it claims the manager first.
                            querySkuDetails(queuedInappSkus, queuedSubsSkus, -1);
                        }
                    }
                }
                if (executeOnSuccess != null) {
                    executeOnSuccess.run();
                }
            }
        });
    }
    
    
    // True if the cached details mark the SKU as a subscription
    public final
    boolean
    isSubscriptionSku(final String sku) {
        // Answers for the first cached match. An SKU whose details were never cached counts as not
        // a subscription, so consumePurchase consumes it rather than acknowledging it.
        for (final SkuDetails skuDetails : (ArrayList<SkuDetails>) skuDetailsList) {
            if (skuDetails.getSku().equals(sku)) {
                return skuDetails.getType().equals(BillingClient.SkuType.SUBS);
            }
        }
        return false;
    }
    
    
    /**
     * Consumes an in-app purchase or acknowledges a subscription, at most once per token. A thrown
     * exception is reported as notifyConsumed with false.
     */
    public final
    void
    consumePurchase(
            final String productId,
            final String token,
            final String purchaseData,
            final long   purchaseTimeMs
    ) {
        try {
            AMTActivity.tickEngine();
            // The token is recorded before the request is sent, so a repeat call with the same
            // token returns silently, with no notifyConsumed, even if the first consume or
            // acknowledge failed.
            if (processedTokens == null) {
                processedTokens = new HashSet();
            } else {
                if (processedTokens.contains(token)) {
                    AMTActivity.tickEngine();
                    return;
                }
            }
            processedTokens.add(token);
            // Sub products must be acknowledged, not consumed
            if (isSubscriptionSku(productId)) {
                final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
                billingClient.acknowledgePurchase(params,
                        new AcknowledgeCallback(this, productId, purchaseData, purchaseTimeMs));
            } else {
                final ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
                billingClient.consumeAsync(params,
                        new ConsumeCallback(this, productId, purchaseData, purchaseTimeMs));
            }
        }
        catch (Exception ex) {
            ((BillingCallbackImpl)this.listener).notifyConsumed(productId, false, purchaseData, purchaseTimeMs);
        }
    }
    
    
    /**
     * Turns one purchase outcome into one entry in each result list; nothing is sent until
     * dispatchAndReset. The SKU falls back to currentSku, so during a mode 2 request an outcome
     * without a Purchase still reports the requested product.
     */
    public final
    void
    handlePurchase(
            final boolean  success,
            final Purchase purchase
    ) {
        // Use current sku if purchase is null or has no SKU
        String sku  =   (purchase != null  &&  !purchase.getSkus().isEmpty())  ?  purchase.getSkus().get(0)  :  currentSku;
        
        final PurchaseState state;
        String signedData = "";
        String contentToken = "";
        // With no SKU at all, the entry is CANCELED with empty data and details, and its SKU is
        // recorded as the string "null".
        if (sku == null) {
            state = PurchaseState.CANCELED;
        } else {
            // A successful purchase stops being pending; on failure the SKU stays in pendingSkus.
            if (success  &&  !pendingSkus.isEmpty()) {
                pendingSkus.remove(sku);
            }
            if (success) {
                // Mode 3 reports RESTORED instead of PURCHASED.
                state  =   mode == 3   ?   PurchaseState.RESTORED   :   PurchaseState.PURCHASED;
            } else {
                state = PurchaseState.CANCELED;
            }
            if(null != purchase)
            {
                // signedData becomes base64(signature) + "|" + base64(original JSON). The base64
                // alphabet has no '|', so the parts split cleanly, but the DEFAULT flag wraps long
                // output and ends each encoded part with a newline.
                String signature = android.util.Base64.encodeToString(purchase.getSignature().getBytes(), android.util.Base64.DEFAULT);
                signedData = purchase.getOriginalJson();
                signature  = signature + "|" + android.util.Base64.encodeToString(signedData.getBytes(), android.util.Base64.DEFAULT);
                signedData = signature;

                // Append the SkuDetails JSON as a third part, if the details are cached.
                final SkuDetails skuDetails = findSkuDetails(sku);
                // contentToken is signedData plus a third part, base64 of the cached SkuDetails
                // JSON; when the details are not cached it stays empty rather than two-part.
                if (skuDetails != null) {
                    contentToken = signedData + "|" + android.util.Base64.encodeToString(skuDetails.getOriginalJson().getBytes(), android.util.Base64.DEFAULT);
                }
            }
            else
            {
                // signedData is still empty here, so a success without a Purchase object yields
                // empty data and details.
                contentToken = signedData;
            }
        }
        resultSkus.add(sku != null ? sku : "null");
        resultStates.add(state);
        resultPayloads.add("");
        resultData.add(signedData.getBytes());
        resultDetails.add(contentToken);
    }
    
    
    /**
     * Sends the gathered results in one call chosen by mode: purchase arrays for modes 2, 3 and 5,
     * product lists for mode 4, and nothing for mode 1 or callback -1. An exception from the
     * listener is printed and swallowed so that the reset below always runs.
     */
    public final
    void
    dispatchAndReset() {
        try {
            if (this.callbackAddress != -1 ) {
                if (this.mode == 2 || this.mode == 3 || this.mode == 5) {
                    ((BillingCallbackImpl)this.listener).onPurchaseResult(
                            resultSkus.toArray               ( new String        [0] ),
                            resultStates.toArray ( new PurchaseState[0] ),
                            resultPayloads.toArray  ( new String        [0] ),
                            resultData.toArray           ( new byte          [0][] ),
                            resultDetails.toArray        ( new String        [0] ),
                            this.callbackAddress
                    );
                } else if (this.mode == 4) {
                    // onProductsResult takes a boolean[], so the Boolean list is unboxed element
                    // by element.
                    final boolean[] subFlags = new boolean[subscriptionFlags.size()];
                    for (int i = 0; i < subscriptionFlags.size(); i++) {
                        subFlags[i] = subscriptionFlags.get(i);
                    }
                    ((BillingCallbackImpl)this.listener).onProductsResult(
                            skuList.toArray( new String[0] ),
                            titleList.toArray( new String[0] ),
                            priceList.toArray( new String[0] ),
                            subFlags,
                            this.callbackAddress
                    );
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            AMTActivity.tickEngine();
        }
        // Clears the per-request lists and returns to mode 1 so validateRequest accepts the next
        // request; skuDetailsList, pendingSkus, ownedPurchases and processedTokens are kept.
        skuList.clear();
        titleList.clear();
        priceList.clear();
        subscriptionFlags.clear();
        resultSkus.clear();
        resultStates.clear();
        resultPayloads.clear();
        resultData.clear();
        resultDetails.clear();
        this.callbackAddress    =   0;
        this.currentSku         =   null;
        this.mode               =   1;
        this.pendingPurchase    =   false;
    }

    
    // Finds cached SkuDetails by productId; returns null if they are not cached.
    public final
    SkuDetails
            findSkuDetails(final String productId) {
        // Linear scan where the first match wins; both listeners that add to the cache check here
        // first.
        for (int i = 0; i < skuDetailsList.size(); i++) {
            final SkuDetails details = (SkuDetails) skuDetailsList.get(i);
            if (details.getSku().equals(productId)) return details;
        }
        return null;
    }

    
    // Queries all owned purchases (in-app products and subscriptions).
    public final
    List<Purchase>
    queryOwnedPurchases() {
        // Queries synchronously, in-app first and then subscriptions. A failed response for one
        // type is logged and the other type is still queried. An exception skips the rest and
        // returns what was collected, so an empty list can mean failure as well as no purchases.
        final List<Purchase> allPurchases = new ArrayList<>();
        try {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> list = result.getPurchasesList();
                if (list != null) allPurchases.addAll(list);
            } else {
                AMTActivity.logEvent("amt_Bil", "Fail to query purchases 'inapps', response: " + result.getResponseCode());
            }
            result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> list = result.getPurchasesList();
                if (list != null) allPurchases.addAll(list);
            } else {
                AMTActivity.logEvent("amt_Bil", "Fail to query purchases 'subs', response: " + result.getResponseCode());
            }
        } catch (Exception e) {
            AMTActivity.logEvent("amt_Bil", "Fail to query purchases, exception: " + e.getLocalizedMessage());
        }
        return allPurchases;
    }
    
    /**
     * Checks a new request and, if it passes, claims the manager for it. Each failing check raises
     * its own reportError, so one call can raise several errors. On failure the callback still gets
     * one empty or CANCELED result, unless callback is -1, and no state changes.
     */
    public final
    boolean
            validateRequest(
                    final int     mode,
                    final long    callback,
                    final String  param1,
                    final String  param2
            ) {
        
        AMTActivity.tickEngine();
        
        // Google Billing Service is not connected
        boolean sessionOk = true;
        // The checks do not stop at the first failure: each failing one reports its code (24 for
        // no session, 22 for busy or no activity, 21 for bad input) and clears sessionOk.
        if (!this.serviceConnected) {
            
            // Set error code since google billing communication failed.
            ((BillingCallbackImpl)this.listener).reportError(24, "Fail to start session");
            
            String errorMessage = "Sorry, Google Billing Service is not available now.";
            // A dialog appears only for modes 2 and 3. The sign-in hint is added when the sign-in
            // handler exists but has no events object or is not signed in; with no activity or
            // handler, the plain message is shown.
            if (mode == 2 || mode == 3) {
            
                // Suggest signing in to Google Play Games when not signed in
                AMTActivity activity = AMTActivity.getActiveInstance();
                if (activity != null) {
                    final AdConfig signInHandler = activity.signInHandler;
                    if (signInHandler != null) {
                        final GameCenterEvents event = signInHandler.events;
                        if (event == null || !((GameCenterManager)event).signedIn) {
                            errorMessage = "Sorry, Google Billing Service is not available now. Please try to log in to Google Play Games.";
                        }
                    }
                }
                AMTRoot.showMessageBox("Warning", errorMessage, 0L);
            }
            sessionOk = false;
        }
        
        // Only one IAP operation runs at a time.
        if (this.mode != 1) {
            ((BillingCallbackImpl)this.listener).reportError(22, "System is busy. Mode: " + this.mode);
            sessionOk = false;
        }
        
        // Only modes 2 to 5 are valid requests
        if (mode != 2  &&  mode != 3  &&  mode != 4  &&  mode != 5) {
            AMTActivity.tickEngine();
            ((BillingCallbackImpl)this.listener).reportError(21, "Invalid mode: " + this.mode);
            sessionOk = false;
        }
        
        // Need to know callback address to send the purchase event to
        if (callback == 0L) {
            ((BillingCallbackImpl)this.listener).reportError(21, "Invalid callback address");
            sessionOk = false;
        }
        
        // All purchase request needs to have valid product information
        if (mode == 2  &&  (param1 == null  ||  param1.equals("")  ||  param2 == null)) {
            AMTActivity.tickEngine();
            ((BillingCallbackImpl)this.listener).reportError(21, "Invalid product");
            sessionOk = false;
        }
        
        // An active activity is required
        final AMTActivity activeInstance = AMTActivity.getActiveInstance();
        if (activeInstance == null) {
            AMTActivity.tickEngine();
            ((BillingCallbackImpl)this.listener).reportError(22, "Activity not exists");
            sessionOk = false;
        }
        
        
        // If session is not okay
        if (!sessionOk) {
            // The failure result goes straight to the given callback rather than to
            // callbackAddress, so a request refused as busy leaves the running request's state
            // alone. Example: startPurchase("gold", "tok", ...) while disconnected reports 24 and
            // shows the dialog, and the callback receives SKUs ["gold"], states [CANCELED],
            // payloads ["tok"], one empty data array and no details.
            if (callback != -1) {
                if (mode == 2) {
                    // A single CANCELED entry needs both params non-null; param1 may still be
                    // empty here.
                    if (param1 != null  &&  param2 != null) {
                        ((BillingCallbackImpl)this.listener).onPurchaseResult(
                                new String [] { param1 },
                                new PurchaseState [] { PurchaseState.CANCELED }, // Send CANCELED as purchase state in case of error
                                new String [] { param2 },
                                new byte[][] { new byte[0]  },
                                new String[0],
                                callback
                        );
                    } else {
                        ((BillingCallbackImpl)this.listener).onPurchaseResult(
                                new String []{},
                                new PurchaseState[] {},
                                new String []{},
                                new byte[][] {},
                                new String[0],
                                callback
                        );
                    }
                } else if (mode == 5  ||  mode == 3) {
                    ((BillingCallbackImpl)this.listener).onPurchaseResult(
                            new String[0],
                            new PurchaseState[0],
                            new String[0],
                            new byte[][] {},
                            new String[0],
                            callback
                    );
                } else if (mode == 4) {
                    ((BillingCallbackImpl)this.listener).onProductsResult(
                            new String[0],
                            new String[0],
                            new String[0],
                            new boolean[0],
                            callback
                    );
                } else {
                    // An invalid mode gets no result, only an engine tick.
                    AMTActivity.tickEngine();
                }
            } else {
                AMTActivity.tickEngine();
            }
            return false;
        }
        
        
        // Store active variables for callback
        this.mode               =   mode;
        this.callbackAddress    =   callback;
        // This is null for product queries; handlePurchase falls back to it when a purchase has no SKU.
        this.currentSku         =   param1;

        return true;
    }
    
    
}
