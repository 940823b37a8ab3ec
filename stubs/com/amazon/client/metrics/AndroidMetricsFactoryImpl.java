/*
 * Stand-in for Amazon client metrics' AndroidMetricsFactoryImpl: the device's metrics service. This
 * one has no upload service behind it and writes each recorded event to the Android log.
 */
package com.amazon.client.metrics;

import android.content.Context;
import android.util.Log;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static final String TAG = "AmazonMetrics";
    private static AndroidMetricsFactoryImpl instance;

    private AndroidMetricsFactoryImpl() {
    }

    public static synchronized MetricsFactory getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidMetricsFactoryImpl();
        }
        return instance;
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        Log.i(TAG, event.getProgram() + "/" + event.getSource() + " " + event.getCounters());
    }
}
