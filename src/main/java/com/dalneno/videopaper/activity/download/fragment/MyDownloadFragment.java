/*
 * Filters the device's downloaded videos into one of two grids and hands them to a
 * MySubscribeAdapter. newInstance stores the list type in the arguments; onCreateView reads it
 * back, filters, and builds a three-column RecyclerView. The edit-mode methods forward to the
 * adapter, so they work only after onCreateView has run.
 */
package com.dalneno.videopaper.activity.download.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.local.LocalVideoManager;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos kept on the device of one {@link MySubscribeAdapter.ItemType} (argument "type", its
 * ordinal): DIY-made ones, or the downloaded others.
 */
public class MyDownloadFragment extends Fragment {

    private MySubscribeAdapter adapter;

    /**
     * Keeping the type in the arguments bundle lets it survive the fragment being recreated by the
     * framework.
     */
    public static MyDownloadFragment newInstance(int type) {
        MyDownloadFragment fragment = new MyDownloadFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored int is an ordinal, so it must be a valid index into ItemType.values().
        boolean diy = MySubscribeAdapter.ItemType.values()[getArguments().getInt("type")]
                == MySubscribeAdapter.ItemType.TYPE_DOWNLOAD_DIY_VIDEO;
        List<VideoItem> videos = new ArrayList<>();
        for (VideoItem video : LocalVideoManager.getInstance().getDownloaded()) {
            // Type 4 goes only to the DIY list and every other type only to the plain list: with
            // diy true, a type 4 video passes (true == true), a type 2 one does not.
            if ((video.type == 4) == diy) {
                videos.add(video);
            }
        }
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter gets this fresh list, so removals it makes in edit mode touch only this
        // screen's copy.
        adapter = new MySubscribeAdapter(videos);
        list.setAdapter(adapter);
        return list;
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    public void enterEditMode() {
        adapter.setEditMode(true);
    }

    public void exitEditMode() {
        adapter.setEditMode(false);
    }
}
