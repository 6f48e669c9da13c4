package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The wallpaper routes: the wallpaper lists of a kind ("qqwechat", "static", "video"), page by page (pages from
 * 1), each thumbnail a picture in the wallpaper's colour; the signed-in user's unread message
 * count; the news web page (318).
 */
class WallpaperRoutes {

    static void register(final BackendServer s) throws Exception {
        JSONArray all = s.data.getJSONArray("wallpapers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            if (w.has("color")) {
                s.file("thumbs/" + w.get("id") + ".png", png(w.getString("color")));
            }
        }
        s.file("page/318", "<html><body><h1>资讯</h1></body></html>".getBytes("UTF-8"));
        s.route("wallpapers", query -> {
            String kind = query.containsKey("kind") ? query.get("kind") : "qqwechat";
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int size = Integer.parseInt(query.getOrDefault("pageSize", "20"));
            if (page < 1 || size < 1) {
                throw new BackendServer.Failure(400, "bad page");
            }
            JSONArray list = s.data.getJSONArray("wallpapers");
            JSONArray answer = new JSONArray();
            int index = 0;
            for (int i = 0; i < list.length(); i++) {
                JSONObject w = list.getJSONObject(i);
                if (kind.equals(w.optString("kind")) && index++ >= (page - 1) * size && answer.length() < size) {
                    JSONObject item = new JSONObject(w.toString());
                    if (w.has("color")) {
                        item.put("thumbUrl", s.baseUrl() + "thumbs/" + w.get("id") + ".png");
                    }
                    answer.put(item);
                }
            }
            return answer;
        });
        s.route("messages/unread", query -> {
            JSONArray messages = s.data.getJSONArray("messages");
            int count = 0;
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                if (String.valueOf(m.getLong("userId")).equals(query.get("userId")) && !m.getBoolean("read")) {
                    count++;
                }
            }
            return new JSONObject().put("count", count);
        });
    }

    private static byte[] png(String color) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
