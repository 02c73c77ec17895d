/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package l5;

public class a_2 {
    public static void e(boolean condition) {
    }
}
