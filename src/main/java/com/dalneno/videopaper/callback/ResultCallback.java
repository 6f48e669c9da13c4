/*
 * Gives every hook an empty body, so an anonymous subclass can override just onSuccess, for
 * example, while start and failure are ignored.
 */
package com.dalneno.videopaper.callback;

/**
 * A LoadCallback that does nothing by default; callers override what they need.
 */
public class ResultCallback<T> implements LoadCallback<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(int errorCode) {
    }
}
