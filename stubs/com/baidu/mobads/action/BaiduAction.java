package com.baidu.mobads.action;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;

import org.json.JSONObject;

import standin.Calls;

/**
 * Stand-in for Baidu's ad conversion service: it reports nothing and only records the calls.
 */
public class BaiduAction {

    public static void init(Application application, int appId, String key) {
        Calls.record("BaiduAction.init(" + application + ", " + appId + ", " + key + ")");
    }

    public static void enableClip(boolean enable) {
        Calls.record("BaiduAction.enableClip(" + enable + ")");
    }

    public static void setPrintLog(boolean print) {
        Calls.record("BaiduAction.setPrintLog(" + print + ")");
    }

    public static void setActivateInterval(Context context, int days) {
        Calls.record("BaiduAction.setActivateInterval(" + context + ", " + days + ")");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Calls.record("BaiduAction.onRequestPermissionsResult(" + requestCode + ", " + Arrays.toString(permissions)
                + ", " + Arrays.toString(grantResults) + ")");
    }

    public static void logAction(String type, JSONObject extras) {
        Calls.record("BaiduAction.logAction(" + type + ", " + extras + ")");
    }
}
