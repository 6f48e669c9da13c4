/*
 * Binds DiyMakeEditPanel's fields and click handling to views found by id in the inflated layout.
 * makeNowView, selectMaterialView and addMaterialHintView are stored and routed to onClick.
 * textInputPanelView and tvVolumnSetting are only stored, and the preview and mask views are only
 * routed to onClick. unbind nulls the five fields but leaves the listeners on the views.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

public class DiyMakeEditPanel$$ViewBinder<T extends DiyMakeEditPanel> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, and the description string names the
        // field or method in that failure message.
        view = (View) finder.findRequiredView(source, R.id.btn_make, "field 'makeNowView' and method 'onClick'");
        target.makeNowView = (View) view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
        view = (View) finder.findRequiredView(source, R.id.img_select_material, "field 'selectMaterialView' and method 'onClick'");
        // castView checks the view's type against the field and reports a mismatch using the given
        // description.
        target.selectMaterialView = (ImageView) finder.castView(view, R.id.img_select_material, "field 'selectMaterialView'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
        view = (View) finder.findRequiredView(source, R.id.ll_text_input_panel, "field 'textInputPanelView'");
        target.textInputPanelView = (LinearLayout) finder.castView(view, R.id.ll_text_input_panel, "field 'textInputPanelView'");

        view = (View) finder.findRequiredView(source, R.id.tv_add_material_hint, "field 'addMaterialHintView' and method 'onClick'");
        target.addMaterialHintView = (TextView) finder.castView(view, R.id.tv_add_material_hint, "field 'addMaterialHintView'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });

        // No listener is set here; DiyMakeEditPanel attaches its own in onFinishInflate.
        target.tvVolumnSetting = (View) finder.findRequiredView(source, R.id.tv_volumn_setting, "field 'tvVolumnSetting'");

        view = (View) finder.findRequiredView(source, R.id.btn_preview, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
        view = (View) finder.findRequiredView(source, R.id.img_mask, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
    }

    public void unbind(T target) {
        target.makeNowView = null;
        target.selectMaterialView = null;
        target.textInputPanelView = null;
        target.addMaterialHintView = null;
        target.tvVolumnSetting = null;
    }

}
