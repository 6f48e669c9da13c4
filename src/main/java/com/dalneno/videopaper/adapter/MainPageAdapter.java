/*
 * Keeps every page's fragment alive for the adapter's lifetime: a page leaving range is only
 * detached, and coming back reattaches it.
 */
package com.dalneno.videopaper.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.fragment.BaseFragment;

import java.util.List;

/**
 * Pages a fixed list of framework fragments in a ViewPager, each page titled by its fragment's
 * title. A page that leaves the pager's range is detached (its view goes, the fragment stays in
 * the manager); the page on screen gets setUserVisibleHint(true), the others false. A fragment
 * left in the manager by an earlier adapter under the same page tag is replaced by this
 * adapter's fragment for that page.
 */
public class MainPageAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<BaseFragment> fragments;
    /**
     * Open from the first instantiateItem or destroyItem of a pager update until finishUpdate
     * commits it, so one update's changes go in one transaction.
     */
    private FragmentTransaction transaction;
    /**
     * The page now shown; only this fragment carries a visible menu and a true visibility hint.
     */
    private Fragment primaryItem;

    public MainPageAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // The tag follows the pager's container id and position, so a fragment left under it by an
        // earlier adapter can be found again here.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragments.get(position);
        Fragment existing = fragmentManager.findFragmentByTag(tag);
        // An older fragment under this tag is removed so two fragments do not share one page.
        if (existing != null && existing != fragment) {
            transaction.remove(existing);
        }
        // Detached fragments are still added, so they are reattached rather than added twice.
        if (fragment.isAdded()) {
            transaction.attach(fragment);
        } else {
            transaction.add(container.getId(), fragment, tag);
        }
        // A page made ready off screen starts hidden; setPrimaryItem turns it on when it comes on
        // screen.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching drops the view but keeps the fragment and its state in the manager.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only on a change, so repeated calls for the same page do not toggle hints.
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Allowing state loss lets a pager update after the activity saved its state still
            // commit. Executing right away puts the fragments' views in place before the pager
            // checks them with isViewFromObject.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
