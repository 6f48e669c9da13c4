package com.dalneno.videopaper;

import static org.junit.Assert.assertEquals;

import com.dalneno.corelib.app.AppContext;
import com.dalneno.videopaper.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        BackendServer server = BackendServer.start();
        server.route("ping", q -> q.get("a"));
        assertEquals("x", ApiClient.get("ping", java.util.Collections.singletonMap("a", "x")).getString("data"));
        assertEquals("视频桌面", AppContext.getContext().getString(R.string.app_name));
        server.stop();
    }
}
