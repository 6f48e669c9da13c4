/*
 * Gathers preview items for one personal-center tab on a worker thread and delivers them to a
 * MineItemCallback on the main thread. loadItems picks one add method by tab. Published and
 * upvoted items come from ItemRepository and need a login, downloads and DIY videos come from
 * LocalVideoManager, and effects come from ForegroundPaperManager ids matched against
 * EffectRepository. The callback is posted even when nothing was found, with an empty array, which
 * MineItemView shows as its empty state.
 */
package com.dalneno.videopaper.my.loader;

import android.content.Context;
import android.net.Uri;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.bean.BaseItem;
import com.dalneno.corelib.bean.TopicItem;
import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.util.FileUtils;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.corelib.local.LocalVideoManager;
import com.dalneno.corelib.net.model.ListRequest;
import com.dalneno.corelib.net.model.ListResult;
import com.dalneno.foregroundpaper.ForegroundPaperManager;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.effects.EffectRepository;
import com.dalneno.videopaper.data.repository.ItemRepository;
import com.dalneno.videopaper.my.MineItemCallback;
import com.dalneno.videopaper.my.MineItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineItemLoader {
    MineItemView.MineTab tab;
    MineItemCallback callback;
    Context context;
    /**
     * Cap on items per tab for every source except effects.
     */
    public static final int SIZE = 3;

    public MineItemLoader(Context context, MineItemCallback callback, MineItemView.MineTab tab) {
        this.tab = tab;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Nothing is added when logged out or when the result is missing or its status is not
     * successful; otherwise the first SIZE topics are kept in the order returned.
     */
    private void addPublished(List<BaseItem> items) {
        if (LoginManager.getInstance().isLoggedIn()) {
            ListRequest request = new ListRequest();
            request.category = 3;

            ListResult<TopicItem> listResult = ItemRepository.queryPublished(context, request);
            if (listResult != null && listResult.getStatus() != null && listResult.getStatus().isSuccess()) {
                int size = 0;
                for (TopicItem topicItem : listResult.items) {
                    if (size < SIZE) {
                        items.add(topicItem);
                        size++;
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Two requests: the first returns the upvoted ids and the second resolves them to TopicItems.
     * An empty or missing id list skips the detail query.
     */
    private void addUpvoted(List<BaseItem> items) {
        if (LoginManager.getInstance().isLoggedIn()) {
            ListRequest request = new ListRequest();
            request.category = 3;

            ListResult<String> listResult = ItemRepository.queryUpvoted(context, request);
            if (listResult != null && listResult.items != null && listResult.items.size() > 0) {

                ListResult<TopicItem> detailResult = ItemRepository.queryUpvotedDetails(context, listResult.items);
                if (detailResult != null && detailResult.getStatus() != null && detailResult.getStatus().isSuccess()) {

                    int size = 0;
                    for (TopicItem topicItem : detailResult.items) {
                        if (size < SIZE) {
                            items.add(topicItem);
                            size++;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Not capped by SIZE. Each id's decimal string is compared with info.id, ids with no match are
     * skipped, and each match is inserted at index 0, so the order is reversed: ids [7, 9] yield
     * [info 9, info 7].
     */
    private void addEffects(List<BaseItem> items) {
        List<Integer> ids = ForegroundPaperManager.getEffectIds();
        if (ids == null || ids.size() == 0) {
            return;
        }

        List<EffectInfo> list = EffectRepository.get(context).queryByIds(ids);
        for (int id : ids) {
            for (EffectInfo info : list) {
                if (String.valueOf(id).equals(info.id)) {
                    items.add(0, info);
                    break;
                }
            }
        }
    }

    /**
     * Type 4 entries are skipped without counting toward SIZE, so up to SIZE other downloads are
     * still taken even when DIY videos come first.
     */
    private void addDownloads(List<BaseItem> items) {
        List<VideoItem> downloads = LocalVideoManager.getInstance().getDownloaded();
        if (downloads == null || downloads.isEmpty()) {
            return;
        }

        int size = 0;
        for (VideoItem videoItem : downloads) {
            if (size < SIZE) {
                // DIY-made videos (type 4) are listed under their own tab
                if (videoItem.type != 4) {
                    if (FileUtils.isFilePath(videoItem.videoThumb)) {
                        videoItem.videoThumb = Uri.fromFile(new File(videoItem.videoThumb)).toString();
                    }

                    items.add(videoItem);
                    size++;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Works like addDownloads, but the source already holds only type 4 videos, so no type filter
     * is needed.
     */
    private void addDiy(List<BaseItem> items) {
        List<VideoItem> diyVideos = LocalVideoManager.getInstance().getByType(4);
        if (diyVideos == null || diyVideos.isEmpty()) {
            return;
        }

        int size = 0;
        for (VideoItem videoItem : diyVideos) {
            if (size < SIZE) {
                if (FileUtils.isFilePath(videoItem.videoThumb)) {
                    videoItem.videoThumb = Uri.fromFile(new File(videoItem.videoThumb)).toString();
                }

                items.add(videoItem);
                size++;
            } else {
                break;
            }
        }
    }

    /**
     * The list is created inside the worker and read only by the posted Runnable after the add
     * method has returned.
     */
    public void loadItems() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final List<BaseItem> items = new ArrayList<>();

                switch (tab) {
                    case UPVOTE:
                        addUpvoted(items);
                        break;

                    case PUBLISH:
                        addPublished(items);
                        break;

                    case DOWNLOAD:
                        addDownloads(items);
                        break;

                    case EFFECT:
                        addEffects(items);
                        break;

                    case DIY:
                        addDiy(items);
                        break;
                }

                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The array is sized to the list, so toArray fills it instead of
                            // allocating another.
                            callback.onItemsLoaded(items.toArray(new BaseItem[items.size()]));
                        }
                    }
                });
            }
        });
    }
}
