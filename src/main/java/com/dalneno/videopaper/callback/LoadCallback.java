/*
 * Declares the hooks that a background load reports through, generic in the type of its result.
 */
package com.dalneno.videopaper.callback;

/**
 * Hears a background load: it started, it gave a result, or it failed with a code.
 */
public interface LoadCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailure(int errorCode);
}
