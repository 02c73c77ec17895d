/*
 * Runnable that carries out one of thirteen deferred actions picked by kind, each taking its two
 * inputs from the untyped object and extra fields. The actions are an error dialog, player and
 * playlist callbacks, a counter read, event and intent delivery, completing two
 * TaskCompletionSource instances, and several static helper calls. The poster must pair each kind
 * with matching argument types, because run casts without checks and a mismatch throws
 * ClassCastException.
 */
package app.amt.worker;

import com.evriren.AMTActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.my.target.g4_2;
import com.my.target.q5_2;

import java.util.List;
import java.util.Map;

public final class DispatchRunnable implements Runnable
{
    /**
     * object and extra are stored as given, and what they hold depends entirely on kind.
     */
    public DispatchRunnable(Object object, Object extra, int kind)
    {
        this.object = object;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0:
                AMTActivity activity = (AMTActivity) object;
                String errorMsg = (String) extra;

                // With setCancelable(false), back presses and outside taps do not close the
                // dialog, so the OK button, handled by FinishOnClickListener for this activity, is
                // how the user leaves it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Error");
                builder.setMessage(errorMsg);
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "OK", new FinishOnClickListener(activity));

                builder.show();
                break;
            case 1:
                com.google.android.exoplayer2.drm.b_2.a_2 info = (com.google.android.exoplayer2.drm.b_2.a_2) this.object;
                com.google.android.exoplayer2.drm.b_2 session = (com.google.android.exoplayer2.drm.b_2) this.extra;

                session.w(info.a, info.b);
                break;
            case 2:
                com.google.android.exoplayer2.source.hls.playlist.a_2.b_2 bundle = (com.google.android.exoplayer2.source.hls.playlist.a_2.b_2) this.object;
                Uri uri = (Uri) this.extra;

                // The flag k is cleared before c(uri) runs, so c always sees it as false.
                bundle.k = false;
                bundle.c(uri);
                break;
            case 3:
                common.Counter counter = (common.Counter)this.object;
                common.Counter.Callback callback = (common.Counter.Callback)this.extra;

                int count;
                // Only the read of count holds counter.lock, and the callback runs after the lock
                // is released, so the callback is never called while this thread holds that lock.
                synchronized (counter.lock) {
                    count = counter.count;
                }

                callback.onCount(count);
                break;
            case 4:
                media.Player.Holder holder = (media.Player.Holder)this.object;
                results.Result result = (results.Result)this.extra;

                // The empty block acquires and releases result's monitor, so this thread waits
                // until no other thread holds it and then sees writes made under that monitor
                // before the result goes to the player.
                synchronized (result) {
                }
                media.Player player = holder.player;
                int flags = common.Constants.value;
                player.onResult(result);
                break;
            case 5:
                media.Player.Holder holder2 = (media.Player.Holder)this.object;
                Exception exception = (Exception)this.extra;

                media.Player player1 = holder2.player;
                int flags1 = common.Constants.value;
                player1.onError(exception);
                break;
            case 6:
                Map.Entry entry = (Map.Entry)this.object;
                events.Event event = (events.Event)this.extra;

                // Only the entry's key is used, as the handler; the entry's value is ignored.
                events.Handler handler = (events.Handler)entry.getKey();
                handler.onEvent(event);
                break;
            case 7:
                push.Receiver receiver = (push.Receiver)this.object;
                Intent intent = (Intent)this.extra;

                receiver.onIntent(intent);
                break;
            case 8:
                FirebaseMessaging messaging = (FirebaseMessaging)this.object;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource)this.extra;

                com.google.firebase.messaging.a_2 store = FirebaseMessaging.o;
                // The value returned by messaging.a() completes the task, and any exception it
                // throws fails the task instead, so the error reaches the waiting side rather than
                // escaping run.
                try {
                    taskCompletionSource.setResult(messaging.a());
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                }
                break;
            case 9:
                push.Client client = (push.Client)this.object;
                TaskCompletionSource taskCompletionSource1 = (TaskCompletionSource)this.extra;

                // Same completion pattern as kind 8, using client.fetchResult() as the source of
                // the result.
                try {
                    taskCompletionSource1.setResult(client.fetchResult());
                } catch (Exception e) {
                    taskCompletionSource1.setException(e);
                }
                break;
            case 10:
                // Kinds 10 and 11 and the default pass both fields straight to static helpers; the
                // default also catches every kind above 11 and any negative kind.
                g4_2.a((g4_2) this.object, (Context) this.extra);
                break;
            case 11:
                q5_2.a((q5_2) this.object, (ProgressBar) this.extra);
                break;

            default:
                com.my.tracker.obfuscated.p0_2.a((com.my.tracker.obfuscated.p0_2) this.object, (List) this.extra);
                break;
        }
    }

    public final int kind;

    public final Object object;
    public final Object extra;
}
