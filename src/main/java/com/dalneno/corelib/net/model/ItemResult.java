/*
 * Holds one payload in data plus a final Status created along with the result.
 */
package com.dalneno.corelib.net.model;

/**
 * One object answered by the backend with its status.
 */
public class ItemResult<T> {
    public T data;
    private final Status status = new Status();

    public Status getStatus() {
        return status;
    }
}
