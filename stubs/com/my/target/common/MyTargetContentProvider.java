/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.target.common;

public class MyTargetContentProvider {
    public static void a(MyTargetContentProvider provider) {
    }
}
