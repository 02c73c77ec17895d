/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.target.instreamads;

import com.my.target.p2_2;

public class InstreamAudioAd {
    public static void a(InstreamAudioAd ad, p2_2 response, String message) {
    }
}
