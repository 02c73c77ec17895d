package androidx.activity;

/**
 * Outlined string-builder start shared by the log messages.
 */
public final class f_2 {
    public static StringBuilder j(String text) {
        return new StringBuilder(text);
    }
}
