package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The mine page's backend routes: the user's upvoted and published topics, topic details by ids, the
 * user's counts ("mine_topics", "mine_upvotes" in the data file) and effects by ids ("effects").
 */
class MineRoutes {

    static void register(final BackendServer s) {
        s.route("mine/counts", q -> {
            String user = user(q);
            return new JSONObject()
                    .put("upvoteCount", upvoted(s, user, null).size())
                    .put("publishCount", published(s, user, null).size());
        });
        s.route("mine/upvoted", q -> list(page(upvoted(s, user(q), q.get("category")), q)));
        s.route("mine/published", q -> list(page(published(s, user(q), q.get("category")), q)));
        s.route("mine/topics", q -> {
            List<Object> found = new ArrayList<>();
            for (String id : q.getOrDefault("ids", "").split(",")) {
                JSONObject topic = topic(s, id);
                if (topic != null) {
                    found.add(topic);
                }
            }
            return list(found);
        });
        s.route("mine/effects", q -> {
            List<String> ids = Arrays.asList(q.getOrDefault("ids", "").split(","));
            JSONArray effects = s.data.optJSONArray("effects");
            List<Object> found = new ArrayList<>();
            for (int i = 0; effects != null && i < effects.length(); i++) {
                if (ids.contains(effects.getJSONObject(i).getString("id"))) {
                    found.add(effects.getJSONObject(i));
                }
            }
            return list(found);
        });
    }

    private static String user(Map<String, String> q) throws BackendServer.Failure {
        String user = q.get("userId");
        if (user == null || user.isEmpty() || "0".equals(user)) {
            throw new BackendServer.Failure(401, "not signed in");
        }
        return user;
    }

    private static boolean inCategory(JSONObject topic, String category) {
        return category == null || category.equals(String.valueOf(topic.optInt("category")));
    }

    private static JSONObject topic(BackendServer s, String id) throws Exception {
        JSONArray topics = s.data.optJSONArray("mine_topics");
        for (int i = 0; topics != null && i < topics.length(); i++) {
            if (topics.getJSONObject(i).getString("id").equals(id)) {
                return topics.getJSONObject(i);
            }
        }
        return null;
    }

    /** The ids of the topics the user upvoted, latest upvote first. */
    private static List<Object> upvoted(BackendServer s, String user, String category) throws Exception {
        List<Object> ids = new ArrayList<>();
        JSONObject all = s.data.optJSONObject("mine_upvotes");
        JSONArray mine = all == null ? null : all.optJSONArray(user);
        for (int i = mine == null ? -1 : mine.length() - 1; i >= 0; i--) {
            JSONObject topic = topic(s, mine.getString(i));
            if (topic != null && inCategory(topic, category)) {
                ids.add(topic.getString("id"));
            }
        }
        return ids;
    }

    /** The user's own topics, newest first. */
    private static List<Object> published(BackendServer s, String user, String category) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray topics = s.data.optJSONArray("mine_topics");
        for (int i = 0; topics != null && i < topics.length(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            if (user.equals(topic.optString("userId")) && inCategory(topic, category)) {
                found.add(topic);
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        return new ArrayList<>(found);
    }

    private static List<Object> page(List<Object> all, Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int size = Integer.parseInt(q.getOrDefault("pageSize", "20"));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JSONObject list(List<?> items) throws Exception {
        return new JSONObject().put("list", new JSONArray(items));
    }
}
