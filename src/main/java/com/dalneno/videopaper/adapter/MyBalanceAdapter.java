/*
 * Loads one reward history list page by page from the backend through the base adapter's paging.
 * loadPage builds the query from the signed-in user, the show type and the current page. It maps
 * each JSON row onto a BucketInfo, which binding then shows as title and signed amount.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.bean.BucketInfo;
import com.dalneno.corelib.net.model.PageResult;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's balance rewards of one show type, page by page from the backend: each
 * row is the reward's title (bucketName) and amount (itemCount); bucketId is the video it was
 * earned by.
 */
public class MyBalanceAdapter extends EnhanceRecyclerAdapter {

    /**
     * Must be set before loading starts, since each page request reads it.
     */
    private int showType;

    public MyBalanceAdapter(Context context, int layoutId) {
        super(context, layoutId);
        setLoadMoreEnabled(true);
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public BucketInfo getItem(int position) {
        return (BucketInfo) super.getItem(position);
    }

    @Override
    protected PageResult loadPage(Bundle args) {
        PageResult<BucketInfo> result = new PageResult<BucketInfo>();
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(LoginManager.getInstance().getUserId(hostContext)));
            params.put("showType", String.valueOf(showType));
            params.put("page", String.valueOf(currentPage));
            params.put("pageSize", String.valueOf(pageSize));
            JSONObject answer = ApiClient.get("balance/rewards", params);
            // A missing code throws, which drops the whole page to null as any other failure does.
            result.getStatus().code = answer.getInt("code");
            result.getStatus().msg = answer.optString("msg");
            // The status is filled either way; rows are read only when the code is 0.
            if (result.getStatus().code == 0) {
                JSONArray list = answer.getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    BucketInfo info = new BucketInfo();
                    info.bucketId = item.getLong("id");
                    info.bucketName = item.getString("title");
                    info.itemCount = item.getInt("amount");
                    result.items.add(info);
                }
            }
            return result;
        } catch (Exception e) {
            // Any error, network or parse, yields null rather than a partial page.
            return null;
        }
    }

    @Override
    public void onBindItemViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        BucketInfo info = getItem(position);
        viewHolder.setText(R.id.tv_balance_title, info.bucketName);
        // The amount is always shown with a plus sign, e.g. 15 becomes "+15".
        viewHolder.setText(R.id.tv_balance_amount, "+" + info.itemCount);
    }
}
