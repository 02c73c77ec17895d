/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
