/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.yandex.mobile.ads.banner;

public class d_2 {
    public static void e(d_2 self) {
    }
}
