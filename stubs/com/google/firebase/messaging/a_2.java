/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.firebase.messaging;

public class a_2 {
}
