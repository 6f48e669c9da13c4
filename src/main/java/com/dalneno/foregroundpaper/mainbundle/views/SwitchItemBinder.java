/*
 * Binds a title and an on/off image to an existing item view and keeps the checked flag in the
 * binder, so a value set before binding is not lost. A click toggles the flag, mirrors it as the
 * image's selected state and notifies the listener. setChecked only updates the state and the view
 * and does not notify.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.foregroundpaper.R;
import com.dalneno.corelib.app.AppContext;

/**
 *
 * 带标题，可开关的视图
 */
public class SwitchItemBinder implements View.OnClickListener {

    private ImageView switchView;
    private SwitchListener listener;
    private boolean checked;

    public void bindTitle(View view, String title) {
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(title);
        switchView = (ImageView) view.findViewById(R.id.iv_switch);
        switchView.setOnClickListener(this);
        // Pushes any state set before binding onto the new switch view; the view must contain
        // tv_title and iv_switch.
        setChecked(checked);
    }

    public void bindTitleRes(View view, @StringRes int resId) {
        bindTitle(view, AppContext.getContext().getString(resId));
    }

    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if(listener!=null) {
            // Passes the new value, after the toggle.
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (switchView != null)
            switchView.setSelected(checked);
    }

    public interface SwitchListener {
        void onCheckedChanged(SwitchItemBinder binder, boolean checked);
    }
}
