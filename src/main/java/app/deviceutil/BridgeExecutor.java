package app.deviceutil;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads for transport bridges. Each bridge holds its thread for the life of a connection, so the
 * pool has a hard size and refuses a bridge when every thread is busy rather than queueing it.
 */
public class BridgeExecutor {
    private final ThreadPoolExecutor pool;
    private final AtomicInteger count = new AtomicInteger();

    public BridgeExecutor(int maxBridges) {
        this.pool = new ThreadPoolExecutor(0, maxBridges, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "wp-bridge-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Starts the bridge on its own thread, named name while it runs.
     *
     * @throws RejectedExecutionException when all threads are busy or the executor is shut down
     */
    public void submit(final String name, final Runnable bridge) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                String oldName = current.getName();
                current.setName(name);
                try {
                    bridge.run();
                } finally {
                    current.setName(oldName);
                }
            }
        });
    }

    /**
     * Waits minWaitMillis, then up to maxWaitMillis in all for the running bridges to finish. Returns
     * early when none is running; an interrupt ends the wait and is kept on the thread.
     */
    public void awaitIdle(int minWaitMillis, int maxWaitMillis) {
        long start = System.currentTimeMillis();
        try {
            Thread.sleep(minWaitMillis);
            while (pool.getActiveCount() > 0 && System.currentTimeMillis() - start < maxWaitMillis) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
