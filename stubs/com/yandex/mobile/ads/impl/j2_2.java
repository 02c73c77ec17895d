/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.yandex.mobile.ads.impl;

public class j2_2 {
}
