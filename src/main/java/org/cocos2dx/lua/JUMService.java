/*
 * Keeps one WeChat IWXAPI tied to the current game activity and routes requests and incoming
 * answers through it. Every public method gets the API through getApi, which rebuilds it whenever
 * AppActivity.appActivity has changed.
 */
package org.cocos2dx.lua;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.zalleLia.classes.JBYSdkContents;

/**
 * The WeChat API for JBYSdkContents.wx_key, registered with the current game activity.
 */
public class JUMService {
    private static IWXAPI api;
    private static AppActivity apiActivity;

    // Made again when the game activity is replaced, so that no finished activity is kept.
    private static IWXAPI getApi() {
        // Compares identity. The first call, with apiActivity still null, builds the API; before
        // any game activity exists both are null, so nothing is built and api stays null.
        if (apiActivity != AppActivity.appActivity) {
            apiActivity = AppActivity.appActivity;
            api = WXAPIFactory.createWXAPI(apiActivity, JBYSdkContents.wx_key, true);
            api.registerApp(JBYSdkContents.wx_key);
        }
        return api;
    }

    public static boolean isWXAppInstalled() {
        return getApi().isWXAppInstalled();
    }

    public static void sendReq(BaseReq req) {
        getApi().sendReq(req);
    }

    /**
     * Turns WeChat's answer, delivered to WXEntryActivity, into a call of handler.onResp.
     */
    public static boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return getApi().handleIntent(intent, handler);
    }
}
