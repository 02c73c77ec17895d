/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package com.google.firebase.encoders;

public class EncodingException extends Exception {
}
