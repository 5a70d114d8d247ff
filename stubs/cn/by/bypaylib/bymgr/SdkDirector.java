package cn.by.bypaylib.bymgr;

import android.app.Activity;

import cn.by.bypaylib.listener.BYInitListener;
import cn.by.bypaylib.listener.BYPayListener;
import cn.by.bypaylib.view.BYContents;

import standin.Calls;

/**
 * Stand-in for the pay SDK (billing): it takes no money and answers every payment unpaid (65535),
 * unless a test's own call to answerNextPay has set the answer for the next one.
 */
public class SdkDirector {
    public static final int UNPAID = 65535;
    private static final SdkDirector instance = new SdkDirector();
    private static int nextStatus = UNPAID;
    private static String nextMsg = "unpaid";

    public static SdkDirector getInstance(SdkImplBuilder builder) {
        return instance;
    }

    /**
     * For tests only: the answer that the next payment gets, once.
     */
    public static void answerNextPay(int status, String msg) {
        nextStatus = status;
        nextMsg = msg;
    }

    public void DoInit(Activity activity, String appid, String appKey, boolean debug, BYInitListener listener) {
        Calls.record("SdkDirector.DoInit(" + activity + ", " + appid + ", " + appKey + ", " + debug + ")");
        listener.onInitSuccess(0, "init");
    }

    public void BYPay(Activity activity, BYPayInfo payInfo, BYPayListener listener) {
        Calls.record("SdkDirector.BYPay(" + activity + ", " + payInfo + ", " + BYContents.SDK_URL + ")");
        int status = nextStatus;
        String msg = nextMsg;
        answerNextPay(UNPAID, "unpaid");
        listener.onPayResult(status, msg);
    }

    public void onResume() {
        Calls.record("SdkDirector.onResume()");
    }

    public void onDestroy() {
        Calls.record("SdkDirector.onDestroy()");
    }
}
