/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package s3;

public interface a_2 {
    interface a_3 {
        Object execute();
    }
}
