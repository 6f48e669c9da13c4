/*
 * Overlays a full-window view on the activity's decor view and plays view explosions on it.
 * explode snapshots the view into a bitmap and has the factory turn it into particles. It then
 * fades and shrinks the real view over 150 ms while a one-second animator drives redraws. Each
 * running explosion is kept in a map from its animator to its particles. onDraw draws every entry
 * at its animator's current fraction, and an entry is removed when its animator ends.
 */
package com.dalneno.videopaper.viewexplosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.viewexplosion.factory.ExplodeParticleFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A see-through layer over the whole window of an activity that draws views bursting into
 * particles: explode(view) shrinks the view away and scatters its picture.
 */
public class ExplosionField extends View {

    private static final long DURATION = 1000;
    private final ExplodeParticleFactory factory;
    /**
     * Several explosions can run at once. The LinkedHashMap draws them in the order they started.
     */
    private final Map<ValueAnimator, List<ExplodeParticleFactory.Particle>> explosions =
            new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExplosionField(Activity activity, ExplodeParticleFactory factory) {
        super(activity);
        this.factory = factory;
        // Adding itself to the decor view at MATCH_PARENT puts the field above all content, so
        // particles can fly outside the exploded view's parent.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Taps on the view go to the listener (which may call explode). */
    public void attach(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void explode(final View view) {
        // A view that has not been laid out has no picture to snapshot, and Bitmap.createBitmap
        // rejects a zero size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Rect bound = new Rect();
        view.getGlobalVisibleRect(bound);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The view's on-screen rectangle is shifted into this field's coordinates, so particles
        // are drawn where the view actually is.
        bound.offset(-location[0], -location[1]);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final List<ExplodeParticleFactory.Particle> particles = factory.createParticles(bitmap, bound);
        // The bitmap can be recycled at once because particles keep only sampled colours, not the
        // bitmap.
        bitmap.recycle();

        // Only the original view is faded and scaled. Its alpha and scale stay at 0 afterwards.
        view.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(150).start();
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame forces onDraw so particles move with the fraction.
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the finished entry stops its particles from being drawn. The final
                // invalidate clears them from the screen.
                explosions.remove(animator);
                invalidate();
            }
        });
        // The entry is stored before start, so the first update already finds it in onDraw.
        explosions.put(animator, particles);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Map.Entry<ValueAnimator, List<ExplodeParticleFactory.Particle>> explosion
                : explosions.entrySet()) {
            // The value is a Float because the animator was built with ofFloat. It runs from 0 to
            // 1 over DURATION.
            float fraction = (Float) explosion.getKey().getAnimatedValue();
            for (ExplodeParticleFactory.Particle particle : explosion.getValue()) {
                particle.draw(canvas, paint, fraction);
            }
        }
    }
}
