/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.yandex.mobile.ads.banner;

public class b_2 {
    public static void z(g_2 view, e listener) {
    }
}
