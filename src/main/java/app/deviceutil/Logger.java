package app.deviceutil;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logging and metrics for the casting stack. Messages go to android.util.Log under the caller's tag;
 * metrics are collected per Metrics.MetricsContext and written to the log when recorded.
 */
public final class Logger {
    private static final String METRICS_TAG = "WPMetrics";

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    /**
     * Same as warn.
     */
    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static Metrics.MetricsContext createMetricsContext() {
        return new Metrics.MetricsContext();
    }

    /**
     * Applies one metric operation to the context. COUNTER adds value to the named counter;
     * START_TIMER starts the named timer, STOP_TIMER adds the time since its start to the named
     * timing, REMOVE_TIMER drops a started timer without a timing; RECORD writes everything the
     * context holds to the log and clears it (the name is ignored). A null context records nothing,
     * and so does a null name for the other operations.
     */
    public static void recordMetric(Metrics.MetricsContext context, String name, Metrics.MetricType type, int value) {
        if (context == null || type == null) {
            return;
        }
        if (type == Metrics.MetricType.RECORD) {
            String report = context.drain();
            if (report != null) {
                Log.i(METRICS_TAG, report);
            }
            return;
        }
        if (name == null) {
            return;
        }
        switch (type) {
            case COUNTER:
                context.count(name, value);
                break;
            case START_TIMER:
                context.startTimer(name);
                break;
            case STOP_TIMER:
                context.stopTimer(name);
                break;
            case REMOVE_TIMER:
                context.removeTimer(name);
                break;
            default:
                break;
        }
    }

    public static final class Metrics {
        private Metrics() {
        }

        public enum MetricType {
            COUNTER, START_TIMER, STOP_TIMER, REMOVE_TIMER, RECORD
        }

        /**
         * Counters, running timers and finished timings of one unit of work. Safe to share between
         * threads.
         */
        public static final class MetricsContext {
            private final Map<String, Long> counters = new HashMap<String, Long>();
            private final Map<String, Long> timerStarts = new HashMap<String, Long>();
            private final Map<String, Long> timings = new HashMap<String, Long>();

            synchronized void count(String name, int value) {
                Long old = counters.get(name);
                counters.put(name, (old == null ? 0L : old) + value);
            }

            synchronized void startTimer(String name) {
                timerStarts.put(name, System.nanoTime());
            }

            /**
             * A timer that was never started adds nothing.
             */
            synchronized void stopTimer(String name) {
                Long start = timerStarts.remove(name);
                if (start == null) {
                    return;
                }
                long elapsedMillis = (System.nanoTime() - start) / 1000000L;
                Long old = timings.get(name);
                timings.put(name, (old == null ? 0L : old) + elapsedMillis);
            }

            synchronized void removeTimer(String name) {
                timerStarts.remove(name);
            }

            /**
             * Returns the counters and timings as text and clears them; running timers keep
             * running. Null when there is nothing to report.
             */
            synchronized String drain() {
                if (counters.isEmpty() && timings.isEmpty()) {
                    return null;
                }
                StringBuilder sb = new StringBuilder("metrics:");
                for (Map.Entry<String, Long> e : counters.entrySet()) {
                    sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
                }
                for (Map.Entry<String, Long> e : timings.entrySet()) {
                    sb.append(' ').append(e.getKey()).append('=').append(e.getValue()).append("ms");
                }
                counters.clear();
                timings.clear();
                return sb.toString();
            }
        }
    }
}
