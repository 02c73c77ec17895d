/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.tracker.recsys;

public class OfferRequest {
    public static void c(OfferRequest request) {
    }
}
