/*
 * ButterKnife view binder for DiyPreviewActivity: bind looks up each view by id and assigns it to
 * the activity's package-visible fields, and unbind clears them again.
 */
package com.dalneno.videopaper.activity.diymake;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.videopaper.R;

public class DiyPreviewActivity$$ViewBinder<T extends DiyPreviewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails on a missing id, so all four views and img_close must exist in
        // the layout.
        view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
        view = finder.findRequiredView(source, R.id.at_player_view, "field 'playerView'");
        target.playerView = finder.castView(view, R.id.at_player_view, "field 'playerView'");
        view = finder.findRequiredView(source, R.id.voice_button, "field 'voiceButton'");
        target.voiceButton = view;
        view = finder.findRequiredView(source, R.id.tv_make, "field 'tvMake'");
        target.tvMake = view;
        view = finder.findRequiredView(source, R.id.img_close, "method 'onClick'");
        // The debouncing listener ignores taps that repeat faster than it re-enables, so a double
        // tap on close reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.rootView = null;
        target.playerView = null;
        target.voiceButton = null;
        target.tvMake = null;
    }
}
