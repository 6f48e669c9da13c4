/*
 * Reads topics from two backend endpoints and maps their JSON onto corelib beans. loadTopic
 * returns null both for a non-zero code and for any failure, so its callers can't tell the two
 * apart. loadVideos passes code and msg through in the PageResult and returns null only on
 * failure.
 */
package com.dalneno.videopaper.net;

import com.dalneno.corelib.bean.TopicBean;
import com.dalneno.corelib.bean.VideoItem;
import com.dalneno.corelib.net.model.PageResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Topics from the backend.
 */
public class TopicDataSource {

    /** The topic with this id; null when the backend has none or can't be reached. */
    public static TopicBean loadTopic(String topicId) {
        try {
            JSONObject answer = ApiClient.get("topic", Collections.singletonMap("id", topicId));
            // A missing code counts as -1, so an answer without one is treated as a refusal.
            if (answer.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject data = answer.getJSONObject("data");
            TopicBean topic = new TopicBean();
            // id is the one required field: getInt throws if it is missing or not a number, and
            // the catch turns that into null; every other field falls back to a default.
            topic.id = data.getInt("id");
            topic.description = data.optString("description");
            topic.picUrl = data.optString("picUrl");
            topic.userCount = data.optInt("userCount");
            topic.playCount = data.optLong("playCount");
            // The explicit null default leaves absent times null rather than taking optString's
            // usual fallback.
            topic.startTime = data.optString("startTime", null);
            topic.endTime = data.optString("endTime", null);
            return topic;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Page (from 1) of the topic's videos, order "hottest" (most played first) or "newest";
     * null when the backend can't be reached.
     */
    public static PageResult<VideoItem> loadVideos(String topicId, String order, int page,
                                                   int pageSize) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("topicId", topicId);
            params.put("order", order);
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
            JSONObject answer = ApiClient.get("topic/videos", params);
            PageResult<VideoItem> result = new PageResult<>();
            result.getStatus().code = answer.optInt("code", -1);
            result.getStatus().msg = answer.optString("msg");
            JSONArray items = answer.optJSONArray("data");
            // Items are parsed even when code is non-zero; a missing data array just leaves the
            // page empty.
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject data = items.getJSONObject(i);
                VideoItem video = new VideoItem();
                video.videoId = data.optString("id");
                video.title = data.optString("title");
                video.videoThumb = data.optString("thumbUrl");
                result.items.add(video);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
