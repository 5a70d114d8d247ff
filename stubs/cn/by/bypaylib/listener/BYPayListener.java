package cn.by.bypaylib.listener;

/**
 * Stand-in for the pay SDK (billing): the answer to SdkDirector.BYPay.
 */
public interface BYPayListener {
    void onPayResult(int status, String msg);
}
