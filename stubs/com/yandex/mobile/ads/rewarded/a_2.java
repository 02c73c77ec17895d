/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdRequestError;

public class a_2 {
    public static void h(a_2 self) {
    }

    public static void d(a_2 self, AdRequestError error) {
    }
}
