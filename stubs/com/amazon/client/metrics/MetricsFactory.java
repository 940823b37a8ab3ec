/*
 * Stand-in for Amazon client metrics' MetricsFactory: makes metric events and records them.
 */
package com.amazon.client.metrics;

public interface MetricsFactory {

    /**
     * An event for the given program and source that may be filled from several threads.
     */
    MetricEvent createConcurrentMetricEvent(String program, String source);

    void record(MetricEvent event);
}
