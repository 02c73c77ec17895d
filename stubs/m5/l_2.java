/* Stand-in declaration for an obfuscated library internal named by the merged runnables; no behaviour. */
package m5;

public interface l_2 {
    void onVideoSizeChanged(m_2 size);

    void b(String name);

    void i(int count, long timeMs);

    class a_2 {
        public l_2 b;
    }
}
