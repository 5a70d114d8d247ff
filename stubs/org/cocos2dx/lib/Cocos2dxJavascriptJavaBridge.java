package org.cocos2dx.lib;

import standin.Calls;

/**
 * Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no script engine, so a script is
 * only kept.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Calls.record("Cocos2dxJavascriptJavaBridge.evalString(" + script + ")");
    }
}
