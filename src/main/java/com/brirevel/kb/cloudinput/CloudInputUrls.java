/*
 * Builds the predict, imp and click endpoints once at class load by joining the API base URL with
 * cloudsvr paths, each ending in "?" so query parameters can follow.
 */
package com.brirevel.kb.cloudinput;

import app.ApiConfig;

import text.StringUtils;


public final class CloudInputUrls {

    public static final String predictUrl = StringUtils.join(ApiConfig.baseUrl, "cloudsvr/predict?");
    public static final String impUrl = StringUtils.join(ApiConfig.baseUrl, "cloudsvr/imp?");
    public static final String clickUrl = StringUtils.join(ApiConfig.baseUrl, "cloudsvr/click?");

}
