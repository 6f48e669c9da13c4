/*
 * Fetches the VIP charge sets and the current user's VIP info on a worker thread and parses the
 * JSON answers. Each result or error is posted to the VIP fragment through deliver. request turns
 * any answer whose "code" is not 0 into a RequestError. toError maps every other failure, such as
 * a network or JSON exception, to code -1. The fragment therefore always receives either data or a
 * RequestError.
 */
package com.dalneno.videopaper.presenter;

import android.content.Context;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.app.AppContext;
import com.dalneno.corelib.util.ThreadUtil;
import com.dalneno.videopaper.activity.vip.ChargeSet;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.data.DataResult;
import com.dalneno.videopaper.fragment.VipChargeFragment;
import com.dalneno.videopaper.net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.error.RequestError;

/**
 * Loads the VIP charge sets and the signed-in user's VIP info from the backend on a background
 * thread and hands them (or the error) to the VIP page on the main thread.
 */
public class VipChargePresenter extends BasePresenter<VipChargeFragment> {

    public void loadChargeSets(Context context) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each entry of "data" must have id, name and price. A missing key throws a
                    // JSONException, which falls into the catch and reaches the view as a -1
                    // error.
                    JSONArray array = request("vip/chargesets", null).getJSONArray("data");
                    final DataResult<ChargeSet> result = new DataResult<ChargeSet>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        ChargeSet set = new ChargeSet();
                        set.id = item.getString("id");
                        set.name = item.getString("name");
                        set.price = item.getDouble("price");
                        result.list.add(set);
                    }
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            getView().onChargeSetLoaded(result);
                        }
                    });
                } catch (Exception e) {
                    final RequestError error = toError(e);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            getView().onLoadVipSetError(error);
                        }
                    });
                }
            }
        });
    }

    public void loadVipInfo(Context context) {
        // The user id is read on the calling thread before the work moves to the background, and
        // sent as text.
        final String userId = String.valueOf(LoginManager.getInstance().getUserId(context));
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = request("vip/info", userId).getJSONObject("data");
                    final VipInfo info = new VipInfo();
                    // noMembership is required. duration is optional and stays null when absent.
                    info.noMembership = data.getBoolean("noMembership");
                    info.duration = data.optString("duration", null);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            getView().showVipInfo(info);
                        }
                    });
                } catch (Exception e) {
                    final RequestError error = toError(e);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            getView().onVipInfoError(error);
                        }
                    });
                }
            }
        });
    }

    /** The backend's answer; a failed request or a non-zero code is a RequestError. */
    private static JSONObject request(String path, String userId) throws Exception {
        // The userId parameter is sent only when one is given. loadChargeSets passes null and so
        // sends no parameters.
        JSONObject answer = ApiClient.get(path, userId == null ? null : Collections.singletonMap("userId", userId));
        if (answer.getInt("code") != 0) {
            // An answer such as {"code":3,"msg":"x"} becomes RequestError(3, "x"). A missing msg
            // gives an empty message.
            throw new RequestError(answer.getInt("code"), answer.optString("msg"));
        }
        return answer;
    }

    /** A failure without an answer from the backend is code -1. */
    private static RequestError toError(Exception e) {
        // A RequestError raised by request keeps its backend code. Any other exception becomes
        // code -1 with the exception's text.
        return e instanceof RequestError ? (RequestError) e : new RequestError(-1, String.valueOf(e));
    }

    /** Runs on the main thread while the page is still there. */
    private void deliver(final Runnable runnable) {
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Both the fragment and its activity must still exist, so results that arrive
                // after the page is gone are dropped instead of reaching a dead view.
                if (getView() != null && getView().getActivity() != null) {
                    runnable.run();
                }
            }
        });
    }
}
