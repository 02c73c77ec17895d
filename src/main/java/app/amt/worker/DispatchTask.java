/*
 * Runs one deferred call chosen by kind on two untyped arguments, casting each to the type that
 * branch needs. A wrong pairing of kind and arguments fails with ClassCastException only when run.
 * Kind 0 asks an AdServiceManager to create the service for a network, and kind 4 delivers a value
 * to a provider exactly once.
 */
package app.amt.worker;

import com.yandex.mobile.ads.nativeads.t_2;

import java.util.List;

import advertising.AdNetwork;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((AdServiceManager) first).createService((AdNetwork) second);
                break;

            case 1:
                ((com.google.android.exoplayer2.audio.a_2.a_3) first).b.f((String) second);
                break;

            case 2:
                com.google.android.exoplayer2.drm.b_2.a_2 pair = (com.google.android.exoplayer2.drm.b_2.a_2) first;
                ((com.google.android.exoplayer2.drm.b_2) second).B(pair.a, pair.b);
                break;

            case 3:
                ((m5.l_2.a_2) first).b.onVideoSizeChanged((m5.m_2) second);
                break;

            case 4:
                e6.p_2 provider = (e6.p_2) first;
                d7.b_2 value = (d7.b_2) second;
                // The provider accepts a single value. Its field b must still equal the class's
                // static d, so a second delivery, which has replaced b, throws.
                if (provider.b != e6.p_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                d7.a_2.a_3 handler;
                // забираем отложенный обработчик и сохраняем полученное значение
                synchronized (provider) {
                    handler = provider.a;
                    provider.a = null;
                    provider.b = value;
                }
                // The handler is called after the lock is released, so it never runs while holding
                // the provider's monitor.
                handler.f(value);
                break;

            default:
                t_2.e((t_2) first, (List) second);
                break;
        }
    }
}
