/*
 * Runs one deferred event chosen by kind, casting its two untyped arguments to the types that
 * branch expects. Most kinds forward straight to one listener or static method. Kind 1 folds an
 * update into the player, counting down E and publishing merged state through Y only when E
 * reaches zero. Kind 3 acquires a session from the DRM manager, and kind 4 counts down under a
 * lock before starting a MediaCodec.
 */
package app.amt.worker;

import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.e0_2;
import com.my.target.b2_2;
import com.my.target.u1_2;
import com.my.tracker.MyTracker;
import com.my.tracker.MyTrackerAttribution;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.impl.j2_2;
import com.yandex.mobile.ads.nativeads.t_2;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import advertising.AdNetwork;

public final class EventDispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public EventDispatchTask(Object first, Object second, int kind) {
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
                com.google.android.exoplayer2.k_2 player = (com.google.android.exoplayer2.k_2) first;
                com.google.android.exoplayer2.m_2.d_2 update = (com.google.android.exoplayer2.m_2.d_2) second;

                // Subtracts the update's count c from E, and the block below runs only when E
                // reaches zero. Updates that arrive while E is still positive only record their
                // optional values in F, G and H.
                player.E -= update.c;
                // F and H keep the latest values from any update that sets them. G stays true from
                // the first update that set F until the merged state is published.
                if (update.d) {
                    player.F = update.e;
                    player.G = true;
                }
                if (update.f) {
                    player.H = update.g;
                }
                if (player.E == 0) {
                    e0_2 newTimeline = update.b.a;
                    if (!player.f0.a.r() && newTimeline.r()) {
                        player.g0 = -1;
                        player.h0 = 0;
                    }
                    if (!newTimeline.r()) {
                        // Entry i of player.o receives timeline i from the new timeline's array k,
                        // so both must have the same size.
                        List timelines = Arrays.asList(((v3.b0_2) newTimeline).k);

                        l5.a_2.e(timelines.size() == player.o.size());
                        for (int i = 0; i < timelines.size(); i++) {
                            ((com.google.android.exoplayer2.k_2.d_2) player.o.get(i)).b = (e0_2) timelines.get(i);
                        }
                    }
                    boolean positionDiscontinuity = false;
                    // This equals Long.MIN_VALUE + 1 and is passed to Y unchanged when no
                    // discontinuity position is computed.
                    long discontinuityPositionUs = -9223372036854775807L;
                    if (player.G) {
                        // A discontinuity is reported only when G was set and either b or the
                        // position d differs from the player's current f0 state.
                        positionDiscontinuity = !update.b.b.equals(player.f0.b)
                                || update.b.d != player.f0.s;
                        if (positionDiscontinuity) {
                            if (!newTimeline.r() && !update.b.b.a()) {
                                v3.a0_2 mediaPeriodInfo = update.b;
                                Object periodUid = mediaPeriodInfo.b.a;
                                long windowPositionUs = mediaPeriodInfo.d;
                                // For a non-empty timeline where b's a() is false, the position
                                // becomes d plus player.n.g, read after i is called with the
                                // period uid and player.n. For example, d = 5000000 and g =
                                // 1000000 give 6000000; otherwise d is used as is.
                                newTimeline.i(periodUid,
                                        player.n);
                                discontinuityPositionUs =
                                        windowPositionUs + player.n.g;
                            } else {
                                discontinuityPositionUs = update.b.d;
                            }
                        }
                    }
                    // G is cleared before publishing so the next batch starts without it, then Y
                    // receives the merged update, the discontinuity flag and its position.
                    player.G = false;
                    player.Y(update.b, 1, player.H,
                            false, positionDiscontinuity, player.F,
                            discontinuityPositionUs, -1);
                }
                break;

            case 2:
                ((com.google.android.exoplayer2.audio.a_2.a_3) first).b.e((y3.e) second);
                break;

            case 3:
                DefaultDrmSessionManager.d_2 publicDrmSession =
                        (DefaultDrmSessionManager.d_2) first;
                DefaultDrmSessionManager sessionManager = publicDrmSession.this$0;
                // A session is acquired only while the manager's p is nonzero and this session's e
                // is unset; otherwise the branch does nothing.
                if ((sessionManager.p != 0) && !publicDrmSession.e) {
                    // Throws NullPointerException if t is null, before f is called with it.
                    Objects.requireNonNull(sessionManager.t);
                    publicDrmSession.d =
                            sessionManager.f(sessionManager.t, publicDrmSession.c,
                                    (com.google.android.exoplayer2.n) second, false);
                    // The acquired session is then recorded in the manager's n_2 collection.
                    publicDrmSession.this$0.n_2.add(
                            publicDrmSession);
                }
                break;

            case 4:
                l4.f_2 eventListener = (l4.f_2) first;

                // The count k and flag l are read and changed only while holding the lock on
                // eventListener.a.
                synchronized (eventListener.a) {
                    if (!eventListener.l) {
                        // Each run lowers k by one, and only the run that takes it to exactly 0
                        // calls b and starts the codec. For example, k = 2 needs two runs, and a
                        // third drives k to -1 and passes an IllegalStateException to c. Once l is
                        // set, nothing changes.
                        long remaining = eventListener.k - 1;
                        eventListener.k = remaining;
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                eventListener.c(new IllegalStateException());
                            } else {
                                eventListener.b();
                                MediaCodec codec = (MediaCodec) second;
                                // A null codec skips the start. A start failure goes to c, with
                                // exceptions other than IllegalStateException wrapped in one.
                                if (codec != null) {
                                    try {
                                        codec.start();
                                    } catch (IllegalStateException e) {
                                        eventListener.c(e);
                                    } catch (Exception e2) {
                                        eventListener.c(new IllegalStateException(e2));
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            case 5:
                m5.l_2.a_2 listener5 = (m5.l_2.a_2) first;
                listener5.b.b((String) second);
                break;

            // Kinds 6 to 11 each pass both arguments unchanged to a single static helper.
            case 6:
                b2_2.a((b2_2) first, (Context) second);
                break;

            case 7:
                u1_2.a((u1_2) first, (Context) second);
                break;

            case 8:
                com.my.tracker.obfuscated.a_2.a((com.my.tracker.obfuscated.a_2) first, (Activity) second);
                break;

            case 9:
                com.my.tracker.obfuscated.e.b((MyTracker.AttributionListener) first, (MyTrackerAttribution) second);
                break;

            case 10:
                com.yandex.mobile.ads.banner.b_2.z((com.yandex.mobile.ads.banner.g_2) first,
                        (com.yandex.mobile.ads.banner.e) second);
                break;

            case 11:
                t_2.b((j2_2) first, (t_2) second);
                break;

            // Any kind above 11 lands here and is treated as a rewarded ad with a request error.
            default:
                com.yandex.mobile.ads.rewarded.a_2.d((com.yandex.mobile.ads.rewarded.a_2) first,
                        (AdRequestError) second);
                break;
        }
    }
}
