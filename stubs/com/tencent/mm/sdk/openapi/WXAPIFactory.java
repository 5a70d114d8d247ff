package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import standin.Calls;

/**
 * Stand-in for the WeChat SDK (a sign-in service). WeChat is the package com.tencent.mm on the
 * device: a request goes to it as an Intent, and its answer comes back as an Intent to the app's
 * WXEntryActivity, whose extras handleIntent reads.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored, while WeChat's SDK would then verify the signing certificate of
     * the installed WeChat.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Calls.record("IWXAPI.registerApp(" + id + ")");
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                Intent intent = new Intent().setPackage(WECHAT_PACKAGE).putExtras(bundle)
                        .putExtra("wx_app_id", appId).putExtra("wx_caller", context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Calls.record("IWXAPI.sendReq(" + bundle + ")");
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getExtras() == null) {
                    return false;
                }
                // Any Intent with extras becomes a SendAuth.Resp, whereas WeChat's SDK reads the
                // message type and may call onReq instead.
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        };
    }
}
