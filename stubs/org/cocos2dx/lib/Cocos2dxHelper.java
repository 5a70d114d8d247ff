package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's helper: there is no GL thread, so a task runs at once on the
 * caller's thread.
 */
public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        // The task has finished before runOnGLThread returns, where Cocos2d-x would only queue it
        // for its GL thread.
        runnable.run();
    }
}
