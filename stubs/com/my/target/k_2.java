/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.target;

public class k_2 {
    public interface b_2 {
        void a(n response, String message);
    }
}
