// Stand-in for the QQ SDK (not served anywhere reachable): the listener of a login or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
