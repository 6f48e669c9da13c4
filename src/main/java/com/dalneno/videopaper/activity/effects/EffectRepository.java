/*
 * Fetches effect details from the backend by id list through a lazily made single shared instance.
 * A failed or non-zero answer gives an empty list, not an error.
 */
package com.dalneno.videopaper.activity.effects;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.videopaper.net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The effects the backend knows, looked up by id.
 */
public class EffectRepository {

    private static EffectRepository instance;

    /**
     * Synchronized, so two threads asking at once still share one instance.
     */
    public static synchronized EffectRepository get(Context context) {
        if (instance == null) {
            instance = new EffectRepository();
        }
        return instance;
    }

    /** The effects with these ids; empty when the request fails. */
    public List<EffectInfo> queryByIds(List<Integer> ids) {
        List<EffectInfo> list = new ArrayList<>();
        try {
            // Ids are sent as one comma-joined parameter, e.g. [3, 7] becomes "3,7".
            JSONObject answer = ApiClient.get("mine/effects", Collections.singletonMap("ids", TextUtils.join(",", ids)));
            // A missing code reads as -1, so an answer without one counts as a failure.
            if (answer.optInt("code", -1) == 0) {
                JSONArray array = answer.getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    list.add(EffectInfo.fromJson(array.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
