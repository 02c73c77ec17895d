/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package d7;

public interface b_2 {
}
