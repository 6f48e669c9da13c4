/*
 * Fetches the current user's personal-center summary on a worker thread and delivers it to the
 * callback on the main thread.
 */
package com.dalneno.videopaper.my.loader;

import android.content.Context;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.corelib.net.model.ItemResult;
import com.dalneno.videopaper.data.repository.ItemRepository;
import com.dalneno.videopaper.data.repository.bean.UserMineData;
import com.dalneno.videopaper.my.MineDataCallback;

/**
 * 个人中心顶部Tab数据加载器
 */
public class MineDataLoader {

    MineDataCallback callback;

    public MineDataLoader(MineDataCallback callback) {
        this.callback = callback;
    }

    /**
     * The query runs on a ThreadUtil worker. A null result or null data means the callback is
     * never called, so callers get no failure signal.
     */
    public void loadData(final Context context) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final ItemResult<UserMineData> result = ItemRepository.queryUserItems(context, LoginManager.getInstance().getUserId(context));
                if (result != null && result.data != null) {
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs on the main thread at delivery, so clearing the field
                            // before the post runs drops the result.
                            if (callback != null) {
                                callback.onDataLoaded(result.data);
                            }
                        }
                    });
                }
            }
        });
    }

}
