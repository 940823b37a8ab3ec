/*
 * Stand-in for Amazon client metrics' MetricEvent: named counters of one program and source.
 */
package com.amazon.client.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricEvent {
    private final String program;
    private final String source;
    private final Map<String, Double> counters = new LinkedHashMap<String, Double>();

    public MetricEvent(String program, String source) {
        this.program = program;
        this.source = source;
    }

    /**
     * Adds value to the named counter, starting it at 0.
     */
    public synchronized void addCounter(String name, double value) {
        Double old = counters.get(name);
        counters.put(name, (old == null ? 0d : old) + value);
    }

    public String getProgram() {
        return program;
    }

    public String getSource() {
        return source;
    }

    public synchronized Map<String, Double> getCounters() {
        return new LinkedHashMap<String, Double>(counters);
    }
}
