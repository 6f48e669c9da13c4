/*
 * Builds request URLs and fetches them. url joins the configured base, an encoded path and query
 * parameters. download makes a GET, requires status 200 and returns the whole body, and get
 * decodes that body as UTF-8 JSON. Every failure reaches the caller as an exception, never as
 * null.
 */
package com.dalneno.videopaper.net;

import android.net.Uri;

import com.dalneno.videopaper.base.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The backend's client: GET requests to the base URL that {@link AppSettings} holds, answered
 * with {"code": 0, "msg": ..., "data": ...}.
 */
public class ApiClient {

    private ApiClient() {
    }

    public static String url(String path, Map<String, String> params) throws IOException {
        String base = AppSettings.getInstance().getApiBaseUrl();
        // Without a base URL every call fails before any network work.
        if (base == null) {
            throw new IOException("no API base URL set");
        }
        // appendEncodedPath takes the path as already encoded, so slashes such as the one in
        // "topic/videos" stay separators; appendQueryParameter encodes each key and value.
        Uri.Builder builder = Uri.parse(base).buildUpon().appendEncodedPath(path);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The whole answer; throws when the request or the JSON fails. */
    public static JSONObject get(String path, Map<String, String> params) throws IOException, JSONException {
        return new JSONObject(new String(download(url(path, params)), "UTF-8"));
    }

    public static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts in milliseconds: 10 s to connect, 30 s for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any other status, 204 included, becomes an IOException naming the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
