/*
 * When run, hands the wrapped task to a new AsyncRunner of the owning queue. That runner runs the
 * task in the background and afterwards resumes the queue.
 */
package app.amt.worker;

public final class AsyncWrapperTask implements Runnable {
    public final TaskQueue owner;
    public final Runnable task;

    public AsyncWrapperTask(TaskQueue owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        owner.new AsyncRunner(task).execute();
    }
}
