package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK (a sign-in service): a request that the app sends to WeChat.
 */
public abstract class BaseReq {

    /**
     * Writes the request into the extras of the Intent that goes to WeChat.
     */
    public abstract void toBundle(Bundle bundle);
}
