/* Stand-in for the Tapjoy SDK (com.tapjoy): no network; connect succeeds for a non-empty key,
 * placements get content at once, the currency balance is held in memory (Tapjoy.balance). */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    /** The user's currency balance; a test may set it. */
    public static int balance = 0;
    public static String currencyName = "";
    public static boolean connected = false;

    /** Answers on the main looper. */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        post(() -> {
            connected = sdkKey != null && !sdkKey.isEmpty();
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
        return true;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        post(() -> {
            if (connected) {
                listener.onGetCurrencyBalanceResponse(currencyName, balance);
            } else {
                listener.onGetCurrencyBalanceResponseFailure("not connected");
            }
        });
    }

    /** Subtracts the amount when the balance covers it. */
    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        post(() -> {
            if (connected && amount >= 0 && amount <= balance) {
                balance -= amount;
                listener.onSpendCurrencyResponse(currencyName, balance);
            } else {
                listener.onSpendCurrencyResponseFailure(connected ? "balance too low" : "not connected");
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
