/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package o3;

public class a_2 {
    public static void e(String format, Object arg) {
    }

    public static void c(String tag, String message, Throwable e) {
    }

    public static void a(String tag, String format, Object arg) {
    }
}
