/*
 * Builds its children in code and stacks them vertically and centred: progress bar, error image,
 * nothing image, message, retry button, nothing button. showState is the one place that sets each
 * child's visibility and the message for a state. The visibility setters and setErrorCode only
 * store values that the next showState applies. Both buttons call the one OnRetryListener, read at
 * click time.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * A list's load state over or under it: hidden (0), loading (1), failed with its error code and a
 * retry button (2), nothing there with its button (3).
 */
public class LoadStateView extends LinearLayout {

    /**
     * Values for showState; any other value leaves the panel showing only the message, with the
     * empty text.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_EMPTY = 3;

    /**
     * onNothingButtonClick has an empty default, so a listener needs only to implement reload.
     */
    public interface OnRetryListener {
        /** The retry button of the failed state. */
        void reload();

        /** The button of the nothing-there state. */
        default void onNothingButtonClick() {
        }
    }

    private final ProgressBar progressBar;
    private final ImageView errorImage;
    private final ImageView nothingImage;
    private final TextView messageView;
    private final Button retryButton;
    private final Button nothingButton;
    /**
     * Used by the failed state in place of VISIBLE, so GONE or INVISIBLE keeps the image out while
     * the rest of the state shows.
     */
    private int errorImageVisibility = VISIBLE;
    private int nothingImageVisibility = VISIBLE;
    private int nothingButtonVisibility = VISIBLE;
    /**
     * Shown in the failed message; it is 0 until setErrorCode is called.
     */
    private int errorCode;
    private OnRetryListener onRetryListener;

    public LoadStateView(Context context) {
        this(context, null);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.load_state_bg));
        progressBar = new ProgressBar(context);
        errorImage = image(R.drawable.load_state_error);
        nothingImage = image(R.drawable.load_state_empty);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        retryButton = button(R.string.load_state_retry);
        nothingButton = button(R.string.load_state_nothing_button);
        // With no listener set, a tap does nothing.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.reload();
                }
            }
        });
        nothingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onNothingButtonClick();
                }
            }
        });
        addView(progressBar);
        addView(errorImage);
        addView(nothingImage);
        addView(messageView);
        addView(retryButton);
        addView(nothingButton);
        // Starts with the whole panel GONE and the empty text in the message.
        showState(STATE_HIDDEN);
    }

    private ImageView image(int drawable) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(drawable);
        return view;
    }

    private Button button(int text) {
        Button button = new Button(getContext());
        button.setText(text);
        return button;
    }

    public void showState(int state) {
        // HIDDEN hides the panel but still resets every child below, so the next visible state
        // starts clean.
        setVisibility(state == STATE_HIDDEN ? GONE : VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // The images and the nothing button take their stored visibility only in their own state,
        // and are GONE otherwise.
        errorImage.setVisibility(state == STATE_FAILED ? errorImageVisibility : GONE);
        retryButton.setVisibility(state == STATE_FAILED ? VISIBLE : GONE);
        nothingImage.setVisibility(state == STATE_EMPTY ? nothingImageVisibility : GONE);
        nothingButton.setVisibility(state == STATE_EMPTY ? nothingButtonVisibility : GONE);
        if (state == STATE_LOADING) {
            messageView.setText(R.string.load_state_loading);
        } else if (state == STATE_FAILED) {
            // The code is formatted in at this call: setErrorCode(500) then
            // showState(STATE_FAILED) shows 500; a code set afterwards needs another showState.
            messageView.setText(getResources().getString(R.string.load_state_failed, errorCode));
        } else {
            // HIDDEN, EMPTY and unknown states all get the empty text.
            messageView.setText(R.string.load_state_empty);
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Applies from the next showState call, not to what is shown now.
     */
    public void setErrorImageVisibility(int visibility) {
        errorImageVisibility = visibility;
    }

    public void setNothingImageVisibility(int visibility) {
        nothingImageVisibility = visibility;
    }

    public void setNothingButtonVisibility(int visibility) {
        nothingButtonVisibility = visibility;
    }

    /**
     * Replaces the resource colour set in the constructor.
     */
    public void setBackgroundTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }
}
