package com.by.purchase.manager;

import android.app.Activity;

import standin.Calls;

/**
 * Stand-in for the purchase manager (billing): it takes no money and answers every payment unpaid
 * (65535).
 */
public class BYPMgr {
    private static final int UNPAID = 65535;

    public interface BYPCallBack {
        void onPayEnd(int status, String msg);
    }

    public static void DoInit(Activity activity) {
        Calls.record("BYPMgr.DoInit(" + activity + ")");
    }

    public static void setURLPrefix(String prefix) {
        Calls.record("BYPMgr.setURLPrefix(" + prefix + ")");
    }

    public static void pay(String userId, String produceDesc, String productPrice, String purchaseViewTypes,
            String otherOrderParams, BYPCallBack callBack) {
        Calls.record("BYPMgr.pay(" + userId + ", " + produceDesc + ", " + productPrice + ", " + purchaseViewTypes + ", "
                + otherOrderParams + ")");
        callBack.onPayEnd(UNPAID, "unpaid");
    }
}
