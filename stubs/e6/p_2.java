/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package e6;

public class p_2 {
    public static d7.b_2 d;
    public d7.a_2.a_3 a;
    public d7.b_2 b;
}
