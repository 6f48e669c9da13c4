/*
 * Binds MyDiyActivity's toolbar field to the view with id toolbar and clears it on unbind;
 * findRequiredView fails when the view is missing, naming the field in its message.
 */
package com.dalneno.videopaper.activity.diymake;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class MyDiyActivity$$ViewBinder<T extends MyDiyActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
    }
}
