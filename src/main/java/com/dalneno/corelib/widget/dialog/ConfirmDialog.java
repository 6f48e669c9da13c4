/*
 * Builds its view in code in the constructor: a white, padded vertical layout holding the title,
 * the message unless it is null, and a row of two equal-width buttons, cancel then confirm. Each
 * button dismisses the dialog before calling the listener. The listener is read at click time, so
 * it may be set at any point before a click, or left null.
 */
package com.dalneno.corelib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog asking the user to confirm: a title, an optional message, a cancel and a confirm
 * button; either button closes it and tells the listener.
 */
public class ConfirmDialog extends Dialog {

    public interface OnButtonClickListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

    private OnButtonClickListener listener;

    public ConfirmDialog(Context context, String title, String message, String cancelText, String confirmText) {
        super(context);
        // 16dp, truncated to pixels: at density 1.33, 21.28 gives 21.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        addText(content, title, 0);
        // A null message adds no line; an empty one still adds an empty, padded line.
        if (message != null) {
            addText(content, message, 0);
        }
        LinearLayout buttons = new LinearLayout(context);
        // addText returns the view, so the click listener can be attached inline.
        addText(buttons, cancelText, 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
        addText(buttons, confirmText, 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });
        content.addView(buttons);
        setContentView(content);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * A weight above 0 gives width 0 with that weight, so two buttons of weight 1 split the row
     * evenly; weight 0 fills the parent's width instead. The vertical padding of 24 is in raw
     * pixels, not dp.
     */
    private static TextView addText(LinearLayout parent, String text, float weight) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        parent.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }
}
