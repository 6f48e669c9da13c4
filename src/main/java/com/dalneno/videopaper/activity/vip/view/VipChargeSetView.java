/*
 * Lays out the charge sets as a vertical stack of text rows, rebuilt whole on each setChargeSet
 * call. The index in selected is shared between the row click handlers, select and
 * getChargeSetSelected, and marks at most one child view as selected. It stays -1 when nothing is
 * selected.
 */
package com.dalneno.videopaper.activity.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.ChargeSet;
import com.dalneno.videopaper.data.DataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP charge sets, one row each (name and price); a tap selects a row, one at a time.
 */
public class VipChargeSetView extends LinearLayout {

    /**
     * Kept in step with the child views: row i always shows chargeSets.get(i).
     */
    private final List<ChargeSet> chargeSets = new ArrayList<ChargeSet>();
    private int selected = -1;

    public VipChargeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rows are padded by 12 dp with half that between them, e.g. at density 3 padding is 36 px and
     * the bottom margin 18 px.
     */
    public void setChargeSet(DataResult<ChargeSet> result, int selectedIndex) {
        removeAllViews();
        chargeSets.clear();
        // The sets are copied into this view's own list, so later changes to result.list do not
        // move the rows out of step.
        chargeSets.addAll(result.list);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < chargeSets.size(); i++) {
            ChargeSet set = chargeSets.get(i);
            TextView row = new TextView(getContext());
            row.setText(getContext().getString(R.string.vip_charge_set_item, set.name, set.price));
            row.setTextColor(getResources().getColor(R.color.vip_text_dark));
            row.setBackgroundResource(R.drawable.vip_charge_set_bg);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            // A copy of the loop index is needed for the listener; each row selects its own
            // position.
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = padding / 2;
            addView(row, params);
        }
        // An index past the end selects nothing, e.g. with 3 sets an index of 5 leaves selected at
        // -1.
        select(selectedIndex < chargeSets.size() ? selectedIndex : -1);
    }

    /**
     * Every child is updated, so the earlier row loses its selected state as the new one gains it.
     */
    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /** The selected set, or null when none is (no sets loaded). */
    public ChargeSet getChargeSetSelected() {
        return selected >= 0 ? chargeSets.get(selected) : null;
    }
}
