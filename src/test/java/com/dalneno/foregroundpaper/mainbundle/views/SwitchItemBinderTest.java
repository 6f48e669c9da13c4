/*
 * Checks SwitchItemBinder against the inflated switch-item layout. The title comes from a string
 * resource or plain text, iv_switch's selected state mirrors the checked flag, and the listener
 * fires only on taps, with the new value.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.app.AppContext;
import com.dalneno.foregroundpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchItemBinderTest {

    @Test
    public void showsTitleAndFlipsOnTapOnly() {
        View item = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.fp_view_switch_item, null);
        final List<Boolean> told = new ArrayList<>();
        SwitchItemBinder binder = new SwitchItemBinder();
        binder.setListener(new SwitchItemBinder.SwitchListener() {
            @Override
            public void onCheckedChanged(SwitchItemBinder b, boolean checked) {
                told.add(checked);
            }
        });
        // Set before binding, so the bound switch starts selected.
        binder.setChecked(true);
        binder.bindTitleRes(item, R.string.background_wp_cfg_scene_all);

        View switchView = item.findViewById(R.id.iv_switch);
        assertEquals("所有场景", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(switchView.isSelected());
        // Neither setChecked nor binding calls the listener; only taps do.
        assertTrue(told.isEmpty());

        switchView.performClick();
        assertFalse(switchView.isSelected());
        switchView.performClick();
        assertTrue(switchView.isSelected());
        // Each tap flips the state and reports the new value, so two taps from checked give false
        // and then true.
        assertEquals(2, told.size());
        assertFalse(told.get(0));
        assertTrue(told.get(1));

        binder.bindTitle(item, "标题");
        // Rebinding with plain text replaces the title on the same view.
        assertEquals("标题", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
    }
}
