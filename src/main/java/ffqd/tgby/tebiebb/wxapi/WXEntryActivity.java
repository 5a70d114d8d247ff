/*
 * Completes the WeChat login. The entry activity passes WeChat's answer through JUMService to
 * onResp, which starts a thread that exchanges the code for tokens, reports them through login and
 * then fetches the user's profile. getUniondByRefreshToken runs the same login from a stored
 * refresh token. All state lives in JBYProtocol's static fields, and login also writes the refresh
 * token and unionid to the storeToken preferences for the next start.
 */
package ffqd.tgby.tebiebb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.zalleLia.classes.JBYSdkContents;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JBYProtocol;
import org.cocos2dx.lua.JUMService;

/**
 * The activity WeChat answers to. A granted authorisation's code is exchanged for tokens off the UI
 * thread, and the login reaches the native side through JBYProtocol's callbacks.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JUMService.handleIntent hands WeChat's answer to onResp below; any work it starts
        // continues on its own thread after finish.
        JUMService.handleIntent(getIntent(), this);
        // Finishes at once, so the activity never stays on screen, whatever the answer.
        finish();
    }

    /**
     * Only a granted SendAuth answer (errCode 0) goes on; a refused or cancelled one makes no
     * callback.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            // The code is kept in JBYProtocol so that getAccessToken can put it in the request
            // URL.
            JBYProtocol.code = ((SendAuth.Resp) resp).code;
            // Network calls must not run on Android's main thread, so the exchange runs on a new
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getAccessToken();
                }
            }).start();
        }
    }

    /**
     * Runs the code-for-token exchange and then the profile request; any exception, including one
     * from a missing JSON field, ends only in the log.
     */
    private static void getAccessToken() {
        try {
            JsonObject token = httpGet(JBYSdkContents.WX_ACCESS_TOKEN + "?appid=" + JBYSdkContents.wx_key
                    + "&secret=" + JBYSdkContents.wx_sec + "&code=" + JBYProtocol.code + "&grant_type=authorization_code");
            // The token service reports a refusal as a JSON body with errcode, so this is checked
            // before any field is read, and then no callback is made.
            if (token.has("errcode")) {
                Log.e("WX:", "access_token refused: " + token);
                return;
            }
            // Set before login, because login stores and reports JBYProtocol.unionid.
            JBYProtocol.unionid = token.get("unionid").getAsString();
            login(token);

            // Uses the access_token and openid that login has just put in JBYProtocol.
            JsonObject info = httpGet(JBYSdkContents.WX_GET_UESRINFO + "?access_token=" + JBYProtocol.access_token
                    + "&openid=" + JBYProtocol.openid);
            // JsonObject.get returns null for an absent field, so a profile without nickname or
            // headimgurl throws here; in that case LoginCallback has already been sent and only
            // the info callback is skipped.
            JBYProtocol.WXInfoCallback(JBYProtocol.openid, info.get("nickname").getAsString(), info.get("headimgurl").getAsString());
        } catch (Exception e) {
            Log.e("WX:", "WX login failed", e);
        }
    }

    /**
     * Refreshes the access token with the stored refresh token that checkTokenAndRefresh put in
     * JBYProtocol. A refused refresh clears the stored token and starts a full authorisation.
     */
    public static void getUniondByRefreshToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject token = httpGet(JBYSdkContents.WX_REFRESH_TOKEN + "?appid=" + JBYSdkContents.wx_key
                            + "&grant_type=refresh_token&refresh_token=" + JBYProtocol.refresh_token);
                    // An errcode here means the refresh token is no longer accepted;
                    // JBYProtocol.refresh_tokenInvalid receives the whole answer as text.
                    if (token.has("errcode")) {
                        JBYProtocol.refresh_tokenInvalid(token.toString());
                        return;
                    }
                    // The unionid in this answer is not read; login stores and reports the unionid
                    // already held in JBYProtocol.
                    login(token);
                } catch (Exception e) {
                    Log.e("WX:", "WX refresh failed", e);
                }
            }
        }).start();
    }

    /**
     * Takes the granted tokens, stores the refresh token and unionid where checkTokenAndRefresh
     * reads them, and tells the native side.
     */
    private static void login(JsonObject token) {
        // Each get needs its field to be present; a missing one throws to the caller's catch
        // before anything is stored.
        JBYProtocol.access_token = token.get("access_token").getAsString();
        JBYProtocol.openid = token.get("openid").getAsString();
        JBYProtocol.refresh_token = token.get("refresh_token").getAsString();
        // Needs AppActivity.appActivity to be set, so this works only after the game activity's
        // onCreate.
        SharedPreferences sp = AppActivity.appActivity.getSharedPreferences("storeToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString("refresh_token", JBYProtocol.refresh_token);
        spEditor.putString("unionid", JBYProtocol.unionid);
        // commit writes before it returns, so the stored token is in place when LoginCallback
        // runs.
        spEditor.commit();
        JBYProtocol.LoginCallback(JBYProtocol.access_token, JBYProtocol.openid, JBYProtocol.unionid);
    }

    private static JsonObject httpGet(String url) throws Exception {
        // Every request is a plain GET whose answer must be a JSON object.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read are each capped at 10000 ms, so a silent server ends the login
        // with an exception instead of hanging the thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // For an HTTP error status getInputStream throws, so only a successful body is parsed;
        // try-with-resources closes the reader before finally disconnects.
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // getAsJsonObject throws when the body is a JSON array or a scalar.
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
