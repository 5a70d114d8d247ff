package cn.by.bypaylib.bymgr;

/**
 * Stand-in for the pay SDK (billing): what SdkDirector is built from.
 */
public class SdkImplBuilder {
}
