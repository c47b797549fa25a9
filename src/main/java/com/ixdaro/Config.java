/*
 * Holds compile-time string constants used across the app, such as CHANNEL_SDK, which
 * NativeActivityBase passes to the analytics initialiser when the activity is created.
 */
package com.ixdaro;

public final class Config {
    public static final String QUICKSDK_PRODUCT_KEY = "YOUR_QUICKSDK_PRODUCT_KEY";

    public static final String QUICKSDK_PRODUCT_CODE = "YOUR_QUICKSDK_PRODUCT_CODE";

    //QuickSDK的渠道号
    public static final String CHANNEL_ID = "099999";
    public static final String CHANNEL_SDK = "Quick";
    public static final String CHANNEL_NAME = "Quick";

    public static final String IAP_LIST = "{'128':'1','25':'2','648':'3','328':'4','198':'5','98':'6','30':'7','6':'8','1':'9','68':'10','1288':'11','1998':'12'}";

    public static final String SHARE_URL = "";
}
