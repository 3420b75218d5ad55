package com.melvitix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The server's service outlets and public-bicycle stations (data/stations/outlets.json, bicycles.json) and their
 * transactions: 1037 lists the outlets; 1039 lists the bicycle stations within RADIUS metres of the user's position
 * (UserOT longitude, UserAT latitude), nearest first, with each one's distance in metres, one page (PageNum from 1,
 * PageSize) at a time, and the page count in PageNumSum.
 */
public final class Stations {

    /** How far a station may lie from the user and still count as near, in metres. */
    static final double RADIUS = 5000;
    private static final double EARTH_RADIUS = 6371008.8;

    static final List<JSONObject> OUTLETS = new ArrayList<>();
    static final List<JSONObject> BICYCLES = new ArrayList<>();

    private Stations() {
    }

    static synchronized void register() throws Exception {
        OUTLETS.clear();
        BICYCLES.clear();
        load("outlets.json", OUTLETS);
        load("bicycles.json", BICYCLES);
        Gateway.TRANSACTIONS.put("1037", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                JSONArray list = new JSONArray();
                for (JSONObject outlet : OUTLETS) {
                    list.put(new JSONObject(outlet.toString()));
                }
                return Gateway.ok().put("AppBranchList", list);
            }
        });
        Gateway.TRANSACTIONS.put("1039", new Gateway.Transaction() {
            @Override
            public JSONObject answer(Map<String, String> request) throws Exception {
                return nearBicycles(request);
            }
        });
    }

    private static void load(String name, List<JSONObject> into) throws Exception {
        into.clear();
        JSONArray items = new JSONArray(new String(Files.readAllBytes(new File(StubServer.DATA, "stations/" + name).toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < items.length(); i++) {
            into.add(items.getJSONObject(i));
        }
    }

    static JSONObject nearBicycles(Map<String, String> request) throws Exception {
        final double lon;
        final double lat;
        int page;
        int size;
        try {
            lon = Double.parseDouble(request.get("UserOT"));
            lat = Double.parseDouble(request.get("UserAT"));
            page = Integer.parseInt(request.get("PageNum"));
            size = Integer.parseInt(request.get("PageSize"));
        } catch (NullPointerException | NumberFormatException e) {
            return Gateway.error("000001", "定位信息或分页参数无效");
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180 || page < 1 || size < 1) {
            return Gateway.error("000001", "定位信息或分页参数无效");
        }
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject station : BICYCLES) {
            long distance = Math.round(distance(lat, lon, station.getDouble("at"), station.getDouble("ot")));
            if (distance <= RADIUS) {
                JSONObject item = new JSONObject(station.toString());
                item.put("rc", station.getInt("tc") - station.getInt("lc"));
                item.put("distance", distance);
                near.add(item);
            }
        }
        Collections.sort(near, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("distance"), b.optLong("distance"));
            }
        });
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(near.size(), page * size); i++) {
            list.put(near.get(i));
        }
        return Gateway.ok().put("PageNumSum", String.valueOf((near.size() + size - 1) / size)).put("CycleList", list);
    }

    /** Great-circle distance in metres between two points given in degrees. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
