/*
 * Starts AppActivity under Robolectric. It checks that start-up feeds the SDKs the values from
 * byconfig.json and the other settings. It also checks that every lifecycle, result, permission
 * and intent callback reaches a JBYPluginWrapper listener in the order the activity receives it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.zalleLia.classes.JBYPluginListener;
import cn.zalleLia.classes.JBYPluginWrapper;
import cn.zalleLia.classes.JBYSdkContents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Calls;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startRunsTheSdksWithTheConfiguredValues() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Prints the loaded configuration so that a failing run shows which values were read.
        System.out.println("started: byconfig.json ControlVersion=" + JBYSdkContents.byControlVersion + " SpreadID="
                + JBYSdkContents.bySpreadID + " ServerID=" + JBYSdkContents.byServerId + " LoginType="
                + JBYSdkContents.byLoginType + " LogoType=" + JBYSdkContents.byLogoType);

        assertEquals(activity, AppActivity.appActivity);
        assertEquals(Arrays.asList("1", "1001", "A", "1", "1"), Arrays.asList(JBYSdkContents.byControlVersion,
                JBYSdkContents.bySpreadID, JBYSdkContents.byServerId, JBYSdkContents.byLoginType, JBYSdkContents.byLogoType));
        assertTrue(Calls.log.contains("BaiduAction.init(" + activity.getApplication() + ", 0, YOUR_BAIDU_KEY)"));
        assertTrue(Calls.log.contains("BYPMgr.DoInit(" + activity + ")"));
        assertTrue(Calls.log.contains("BYPMgr.setURLPrefix(http://127.0.0.1:8080/)"));
        // The 1001 passed to UMStatistics is the same value as bySpreadID asserted above.
        assertTrue(Calls.log.contains("UMStatistics.DoInitApplication(" + activity.getApplication() + ", YOUR_UMENG_APPKEY, 1001, )"));
    }

    @Test
    public void everyLifecycleCallbackReachesTheListeners() {
        final List<String> seen = new ArrayList<>();
        // Added before the activity exists, which works because the wrapper's list is static; the
        // first callbacks it records are the start and resume from setup.
        JBYPluginWrapper.addListener(new JBYPluginListener() {
            public void onStart() { seen.add("start"); }
            public void onRestart() { seen.add("restart"); }
            public void onResume() { seen.add("resume"); }
            public void onPause() { seen.add("pause"); }
            public void onStop() { seen.add("stop"); }
            public void onDestroy() { seen.add("destroy"); }
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                seen.add("result " + requestCode);
                return false;
            }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                seen.add("permissions " + requestCode);
            }
            public void onNewIntent(Intent intent) { seen.add("intent " + intent.getAction()); }
        });

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // restart calls onRestart and then onStart, which is why restart is followed by start and
        // not by resume.
        controller.pause().stop().restart().newIntent(new Intent("again"));
        AppActivity activity = controller.get();
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        // This pause comes without a resume before it; the wrapper relays each callback the
        // activity gets, whatever state the activity is in.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "restart", "start", "intent again",
                "result 7", "permissions 8", "pause", "stop", "destroy"), seen);
    }
}
