package cn.by.bypaylib.view;

/**
 * Stand-in for the pay SDK (billing): the address of its pay page, which an order's officialUrl
 * replaces.
 */
public class BYContents {
    public static String SDK_URL = "";
}
