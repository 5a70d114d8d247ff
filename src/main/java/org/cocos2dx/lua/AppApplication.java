/*
 * Relays the Application lifecycle to the JBYApplication singleton, calling the framework's own
 * method first in every override.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.zalleLia.classes.JBYApplication;

/**
 * The app's Application, named in the manifest: it starts the SDKs through JBYApplication and
 * hands its hooks on to it.
 */
public class AppApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so JBYApplication gets the base context before
        // initsdk; calling super first attaches that context to this Application.
        JBYApplication.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initsdk receives the Application itself, which outlives every activity.
        JBYApplication.getInstance().initsdk(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JBYApplication.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        JBYApplication.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        JBYApplication.getInstance().onTrimMemory(level);
    }
}
