/*
 * items starts as an empty list rather than null, and the final Status is created along with the
 * result.
 */
package com.dalneno.corelib.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list answered by the backend with its status.
 */
public class ListResult<T> {
    public List<T> items = new ArrayList<>();
    private final Status status = new Status();

    public Status getStatus() {
        return status;
    }
}
