// Stand-in for the Weibo SDK (not served anywhere reachable): share outcome.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();
    void onWbShareFail();
    void onWbShareCancel();
}
