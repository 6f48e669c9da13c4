/*
 * Fetches templates from the "diy/templates" API on a worker thread, using a style chosen from the
 * caller's client string. It then fills a plain ListView with their titles on the main thread.
 * Titles and ids are gathered into two parallel lists. A tapped row's position picks its id, which
 * is handed to DiyMakeActivity as "extra_temp_id". A failed request keeps the rows gathered before
 * the failure, so the list may be partial or empty.
 */
package com.dalneno.videopaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.base.BaseAppCompatActivity;

/**
 * The DIY templates of one list ("diy_static_template", "diy_dynamic_template", or the hot list
 * of all), most popular first; a tap opens that template in the maker.
 */
public class DiyTemplateListActivity extends BaseAppCompatActivity {

    /**
     * Any client value other than the two template names, or none, asks for the list with an empty
     * style.
     */
    public static void start(Activity activity, String client) {
        activity.startActivity(new Intent(activity, DiyTemplateListActivity.class).putExtra("client", client));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.diy_template_list_title);
        final ListView listView = new ListView(this);
        setContentView(listView);
        String client = getIntent().getStringExtra("client");
        // e.g. "diy_static_template" sends "80028", "diy_dynamic_template" sends "80029", and
        // anything else, null included, sends ""; the constant goes first in equals, so a null
        // client can't throw.
        final String style = "diy_static_template".equals(client) ? "80028"
                : "diy_dynamic_template".equals(client) ? "80029" : "";
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Filled only on the worker thread and read only after the hand-off to the main
                // thread below, so the two threads never touch them at the same time.
                final List<String> titles = new ArrayList<>();
                final List<String> ids = new ArrayList<>();
                try {
                    // Expects a "data" array of objects that each carry "title" and "id"; a
                    // missing key throws and ends the loop.
                    JSONArray data = ApiClient.get("diy/templates", Collections.singletonMap("style", style)).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject template = data.getJSONObject(i);
                        titles.add(template.getString("title"));
                        ids.add(template.getString("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Views may only be changed on the main thread, so the adapter is set there.
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(new ArrayAdapter<>(DiyTemplateListActivity.this,
                                android.R.layout.simple_list_item_1, titles));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Bundle extras = new Bundle();
                                // position indexes ids because both lists grow together, one entry
                                // per template.
                                extras.putString("extra_temp_id", ids.get(position));
                                DiyMakeActivity.start(DiyTemplateListActivity.this, extras);
                            }
                        });
                    }
                });
            }
        });
    }
}
