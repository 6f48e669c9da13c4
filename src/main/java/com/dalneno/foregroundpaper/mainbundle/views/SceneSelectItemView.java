/*
 * Shows the stored scene as a clickable row and lets the user change it through a SceneDialog. The
 * scene index lives in SceneConfig. On construction a missing value (-1) is replaced by 2 and
 * applied, then the title is read from SceneTitles.SceneTitle at that index. Picking a different
 * scene in the dialog saves it, updates the title and calls applySceneConfig. applySceneConfig
 * resets SceneManager, then applies and logs the rule for the stored index.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.config.SceneConfig;
import com.dalneno.foregroundpaper.mainbundle.dialog.SceneDialog;
import com.dalneno.foregroundpaper.mainbundle.logic.SceneManager;
import com.dalneno.foregroundpaper.mainbundle.logic.constant.LaunchTarget;
import com.dalneno.foregroundpaper.mainbundle.logic.constant.SceneTitles;

/**
 * 场景选择
 *
 */
public class SceneSelectItemView extends FrameLayout implements View.OnClickListener {
    private View itemLayout;
    private TextView titleView;

    private SceneDialog sceneDialog;

    public SceneSelectItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SceneSelectItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from both constructors before inflation; the stored scene must be a valid index into
     * SceneTitles.SceneTitle or setText throws.
     */
    private void initView() {
        //如果意外的没有值，就取默认设置
        if (SceneConfig.getScene() == -1) {
            SceneConfig.setScene(2);
            // Applied only for the first-run default, so a scene already stored is not re-applied
            // each time the view is built.
            applySceneConfig();
        }

        inflate(getContext(), R.layout.fp_view_scene_item_view, this);
        itemLayout = findViewById(R.id.ll_scene_item);
        itemLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_scene_title);
        titleView.setText(SceneTitles.SceneTitle[SceneConfig.getScene()]);
    }

    @Override
    public void onClick(View v) {
        if (v == itemLayout) {
            // Logs every click on the row, whether or not a scene is then chosen.
            Analytics.onEvent(getContext().getApplicationContext(), 31000013,
                    R.string.background_wp_cfg_select_scene);
            // The dialog and its listener are created once per view and reused on later clicks.
            if (sceneDialog == null) {
                sceneDialog = new SceneDialog(getContext());
                sceneDialog.setOnSceneSelectListener(new SceneDialog.SceneSelectListener() {
                    @Override
                    public void onSceneSelected(int scene) {
                        // Re-selecting the current scene does nothing, so SceneManager is not
                        // reset and no scene event is logged.
                        if (scene != SceneConfig.getScene()) {
                            SceneConfig.setScene(scene);//保存配置
                            //更新UI
                            titleView.setText(SceneTitles.SceneTitle[scene]);
                            //生效
                            applySceneConfig();
                        }
                    }
                });
            }
            sceneDialog.show();
        }
    }

    /**
     * 设置场景生效
     */
    private void applySceneConfig() {
        // Reset first so the previous rule does not remain; scene 0 then adds no rule and only
        // logs, and an index outside 0-5 leaves the manager reset with nothing applied.
        SceneManager.resetScene();
        switch (SceneConfig.getScene()) {
            case 0: {
                logSceneAll();
                break;
            }
            case 1: {
                logSceneOnlyLauncher();
                break;
            }
            case 2: {
                logSceneOnlyQqWx();
                break;
            }
            case 3: {
                logSceneOnlyQqWxLauncher();
                break;
            }
            case 4: {
                logSceneExceptQqWx();
                break;
            }
            case 5: {
                logSceneExceptDy();
                break;
            }

            default:
                break;
        }
    }

    //日志上报
    private void logSceneAll() {
        Analytics.onEvent(getContext().getApplicationContext(), 31000013,
                R.string.background_wp_cfg_scene_all);
    }

    private void logSceneOnlyLauncher() {
        // The first argument is 3 for scenes 1-3 and 4 for scenes 4-5; the remaining arguments are
        // LaunchTarget.Launcher and/or package names.
        SceneManager.applyScene(3, LaunchTarget.Launcher);
        Analytics.onEvent(getContext().getApplicationContext(), 31000013,
                R.string.background_wp_cfg_scene_only_launcher);
    }

    private void logSceneOnlyQqWx() {
        SceneManager.applyScene(3, "com.tencent.mobileqq", "com.tencent.mm");
        Analytics.onEvent(getContext().getApplicationContext(), 31000013,
                R.string.background_wp_cfg_scene_only_qq_wx);
    }

    private void logSceneOnlyQqWxLauncher() {
        SceneManager.applyScene(3, "com.tencent.mobileqq", "com.tencent.mm", LaunchTarget.Launcher);
        Analytics.onEvent(getContext().getApplicationContext(), 31000013,
                R.string.background_wp_cfg_scene_only_qq_wx_launcher);
    }

    private void logSceneExceptQqWx() {
        SceneManager.applyScene(4, "com.tencent.mobileqq", "com.tencent.mm");
        Analytics.onEvent(getContext().getApplicationContext(), 31000013,
                R.string.background_wp_cfg_scene_except_qq_wx);
    }

    private void logSceneExceptDy() {
        SceneManager.applyScene(4, "com.ss.android.ugc.aweme");
        Analytics.onEvent(getContext().getApplicationContext(), 31000013,
                R.string.background_wp_cfg_scene_except_dy);
    }
}
