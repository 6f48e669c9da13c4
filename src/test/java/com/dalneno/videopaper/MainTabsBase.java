/*
 * Shared setup for the MainActivity tab tests. A fresh BackendServer is started before each test
 * and stopped after it. Tests launch the activity through Robolectric and use these helpers to
 * pump the main looper, find fragments, fake network state, sign in, read started intents and
 * collect shown texts. waitFor is the way to let background work that posts back to the main
 * thread finish before asserting.
 */
package com.dalneno.videopaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu91.account.login.helper.LoginHelper;
import com.dalneno.corelib.app.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** MainActivity against the backend replacement, for the tests of its tabs. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTabsBase {

    /**
     * Created anew for each test. Subclasses build expected URLs from its base URL.
     */
    protected BackendServer server;
    /**
     * Set by launch, so it is null in a test that never launches.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible, and idle then runs
        // what startup posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        // Advances the main looper's clock by 50 ms and runs the tasks due by then.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (background loads), 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so one that already holds returns without
        // idling. Each round idles the looper and then sleeps 10 ms of wall time, giving
        // background threads real time to run.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    protected static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // Skips fragments that are listed but not added, and returns the first match of the
            // type or null.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    protected static void online(boolean on) {
        // Replaces the active network's capabilities. With on set to false it has no INTERNET
        // capability, so code that reads capabilities sees no connection.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (on) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** A connected cellular network, on which each video reports its first frame 10 ms in. */
    public static void onMobileData() {
        // Same as online(true) but with a cellular transport, so code that checks the transport
        // sees mobile data.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The provider is static, so it covers every player created after this call.
        // MediaInfo(10000, 0) means 10 s long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
            info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
    }

    protected static void signIn() {
        // The callback is built on the application context. idle runs whatever the login posted to
        // the main looper.
        LoginHelper.login(AppContext.getContext(), new LoginHelper.LoginCallback(AppContext.getContext()));
        idle();
    }

    protected static Intent started() {
        // Pops the next intent started from the application. It is null when none is left.
        return shadowOf((Application) AppContext.getContext()).getNextStartedActivity();
    }

    protected static List<String> titles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a null tab text into the text null, so a tab with only a custom
            // view is listed that way.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    protected static List<String> texts(View view) {
        return texts(view, false);
    }

    /** The texts shown under the view; onScreen: only those within the screen. */
    protected static List<String> texts(View view, boolean onScreen) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree. With onScreen set, so does a view
        // with no part inside the window. Texts come out depth first, parent before children.
        if (view.getVisibility() == View.VISIBLE && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            // The instanceof check in the loop condition gives a plain view zero rounds.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), onScreen));
            }
        }
        return texts;
    }
}
