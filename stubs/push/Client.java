/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package push;

public class Client {
    public Object fetchResult() throws Exception {
        return null;
    }
}
