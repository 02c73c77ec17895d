/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package y3;

public class e {
}
