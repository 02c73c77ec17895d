/*
 * Timer callback that, on each tick, posts UpdateOrResumeTask mode 1 onto the owner's GL thread.
 */
package app.amt.worker;

import com.evriren.AMTActivity;

import java.util.TimerTask;

public final class PollTimerTask extends TimerTask {
    public final AMTActivity owner;

    public PollTimerTask(AMTActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        this.owner.runOnGlThread(new UpdateOrResumeTask(this, 1));
    }
}
