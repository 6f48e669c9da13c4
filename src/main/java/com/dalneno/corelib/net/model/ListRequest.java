/*
 * Request holder whose only field is the int category to list.
 */
package com.dalneno.corelib.net.model;

/**
 * What a list is asked for: the category of items.
 */
public class ListRequest {
    public int category;
}
