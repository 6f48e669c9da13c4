/*
 * Edit panel for a DIY creation: it shows the chosen material as a thumbnail, holds one text field
 * per danmu text of the template, and turns button taps into calls on a DiyVolumePanelListener.
 * Everything collected here goes into one DiyMakeEditInfo that lives as long as the panel.
 * setMaterial fills its source fields, getTextInput fills its texts, and resetPanel clears it.
 * setActionProvider must be called before any button is tapped, because the handlers call the
 * provider directly.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.util.DensityUtils;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;
import com.dalneno.videopaper.activity.diymake.DiyVolumePanelListener;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class DiyMakeEditPanel extends LinearLayout {

    @Bind(R.id.btn_make)
    View makeNowView;
    @Bind(R.id.img_select_material)
    ImageView selectMaterialView;
    @Bind(R.id.ll_text_input_panel)
    LinearLayout textInputPanelView;
    @Bind(R.id.tv_add_material_hint)
    TextView addMaterialHintView;
    @Bind(R.id.tv_volumn_setting)
    View tvVolumnSetting;

    /**
     * getTextInput and getEditInfo both hand out this same instance, so callers see any later
     * changes to it.
     */
    private DiyMakeEditInfo editInfo = new DiyMakeEditInfo();
    private DiyVolumePanelListener actionProvider;
    /**
     * Only used to close the popup when the mask is tapped; while it is null that tap has no
     * effect.
     */
    private EditPanelPopup popupPanel;

    public DiyMakeEditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiyMakeEditPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        tvVolumnSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true, whereas the preview button passes false to the same call.
                actionProvider.onPreview(true);
                Analytics.onEvent(AppContext.getContext(), 30000116
                        , R.string.diy_make_edit_panel_click_volumn_setting);
            }
        });


    }

    public void setPopupPanel(EditPanelPopup popupPanel) {
        this.popupPanel = popupPanel;
    }

    public void setActionProvider(DiyVolumePanelListener actionProvider) {
        this.actionProvider = actionProvider;
    }

    /**
     * Restores the empty state: add-material icon, no tag, no text fields, cleared edit info,
     * hidden volume setting and the initial hint. With unbindViews true the bound fields become
     * null, so methods that use them can't be called afterwards.
     */
    public void resetPanel(boolean unbindViews) {
        selectMaterialView.setImageResource(R.drawable.ic_diy_make_add_material);
        selectMaterialView.setTag(null);
        textInputPanelView.removeAllViews();
        editInfo.reset();
        tvVolumnSetting.setVisibility(INVISIBLE);
        addMaterialHintView.setText(R.string.diy_make_add_materials_label);

        if (unbindViews)
            ButterKnife.unbind(this);
    }

    public void addDanmuInput(TemplateBean.DanmuText danmuText) {
        int padding = DensityUtils.dip2px(getContext(), 5);
        EditText editText = new EditText(getContext());
        editText.setHint(danmuText.hint);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextSize(14);
        editText.setSingleLine(true);
        editText.setTextColor(Color.BLACK);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setPadding(padding, 0, padding, 0);
        editText.setHintTextColor(Color.GRAY);
        editText.setBackgroundResource(R.drawable.ic_diy_make_input_bg);
        // A maxLength of zero or below means no length limit.
        if (danmuText.maxLength > 0)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(danmuText.maxLength)});

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getContext(), 50));
        // Each field is 50dp tall with 5dp above and below, so n fields take n × 60dp.
        params.topMargin = params.bottomMargin = DensityUtils.dip2px(getContext(), 5);
        textInputPanelView.addView(editText, params);

        // Making the panel visible matters, because getTextInput ignores the fields while the
        // panel is hidden.
        textInputPanelView.setVisibility(VISIBLE);
    }

    public void clearTextInputs() {
        textInputPanelView.removeAllViews();
    }

    @OnClick(value = {R.id.img_mask, R.id.img_select_material, R.id.btn_preview, R.id.btn_make, R.id.tv_add_material_hint})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mask:
                if (popupPanel != null)
                    popupPanel.dismiss();
                break;
            case R.id.img_select_material:
            case R.id.tv_add_material_hint:
                actionProvider.onSelectMaterial();
                break;
            case R.id.btn_preview:
                actionProvider.onPreview(false);

                break;
            case R.id.btn_make:
                actionProvider.onMake();
                break;

        }
    }

    public void setMaterial(CropResult result, boolean hasVolume) {
        // A file URI is stored as its plain path so it can be wrapped in a File below; any other
        // scheme keeps the full URI string.
        if ("file".equals(result.uri.getScheme()))
            editInfo.originPath = result.uri.getPath();
        else
            editInfo.originPath = result.uri.toString();

        // Pictures map to 80028 and every other media type to 80029, and the branches below switch
        // on those codes.
        editInfo.originType = result.type == CropResult.MediaType.PIC ? 80028 : 80029;
        editInfo.cropArea.set(result.cropArea);
        editInfo.startTime = result.startTime;
        editInfo.endTime = result.endTime;

        selectMaterialView.setTag(editInfo.originPath);
        selectMaterialView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (editInfo.originType == 80028) {
            // For pictures the volume setting follows hasVolume; for videos it is always shown.
            if (hasVolume)
                tvVolumnSetting.setVisibility(VISIBLE);
            else
                tvVolumnSetting.setVisibility(INVISIBLE);

            // The path is turned into a file URI and then decoded, so the loader gets the path's
            // own characters rather than percent escapes.
            ImageLoader.getInstance().displayImage(Uri.decode(Uri.fromFile(new File(editInfo.originPath)).toString()), selectMaterialView, DisplayOptions.IMAGE_UNIT_ITEM_OPTIONS);
        } else if (editInfo.originType == 80029) {
            tvVolumnSetting.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage("videothumb://" + editInfo.originPath, selectMaterialView, DisplayOptions.IMAGE_UNIT_ITEM_OPTIONS);
        }

        addMaterialHintView.setText(R.string.diy_make_add_materials_finish_label);
        Log.e("", "material select :: " + editInfo.originPath);
    }

    /**
     * Rebuilds texts from the current fields, one entry per field in the order they were added; a
     * hidden or empty panel gives an empty list. Every child of the panel must be an EditText,
     * since each one is cast.
     */
    public DiyMakeEditInfo getTextInput() {
        editInfo.texts.clear();
        int childCount = textInputPanelView.getChildCount();
        if (textInputPanelView.getVisibility() == VISIBLE
                && childCount != 0) {
            for (int i = 0; i < childCount; i++) {
                EditText child = (EditText) textInputPanelView.getChildAt(i);
                String text = child.getText().toString();
                if (TextUtils.isEmpty(text))
                    text = "";

                editInfo.texts.add(text);
            }
        }

        return editInfo;
    }

    /**
     * Returns the edit info without refreshing texts from the fields, so it can still hold texts
     * from the last getTextInput call.
     */
    public DiyMakeEditInfo getEditInfo() {
        return editInfo;
    }

}
