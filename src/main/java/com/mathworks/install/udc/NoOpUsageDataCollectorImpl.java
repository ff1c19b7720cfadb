package com.mathworks.install.udc;

import java.util.HashMap;
import java.util.Map;

/**
 * Dummy implementation of UsageDataCollector that collects the information
 * as a map but does not publish it anywhere.
 *
 */
public class NoOpUsageDataCollectorImpl implements UsageDataCollector {

    private final Map<UsageDataCollectorKey, Object> data;

    public NoOpUsageDataCollectorImpl() {
        data = new HashMap<>();
    }
    
    @Override
    public void addData(UsageDataCollectorKey key, Object value) {
        data.put(key, value);
    }

    @Override
    public Object getData(UsageDataCollectorKey key) {
        return data.get(key);
    }

    @Override
    public void removeData(UsageDataCollectorKey key) {
        data.remove(key);
    }

    @Override
    public void prepareDataForTransmission(String sessionKey) {
        // Nothing to prepare since the data is not published
    }

    @Override
    public void transmitData() {
        // Nothing to transmit since the data is only kept locally
    }

    @Override
    public void ping() {
        // Nothing to do
    }
}
