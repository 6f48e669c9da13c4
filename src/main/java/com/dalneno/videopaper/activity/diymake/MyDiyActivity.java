/*
 * Screen listing the user's DIY videos. It hosts a MyDownloadFragment set to the DIY video item
 * type, adds a toolbar with back navigation and an edit action, and acts as the EditModeHost that
 * gives the fragment the menu item, the current display mode and the fragment itself. The edit
 * action toggles the fragment's edit mode and keeps displayMode and the menu title in step with
 * it.
 */
package com.dalneno.videopaper.activity.diymake;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MySubscribeActivity;
import com.dalneno.videopaper.activity.common.EditModeHost;
import com.dalneno.videopaper.activity.download.fragment.MyDownloadFragment;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;
import com.dalneno.videopaper.widget.ToolbarHelper;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * 我的diy列表
 */
public class MyDiyActivity extends BaseAppCompatActivity implements EditModeHost {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private MenuItem moreMenuItem;
    /**
     * Starts in display mode; only the edit menu action changes it.
     */
    private MySubscribeActivity.EditMode displayMode = MySubscribeActivity.EditMode.MODE_DISPLAY;
    /**
     * Used by the menu handler and getDownloadFragment, so it must be set in onCreate before the
     * options menu can be used.
     */
    private MyDownloadFragment downloadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_diy);
        ButterKnife.bind(this);
        setupToolbar();
        // The list type is passed as the enum's ordinal, so it depends on declaration order.
        // A recreated screen gets its fragment back from the saved state.
        downloadFragment = (MyDownloadFragment) getFragmentManager().findFragmentByTag("my_diy");
        if (downloadFragment == null) {
            downloadFragment = MyDownloadFragment.newInstance(
                    MySubscribeAdapter.ItemType.TYPE_DOWNLOAD_DIY_VIDEO.ordinal());
            getFragmentManager().beginTransaction().add(R.id.fl_fragment_container, downloadFragment, "my_diy").commit();
        }
        // Logs one page view each time the screen is created, recreations included.
        Analytics.onEvent(getApplicationContext(), 31100006, R.string.my_diy_list_pv);
    }

    private void setupToolbar() {
        ToolbarHelper.setTitle(toolbar, getString(R.string.mine_title_diy));
        setSupportActionBar(toolbar);
        // The navigation icon goes through onBackPressed, so it behaves like the system Back
        // button.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_my_subscribe_action_menu, menu);
        // Kept so the edit toggle and the fragment, through getMoreMenuItem, can change its title;
        // it is null until the menu is created.
        moreMenuItem = menu.findItem(R.id.action_more);
        moreMenuItem.setTitle(R.string.title_edit);
        // The shared menu resource has a history action this screen does not use, so it is hidden.
        menu.findItem(R.id.action_history).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.action_more) {
            // Toggles edit mode, with displayMode and the menu title.
            if (downloadFragment.isEditMode()) {
                displayMode = MySubscribeActivity.EditMode.MODE_DISPLAY;
                downloadFragment.exitEditMode();
                moreMenuItem.setTitle(R.string.title_edit);
            } else {
                displayMode = MySubscribeActivity.EditMode.MODE_EDIT;
                downloadFragment.enterEditMode();
                moreMenuItem.setTitle(R.string.title_edit_finish);
            }
        } else {
            // All other items, including the home button, go to the default handling.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    public MenuItem getMoreMenuItem() {
        return moreMenuItem;
    }

    @Override
    public MySubscribeActivity.EditMode getDisplayMode() {
        return displayMode;
    }

    @Override
    public Fragment getDownloadFragment() {
        return downloadFragment;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyDiyActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
        // start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
