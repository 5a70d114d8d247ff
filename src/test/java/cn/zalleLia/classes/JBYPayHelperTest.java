/*
 * Checks the pay paths against the recorded SDK calls. A Lua pay goes through JBYProtocol, and a
 * JavaScript pay goes through JBYPayHelper.thirdSdkPay, whose order JSON becomes SdkDirector
 * arguments, a purchase action and a script callback. Each test starts a fresh AppActivity and
 * clears the record, so only the calls the test itself makes are checked.
 */
package cn.zalleLia.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.by.bypaylib.bymgr.SdkDirector;
import cn.by.bypaylib.view.BYContents;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JBYProtocol;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Calls;

@RunWith(RobolectricTestRunner.class)
public class JBYPayHelperTest {
    private static final String ORDER = "{\"userId\":\"u1\",\"price\":\"6\",\"goodName\":\"gem\",\"orderId\":\"o1\","
            + "\"otherOrderParams\":\"a=1&officialUrl=http%3A%2F%2F127.0.0.1%2Fpay\"}";
    private ActivityController<AppActivity> controller;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Cleared after setup so that the start-up SDK calls do not count.
        Calls.log.clear();
    }

    @Test
    public void luaPayAnswersTheNativeSideWithTheStatusAsText() {
        JBYProtocol.pay("u1", "gem", "6", "1", "a=1");

        // With no answer queued, the pay reports unpaid, and the status reaches PaymentCallback as
        // text.
        assertEquals(Calls.log.toString(), "[BYPMgr.pay(u1, gem, 6, 1, a=1), JBYProtocol.PaymentCallback(65535, unpaid)]");
    }

    @Test
    public void paidJsPayIsReportedAsAPurchaseAndTheDirectorFollowsTheActivity() {
        // Queues the outcome that the next BYPay reports: status 1 with the message paid.
        SdkDirector.answerNextPay(1, "paid");
        JBYPayHelper.getInstance().thirdSdkPay(ORDER);

        AppActivity activity = controller.get();
        assertTrue(Calls.log.contains("SdkDirector.DoInit(" + activity + ", YOUR_PAY_APP_ID_1, YOUR_PAY_APP_KEY_1, true)"));
        // The order fields map as follows: orderId o1 becomes both extra and cpOrder, goodName
        // becomes des, price becomes prices and userId becomes userID.
        assertTrue(Calls.log.contains("SdkDirector.BYPay(" + activity
                + ", {extra=o1, cpOrder=o1, des=gem, prices=6, userID=u1}, http://127.0.0.1/pay)"));
        assertEquals("http://127.0.0.1/pay", BYContents.SDK_URL);
        // The order price 6 is logged as purchase_money 600, one hundred times the price.
        assertTrue(Calls.log.contains("BaiduAction.logAction(PURCHASE, {\"purchase_money\":600})"));
        assertTrue(Calls.log.contains("Cocos2dxJavascriptJavaBridge.evalString(PaymentCallback('{\"status\":1,\"msg\":\"paid\"}');)"));

        Calls.log.clear();
        // After a pay has set the director up, it keeps receiving the activity's lifecycle.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(Calls.log.contains("SdkDirector.onResume()"));
        assertTrue(Calls.log.contains("SdkDirector.onDestroy()"));
    }

    @Test
    public void unpaidJsPayReachesTheScriptAsMinusOneWithoutAPurchase() {
        // Without officialUrl in otherOrderParams and with no answer queued, the script gets
        // status -1 and no purchase action is logged.
        JBYPayHelper.getInstance().thirdSdkPay(ORDER.replace("a=1&officialUrl=http%3A%2F%2F127.0.0.1%2Fpay", "it's"));

        assertTrue(Calls.log.contains("Cocos2dxJavascriptJavaBridge.evalString(PaymentCallback('{\"status\":-1,\"msg\":\"unpaid\"}');)"));
        assertFalse(Calls.log.toString().contains("logAction"));
    }

    @Test
    public void serverCGetsTheThirdAppIdWithTheThirdKey() {
        // Server C selects the third app id and key, where the default setup uses the first.
        JBYSdkContents.byServerId = "C";
        JBYPayHelper.getInstance().thirdSdkPay(ORDER);

        assertTrue(Calls.log.contains("SdkDirector.DoInit(" + controller.get() + ", YOUR_PAY_APP_ID_3, YOUR_PAY_APP_KEY_3, true)"));
    }
}
