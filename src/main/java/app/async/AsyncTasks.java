/*
 * Runs Runnable tasks on a shared executor so that tasks sharing a tag run one after another.
 * Tasks with a key or tag sit in a static queue guarded by the AsyncTasks class lock. enqueue
 * submits a task unless an already submitted task with its tag is still queued, in which case the
 * new task waits. When a task finishes, even by throwing, finishTask removes it and enqueues the
 * earliest waiting task with the same tag, less the time that task has already waited.
 */
package app.async;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A helper class that manages asynchronous tasks. It implements a queuing system that runs
 * tasks sharing a tag one after another and controls their execution.
 */
public abstract class AsyncTasks {
    /**
     * The default thread pool for asynchronous execution.
     */
    public static final Executor threadPool = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    /**
     * Delayed tasks need this to be a ScheduledExecutorService.
     */
    private static Executor executor = threadPool;
    /**
     * The default task listener.
     */
    public static final TaskListener defaultListener = new TaskListener() {
    };
    private static TaskListener listener = defaultListener;
    /**
     * Holds submitted and waiting tasks that have a key or tag; touched only under the class lock.
     */
    private static final List queue = new ArrayList();
    private static final ThreadLocal currentTask = new ThreadLocal();

    /**
     * A delay above 0 is scheduled in milliseconds, otherwise the task is submitted now; a plain
     * Executor yields a null Future.
     */
    private static Future submitTask(Runnable task, long delay) {
        if (delay > 0) {
            Executor exec = executor;
            if (!(exec instanceof ScheduledExecutorService)) {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            } else {
                return ((ScheduledExecutorService) exec).schedule(task, delay, TimeUnit.MILLISECONDS);
            }
        } else {
            Executor exec = executor;
            if (exec instanceof ExecutorService) {
                return ((ExecutorService) exec).submit(task);
            } else {
                exec.execute(task);
                return null;
            }
        }
    }

    /**
     * Listener type for tasks; it declares no methods.
     */
    public interface TaskListener {
    }

    /**
     * A class that represents an asynchronous task. It implements the {@link Runnable} interface.
     */
    public static abstract class Task implements Runnable {
        private String key;
        private String tag;
        private long delay;
        private long deadline;
        private Future future;
        /**
         * Makes doWork run at most once even if run is called again.
         */
        private AtomicBoolean started = new AtomicBoolean();
        /**
         * Set once the task is handed to the executor; hasPending uses it to tell submitted tasks
         * from waiting ones.
         */
        private boolean scheduled;

        /**
         * An empty key or tag becomes null, and a delay of 0 or less leaves delay and deadline at
         * 0.
         */
        public Task(String key, long delay, String tag) {
            if (!"".equals(key)) {
                this.key = key;
            }

            if (delay > 0L) {
                this.delay = delay;
                this.deadline = SystemClock.elapsedRealtime() + delay;
            }

            if (!"".equals(tag)) {
                this.tag = tag;
            }

        }

        private void finishTask() {
            if (this.key != null || this.tag != null) {
                currentTask.set(null);
                synchronized (AsyncTasks.class) {
                    queue.remove(this);
                    if (this.tag != null) {
                        // Start the next queued task with the same tag, keeping its remaining delay
                        Task next = removeQueued(this.tag);
                        if (next != null) {
                            if (next.delay != 0L) {
                                // A task with delay 500 created at time 1000 has deadline 1500; if
                                // its predecessor ends at 1200 the delay becomes 300, and at 1700
                                // it becomes 0, so the task runs at once.
                                next.delay = Math.max(0L, next.deadline - SystemClock.elapsedRealtime());
                            }

                            enqueue(next);
                        }
                    }

                }
            }
        }

        public void run() {
            if (!this.started.getAndSet(true)) {
                try {
                    currentTask.set(this.tag);
                    this.doWork();
                } finally {
                    this.finishTask();
                }

            }
        }

        public abstract void doWork();
    }

    /**
     * A task without a tag is submitted at once; a task with neither key nor tag is not queued at
     * all.
     */
    public static synchronized void enqueue(Task task) {
        if (task.key != null || task.tag != null) {
            queue.add(task);
        }

        if (task.tag == null || !hasPending(task.tag)) {
            task.scheduled = true;
            task.future = submitTask(task, task.delay);
        }

    }

    private static boolean hasPending(String tag) {
        Iterator iterator = queue.iterator();

        Task task;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            task = (Task) iterator.next();
        } while (!task.scheduled || !tag.equals(task.tag));

        return true;
    }

    /**
     * Takes the earliest-added queued task with the tag, or null if there is none.
     */
    private static Task removeQueued(String tag) {
        int i = 0;

        for (int n = queue.size(); i < n; ++i) {
            if (tag.equals(((Task) queue.get(i)).tag)) {
                return (Task) queue.remove(i);
            }
        }

        return null;
    }
}
