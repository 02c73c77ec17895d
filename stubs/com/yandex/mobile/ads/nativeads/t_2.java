/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.impl.j2_2;

import java.util.List;

public class t_2 {
    public static void e(t_2 self, List list) {
    }

    public static void b(j2_2 source, t_2 self) {
    }
}
