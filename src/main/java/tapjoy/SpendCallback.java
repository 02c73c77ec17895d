/*
 * Answers one Tapjoy spend. It is built with the session and the balance being spent, and on the
 * SDK's answer it takes the engine's pending callback from the session and replies on the GL
 * thread.
 */
package tapjoy;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.tapjoy.TJSpendCurrencyListener;

/**
 * Answers the engine's pending spend: the spent balance on success, 0 on failure.
 */
public final class SpendCallback implements TJSpendCurrencyListener {
    public final AdSession session;
    /** The balance being spent. */
    public final int balance;

    public SpendCallback(AdSession session, int balance) {
        this.session = session;
        this.balance = balance;
    }

    @Override
    public void onSpendCurrencyResponse(String currencyName, int newBalance) {
        // The session's balance is updated before the engine hears of the spend, so a later check
        // sees the new value.
        session.balance = newBalance;
        // The amount reported is the balance captured at construction, not the new one. Spending a
        // balance of 5 reports 5, and the session's balance becomes the SDK's newBalance, 0.
        report(balance);
    }

    @Override
    public void onSpendCurrencyResponseFailure(String error) {
        // A failed spend reports 0 spent and leaves the session's balance unchanged.
        report(0);
    }

    /** Takes the engine's callback from the session, so it is answered once. */
    public void report(int spent) {
        long callback = session.pendingSpend;
        // Zeroing the field hands the callback to exactly one reply.
        session.pendingSpend = 0;
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null) {
            activity.runOnGlThread(() -> AMTRoot.onTapjoySpendCurrency(callback, spent));
        }
    }
}
