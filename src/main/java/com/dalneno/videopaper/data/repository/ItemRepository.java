/*
 * Queries the backend for the signed-in user's own items and turns each JSON answer into a result
 * object. Every public query builds its parameters and calls get, which records the answer's code
 * and message in the result's status and hands back the data object only on success; the query
 * then reads that object. A null data object leaves the result empty, so callers test the status
 * rather than the list. The published and detail queries both map their list through addTopics
 * into TopicItems, while the upvoted query returns bare ids that queryUpvotedDetails can turn into
 * topics.
 */
package com.dalneno.videopaper.data.repository;

import android.content.Context;
import android.text.TextUtils;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.bean.TopicItem;
import com.dalneno.corelib.net.model.ItemResult;
import com.dalneno.corelib.net.model.ListRequest;
import com.dalneno.corelib.net.model.ListResult;
import com.dalneno.corelib.net.model.Status;
import com.dalneno.videopaper.data.repository.bean.UserMineData;
import com.dalneno.videopaper.net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's items at the backend: the topics published and upvoted, their details, the counts.
 */
public class ItemRepository {

    /**
     * Fetches the published and upvoted counts of the given user. result.data is set only on
     * success, and a count missing from the answer reads as 0 through optInt.
     */
    public static ItemResult<UserMineData> queryUserItems(Context context, long userId) {
        ItemResult<UserMineData> result = new ItemResult<>();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        JSONObject data = get(result.getStatus(), "mine/counts", params);
        if (data != null) {
            result.data = new UserMineData();
            result.data.upvoteCount = data.optInt("upvoteCount");
            result.data.publishCount = data.optInt("publishCount");
        }
        return result;
    }

    public static ListResult<TopicItem> queryPublished(Context context, ListRequest request) {
        ListResult<TopicItem> result = new ListResult<>();
        // The user comes from the login state, not from the request; only the request's category
        // is sent.
        addTopics(result, get(result.getStatus(), "mine/published", userList(context, request)));
        return result;
    }

    /** The ids of the topics the user upvoted. */
    public static ListResult<String> queryUpvoted(Context context, ListRequest request) {
        ListResult<String> result = new ListResult<>();
        JSONObject data = get(result.getStatus(), "mine/upvoted", userList(context, request));
        // A failed request or a missing "list" leaves items empty, because the loop condition also
        // guards against a null list.
        JSONArray list = data == null ? null : data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            // optString returns the entry as text, so numeric ids come back as strings as well.
            result.items.add(list.optString(i));
        }
        return result;
    }

    /**
     * Fetches the topics for all the given ids in one request, sent comma-joined: for ["7", "9"]
     * the parameter is "7,9".
     */
    public static ListResult<TopicItem> queryUpvotedDetails(Context context, List<String> ids) {
        ListResult<TopicItem> result = new ListResult<>();
        Map<String, String> params = new HashMap<>();
        params.put("ids", TextUtils.join(",", ids));
        addTopics(result, get(result.getStatus(), "mine/topics", params));
        return result;
    }

    /**
     * Builds the parameters shared by the list queries: the logged-in user's id and the request's
     * category, both sent as text.
     */
    private static Map<String, String> userList(Context context, ListRequest request) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(LoginManager.getInstance().getUserId(context)));
        params.put("category", String.valueOf(request.category));
        return params;
    }

    /**
     * Appends one TopicItem per entry of data's "list", taking id, title and cover; a missing
     * field reads as an empty string, and null data adds nothing.
     */
    private static void addTopics(ListResult<TopicItem> result, JSONObject data) {
        JSONArray list = data == null ? null : data.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            TopicItem item = new TopicItem();
            item.id = json.optString("id");
            item.title = json.optString("title");
            item.cover = json.optString("cover");
            result.items.add(item);
        }
    }

    /** The answer's data; null with the status set to the failure when the request fails. */
    private static JSONObject get(Status status, String path, Map<String, String> params) {
        try {
            JSONObject answer = ApiClient.get(path, params);
            // A missing code reads as -1, the same code that a thrown exception leaves below.
            status.code = answer.optInt("code", -1);
            status.msg = answer.optString("msg");
            // Only a successful answer hands back its "data" object, so callers read nothing from
            // a failed one.
            return status.isSuccess() ? answer.optJSONObject("data") : null;
        } catch (Exception e) {
            // Any exception from the call or the parsing becomes code -1, with the exception's
            // text as the message, so it never reaches the caller.
            status.code = -1;
            status.msg = String.valueOf(e);
            return null;
        }
    }
}
