package app.amt.worker;

import com.evriren.EngineActivity;

import java.util.TimerTask;

/**
 * Scheduled once after the background window ends, and cancels the owner's timers.
 */
public final class UpdateTimerTask extends TimerTask {
    public final EngineActivity owner;

    public UpdateTimerTask(EngineActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        this.owner.cancelTimers();
    }
}
