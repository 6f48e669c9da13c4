/*
 * Holds one effect's id, name and thumbnail, filled from a JSON object and passed between screens
 * whole by serialization.
 */
package com.dalneno.videopaper.activity.effects;

import com.dalneno.corelib.bean.BaseItem;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A foreground-paper effect: its id, name and thumbnail.
 */
public class EffectInfo extends BaseItem implements Serializable {
    public String id;
    public String name;
    public String thumb;

    /**
     * optString yields an empty string for a missing key, so a field is never null after this.
     */
    static EffectInfo fromJson(JSONObject json) {
        EffectInfo info = new EffectInfo();
        info.id = json.optString("id");
        info.name = json.optString("name");
        info.thumb = json.optString("thumb");
        return info;
    }
}
