/*
 * Pulls the non-empty "location" strings out of a node-list answer, keeping their order.
 */
package com.letv.android.client.sdk.api.md.entity.live;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调度节点列表：the play urls ("location") of a stream's nodes, best first.
 */
public class NodeInfoList {
    private final List<String> locations = new ArrayList<String>();

    public static NodeInfoList fromJson(JSONObject json) {
        NodeInfoList list = new NodeInfoList();
        // A missing nodelist gives an empty list, which BaseMediaData reports as an empty
        // definition list.
        JSONArray nodes = json.optJSONArray("nodelist");
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            // Entries that are not objects, or whose location is absent or empty, are skipped.
            String location = nodes.optJSONObject(i) == null ? "" : nodes.optJSONObject(i).optString("location");
            if (location.length() > 0) {
                list.locations.add(location);
            }
        }
        return list;
    }

    public List<String> getLocations() {
        return locations;
    }
}
