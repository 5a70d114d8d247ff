package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK (a sign-in service): WeChat's answer to a request; errCode 0 is
 * granted.
 */
public abstract class BaseResp {
    public int errCode;

    /**
     * These bundle keys are this stub's own, so an Intent from the real WeChat app is not read by
     * them.
     */
    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_err_code", errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_err_code");
    }
}
