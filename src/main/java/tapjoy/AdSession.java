/*
 * Connects to Tapjoy with the SDK key from the params, then keeps one placement's content
 * requested and the currency balance current. Connecting starts in the constructor.
 * onConnectSuccess makes the placement and asks for content and the balance. Each dismissal asks
 * for both again. Balance answers are stored in balance and announced to the engine on the GL
 * thread. ready is set by the SDK's content callback, and pendingSpend holds the engine's callback
 * for SpendCallback to take.
 */
package tapjoy;

import android.app.Activity;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

/**
 * The Tapjoy connection for the engine's params "sdkKey|placementName": connects, keeps the
 * placement's content requested and the currency balance current.
 */
public final class AdSession implements TJConnectListener, TJPlacementListener, TJGetCurrencyBalanceListener {
    public final String placementName;
    public TJPlacement placement = null;
    /** True while the placement has content that was not shown yet. */
    public boolean ready = false;
    public int balance = 0;
    /** The engine's callback for the spend in flight. */
    public long pendingSpend = 0;

    public AdSession(Activity activity, String params) {
        // "key|offerwall" gives parts[0]="key" and parts[1]="offerwall".
        String[] parts = params.split("\\|");
        // With no second field, the placement name is empty.
        this.placementName = parts.length > 1 ? parts[1].trim() : "";
        // No connect options are passed. This object receives the connect outcome.
        Tapjoy.connect(activity.getApplicationContext(), parts[0].trim(), new Hashtable<String, Object>(), this);
    }

    @Override
    public void onConnectSuccess() {
        // placement stays null until the connection succeeds.
        placement = Tapjoy.getPlacement(placementName, this);
        placement.requestContent();
        // The first balance is fetched as soon as the connection is up.
        Tapjoy.getCurrencyBalance(this);
    }

    @Override
    public void onConnectFailure() {
        // Only logged. Nothing here retries the connection.
        AMTActivity.logEvent("Tapjoy", "connect failed");
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        // Set by the SDK when content arrives.
        ready = true;
    }

    /** Asks for the next content and the balance the shown content may have changed. */
    @Override
    public void onContentDismiss(TJPlacement placement) {
        placement.requestContent();
        Tapjoy.getCurrencyBalance(this);
    }

    /** Keeps the balance and tells the engine, which then asks isTapjoyReadyToSpend. */
    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        // The value is stored before the engine is told, so the engine reads the new balance when
        // it asks.
        this.balance = balance;
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null) {
            activity.runOnGlThread(() -> AMTRoot.onTapjoyUpdateCurrency());
        }
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        // Only logged. The stored balance keeps its last value.
        AMTActivity.logEvent("Tapjoy", "balance failed: " + error);
    }
}
