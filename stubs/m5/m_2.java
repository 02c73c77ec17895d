/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package m5;

public class m_2 {
}
