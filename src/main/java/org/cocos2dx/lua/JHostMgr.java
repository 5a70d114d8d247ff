/*
 * Looks up one host string by key in the hosts.json asset.
 */
package org.cocos2dx.lua;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.zalleLia.classes.util.DesUtils;

/**
 * Hosts by key, from the settings asset hosts.json.
 */
public class JHostMgr {

    /**
     * Returns "" for a key that the settings do not hold.
     */
    public static String jgetHostByKey(String key) {
        // Reads and parses the whole asset on every call, with the game activity as context, so
        // AppActivity.appActivity must be set and the file must hold a JSON object.
        JsonObject hosts = JsonParser.parseString(DesUtils.getJson("hosts.json", AppActivity.appActivity)).getAsJsonObject();
        JsonElement host = hosts.get(key);
        return host == null ? "" : host.getAsString();
    }
}
