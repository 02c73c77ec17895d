/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package common;

public class Constants {
    public static int value;
}
