package com.melvitix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 1056, the sign-up for an activity with photos: the activities open for sign-up are data/signup/activities.json
 * (BatchNo, Title, Quota, Open). A sign-up needs an open activity with places left, a contact name, an 11-digit mobile
 * not yet signed up for it, a photo title, a description of at most 200 characters and a first image; each image sent
 * (Image, Image2) must be a JPEG or PNG whose size is the one stated (Width/Length, Width2/Length2; Length is the
 * height). The server keeps what it accepts, per activity, without the image bytes.
 */
public final class SignUps {

    private static final Map<String, List<JSONObject>> KEPT = new HashMap<>();

    private SignUps() {
    }

    /** Adds 1056 to the gateway and forgets the sign-ups kept so far. */
    static synchronized void register() {
        KEPT.clear();
        Gateway.TRANSACTIONS.put("1056", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                return signUp(request);
            }
        });
    }

    /** The sign-ups the server kept for an activity (fields as sent, images as their type and size), oldest first. */
    public static synchronized List<JSONObject> of(String batchNo) {
        return new ArrayList<>(KEPT.getOrDefault(batchNo, new ArrayList<JSONObject>()));
    }

    static synchronized JSONObject signUp(Map<String, String> request) throws Exception {
        JSONObject activity = activity(request.get("BatchNo"));
        if (activity == null || !activity.optBoolean("Open")) {
            return Gateway.error("105601", "该活动不存在或报名已结束");
        }
        for (String name : new String[] {"LinkName", "LinkTel", "Title", "ImageDesc", "Image"}) {
            if (request.get(name) == null || request.get(name).trim().isEmpty()) {
                return Gateway.error("105602", "报名信息不完整:" + name);
            }
        }
        if (!request.get("LinkTel").matches("1\\d{10}")) {
            return Gateway.error("105603", "联系方式须为11位手机号码");
        }
        if (request.get("ImageDesc").length() > 200) {
            return Gateway.error("105604", "活动内容描述不能超过200字");
        }
        List<JSONObject> kept = KEPT.computeIfAbsent(activity.getString("BatchNo"), k -> new ArrayList<JSONObject>());
        for (JSONObject one : kept) {
            if (one.getString("LinkTel").equals(request.get("LinkTel"))) {
                return Gateway.error("105605", "该手机号已报名此活动");
            }
        }
        if (kept.size() >= activity.getInt("Quota")) {
            return Gateway.error("105606", "报名人数已满");
        }
        JSONObject signUp = new JSONObject();
        for (String name : new String[] {"BatchNo", "LinkName", "LinkTel", "Title", "ImageDesc"}) {
            signUp.put(name, request.get(name));
        }
        JSONArray images = new JSONArray();
        for (String suffix : new String[] {"", "2"}) {
            String image = request.get("Image" + suffix);
            if (image == null || image.isEmpty()) {
                continue;
            }
            byte[] bytes = Base64.getMimeDecoder().decode(image);
            String type = bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8 ? "jpg"
                    : bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G' ? "png" : null;
            BufferedImage picture = type == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (picture == null) {
                return Gateway.error("105607", "图片须为jpg或png格式");
            }
            if (!String.valueOf(picture.getWidth()).equals(request.get("Width" + suffix))
                    || !String.valueOf(picture.getHeight()).equals(request.get("Length" + suffix))) {
                return Gateway.error("105608", "图片尺寸与报文不符");
            }
            images.put(new JSONObject().put("Type", type).put("Width", picture.getWidth()).put("Length", picture.getHeight()));
        }
        kept.add(signUp.put("Images", images));
        return Gateway.ok().put("RespMsg", "报名成功");
    }

    private static JSONObject activity(String batchNo) throws Exception {
        JSONArray activities = new JSONArray(new String(Files.readAllBytes(new File(StubServer.DATA, "signup/activities.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < activities.length(); i++) {
            if (activities.getJSONObject(i).getString("BatchNo").equals(batchNo)) {
                return activities.getJSONObject(i);
            }
        }
        return null;
    }
}
