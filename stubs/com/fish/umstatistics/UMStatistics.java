package com.fish.umstatistics;

import android.app.Activity;
import android.app.Application;

import java.util.Map;
import java.util.TreeMap;

import standin.Calls;

/**
 * Stand-in for the UMeng statistics service: it sends nothing and only records the calls.
 */
public class UMStatistics {
    private static final UMStatistics instance = new UMStatistics();

    public static UMStatistics getInstance() {
        return instance;
    }

    public void DoInitApplication(Application application, String appKey, String channel, String pushSecret) {
        Calls.record("UMStatistics.DoInitApplication(" + application + ", " + appKey + ", " + channel + ", " + pushSecret + ")");
    }

    public void onEvent(Activity activity, String eventId, String label) {
        Calls.record("UMStatistics.onEvent(" + activity + ", " + eventId + ", " + label + ")");
    }

    public void onEventObject(Activity activity, String eventId, Map<String, String> params) {
        Calls.record("UMStatistics.onEventObject(" + activity + ", " + eventId + ", " + new TreeMap<>(params) + ")");
    }

    public void umSetPlayerLevel(int level) {
        Calls.record("UMStatistics.umSetPlayerLevel(" + level + ")");
    }

    public void umOnProfileSignIn(String userId) {
        Calls.record("UMStatistics.umOnProfileSignIn(" + userId + ")");
    }

    public void umOnProfileSignOff() {
        Calls.record("UMStatistics.umOnProfileSignOff()");
    }

    public void umOnKillProcess(Activity activity) {
        Calls.record("UMStatistics.umOnKillProcess(" + activity + ")");
    }

    public void onResume(Activity activity) {
        Calls.record("UMStatistics.onResume(" + activity + ")");
    }

    public void onPause(Activity activity) {
        Calls.record("UMStatistics.onPause(" + activity + ")");
    }
}
