/*
 * Carries one result between screens over EventBus; what decides which of the other fields are
 * meaningful.
 */
package com.pribebex.h5appshell.entity;

/**
 * EventBus message: what 1 login, 2 share, 3 pay.
 */
public class EventBusBean {
    public int what;
    public String msg;
    //分享结果 1成功 2失败 3取消
    public int shareCallback;
    //支付结果码
    public String payCallback;
}
