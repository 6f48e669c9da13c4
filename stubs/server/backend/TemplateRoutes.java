package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The DIY templates of the data file ("diy_templates"): one by id, a style's list (80028
 * pictures, 80029 videos, none for all) most popular first, and each template's files: icon,
 * cover, preview video and zip (its picture, or its video and mask, and texts.json).
 */
class TemplateRoutes {

    static void register(final BackendServer s) throws Exception {
        final JSONArray templates = s.data.optJSONArray("diy_templates");
        if (templates == null) {
            return;
        }
        byte[] png = resource("template.png");
        for (int i = 0; i < templates.length(); i++) {
            JSONObject template = templates.getJSONObject(i);
            int id = template.getInt("id");
            s.file("diy/icon/" + id + ".png", png);
            s.file("diy/cover/" + id + ".png", png);
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(zip);
            if (template.getInt("type") == 1) {
                byte[] video = resource(template.optBoolean("hasMusic") ? "video_music.mp4" : "video.mp4");
                s.file("diy/video/" + id + ".mp4", video);
                put(out, "template.mp4", video);
                put(out, "mask.mp4", resource("mask.mp4"));
            } else {
                put(out, "template.png", png);
            }
            put(out, "texts.json", template.optJSONArray("texts").toString().getBytes("UTF-8"));
            out.close();
            s.file("diy/zip/" + id + ".zip", zip.toByteArray());
        }

        s.route("diy/template", query -> {
            for (int i = 0; i < templates.length(); i++) {
                if (String.valueOf(templates.getJSONObject(i).getInt("id")).equals(query.get("id"))) {
                    return answer(s, templates.getJSONObject(i));
                }
            }
            throw new BackendServer.Failure(404, "no template " + query.get("id"));
        });

        s.route("diy/templates", query -> {
            String style = query.get("style");
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < templates.length(); i++) {
                JSONObject template = templates.getJSONObject(i);
                if (style == null || style.isEmpty() || style.equals(String.valueOf(template.getInt("style")))) {
                    found.add(template);
                }
            }
            Collections.sort(found, Comparator.comparingInt((JSONObject t) -> t.optInt("hot")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject template : found) {
                list.put(answer(s, template));
            }
            return list;
        });
    }

    private static JSONObject answer(BackendServer s, JSONObject template) throws Exception {
        int id = template.getInt("id");
        JSONObject answer = new JSONObject()
                .put("id", id)
                .put("title", template.getString("title"))
                .put("type", template.getInt("type"))
                .put("vipOnly", template.optBoolean("vipOnly"))
                .put("hasMusic", template.optBoolean("hasMusic"))
                .put("iconUrl", s.baseUrl() + "diy/icon/" + id + ".png")
                .put("coverUrl", s.baseUrl() + "diy/cover/" + id + ".png");
        if (template.getInt("type") == 1) {
            answer.put("videoUrl", s.baseUrl() + "diy/video/" + id + ".mp4");
        }
        return answer;
    }

    private static void put(ZipOutputStream out, String name, byte[] bytes) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(bytes);
        out.closeEntry();
    }

    private static byte[] resource(String name) throws Exception {
        InputStream in = TemplateRoutes.class.getResourceAsStream("diy/" + name);
        try {
            return BackendServer.readAll(in);
        } finally {
            in.close();
        }
    }
}
