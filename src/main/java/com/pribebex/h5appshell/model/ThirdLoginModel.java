/*
 * Static hand-off between the SDK answer screens and ThirdPartyLoginActivity; a set flag names the
 * login whose server request runs when that screen next resumes.
 */
package com.pribebex.h5appshell.model;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Results of the QQ and WeChat SDK logins, read by ThirdPartyLoginActivity on resume.
 */
public class ThirdLoginModel {
    public static boolean isQQLogin = false;
    public static boolean isWeChatLogin = false;
    public static String QQ_openId;
    public static String QQ_accessToken;
    public static SendAuth.Resp resp;
}
