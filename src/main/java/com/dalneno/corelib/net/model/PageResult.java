package com.dalneno.corelib.net.model;

/**
 * One page of a paged list; a page shorter than the page size asked for is the last.
 */
public class PageResult<T> extends ListResult<T> {
}
