package cn.by.bypaylib.listener;

/**
 * Stand-in for the pay SDK (billing): the answer to SdkDirector.DoInit.
 */
public interface BYInitListener {
    void onInitSuccess(int code, String msg);

    void onInitFail(int code, String msg);
}
