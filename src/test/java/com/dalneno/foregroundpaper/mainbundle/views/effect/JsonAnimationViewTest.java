/*
 * Plays an animation asset and checks that the view hides its animation child, as INVISIBLE, once
 * the run has finished.
 */
package com.dalneno.foregroundpaper.mainbundle.views.effect;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dalneno.corelib.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JsonAnimationViewTest {

    @Test
    public void playsTheAssetAndHidesWhenTheRunEnds() throws Exception {
        JsonAnimationView view = new JsonAnimationView(AppContext.getContext());
        // The first child is taken to be the animation's view, whose visibility the test watches.
        View animation = view.getChildAt(0);
        view.playAnimation("fp_test_anim.json", "images/");
        view.showAndPlay();
        // Visible right after showAndPlay.
        assertEquals(View.VISIBLE, animation.getVisibility());

        // At most 50 rounds, each with 20 ms of real sleep and 100 ms of looper time. The loop
        // stops early once the child is hidden, and otherwise the assertion below fails.
        for (int i = 0; i < 50 && animation.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.INVISIBLE, animation.getVisibility());
    }
}
