/*
 * Applies one setup action, chosen by kind, to the given activity. Kind 0 publishes it as the
 * static instance, kind 1 gives it a new analytics center, and any other kind resumes its task
 * queue.
 */
package app.amt.worker;

import com.evriren.AMTActivity;

/**
 * Задача для переданной в конструктор активности
 */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final AMTActivity activity;

    public ActivityTask(AMTActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AMTActivity.instance = activity;
                break;

            case 1:
                activity.analytics = new analytics.AnalyticsCenter();
                break;

            default:
                activity.taskQueue.resume();
                break;
        }
    }
}
