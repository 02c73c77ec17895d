/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.target.ads;

import com.my.target.m3_2;

public class BaseInterstitialAd {
    public void handleResult(m3_2 response, String message) {
    }
}
