/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package i3;

import java.io.IOException;
import java.io.Reader;

public class n {
    public static Object a(Reader reader) throws IOException {
        return null;
    }
}
