package app.deviceutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background threads for the casting stack. The pool grows as needed and lets idle threads
 * go after a minute; its threads are daemons, so they never keep the process alive.
 */
public final class TaskExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wp-task-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    /**
     * Runs the task with its thread renamed to name, so thread dumps show what it serves.
     */
    public static void dispatch(final String name, final Runnable task) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                String oldName = current.getName();
                current.setName(name);
                try {
                    task.run();
                } finally {
                    current.setName(oldName);
                }
            }
        });
    }
}
