package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The topic page's routes: a topic by id (its cover served from this folder), a page of a
 * topic's videos, hottest (most played) or newest first, and a user's status flags.
 * Data keys: "topics", "topicVideos", "userStatus".
 */
class TopicRoutes {

    static void register(final BackendServer s) throws Exception {
        s.file("topic/cover.png", BackendServer.readAll(TopicRoutes.class.getResourceAsStream("topic_cover.png")));

        s.route("topic", query -> {
            JSONObject topic = find(s.data.getJSONArray("topics"), "id", query.get("id"));
            if (topic == null) {
                throw new BackendServer.Failure(404, "no topic " + query.get("id"));
            }
            topic = new JSONObject(topic.toString());
            topic.put("picUrl", s.baseUrl() + topic.getString("picUrl"));
            return topic;
        });

        s.route("topic/videos", query -> {
            JSONArray all = s.data.getJSONArray("topicVideos");
            List<JSONObject> videos = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject video = all.getJSONObject(i);
                if (video.getString("topicId").equals(query.get("topicId"))) {
                    video = new JSONObject(video.toString());
                    video.put("thumbUrl", s.baseUrl() + video.getString("thumbUrl"));
                    videos.add(video);
                }
            }
            Comparator<JSONObject> order = "newest".equals(query.get("order"))
                    ? Comparator.comparing((JSONObject v) -> v.optString("createTime"))
                    : Comparator.comparingLong((JSONObject v) -> v.optLong("playCount"));
            Collections.sort(videos, order.reversed());
            int page = Integer.parseInt(query.get("page"));
            int size = Integer.parseInt(query.get("pageSize"));
            int from = Math.min((page - 1) * size, videos.size());
            return new JSONArray(videos.subList(from, Math.min(from + size, videos.size())));
        });

        s.route("user/status", query -> {
            String userId = query.get("userId");
            if (userId == null || userId.isEmpty() || Long.parseLong(userId) <= 0) {
                throw new BackendServer.Failure(401, "not signed in");
            }
            JSONArray answer = new JSONArray();
            JSONObject status = find(s.data.getJSONArray("userStatus"), "userId", userId);
            if (status != null) {
                int asked = Integer.parseInt(query.get("type"));
                answer.put(new JSONObject().put("flags", status.getInt("flags") & asked));
            }
            return answer;
        });
    }

    private static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }
}
