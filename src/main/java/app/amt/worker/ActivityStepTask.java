/*
 * Runs one step, chosen by kind, on the given activity. Kind 0 cancels its timers and then calls
 * the root's onActivate, kind 2 installs a billing callback wrapping an AdEngineTask, and every
 * other kind resumes the activity's task queue.
 */
package app.amt.worker;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

/**
 * Задача для переданной в конструктор активности в рамках основного жизненного цикла
 */
public final class ActivityStepTask implements Runnable {
    public final int kind;
    public final AMTActivity activity;

    public ActivityStepTask(AMTActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.cancelTimers();
                AMTRoot.onActivate();
                break;

            case 1:
                // Kind 3 has no case of its own, so the nested task takes the default branch and
                // resumes the queue.
                new ActivityStepTask(activity, 3).run();
                break;

            case 2:
                activity.billingHolder =
                        new app.billing.BillingCallbackImpl(new AdEngineTask(activity, 2));
                break;

            default:
                // возобновляем очередь задач
                activity.taskQueue.resume();
                break;
        }
    }
}
