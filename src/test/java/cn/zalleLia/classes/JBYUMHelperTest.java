/*
 * Drives each JBYUMHelper statistics method plus a pause and resume. It then checks that exactly
 * these UMStatistics calls were made, in order, with the game activity wherever a context is
 * passed.
 */
package cn.zalleLia.classes;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Calls;

@RunWith(RobolectricTestRunner.class)
public class JBYUMHelperTest {

    @Test
    public void statisticsReachUMengWithTheGameActivity() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // Cleared after setup so the start-up calls are left out; the filter below also drops
        // every call that is not from UMStatistics.
        Calls.log.clear();

        JBYUMHelper helper = JBYUMHelper.getInstance();
        helper.onEvent("level_up", "5");
        // The object arrives as a map whose values keep their JSON text: count=3, and the string
        // still quoted as "gem".
        helper.onEventObject("shop", "{\"item\":\"gem\",\"count\":3}");
        // A JSON array is not an event object, so this call leaves no UMStatistics entry in the
        // expected list.
        helper.onEventObject("shop", "[1]");
        helper.umSetPlayerLevel(5);
        helper.umOnProfileSignIn("u1");
        helper.umOnProfileSignOff();
        helper.umOnKillProcess();
        controller.pause().resume();
        List<String> umeng = new ArrayList<>();
        for (String call : Calls.log) {
            if (call.startsWith("UMStatistics.")) {
                umeng.add(call);
            }
        }

        assertEquals(Arrays.asList(
                "UMStatistics.onEvent(" + activity + ", level_up, 5)",
                "UMStatistics.onEventObject(" + activity + ", shop, {count=3, item=\"gem\"})",
                "UMStatistics.umSetPlayerLevel(5)",
                "UMStatistics.umOnProfileSignIn(u1)",
                "UMStatistics.umOnProfileSignOff()",
                "UMStatistics.umOnKillProcess(" + activity + ")",
                "UMStatistics.onPause(" + activity + ")",
                "UMStatistics.onResume(" + activity + ")"), umeng);
    }
}
