/*
 * Login endpoints built once from serverURL when the class loads; a later change to serverURL does
 * not reach them.
 */
package com.pribebex.h5appshell.urls;

import com.pribebex.h5appshell.model.SetingsModel;

/**
 * Backend endpoints.
 */
public class Urls {
    public static String QQLogin = SetingsModel.serverURL + "/api/login/qq";
    public static String WeChatLogin = SetingsModel.serverURL + "/api/login/wechat";
}
