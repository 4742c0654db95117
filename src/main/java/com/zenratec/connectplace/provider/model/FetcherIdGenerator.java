package com.zenratec.connectplace.provider.model;

/**
 * Gives each fetch of a resolver its own id, so an answer is matched to its request.
 */
public class FetcherIdGenerator {

    private long lastId;

    public synchronized String generateId() {
        return String.valueOf(++lastId);
    }
}
