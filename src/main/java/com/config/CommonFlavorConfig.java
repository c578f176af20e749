/*
 * Cross-module flavor settings, overwritten by FlavorConfig$$Autobind.inject() during
 * PreffFlavorConfig.init(); of these, only BRAND ends up with a different value.
 */
package com.config;

import com.brirevel.annotation.FlavorConfig;

public class CommonFlavorConfig {
    @FlavorConfig
    public static String BRAND = "brand-xm";
    /**
     * The URL templates take three positional %n$s arguments, so String.format must be given at
     * least three values, in that order.
     */
    @FlavorConfig
    public static String PRIVACY_URL = "https://www.vendor.example/page/%1$s/%2$s/%3$s/privacy.html";
    @FlavorConfig
    public static String AGREEMENT_URL = "https://www.vendor.example/page/%1$s/%2$s/%3$s/agreement.html";

    //是否选择model name为产品名称
    @FlavorConfig
    public static boolean MODEL_NAME_METHOD;

    /**
     * op14 语言开关
     */
    @FlavorConfig
    public static boolean IS_OP14_LANGUAGE_SWITCH;

    @FlavorConfig
    public static boolean ENABLE_SMART_CONNECT;

    @FlavorConfig
    public static boolean ENABLE_ADAPTIVE_CURVED_DEVICE;

    @FlavorConfig
    public static boolean ENABLE_MMKV;

    @FlavorConfig
    public static boolean ENABLE_ADAPTIVE_LANGUAGE_REGION_COMBINATION;
}
