/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.my.target;

public class m3_2 extends n {
}
