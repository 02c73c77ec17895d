package app.amt.worker;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Очередь задач
 */
public final class TaskQueue {
    /**
     * Tasks run in insertion order. The head is removed before it runs, so work that a task
     * enqueues goes behind the entries already waiting.
     */
    public ArrayList<Task> tasks = new ArrayList<Task>();

    public boolean running = false; // очередь выполняется
    public long delayMs = 30;       // задержка для задач, добавленных через addTask()

    public boolean resumePending = false; // ожидание возобновления или нет
    public long resumeDelayMs = 30;       // задержка для следующего обновления после возобновления

    public Handler handler = new Handler();

    // главный поток очереди задач
    public Runnable runner = new Runnable() {
        @Override
        public final void run() {
            // прерываем очередь, если пуста
            if (tasks.isEmpty()) {
                // An empty queue stops itself. Nothing in this class sets running back to true, so
                // a later enqueue alone does not restart it.
                running = false;
            }

            // задачи из очереди
            if (running) {
                Task task = tasks.get(0); // сохраняем информацию о текущей задаче
                tasks.remove(0);           // удаляем текущую задачу из очереди

                task.task.run(); // выполняем задачу

                // планируем следующий запуск сразу или ждем вызова resume()
                if (task.reschedule) {
                    resumePending = false;
                    // scheduleNext posts nothing once running is false, so cancel during a task
                    // also stops the next run.
                    scheduleNext(task.delayMs);
                } else {
                    // A task that does not reschedule parks the queue. It moves on only when
                    // resume() is called, after this task's delay.
                    resumePending = true;
                    resumeDelayMs = task.delayMs;
                }
            }
        }
    };

    public final void addDelayedTask(Runnable task, long delayMs, boolean reschedule) {
        Task t = new Task();
        t.task = task;
        t.delayMs = delayMs;
        t.reschedule = reschedule;
        tasks.add(t);
    }

    public final void cancel() {
        // The posted runner is removed first, so a pending run cannot fire after the clear.
        handler.removeCallbacks(runner);
        running = false;
        tasks.clear();
    }

    public final void resume() {
        if (!resumePending) {
            new RuntimeException("Attempt continue run without async task!");
        }

        resumePending = false;
        // This uses the delay saved from the parked task. addAsyncTask stores 0, so the next task is
        // posted at once.
        scheduleNext(resumeDelayMs);
    }

    public final void scheduleNext(long delay) {
        if (running) {
            handler.postDelayed(runner, delay);
        }
    }

    public final void addTask(Runnable task) {
        addDelayedTask(task, delayMs, true);
    }

    public final void addAsyncTask(Runnable task) {
        // обертка для асинхронного запуска
        AsyncWrapperTask wrapper = new AsyncWrapperTask(this, task);
        // Delay 0 and no reschedule keep the queue waiting until the background work ends and
        // onPostExecute calls resume().
        addDelayedTask(wrapper, 0, false);
    }

    /**
     * doInBackground runs the task off the main thread. onPostExecute runs back on the main thread
     * and continues the queue.
     */
    public final class AsyncRunner extends AsyncTask<Void, Void, Void> {
        public Runnable task;

        public AsyncRunner(Runnable task) {
            this.task = task;
        }

        @Override
        public final Void doInBackground(Void... params) {
            // выполняем задачу
            task.run();
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            // продолжаем выполнение основной очереди
            resume();
        }
    }

    /**
     * One queue entry holds the work, the delay before the next entry, and whether the queue
     * continues by itself.
     */
    public final class Task {
        public Runnable task;
        public long delayMs;
        public boolean reschedule;
    }
}
