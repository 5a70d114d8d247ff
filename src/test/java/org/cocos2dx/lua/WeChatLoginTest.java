/*
 * Runs the WeChat login end to end against a local WXApiServer: the missing app, the first
 * authorisation, a code exchanged for stored tokens, a later refresh from storage, refused answers
 * and logout. Answers from WeChat are fed in by creating WXEntryActivity with a SendAuth response
 * in its extras. Results are read from the recorded calls, the storeToken preferences and the
 * activities started towards WeChat.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import cn.zalleLia.classes.JBYSdkContents;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import ffqd.tgby.tebiebb.R;
import ffqd.tgby.tebiebb.wxapi.WXEntryActivity;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Calls;
import weixin.api.WXApiServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private AppActivity activity;

    @BeforeClass
    public static void startWeChatApi() throws IOException {
        // Started once for the class; the token and profile requests of every test go to it.
        WXApiServer.start();
    }

    @Before
    public void startApp() {
        // Cleared before setup, so the start-up calls stay in the record.
        Calls.log.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // With this package present, the login treats WeChat as installed.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private SharedPreferences store() {
        return activity.getSharedPreferences("storeToken", 0);
    }

    private void answerFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes the answer into extras so that handleIntent in the entry activity can
        // read it back.
        resp.toBundle(extras);
        // create runs onCreate, which passes the intent through JUMService to onResp and may start
        // the token thread.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(activity, WXEntryActivity.class).putExtras(extras)).create();
    }

    // the first recorded call that starts with prefix, once the background work has made it
    private String awaitCall(String prefix) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, for the background thread to make its calls.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Reads under the log's lock, because the login thread may append while this loop
            // runs.
            synchronized (Calls.log) {
                for (String call : Calls.log) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no call " + prefix + " in " + Calls.log);
    }

    private String loginCall() {
        return "JBYProtocol.LoginCallback(" + JBYProtocol.access_token + ", " + JBYProtocol.openid + ", " + JBYProtocol.unionid + ")";
    }

    @Test
    public void withoutWeChatTheLoginToastsThatItIsMissing() {
        JBYProtocol.loginwx("");

        assertEquals(activity.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutStoredTokenTheLoginAsksWeChatToAuthorise() {
        installWeChat();
        JBYProtocol.loginwx("");

        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("wx_auth_scope"));
        assertEquals(JBYSdkContents.wx_key, toWeChat.getStringExtra("wx_app_id"));
    }

    @Test
    public void weChatsCodeGivesStoredTokensThatALaterLoginRefreshes() throws InterruptedException {
        installWeChat();
        answerFromWeChat(0, WXApiServer.authorize(JBYSdkContents.wx_key, "player"));

        String login = awaitCall("JBYProtocol.LoginCallback(");
        assertEquals(loginCall(), login);
        // The test server's profile has the nickname player and an empty headimgurl.
        assertEquals("JBYProtocol.WXInfoCallback(" + JBYProtocol.openid + ", player, )", awaitCall("JBYProtocol.WXInfoCallback("));
        assertEquals(JBYProtocol.refresh_token, store().getString("refresh_token", ""));
        assertEquals(JBYProtocol.unionid, store().getString("unionid", ""));
        String firstAccessToken = JBYProtocol.access_token;
        String unionid = JBYProtocol.unionid;

        Calls.log.clear();
        // A new activity with the same preferences: loginwx finds the stored refresh token and
        // refreshes instead of asking WeChat.
        startApp();
        JBYProtocol.loginwx("");

        login = awaitCall("JBYProtocol.LoginCallback(");
        assertEquals(loginCall(), login);
        // The refresh issues a new access token but keeps the unionid from the first login.
        assertNotEquals(firstAccessToken, JBYProtocol.access_token);
        assertEquals(unionid, JBYProtocol.unionid);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedOrCancelledAnswersMakeNoLogin() throws InterruptedException {
        // onResp filters out errCode -2, so only the second answer reaches the server.
        answerFromWeChat(-2, WXApiServer.authorize(JBYSdkContents.wx_key, "player"));
        answerFromWeChat(0, "never-issued");

        // The server refuses the unknown code with errcode 40029, which getAccessToken checks
        // before any login.
        assertEquals("WXApiServer /sns/oauth2/access_token -> {\"errcode\":40029,\"errmsg\":\"invalid code\"}", awaitCall("WXApiServer"));
        assertFalse(Calls.log.toString().contains("LoginCallback"));
        assertEquals("", store().getString("refresh_token", ""));
    }

    @Test
    public void refusedRefreshClearsTheStoredTokenAndAsksWeChatAgain() throws InterruptedException {
        installWeChat();
        // A stored token that the server never issued, so the refresh is refused.
        store().edit().putString("refresh_token", "never-issued").commit();
        JBYProtocol.loginwx("");

        // Waiting for sendReq shows that refresh_tokenInvalid has cleared the store and started a
        // new authorisation.
        awaitCall("IWXAPI.sendReq(");
        assertEquals("snsapi_userinfo", shadowOf(activity).getNextStartedActivity().getStringExtra("wx_auth_scope"));
        assertEquals("", store().getString("refresh_token", null));
        assertFalse(Calls.log.toString().contains("LoginCallback"));
    }

    @Test
    public void logoutClearsTheStoredTokenAndToasts() {
        store().edit().putString("refresh_token", "stored").commit();
        // Logout leaves an empty string as the stored refresh token rather than removing the key,
        // so the null default below is never returned.
        JBYProtocol.logoutWX("");

        assertEquals("", store().getString("refresh_token", null));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }
}
