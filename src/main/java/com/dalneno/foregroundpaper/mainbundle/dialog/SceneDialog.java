/*
 * Inflates its layout and adds one row per entry of SceneTitles.SceneTitle to the list container.
 * A tapped row closes the dialog and reports its array index to the listener as the scene number.
 */
package com.dalneno.foregroundpaper.mainbundle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.logic.constant.SceneTitles;

/**
 * 场景选择对话框，列出所有场景
 */
public class SceneDialog extends Dialog {

    private SceneSelectListener listener;

    public SceneDialog(Context context) {
        super(context);
        setContentView(R.layout.fp_dialog_scene);
        ViewGroup list = (ViewGroup) findViewById(R.id.ll_scene_list);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < SceneTitles.SceneTitle.length; i++) {
            // Passing false for attachToRoot applies the list's layout params without adding the
            // row, so the addView below adds it only once.
            TextView item = (TextView) inflater.inflate(R.layout.fp_item_scene, list, false);
            item.setText(SceneTitles.SceneTitle[i]);
            // The loop index is copied into a final local so each click handler keeps its own
            // value; row i reports scene i.
            final int scene = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onSceneSelected(scene);
                    }
                }
            });
            list.addView(item);
        }
    }

    public void setOnSceneSelectListener(SceneSelectListener listener) {
        this.listener = listener;
    }

    public interface SceneSelectListener {
        void onSceneSelected(int scene);
    }
}
