package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK (a sign-in service): gets WeChat's answers.
 */
public interface IWXAPIEventHandler {
    /**
     * WeChat's SDK handler also has onReq for requests that WeChat starts; here only answers
     * arrive.
     */
    void onResp(BaseResp resp);
}
