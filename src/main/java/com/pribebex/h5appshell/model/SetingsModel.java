/*
 * Holds the shell's configuration as mutable statics that screens read directly and that tests
 * change and restore. webURL, like the endpoints in Urls, is computed once from serverURL when its
 * class loads, so a later change to serverURL does not move it.
 */
package com.pribebex.h5appshell.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shell's settings.
 */
public class SetingsModel {
    //后端地址，默认指向本机
    public static String serverURL = "http://localhost:8765";
    //网页地址
    public static String webURL = serverURL + "/index.html";
    //引导页图片
    public static List<String> listGuideURL = new ArrayList<>(Arrays.asList(
            "android.resource://com.pribebex.h5appshell/drawable/guide_background",
            "android.resource://com.pribebex.h5appshell/drawable/guide_background"));
    //开启QQ登录、微信登录
    public static boolean openQQLogin = true;
    /**
     * Either flag on its own is enough for SplashActivity and the guide to open the login screen.
     */
    public static boolean openWeChatLogin = true;
    //横屏
    public static boolean landscapeScreen = false;
    //应用id
    public static String Apply_Id = "1";
    /**
     * These keys are read when the matching login or share starts; an empty Sina_AppKey makes
     * Weibo sharing fail to initialise.
     */
    public static String QQ_AppId = "1106000000";
    public static String WeChat_AppId = "wx0000000000000000";
    public static String Sina_AppKey = "1234567890";
    public static String Sina_Callback = "https://api.weibo.com/oauth2/default.html";
}
