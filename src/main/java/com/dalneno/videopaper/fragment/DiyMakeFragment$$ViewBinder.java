/*
 * Connects a DiyMakeFragment to its inflated layout for ButterKnife. bind looks up each view by id
 * in the given source, casts it to the field's type and assigns it. It also attaches debounced
 * click listeners, and all of them forward to the fragment's single onClick. unbind clears the
 * same twelve fields so the fragment keeps no views once they are gone. Every lookup is required,
 * so bind raises an error when the layout lacks any of these ids.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyTempHorizontalListView;

@SuppressWarnings("all")
public class DiyMakeFragment$$ViewBinder<T extends DiyMakeFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view is a scratch holder for ids that need both a field and a listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
        target.toolbarSeparator = view;
        target.staticPicPreviewView = finder.castView((View) finder.findRequiredView(source, R.id.img_preview_big, "field 'staticPicPreviewView'"), R.id.img_preview_big, "field 'staticPicPreviewView'");
        target.playerView = finder.castView((View) finder.findRequiredView(source, R.id.at_player_view, "field 'playerView'"), R.id.at_player_view, "field 'playerView'");
        target.templateListContainer = (View) finder.findRequiredView(source, R.id.ll_template_list_container, "field 'templateListContainer'");
        target.tempHorizontalListView = (DiyTempHorizontalListView) finder.castView((View) finder.findRequiredView(source, R.id.dthl_template_h_list, "field 'tempHorizontalListView'"), R.id.dthl_template_h_list, "field 'tempHorizontalListView'");
        view = (View) finder.findRequiredView(source, R.id.tv_vip_charge_desc, "field 'vipChargeDescView'");
        target.vipChargeDescView = finder.castView(view, R.id.tv_vip_charge_desc, "field 'vipChargeDescView'");
        // The description names both the field and the method, so an error for a missing view says
        // what needed it.
        view = (View) finder.findRequiredView(source, R.id.tv_make, "field 'makeNowView' and method 'onClick'");
        target.makeNowView = finder.castView(view, R.id.tv_make, "field 'makeNowView'");
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a fast double tap reaches onClick once; the clicked view is passed on so
        // onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.img_play_btn, "field 'playBtn' and method 'onClick'");
        target.playBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.imgHasMusic = (View) finder.findRequiredView(source, R.id.img_has_music, "field 'imgHasMusic'");
        target.convertProgressBg = (View) finder.findRequiredView(source, R.id.covert_progress_bg, "field 'convertProgressBg'");
        target.convertProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.covert_progress, "field 'convertProgressBar'"), R.id.covert_progress, "field 'convertProgressBar'");
        // more_btn has no field; it is looked up only to attach the click handler.
        view = (View) finder.findRequiredView(source, R.id.more_btn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Listeners attached in bind are not removed here; only the view fields are cleared.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.toolbarSeparator = null;
        target.staticPicPreviewView = null;
        target.playerView = null;
        target.templateListContainer = null;
        target.tempHorizontalListView = null;
        target.vipChargeDescView = null;
        target.makeNowView = null;
        target.playBtn = null;
        target.imgHasMusic = null;
        target.convertProgressBg = null;
        target.convertProgressBar = null;
    }
}
