/*
 * Shared runnable whose kind picks how target is cast. Kind 1 expects a PollTimerTask and calls
 * its owner's updateEngine; kind 2 expects an AdServiceManager and resumes its providers. Other
 * kinds do nothing.
 */
package app.amt.worker;

/**
 * Merged runnable: kind 1 updates the engine on the GL thread for the poll timer, kind 2 resumes
 * the ad providers created by the startup queue.
 */
public final class UpdateOrResumeTask implements Runnable {
    public final Object target;
    public final int kind;

    public UpdateOrResumeTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((PollTimerTask) target).owner.updateEngine();
                break;
            case 2:
                ((AdServiceManager) target).resumeAll();
                break;
            default:
                break;
        }
    }
}
