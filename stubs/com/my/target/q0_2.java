/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.target;

public class q0_2 {
    public void a() {
    }
}
