/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.target;

public class p0_2 {
    public interface a_2 {
        void a();
    }
}
