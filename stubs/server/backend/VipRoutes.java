package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The VIP page's backend routes: the VIP charge sets (cheapest first), a user's VIP info (no membership
 * unless "vipMembers" holds the user with an expiry date not yet past; only a test's own call puts
 * one there) and a user's balance rewards of one show type, newest first, in pages.
 */
class VipRoutes {

    static void register(final BackendServer s) throws Exception {
        if (!s.data.has("vipMembers")) {
            s.data.put("vipMembers", new JSONObject());
        }
        s.route("vip/chargesets", query -> {
            List<JSONObject> sets = list(s.data.getJSONArray("vipChargeSets"));
            Collections.sort(sets, Comparator.comparingDouble(o -> o.optDouble("price")));
            return new JSONArray(sets);
        });
        s.route("vip/info", query -> {
            String expire = s.data.getJSONObject("vipMembers").optString(query.getOrDefault("userId", ""), "");
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            boolean member = !expire.isEmpty() && expire.compareTo(today) >= 0;
            JSONObject info = new JSONObject().put("noMembership", !member);
            return member ? info.put("duration", expire) : info;
        });
        s.route("balance/rewards", query -> {
            int showType = Integer.parseInt(query.getOrDefault("showType", "0"));
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "20"));
            List<JSONObject> rewards = new ArrayList<>();
            for (JSONObject reward : list(s.data.getJSONArray("balanceRewards"))) {
                if (reward.getString("userId").equals(query.get("userId")) && reward.getInt("showType") == showType) {
                    rewards.add(reward);
                }
            }
            Collections.sort(rewards, Comparator.comparing((JSONObject o) -> o.optString("time")).reversed());
            int from = Math.min((page - 1) * pageSize, rewards.size());
            int to = Math.min(from + pageSize, rewards.size());
            return new JSONObject().put("list", new JSONArray(rewards.subList(from, to)));
        });
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }
}
