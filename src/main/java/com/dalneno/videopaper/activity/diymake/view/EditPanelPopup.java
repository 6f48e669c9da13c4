/*
 * Shows DiyMakeEditPanel in a full-screen, focusable PopupWindow and forwards material, text and
 * reset calls to it. The constructor inflates the panel and registers this popup with it, so
 * tapping the panel's mask dismisses the window. The optional dismiss listener runs however the
 * window closes.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;
import com.dalneno.videopaper.activity.diymake.DiyVolumePanelListener;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import java.util.ArrayList;

public class EditPanelPopup {

    private PopupWindow popupWindow;
    private DiyMakeEditPanel editPanel;

    public EditPanelPopup(Context context, PopupWindow.OnDismissListener dismissListener) {
        editPanel = (DiyMakeEditPanel) View.inflate(context, R.layout.diy_make_edit_panel, null);
        popupWindow = new PopupWindow(editPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // An empty BitmapDrawable gives the window a background, which PopupWindow relies on to
        // dismiss on outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        // This input method mode and adjust-resize let the keyboard open for the danmu fields and
        // shrink the panel instead of covering it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (dismissListener != null)
            popupWindow.setOnDismissListener(dismissListener);

        editPanel.setPopupPanel(this);
    }

    public void setActionProvider(DiyVolumePanelListener actionProvider) {
        editPanel.setActionProvider(actionProvider);
    }

    public void addDanmuText(TemplateBean.DanmuText danmuText) {
        editPanel.addDanmuInput(danmuText);
    }

    public void addDanmuTexts(ArrayList<TemplateBean.DanmuText> danmuTexts) {
        // Clearing first makes each call replace the fields rather than add to them; an empty list
        // leaves no fields.
        editPanel.clearTextInputs();
        for (TemplateBean.DanmuText text : danmuTexts) {
            addDanmuText(text);
        }
    }

    public DiyMakeEditInfo getTextInput() {
        return editPanel.getTextInput();
    }

    public void showAt(View parent, int x, int y) {
        // The first call shows the window anchored to the bottom with the x/y offsets; while it is
        // showing, only the position moves and the current size is kept.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, x, y);
        } else {
            popupWindow.update(x, y, popupWindow.getWidth(), popupWindow.getHeight());
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void resetPanel(boolean unbindViews) {
        editPanel.resetPanel(unbindViews);
    }

    public void setMaterial(CropResult result, boolean hasVolume) {
        editPanel.setMaterial(result, hasVolume);
    }

    public DiyMakeEditInfo getEditInfo() {
        return editPanel.getEditInfo();
    }

}
