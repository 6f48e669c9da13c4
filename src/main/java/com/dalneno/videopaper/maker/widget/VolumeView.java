/*
 * Builds its whole panel in code: two 0–100 sliders with white titles on a translucent black
 * background, then a row of two equal-width text buttons. Each slider move is stored in
 * originVolume or templateVolume and sent straight to the listener. Confirm sends the pair held at
 * that moment, and cancel only asks for the panel to be hidden. setInitProgress moves the thumbs
 * silently while setVolumes sets what confirm reports, so a caller needs both to make them agree.
 */
package com.dalneno.videopaper.maker.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * The volume panel: one slider for the material's own sound, one for the template's music
 * (0..100 each), a cancel and a confirm button. Slider moves are reported at once; confirm
 * reports both volumes.
 */
public class VolumeView extends LinearLayout {

    /**
     * Each slider move calls exactly one of the two single-volume methods; confirm does not also
     * call hideVolumePanel.
     */
    public interface OnVolumeChangeListener {
        void hideVolumePanel();

        void onVolumeChanged(int originVolume, int templateVolume);

        void onPlaybackVolumeChanged(int volume);

        void onTemplateVolumeChanged(int volume);
    }

    private final SeekBar originBar;
    private final SeekBar templateBar;
    private OnVolumeChangeListener listener;
    private int originVolume;
    private int templateVolume;
    /**
     * True only inside setInitProgress, so the slider listener ignores the progress changes made
     * there.
     */
    private boolean settingUp;

    public VolumeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        // 16 dp in pixels; the buttons later take half of it as their vertical padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        originBar = addSlider(R.string.diy_volume_origin);
        templateBar = addSlider(R.string.diy_volume_template);

        LinearLayout buttons = new LinearLayout(context);
        // Cancel leaves originVolume and templateVolume as the sliders last set them; it restores
        // nothing.
        addButton(buttons, R.string.diy_volume_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.hideVolumePanel();
                }
            }
        });
        addButton(buttons, R.string.diy_volume_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVolumeChanged(originVolume, templateVolume);
                }
            }
        });
        addView(buttons);
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
        this.listener = listener;
    }

    public void setOriginVolumeEnabled(boolean enabled) {
        originBar.setEnabled(enabled);
        // A disabled slider stays visible at 30% opacity and keeps its value, which confirm still
        // reports.
        originBar.setAlpha(enabled ? 1F : 0.3F);
    }

    public void setAudioVolumeEnabled(boolean enabled) {
        templateBar.setEnabled(enabled);
        templateBar.setAlpha(enabled ? 1F : 0.3F);
    }

    /** Puts the sliders at these volumes without reporting a change. */
    public void setInitProgress(int originVolume, int templateVolume) {
        // The bar calls its listener from inside these setProgress calls, which is why the flag
        // brackets them; the stored volumes stay unchanged, and values outside 0..100 are clamped
        // by the bar.
        settingUp = true;
        originBar.setProgress(originVolume);
        templateBar.setProgress(templateVolume);
        settingUp = false;
    }

    /** The volumes that confirm reports until a slider moves. */
    public void setVolumes(int originVolume, int templateVolume) {
        this.originVolume = originVolume;
        this.templateVolume = templateVolume;
    }

    public void show() {
        // Clears any offset left by hide, so the panel reappears in place.
        setTranslationY(0);
        setVisibility(VISIBLE);
    }

    /** Slides the panel down by the distance and hides it. */
    public void hide(int distance) {
        // The panel stays VISIBLE during the 200 ms slide and turns GONE only when the animation
        // ends.
        animate().translationY(distance).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    private SeekBar addSlider(int label) {
        TextView title = new TextView(getContext());
        title.setText(label);
        title.setTextColor(Color.WHITE);
        addView(title);
        final SeekBar bar = new SeekBar(getContext());
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The move is also dropped when no listener is set, so confirm then still reports
                // the older value.
                if (settingUp || listener == null) {
                    return;
                }
                // The bars are told apart by identity; by the time a move arrives both fields are
                // assigned, so any bar that isn't originBar is the template bar.
                if (seekBar == originBar) {
                    originVolume = progress;
                    listener.onPlaybackVolumeChanged(progress);
                } else {
                    templateVolume = progress;
                    listener.onTemplateVolumeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Each slider spans the panel's width.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private TextView addButton(LinearLayout row, int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // Half the panel's top padding (8 dp), so this must run after setPadding in the
        // constructor.
        int padding = getPaddingTop() / 2;
        button.setPadding(0, padding, 0, padding);
        // Width 0 with weight 1 splits the row equally between the buttons.
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
