/*
 * Funnels both sources of visibility into setPageVisible, which ignores a repeated state so that
 * each hook fires once per real change. Subclasses override the empty hooks they need; the class
 * itself keeps only the title, the two visibility flags and the shared refresh layout.
 */
package com.dalneno.videopaper.fragment;

import android.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A page of the app's pagers (see MainPageAdapter): it has a tab title, takes actions from its
 * host through sendAction (handed to onEvent), and learns when it is shown or hidden, either from
 * the pager (setUserVisibleHint) or from its host (onPageShown/onPageHidden). Each change calls
 * onVisible or onInvisible and then onVisibleChanged; the first time it is shown onFirstVisible
 * runs before onVisible. reload() reloads its data (reloadData); a host with a pull-to-refresh
 * layout shared by its pages hands it over with setSwipeRefreshLayout.
 */
public class BaseFragment extends Fragment {

    private CharSequence title;
    /**
     * Holds the last state passed to setPageVisible. It starts false, so a first hide does
     * nothing.
     */
    private boolean pageVisible;
    /**
     * Set on the first show and never cleared, so onFirstVisible runs once per fragment instance.
     */
    private boolean shownOnce;
    /**
     * Null until the host calls setSwipeRefreshLayout; subclasses read it while building their
     * views.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    /**
     * Goes straight to onEvent. A subclass reacts by overriding onEvent, as WallpaperListFragment
     * does to reload on action 1.
     */
    public void sendAction(int action, String param) {
        onEvent(action, param);
    }

    public void onEvent(int event, String param) {
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * By default this only calls reloadData, which does nothing in this class.
     */
    public void reload() {
        reloadData();
    }

    public void reloadData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setPageVisible(isVisibleToUser);
    }

    public void onPageShown() {
        setPageVisible(true);
    }

    public void onPageHidden() {
        setPageVisible(false);
    }

    private void setPageVisible(boolean visible) {
        // The pager hint and the host calls can report the same state; returning here keeps the
        // hooks from firing twice.
        if (visible == pageVisible) {
            return;
        }
        pageVisible = visible;
        if (visible) {
            if (!shownOnce) {
                shownOnce = true;
                onFirstVisible();
            }
            onVisible();
        } else {
            onInvisible();
        }
        // Runs after onVisible or onInvisible, when pageVisible already holds the new state.
        onVisibleChanged();
    }

    public void onFirstVisible() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void onVisibleChanged() {
    }
}
