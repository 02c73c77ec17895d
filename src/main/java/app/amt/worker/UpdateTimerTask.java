/*
 * One-shot timer callback that cancels the owner's background timers when the background run
 * period ends.
 */
package app.amt.worker;

import com.evriren.AMTActivity;

import java.util.TimerTask;

public final class UpdateTimerTask extends TimerTask {
    public final AMTActivity owner;

    public UpdateTimerTask(AMTActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        this.owner.cancelTimers();
    }
}
