/*
 * Builds the four tab fragments once in onCreate and adds them all to main_container in one
 * transaction. It then switches between them by show and hide, not by replacing them, so each
 * fragment keeps its state. A tab chosen in the TabLayout or sent in an "event_jump_tab" post goes
 * through showTab; a post can also push a sub page into the wallpaper or video fragment. Activity
 * results and back presses go to the DIY fragment at tabs[2], and the video fragment's record
 * callback opens the recorder. The event listener lives from onCreate to onDestroy.
 */
package com.dalneno.videopaper;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import com.dalneno.corelib.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.videopaper.activity.StartRecordActivity;
import com.dalneno.videopaper.fragment.DiyMakeFragment;
import com.dalneno.videopaper.fragment.MainVideoFragment;
import com.dalneno.videopaper.fragment.MainWallpaperFragment;
import com.dalneno.videopaper.my.MineFragment;
import com.dalneno.videopaper.record.RecordCallback;

/**
 * The app's start: four tabs, 0 wallpaper, 1 video, 2 DIY, 3 mine. It hears "event_jump_tab"
 * ("index", "sub-index") and shows that tab at that sub page, and starts a recording when the
 * video tab asks.
 */
public class MainActivity extends AppCompatActivity implements EventListener, RecordCallback {

    /**
     * Indexed by tab position: the TabLayout position is used directly as an index, so this order
     * must match the R.array.main_tabs titles.
     */
    private final Fragment[] tabs = new Fragment[4];
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made anew each time, so no saved fragment state is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        tabs[0] = new MainWallpaperFragment();
        MainVideoFragment videoFragment = new MainVideoFragment();
        // The activity is the video tab's record callback, so onRecordClick below runs when that
        // tab asks to record.
        videoFragment.setRecordCallback(this);
        tabs[1] = videoFragment;
        Bundle diyArguments = new Bundle();
        // 80029 is the same value DiyMakeEditInfo uses as the video material type.
        diyArguments.putInt("extra_type", 80029);
        tabs[2] = new DiyMakeFragment();
        tabs[2].setArguments(diyArguments);
        tabs[3] = new MineFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            transaction.add(R.id.main_container, tab);
        }
        transaction.commit();
        // Tab 0 is shown here because the selection listener is added only after the tabs, so it
        // does not run for the first tab's initial selection.
        showTab(0);
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        for (String title : getResources().getStringArray(R.array.main_tabs)) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Registered last, once tabLayout exists, because dealEvent reads it.
        EventBus.getDefault().register("event_jump_tab", this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister("event_jump_tab", this);
        super.onDestroy();
    }

    /** The material picker answers here (MaterialPickActivity.start): it goes on to the DIY maker. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the DIY fragment whatever the request code; the other tabs never
        // receive results here.
        tabs[2].onActivityResult(requestCode, resultCode, data);
    }

    /** On the DIY tab, back goes to the maker first (an open panel, a running conversion). */
    @Override
    public void onBackPressed() {
        // The DIY fragment is asked only while tab 2 is selected; with another tab selected, or
        // when consumeBackPress returns false, the default back handling runs.
        if (tabLayout.getSelectedTabPosition() != 2 || !((DiyMakeFragment) tabs[2]).consumeBackPress()) {
            super.onBackPressed();
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Exactly one tab ends up shown, e.g. index 1 shows tabs[1] and hides tabs 0, 2 and 3.
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
        }
        // The DIY maker plays in onResume and stops in onPause, so it is attached only while shown.
        if (index == 2) {
            transaction.attach(tabs[2]);
        } else {
            transaction.detach(tabs[2]);
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved; a switch
        // made at that point may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void dealEvent(String eventCode, Bundle data) {
        // A bundle without "index" reads as 0 and jumps to the wallpaper tab.
        int index = data.getInt("index");
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // getTabAt gives null for an index out of range, and then no tab changes.
        if (tab != null) {
            // Selecting a tab fires onTabSelected, which calls showTab; reselecting the current
            // tab does not fire it, but that tab is already shown.
            tab.select();
        }
        // Only tabs 0 and 1 take a sub page; a missing "sub-index" reads as 0.
        if (index == 0) {
            ((MainWallpaperFragment) tabs[0]).selectPage(data.getInt("sub-index"));
        } else if (index == 1) {
            ((MainVideoFragment) tabs[1]).setCurrentPage(data.getInt("sub-index"));
        }
    }

    @Override
    public void onRecordClick(Context context, int source) {
        // StartRecordActivity adds FLAG_ACTIVITY_NEW_TASK, so the caller's context need not be an
        // activity.
        StartRecordActivity.start(context, source);
    }
}
