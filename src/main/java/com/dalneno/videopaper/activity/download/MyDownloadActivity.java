/*
 * Hosts the downloaded-videos list: the content view is a bare container built in code, and on
 * first creation a MyDownloadFragment for the plain downloaded-video type is added into it.
 */
package com.dalneno.videopaper.activity.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.download.fragment.MyDownloadFragment;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;

/**
 * The user's downloaded videos.
 */
public class MyDownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mine_title_download);
        FrameLayout container = new FrameLayout(this);
        // The id is what the fragment transaction below looks up, so the container needs it before
        // the add.
        container.setId(R.id.fl_fragment_container);
        setContentView(container);
        // On recreation the fragment manager restores the earlier fragment itself, so adding again
        // would stack a second list.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_fragment_container,
                    MyDownloadFragment.newInstance(MySubscribeAdapter.ItemType.TYPE_DOWNLOAD_VIDEO.ordinal())).commit();
        }
    }
}
