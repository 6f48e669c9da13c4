package com.dalneno.corelib.net.response;

import com.dalneno.corelib.net.model.ListResult;

/**
 * A list answered by the backend with its status.
 */
public class ListResponse<T> extends ListResult<T> {
}
