/*
 * Starts folded to three lines with an ellipsis at the end. A click on the view toggles between
 * three lines and no limit, and setString folds the view again before setting new text.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text shown in a few lines, ending in "…" when longer; a tap shows it whole, another folds it.
 */
public class ReadMoreTextView extends TextView {

    private static final int FOLDED_LINES = 3;
    private boolean unfolded;

    /**
     * Only the XML constructor exists, so the view is created from layouts.
     */
    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unfolded = !unfolded;
                // Integer.MAX_VALUE lifts the line limit while unfolded.
                setMaxLines(unfolded ? Integer.MAX_VALUE : FOLDED_LINES);
            }
        });
    }

    public void setString(String text) {
        unfolded = false;
        setMaxLines(FOLDED_LINES);
        setText(text);
    }
}
