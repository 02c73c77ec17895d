/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.yandex.mobile.ads.impl;

public class zx1 {
    public static class a_2 {
        public static void b(a_2 self, int code, long id) {
        }
    }
}
