/*
 * Hosts a full-size Lottie view that plays an animation from app assets once it is shown.
 * playAnimation only loads the JSON and its image folder; showAndPlay makes the view visible and
 * starts it, so callers load first and then show. When an animation ends, the listener hides the
 * Lottie view again as INVISIBLE, so it keeps its space in the layout.
 */
package com.dalneno.foregroundpaper.mainbundle.views.effect;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 *
 * 可播放本地json动画的view
 */
public class JsonAnimationView extends FrameLayout implements Animator.AnimatorListener{

    private LottieAnimationView animationView;

    public JsonAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public JsonAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JsonAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //先使用matchParent大小的画布
        initAnimationView();
    }

    /**
     * 生成动画控件
     */
    private void initAnimationView() {

        animationView = new LottieAnimationView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // This view listens to its own child in order to hide it on end; the start, cancel and
        // repeat callbacks do nothing, so a cancelled animation stays visible.
        animationView.addAnimatorListener(this);
        addView(animationView, layoutParams);
    }

    /**
     * @param animationJsonPath json文件的asset路径
     * @param assetFolder json动画中图片的所在目录
     */
    public void playAnimation(String animationJsonPath, String assetFolder) {
        animationView.clearAnimation();
        animationView.setImageAssetsFolder(assetFolder);
        // Loads the composition with a weak cache and does not start playback.
        animationView.setAnimation(animationJsonPath, LottieAnimationView.CacheStrategy.Weak);
    }

    /**
     * 展示，并开始播放
     */
    public void showAndPlay() {
        animationView.setVisibility(VISIBLE);
        animationView.playAnimation();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animationView.setVisibility(INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
