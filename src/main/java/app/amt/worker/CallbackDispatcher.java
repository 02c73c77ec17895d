/*
 * Runs one deferred callback on a payload whose type is fixed by the kind code, so one Runnable
 * class carries many unrelated deferred calls. Each kind casts the payload to its own type, and a
 * payload that does not match its kind throws ClassCastException. From kind 8 on, each branch
 * hands the payload to a static method of its class, and every code from 13 upward goes to the
 * last one.
 */
package app.amt.worker;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;
import com.google.android.exoplayer2.drm.DefaultDrmSession;
import com.my.target.common.MyTargetContentProvider;
import com.my.tracker.recsys.OfferRequest;

import app.billing.BillingManager;
import app.billing.BillingCallbackImpl;
import events.EventFactory;
import playback.PlaybackListener;
import playback.Player2;
import stream.StreamSession;
import stream.StreamSource;
import tracking.TrackingSession;
import video.VideoRenderer;

import java.util.Objects;

public final class CallbackDispatcher implements Runnable {
    /**
     * Selects the branch; run shows which payload type each value expects.
     */
    public final int kind;
    public final Object payload;

    /**
     * The payload comes first and the kind second, the reverse of the field order.
     */
    public CallbackDispatcher(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AMTActivity.PendingNotification notification = (AMTActivity.PendingNotification) this.payload;
                // Only the push id is passed to the engine.
                AMTRoot.onReceivePushNotification(notification.pushId);
                return;
            case 1:
                BillingCallbackImpl bridge = (BillingCallbackImpl) ((BillingManager) this.payload).listener;
                // The completion runs at most once, because it is cleared after running; a later
                // dispatch with no completion does nothing.
                Runnable runnable = bridge.completion;
                if (runnable != null) {
                    runnable.run();
                    bridge.completion = null;
                    return;
                }
                return;
            case 2:
                com.google.android.exoplayer2.c0_2 player = (com.google.android.exoplayer2.c0_2) this.payload;
                int unusedValue = com.google.android.exoplayer2.c0_2.b_2.b;
                player.e();
                return;
            case 3:
                Player2 player2 = (Player2) this.payload;
                PlaybackListener.PlaybackEvent eventTime = player2.currentEventTime();
                // The event is sent before the listener set is released, so listeners still
                // receive it.
                player2.sendEvent(eventTime, 1028, new EventFactory(eventTime, 4));
                player2.listeners.release();
                return;
            case 4:
                ((DefaultDrmSession) this.payload).b(null);
                return;
            case 5:
                StreamSession session = (StreamSession) this.payload;
                // A released session gets no update.
                if (!session.released) {
                    StreamSource.StreamListener listener = session.listener;
                    Objects.requireNonNull(listener);
                    listener.onSessionUpdate(session);
                    return;
                }
                return;
            case 6:
                VideoRenderer renderer = (VideoRenderer) this.payload;
                // The pending flag is set before update is called, so update sees it.
                renderer.updatePending = true;
                renderer.update();
                return;
            case 7:
                TrackingSession trackingSession = (TrackingSession) this.payload;
                Object lock = TrackingSession.lock;
                trackingSession.stop(false);
                return;
            case 8:
                MyTargetContentProvider.a((MyTargetContentProvider) this.payload);
                return;
            case 9:
                com.my.tracker.obfuscated.a_2.d((com.my.tracker.obfuscated.a_2) this.payload);
                return;
            case 10:
                com.my.tracker.obfuscated.r0_2.a((com.my.tracker.obfuscated.r0_2) this.payload);
                return;
            case 11:
                OfferRequest.c((OfferRequest) this.payload);
                return;
            case 12:
                com.yandex.mobile.ads.banner.d_2.e((com.yandex.mobile.ads.banner.d_2) this.payload);
                return;
            default:
                com.yandex.mobile.ads.rewarded.a_2.h((com.yandex.mobile.ads.rewarded.a_2) this.payload);
                return;
        }
    }
}
