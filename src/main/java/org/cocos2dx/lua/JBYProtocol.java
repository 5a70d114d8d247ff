/*
 * Static bridge between native code and Android, in which sdkInit must run first to store the
 * activity because most methods post work through _act.runOnUiThread and return a status string at
 * once. WeChat login runs from loginwx to checkTokenAndRefresh, which either sends a new
 * authorization request or refreshes with the refresh_token kept in the "storeToken" preferences.
 * refresh_tokenInvalid and logoutWX clear that stored token. pay hands the order to BYPMgr and
 * reports its result through the native PaymentCallback. The public static token fields are shared
 * state, reset by sdkInit and partly filled by checkTokenAndRefresh.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.by.purchase.manager.BYPMgr;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import ffqd.tgby.tebiebb.R;
import ffqd.tgby.tebiebb.wxapi.WXEntryActivity;

@SuppressLint("DefaultLocale")
public class JBYProtocol {
    /**
     * Created lazily by getInstance, but every other member is static, so the instance carries no
     * state.
     */
    private static JBYProtocol instance = null;
    public static AppActivity _act = null;
    public static String access_token = "";
    public static String openid = "";
    public static String refresh_token = "";
    public static String unionid = "";
    public static String code = "";

    /**
     * Fixed at 1, so every branch that tests it always runs.
     */
    static final int USE_BY_PURCHASE = 1;

    private JBYProtocol() {
    }

    public static JBYProtocol getInstance() {
        if (instance == null) {
            instance = new JBYProtocol();
        }
        return instance;
    }

    public static void sdkInit(AppActivity act) {
        JBYProtocol._act = act;

        access_token = "";
        openid = "";
        refresh_token = "";
        unionid = "";
        code = "";

        if (USE_BY_PURCHASE == 1) {
            // BYPMgr is initialized with the activity before its URL prefix is set from the host
            // registered under the key "sdk".
            BYPMgr.DoInit(_act);
            BYPMgr.setURLPrefix(JHostMgr.jgetHostByKey("sdk"));
        }
    }

    public static void onPause() {
    }


    public static void onResume() {
    }

    public static void onDestroy() {
    }

    public static void onStart() {
    }


    public static void onStop() {
    }


    public static void onNewIntent(Intent intent) {
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Like logout and exit, it posts an empty runnable and returns "0" without waiting.
     */
    public static String login(final String userExtension) {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        return "0";
    }

    /**
     * Returns "1" at once, while clearing the token and restarting login happen later on the UI
     * thread.
     */
    public static String refresh_tokenInvalid(String msg) {
        if (USE_BY_PURCHASE == 1) {
            _act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // commit writes synchronously, so loginwx reads the cleared value.
                    SharedPreferences sp = AppActivity.appActivity.getSharedPreferences("storeToken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor spEditor = sp.edit();
                    spEditor.putString("refresh_token", "");
                    spEditor.commit();
                    // Already on the UI thread here, so loginwx's runOnUiThread runs its runnable
                    // at once, and with the token now empty checkTokenAndRefresh goes to doWxLogin
                    // if WeChat is installed.
                    loginwx("");
                }
            });
        }
        return "1";
    }

    public static String loginwx(final String msg) {
        if (USE_BY_PURCHASE == 1) {
            _act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("WX:", "start WX login!");
                    // Without WeChat installed, only a toast is shown and no login request is
                    // made.
                    if (JUMService.isWXAppInstalled()) {
                        checkTokenAndRefresh();
                    } else {
                        Toast.makeText(AppActivity.appActivity, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return "1";
    }

    public static void doWxLogin() {
        Log.i("WX:", "doWxLogin WX login!");
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        JUMService.sendReq(req);
    }

    public static void checkTokenAndRefresh() {
        Log.i("WX:", "checkTokenAndRefresh WX login!");
        SharedPreferences sp = AppActivity.appActivity.getSharedPreferences("storeToken", Context.MODE_PRIVATE);
        // Copies the stored values into the shared static fields. An empty stored refresh_token
        // leads to a full authorization request, and any other value leads to a refresh with that
        // token.
        refresh_token = sp.getString("refresh_token", "");
        unionid = sp.getString("unionid", "");
        if (refresh_token.isEmpty()) {
            doWxLogin();
        } else {
            WXEntryActivity.getUniondByRefreshToken();
        }
    }


    public static String logout(final String msg) {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        return "0";
    }

    public static String logoutWX(final String msg) {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = AppActivity.appActivity.getSharedPreferences("storeToken", Context.MODE_PRIVATE);
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putString("refresh_token", "");
                spEditor.commit();
                // The toast follows the commit, and the static token fields keep their values
                // here.
                Toast.makeText(_act, "注销成功", Toast.LENGTH_SHORT).show();
            }
        });
        return "0";
    }

    public static void pay(final String userId, final String produceDesc, final String productPrice, final String purchaseViewTypes, final String otherOrderParams) {

        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (USE_BY_PURCHASE == 1) {
                    String payInfo = "userId:" + userId + " produceDesc:" + produceDesc + " productPrice:" + productPrice + " purchaseViewType:" + purchaseViewTypes + " otherOrderParams:" + otherOrderParams;
                    Log.i("BYPayMgr", payInfo);
                    BYPMgr.pay(userId, produceDesc, productPrice, purchaseViewTypes, otherOrderParams, new BYPMgr.BYPCallBack() {
                        @Override
                        public void onPayEnd(int i, String s) {
                            // The integer status is converted to decimal text, so 0 becomes "0",
                            // before it crosses to native code.
                            PaymentCallback(i + "", s);
                        }
                    });

                }
            }
        });
    }

    public static String exit(final String msg) {
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        return "0";
    }

    /**
     * Returns "1" as soon as any network whose type name is "WIFI" is connected. It returns "0"
     * when none is, or when the service or the network list is unavailable.
     */
    public static String isWifi(String msg) {
        ConnectivityManager connectivityManager = (ConnectivityManager) _act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return "0";
        NetworkInfo info[] = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                    return "1";
                }
            }
        }
        return "0";
    }

    /**
     * Falls back to "50" when there is no activity, no battery broadcast, or the level or scale is
     * unknown.
     */
    public static String getBatteryLevel(String msg) {
        if (_act == null) return "50";
        Intent intent = _act.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));         //获取电池剩余电量
        if (intent == null) return "50";
        int level = intent.getIntExtra("level", -1); //获取的状态
        int max_level = intent.getIntExtra("scale", -1);
        if (level == -1 || max_level == -1) return "50";

        // The percentage is truncated toward zero, so level 1 with scale 3 gives 0.333 * 100 = 33.
        int progress = (int) (((float) level / max_level) * 100);
        return progress + "";

    }

    /***
     * 回调C++
     */
    public static native void LoginCallback(String access_token, String openid, String unionid);

    public static native void LogoutCallback(String configJson);

    public static native void PaymentCallback(String statusCode, String detailInfo);

    public static native void RoomIDSharedCallback(String roomIDData);

    public static native void WXInfoCallback(String openid, String nickname, String headImgUrl);
}
