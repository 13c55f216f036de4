// Stand-in for the Weibo SDK (not served anywhere reachable): the message of a share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
