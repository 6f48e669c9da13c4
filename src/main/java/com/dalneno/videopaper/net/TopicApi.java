/*
 * Queries the backend's user/status endpoint and copies its envelope into a ListResponse: the code
 * (-1 when absent), the msg, and one UserStatus for each element of data, holding only its flags.
 * Any failure, network or JSON, is printed and returned as null. Callers must therefore tell null
 * (no answer) apart from a non-zero code (an answer with an error).
 */
package com.dalneno.videopaper.net;

import com.dalneno.corelib.net.response.ListResponse;
import com.dalneno.videopaper.bean.UserStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend's user queries of the topic pages.
 */
public class TopicApi {

    /**
     * The user's status as to the flags asked for (e.g. 8: banned from posting); null when the
     * backend can't be reached.
     */
    public static ListResponse<UserStatus> queryUserStatus(int flags, String userId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(flags));
            params.put("userId", userId);
            JSONObject answer = ApiClient.get("user/status", params);
            ListResponse<UserStatus> response = new ListResponse<>();
            response.getStatus().code = answer.optInt("code", -1);
            response.getStatus().msg = answer.optString("msg");
            JSONArray items = answer.optJSONArray("data");
            // A missing or non-array data gives an empty list, not an error.
            for (int i = 0; items != null && i < items.length(); i++) {
                UserStatus status = new UserStatus();
                status.flags = items.getJSONObject(i).optInt("flags");
                response.items.add(status);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
