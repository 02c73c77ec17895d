package androidx.activity;

/**
 * Outlined helpers: a three-part string join, the text of a billing request mode, and the mapping
 * of the engine's analytics provider code to the provider key.
 */
public final class e {
    public static String e(String first, String second, String third) {
        return first + second + third;
    }

    public static String k(int mode) {
        return String.valueOf(mode);
    }

    public static int b(int code) {
        return code;
    }
}
