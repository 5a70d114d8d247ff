/*
 * Runs the game's activity. onCreate publishes the instance in a static field and starts
 * JBYProtocol and the UM, pay and permission helpers. Every later lifecycle, result, permission
 * and intent callback goes first to JBYPluginWrapper's listeners and then, for most callbacks, to
 * JBYProtocol.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import cn.zalleLia.classes.JBYPayHelper;
import cn.zalleLia.classes.JBYPermissionHelper;
import cn.zalleLia.classes.JBYPluginWrapper;
import cn.zalleLia.classes.JBYUMHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity. It starts the SDK helpers and hands every lifecycle callback on to the
 * helpers' listeners and to JBYProtocol.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * The most recently created game activity. JUMService, WXEntryActivity and JHostMgr read it,
     * so it is null until onCreate runs and each new instance replaces it.
     */
    public static AppActivity appActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDK calls below, so anything they reach through appActivity sees this
        // instance.
        appActivity = this;
        JBYProtocol.sdkInit(this);
        JBYUMHelper.getInstance().DoInit(this);
        JBYUMHelper.getInstance().InitApplication();
        JBYPayHelper.getInstance().doInit(this);
        // Starting the permission helper here makes the permission request as soon as the activity
        // is created, as JBYPermissionHelperTest shows.
        JBYPermissionHelper.getInstance().DoInit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // In every relay below, the listeners run before JBYProtocol.
        JBYPluginWrapper.onStart();
        JBYProtocol.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts, like permission results, go only to the listeners; JBYProtocol is not called
        // for them.
        JBYPluginWrapper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JBYPluginWrapper.onResume();
        JBYProtocol.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JBYPluginWrapper.onPause();
        JBYProtocol.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JBYPluginWrapper.onStop();
        JBYProtocol.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JBYPluginWrapper.onDestroy();
        JBYProtocol.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listeners' handled flag is ignored, so JBYProtocol sees every result as well.
        JBYPluginWrapper.onActivityResult(requestCode, resultCode, data);
        JBYProtocol.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JBYPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JBYPluginWrapper.onNewIntent(intent);
        JBYProtocol.onNewIntent(intent);
    }
}
