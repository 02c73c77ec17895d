/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package h3;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;

public class c_2 {
    public int g;
    public Encoder a;

    /** The body encoder's type; its library name is not named by any caller. */
    public interface Encoder {
        void a(Object body, Writer writer) throws EncodingException, IOException;
    }

    public static class a_2 {
        public URL a;
        public Object b;
        public String c;
    }

    public static class b_2 {
        public b_2(int status, URL redirect, long nextRequestMillis) {
        }
    }
}
