/*
 * Builds the page's rows in code from MineItemView.MineTab.values(), pairing each new MineItemView
 * with a MineItemLoader kept in loaders. Each onResume starts a fresh MineDataLoader for the
 * header, which answers through onDataLoaded, and asks every stored loader to reload. The header
 * views are found in onCreateView, so onDataLoaded relies on that having run first.
 */
package com.dalneno.videopaper.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.data.repository.bean.UserMineData;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.my.loader.MineDataLoader;
import com.dalneno.videopaper.my.loader.MineItemLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The mine page (the main activity's tab 3): a header with the user's counts and one
 * {@link MineItemView} a tab, each fed by its {@link MineItemLoader}; reloaded each time it resumes.
 */
public class MineFragment extends BaseFragment implements MineDataCallback {

    private final List<MineItemLoader> loaders = new ArrayList<>();
    private TextView upvoteCount;
    private TextView publishCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        upvoteCount = (TextView) root.findViewById(R.id.tv_mine_upvote_count);
        publishCount = (TextView) root.findViewById(R.id.tv_mine_publish_count);
        LinearLayout items = (LinearLayout) root.findViewById(R.id.ll_mine_items);
        // onCreateView runs again whenever the view is recreated; clearing stops loaders bound to
        // the old, detached rows from being reloaded.
        loaders.clear();
        for (MineItemView.MineTab tab : MineItemView.MineTab.values()) {
            MineItemView view = new MineItemView(getActivity());
            view.setTab(tab);
            items.addView(view);
            loaders.add(new MineItemLoader(getActivity(), view, tab));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new loader each resume, with this fragment as its callback.
        new MineDataLoader(this).loadData(getActivity());
        for (MineItemLoader loader : loaders) {
            loader.loadItems();
        }
    }

    @Override
    public void onDataLoaded(UserMineData data) {
        // Each count fills the format argument of its string resource.
        upvoteCount.setText(upvoteCount.getResources().getString(R.string.mine_upvote_count, data.upvoteCount));
        publishCount.setText(publishCount.getResources().getString(R.string.mine_publish_count, data.publishCount));
    }
}
