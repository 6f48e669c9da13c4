/*
 * Each subclass fixes an order and is created through withArguments, which stores the topic id,
 * name and source in the fragment's arguments. onCreateView builds a VideoAdapter from the topic
 * id and the order, wires it to the state view and the inherited refresh layout, and loads the
 * first page at once. The adapter then asks loadPage for each further page, which calls
 * TopicDataSource with the adapter's current page and page size.
 */
package com.dalneno.videopaper.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.net.model.PageResult;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.LoadStateListener;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.net.TopicDataSource;

/**
 * A tab of the topic page: the topic's videos in one order, page by page, each row its title and
 * thumbnail. A first page shows (and then stops) the spinner of the page's shared refresh layout.
 */
public abstract class TopicVideoFragment extends BaseFragment {

    /**
     * Keys of the fragment's arguments Bundle, all written by withArguments.
     */
    private static final String ARG_TOPIC_ID = "topic_id";
    private static final String ARG_TOPIC_NAME = "topic_name";
    private static final String ARG_FROM_TYPE = "from_type";

    private EnhanceRecyclerAdapter adapter;

    /** "hottest" or "newest". */
    protected abstract String order();

    /**
     * A package-private helper for the subclass factories. It puts the values into the arguments
     * rather than into fields, so they survive when the system recreates the fragment.
     */
    static <F extends TopicVideoFragment> F withArguments(F fragment, String topicId,
                                                          String topicName, int fromType) {
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC_ID, topicId);
        args.putString(ARG_TOPIC_NAME, topicName);
        args.putInt(ARG_FROM_TYPE, fromType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_video_fragment, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.topic_video_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter takes the topic id and the order once, here, so changing the arguments later
        // does not change an existing list.
        adapter = new VideoAdapter(getActivity(), getArguments().getString(ARG_TOPIC_ID), order());
        adapter.setLoadMoreEnabled(true);
        // swipeRefreshLayout is read at this point; if the host has not set it yet, the listener
        // gets null.
        adapter.setStateListener(new LoadStateListener(
                (LoadStateView) view.findViewById(R.id.topic_video_state), swipeRefreshLayout));
        list.setAdapter(adapter);
        // Loads the first page each time the view is created, so a view that is rebuilt starts
        // from page one.
        refresh();
        return view;
    }

    /** Loads the first page again. */
    public void refresh() {
        // Before onCreateView there is no adapter, so an early refresh is ignored rather than
        // queued.
        if (adapter != null) {
            adapter.refresh(null);
        }
    }

    /**
     * Static, so it holds no reference to the fragment, only the two values that loadPage needs.
     */
    private static class VideoAdapter extends EnhanceRecyclerAdapter {
        private final String topicId;
        private final String order;

        VideoAdapter(Context context, String topicId, String order) {
            super(context, R.layout.topic_video_item);
            this.topicId = topicId;
            this.order = order;
        }

        @Override
        protected PageResult loadPage(Bundle args) {
            // currentPage and pageSize are inherited fields of EnhanceRecyclerAdapter.
            return TopicDataSource.loadVideos(topicId, order, currentPage, pageSize);
        }

        @Override
        public void onBindItemViewHolder(BaseRecyclerViewHolder holder, int position) {
            // Rows are cast to VideoItem, so the page source must return VideoItems.
            VideoItem video = (VideoItem) getItem(position);
            holder.setText(R.id.topic_video_title, video.title);
            holder.loadImage(R.id.topic_video_thumb, video.videoThumb,
                    DisplayOptions.VIDEO_ROUNDED_OPTIONS);
        }
    }
}
