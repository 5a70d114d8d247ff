package org.cocos2dx.lua;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.Calls;

/**
 * Stand-in for the game's native side under Robolectric (named in robolectric.properties): it
 * keeps each of JBYProtocol's native callbacks with its arguments.
 */
@Implements(JBYProtocol.class)
public class ShadowJBYProtocol {

    @Implementation
    protected static void LoginCallback(String access_token, String openid, String unionid) {
        Calls.record("JBYProtocol.LoginCallback(" + access_token + ", " + openid + ", " + unionid + ")");
    }

    @Implementation
    protected static void PaymentCallback(String statusCode, String detailInfo) {
        Calls.record("JBYProtocol.PaymentCallback(" + statusCode + ", " + detailInfo + ")");
    }

    @Implementation
    protected static void WXInfoCallback(String openid, String nickname, String headImgUrl) {
        Calls.record("JBYProtocol.WXInfoCallback(" + openid + ", " + nickname + ", " + headImgUrl + ")");
    }
}
