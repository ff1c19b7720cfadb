package com.mathworks.install.udc;

public interface UsageDataCollector {

	void addData(final UsageDataCollectorKey key, final Object value);

	Object getData(final UsageDataCollectorKey key);

	void removeData(final UsageDataCollectorKey key);

	/**
     * Prepare data for transmission
     * @param sessionKey - unique session key
     */
	void prepareDataForTransmission(final String sessionKey);

	/**
     * Transmit data to a destination
     */
	void transmitData();

    /**
     * Announce the intent to transmit data.
     */
    void ping();
}
