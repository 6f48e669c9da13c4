/*
 * Holds results in a list that is created once and never replaced, since the field is final;
 * callers fill it.
 */
package com.dalneno.videopaper.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items loaded from the backend.
 */
public class DataResult<T> {
    public final List<T> list = new ArrayList<T>();
}
